/*
 * Opens the diagnostic page and uploads an image with signed form fields. launchPage passes the
 * host, user id and app name to WoodPeckerActivity as extras. uploadImage signs the fields and
 * hands them, with the file, to a RequestTask on a new thread. The body helpers share
 * boundaryPrefix and boundaryId. Because writeFilePart ends with the closing boundary, text fields
 * from buildFormBody have to be written to the stream before it.
 */
package com.tortenex.woodpeckerlib

import android.app.Activity
import android.content.Intent
import android.util.Log

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

/**
 * 介绍  一切流程从这里开始
 *
 */
class WoodpeckerManager {
    companion object {

        const val TAG = "WoodpeckerManager"

        const val PING_HOST = "https://ping.huatuo.qq.com/"

        /**
         * These are the intent extra keys that launchPage writes its arguments under.
         */
        const val KEY_HOST = "key_host"
        const val KEY_APP_NAME = "key_app_name"
        const val KEY_USER_ID = "key_user_id"

        private const val UNETENV_PATH = "/common/unetenv"

        //请求分割线
        internal var boundaryId = "8795ced9-223c-447c-a87e-21c00e27ac2c"

        //请求分割线前缀
        private var boundaryPrefix = "--"

        //请求的服务地址
        var baseUrl = "http://test.api.example"


        /**
         * 表单字段的描述头
         */
        private const val CONTENT_DISPOSITION = "Content-Disposition: form-data;"

        /**
         * 换行
         */
        private const val CRLF = "\r\n"

        /**
         * 拉起工具页面
         */
        fun launchPage(activity: Activity, host: String, uId: String, appId: String) {

            val intent = Intent(activity, WoodPeckerActivity::class.java)
            // Only one trailing slash is removed: "host/" becomes "host", while "host//" keeps one
            // slash.
            if (host.endsWith("/")) {
                val pickHost = host.substring(0, host.length - 1)
                intent.putExtra(KEY_HOST, pickHost)
            } else {
                intent.putExtra(KEY_HOST, host)
            }
            intent.putExtra(KEY_USER_ID, uId)
            intent.putExtra(KEY_APP_NAME, appId)
            activity.startActivity(intent)
        }

        /**
         *  上传图片
         */
        @Throws(IOException::class)
        fun uploadImage(file: File, uId: String, app: String, back: NetCallBack?) {
            val params = HashMap<String, String>(8)

            // Seconds since the epoch as a string. The same string goes into both the timestamp
            // field and the signature.
            val timeStamp = (System.currentTimeMillis() / 1000).toString()

            params["uid"] = uId
            params["app"] = app
            params["timestamp"] = timeStamp

            val md5 = Md5Utils.md5(file)
            // The sign is the MD5 of the user id, the file digest and the timestamp joined by '#',
            // so a change to any of them or to the file's bytes changes it.
            val sign = Md5Utils.getMD5("$uId#$md5#$timeStamp")

            params["sign"] = sign

            sendRequest(UNETENV_PATH, params, "img", file, back)
        }


        /**
         * 上传表单
         */

        private fun sendRequest(
            path: String,
            params: Map<String, String>,
            fileKey: String,
            file: File,
            back: NetCallBack?
        ) {

            val requestTask = RequestTask(path, params, fileKey, file, back)
            val thread = Thread(requestTask)

            // Returns right after starting the thread, without waiting for the task to finish.
            thread.start()
        }

        /**
         * 写入文件到流
         */
        @Throws(IOException::class)
        internal fun writeFilePart(fileKey: String, file: File, ops: OutputStream) {

            // use closes the file's input stream when done, but ops stays open for its owner to
            // close.
            file.inputStream().use { input ->
                val sb = StringBuilder()
                sb.append(boundaryPrefix).append(boundaryId).append(CRLF)

                sb.append(CONTENT_DISPOSITION).append(" name=\"").append(fileKey).append("\"; ")
                    .append("filename=\"").append(file.name).append("\"").append(CRLF)
                // The part is labelled image/png whatever the file's real format is.
                sb.append("Content-Type: image/png").append(CRLF)
                sb.append(CRLF)

                // Closing delimiter: CRLF, then "--", boundaryId and "--" again, then CRLF. It
                // ends the whole multipart body.
                val endLine = CRLF + boundaryPrefix + boundaryId + boundaryPrefix + CRLF

                ops.write(sb.toString().toByteArray(Charset.forName("UTF-8")))
                // Copies the file in chunks of up to 1024 bytes. read returns -1 at end of file,
                // and the last chunk may hold fewer bytes.
                val buff = ByteArray(1024)
                var len = input.read(buff)
                while (len != -1) {
                    ops.write(buff, 0, len)
                    len = input.read(buff)
                }
                ops.write(endLine.toByteArray(Charset.forName("UTF-8")))
                ops.flush()
            }
        }

        /**
         * 构建表单的请求体
         */

        internal fun buildFormBody(map: Map<String, String>): String {

            val value = StringBuffer()

            // Each entry becomes a boundary line, a Content-Disposition line, a Content-Length
            // line, a blank line and then the value. The length counts UTF-8 bytes, so "abc" gives
            // 3, and so does one Chinese character.
            for (it in map) {
                val key: String = it.key
                val content = it.value
                //--xxx
                value.append(boundaryPrefix)
                //boundaryId
                value.append(boundaryId)
                value.append(CRLF)
                // Content-Disposition: form-data; name="key"
                value.append(CONTENT_DISPOSITION).append(" name=\"").append(key).append("\"")
                    .append(CRLF)
                // Content-Length: 8
                value.append("Content-Length: ")
                    .append(content.toByteArray().size)
                    .append(CRLF)

                value.append(CRLF)

                value.append(content)
                value.append(CRLF)

            }
            Log.d(TAG, "content = $value")

            return value.toString()
        }


        /**
         * 读取最终的返回结果
         */
        internal fun readResponse(ips: InputStream): ResponseEntity {

            // readLine drops line breaks, so the lines are joined with no separator. A JSON reply
            // still parses, since breaks between its tokens are only whitespace.
            val reader = BufferedReader(InputStreamReader(ips))

            val sb = StringBuilder()
            var line = reader.readLine()

            while (line != null) {
                sb.append(line)
                line = reader.readLine()
            }

            Log.d(TAG, "request result $sb")

            return parseResponse(sb.toString())
        }


        private fun parseResponse(response: String): ResponseEntity {

            val returnEntity = ResponseEntity()

            try {
                // A missing key leaves that field at the entity's default. Malformed JSON, or a
                // code that is not an integer, throws JSONException; its stack trace is printed
                // and the entity is returned with whatever fields were already set.
                val json = JSONObject(response)

                if (json.has("code")) {
                    returnEntity.code = json.getInt("code")
                }
                if (json.has("message")) {
                    returnEntity.message = json.getString("message")
                }

            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

            return returnEntity
        }
    }
}
