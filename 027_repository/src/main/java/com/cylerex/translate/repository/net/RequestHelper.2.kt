package com.cylerex.translate.repository.net

import com.google.gson.Gson
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/**
 * 同步执行请求，并以Flowable发送响应
 */
fun Call<ResponseBody>.toFlow(): Flowable<Response<ResponseBody>> {
    // execute() blocks whichever thread subscribes, so this stream must be subscribed on a
    // background scheduler.
    return Flowable.create<Response<ResponseBody>>({ emitter ->
        try {
            //设置取消回调
            emitter.setCancellable {
                // Runs when downstream cancels, aborting an in-flight execute().
                if (!isCanceled) {
                    cancel()
                }
            }

            val response = execute()
            if (!emitter.isCancelled) {
                emitter.onNext(response)
            }

        } catch (e: Exception) {
            if (!emitter.isCancelled) {
                emitter.tryOnError(e)
            }

        } finally {
            // After an error this is skipped by the emitter, since the stream has already
            // terminated.
            if (!emitter.isCancelled) {
                emitter.onComplete()
            }
        }

    }, BackpressureStrategy.LATEST)
}

/**
 * 将响应体解析为指定类型，请求失败时抛出异常
 */
inline fun <reified T> Flowable<Response<ResponseBody>>.toT(): Flowable<T> {
    return map { response ->
        if (response.isSuccessful) {
            val body = response.body()

            val text = body?.string()

            // A missing or empty body gives Gson null, which map rejects with
            // NullPointerException.
            Gson().fromJson(text, T::class.java)
        } else {
            throw java.lang.Exception("response code=${response.code()}  errorMessage=${response.message()}")
        }
    }
}
