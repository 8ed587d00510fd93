/*
 * onCreate shows the user and app from the intent, then a worker thread runs the checks in order:
 * DNS, socket, then HTTP. It stops at the first failed lookup or connection, and show appends each
 * line on the UI thread.
 */
package com.tortenex.woodpeckerlib

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

/**
 * Network diagnostics: resolves the configured host, connects to it and requests the address,
 * showing each check's result and time as it finishes.
 */
class WoodPeckerActivity : Activity() {
    private lateinit var report: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "網路診斷"
        report = TextView(this).apply { setPadding(32, 32, 32, 32) }
        setContentView(ScrollView(this).apply { addView(report) })
        // A missing host gives an empty address, which URL rejects, so only the invalid-address
        // line appears.
        val address = intent.getStringExtra(WoodpeckerManager.KEY_HOST) ?: ""
        show("用戶 ${intent.getStringExtra(WoodpeckerManager.KEY_USER_ID)} · App ${intent.getStringExtra(WoodpeckerManager.KEY_APP_NAME)}")
        show("檢測 $address")
        // The checks block on the network, so they run off the main thread.
        Thread { check(address) }.start()
    }

    private fun check(address: String) {
        val url = try {
            URL(address)
        } catch (e: Exception) {
            show("位址無效：${e.message}")
            return
        }
        // URL gives -1 when no port is written, so an https address without a port uses 443.
        val port = if (url.port > 0) url.port else url.defaultPort
        if (!step("DNS 解析 ${url.host}") { InetAddress.getAllByName(url.host).joinToString { it.hostAddress } }) return
        // The socket check waits at most TIMEOUT, 5000 ms; the DNS lookup has no timeout of its
        // own.
        if (!step("連線 ${url.host}:$port") { Socket().use { it.connect(InetSocketAddress(url.host, port), TIMEOUT) }; "" }) return
        step("HTTP 請求") {
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            try {
                "HTTP ${connection.responseCode}"
            } finally {
                connection.disconnect()
            }
        }
        // Shown whatever the HTTP step returned, since its outcome is not checked.
        show("檢測完成")
    }

    /** Runs one check and shows "name: ok (result, time)" or "name: failed (reason)". */
    private fun step(name: String, work: () -> String): Boolean {
        val start = System.currentTimeMillis()
        return try {
            val result = work()
            show("$name：正常 ${result} ${System.currentTimeMillis() - start} ms")
            true
        } catch (e: Exception) {
            show("$name：失敗 (${e.javaClass.simpleName} ${e.message ?: ""})")
            false
        }
    }

    private fun show(line: String) = runOnUiThread { report.append(line + "\n") }

    companion object {
        private const val TIMEOUT = 5000
    }
}
