package com.quararen.frame.mvvm.architecture

import com.galmeto.base.env.EnvironmentConfig
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * A repository over the Retrofit service S, which is made for the API host that
 * EnvironmentConfig.HOST_URL names at the time of the call (with the slash Retrofit's base needs).
 */
abstract class BaseReposity<S> {

    @Suppress("UNCHECKED_CAST")
    private val serviceClass: Class<S> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<S>

    private var host: String? = null
    private var service: S? = null

    protected val apiService: S
        get() = synchronized(this) {
            val url = EnvironmentConfig.HOST_URL
            if (service == null || host != url) {
                service = retrofit("$url/").create(serviceClass)
                host = url
            }
            service!!
        }

    /** Requests run on the io scheduler; @RenovaceThread(MAIN) hands their results to the main thread. */
    private class ThreadCallAdapterFactory : CallAdapter.Factory() {
        private val rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val delegate = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            val main = annotations.any { it is RenovaceThread && it.observeThread == ThreadStrategy.MAIN }
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = delegate.responseType()
                override fun adapt(call: Call<Any>): Any {
                    val adapted = delegate.adapt(call)
                    return if (main && adapted is Observable<*>) adapted.observeOn(AndroidSchedulers.mainThread()) else adapted
                }
            }
        }
    }

    companion object {
        private val client by lazy {
            OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
        }

        private fun retrofit(url: String): Retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ThreadCallAdapterFactory())
            .build()
    }
}
