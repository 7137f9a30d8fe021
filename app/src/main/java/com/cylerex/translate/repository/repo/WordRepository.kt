/*
 * Fetches the word of the day for a date range over HTTP and parses the JSON reply into a
 * WordModel. The base URL comes from Settings.url, which is given a default. Each response from
 * RequestHelper.get is mapped: a success is parsed with Gson, and any other status becomes an
 * error in the Flowable.
 */
package com.cylerex.translate.repository.repo

import com.bramerel.translation.Settings
import com.google.gson.Gson
import com.cylerex.translate.repository.box.word.WordModel
import com.cylerex.translate.repository.net.RequestHelper
import io.reactivex.Flowable
import java.io.InputStreamReader

class WordRepository {
    fun requestWordOfDay(startDate: String, endDate: String): Flowable<WordModel> {
        val baseUrl = Settings.url("word", "http://api.word-service.example/")
        val paths = "v1/daily-word"
        val header: MutableMap<String, String> = HashMap()
        header["Accept"] = "application/json"

        val params: MutableMap<String, String> = HashMap()
        params["startDate"] = startDate
        params["endDate"] = endDate
        return RequestHelper.get(baseUrl, paths, header, params).map { response ->
            if (response.isSuccessful) {
                // A null body makes the !! throw a NullPointerException. The stream reports it
                // through onError, just as it reports the HTTP failure below.
                val bodyStream = response.body()?.byteStream()!!
                val isr = InputStreamReader(bodyStream)
                // use closes the reader, and so the body stream, even when Gson throws on
                // malformed JSON.
                val data: WordModel = isr.use { Gson().fromJson(it, WordModel::class.java) }
                data

            } else {
                throw Exception("code=${response.code()}" +
                        "  message=${response.message()}")
            }
        }
    }

}
