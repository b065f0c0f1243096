package com.cyrimex.p2walletpubg.apis

import android.os.Handler
import android.os.Looper

import java.lang.reflect.Type
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    companion object {


        /**
         * When set, this JVM system property (for example "http://127.0.0.1:8080") replaces the
         * scheme, host and port of every base URL; the path stays.
         */
        const val API_HOST = "p2wallet.api.host"

        /**
         * The relative paths in Api resolve against BASE_URL, and Retrofit throws if it does not
         * end with "/".
         */
        fun create(BASE_URL: String): Api {
            val apiHost = System.getProperty(API_HOST)
            val retrofit = Retrofit.Builder().baseUrl(if (apiHost == null) BASE_URL else apiHost.trimEnd('/') + URL(BASE_URL).path)
                .client(createDefaultOkHttpClient())
                // Callbacks touch views: they run on the main thread, on any host
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            return retrofit.create(Api::class.java)
        }

        private fun createDefaultOkHttpClient(): OkHttpClient {
            val logging = HttpLoggingInterceptor()
            // At NONE the interceptor logs nothing; BODY would log tokens and payloads.
            logging.level = HttpLoggingInterceptor.Level.NONE // NONE,BASIC, HEADER or BODY
            // 1000 seconds is about 16.7 minutes each for connect, read and write.
            return OkHttpClient().newBuilder().connectTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1000, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()
        }
    }

    // Returns null for an empty response body instead of handing it to the next converter
    class NullOnEmptyConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type?,
            annotations: Array<Annotation>?,
            retrofit: Retrofit?
        ): Converter<ResponseBody, *>? {

            val delegate: Converter<ResponseBody, *> =
                retrofit!!.nextResponseBodyConverter<Any>(this, type!!, annotations!!)
            return Converter<ResponseBody, Any?> { body ->
                if (body.contentLength() == 0L) return@Converter null
                delegate.convert(body)
            }
        }
    }
}
