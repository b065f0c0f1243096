package com.cyrimex.p2walletpubg.apis

import java.lang.reflect.Type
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
         * The relative paths in Api resolve against BASE_URL, and Retrofit throws if it does not
         * end with "/".
         */
        fun create(BASE_URL: String): Api {
            val retrofit = Retrofit.Builder().baseUrl(BASE_URL)
                .client(createDefaultOkHttpClient())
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
