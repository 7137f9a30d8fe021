/*
 * Looks up each recognized label twice, once for the source language and once for the destination
 * language, and packs the bitmap with both result lists into an ImageLabelData.
 */
package com.cylerex.translate.ocr

import android.graphics.Bitmap
import com.google.mlkit.vision.label.ImageLabel
import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 识别结果(ImageLabel)词典搜索
 * */
internal suspend fun recognizeLabels(
    labels: List<ImageLabel>,
    bitmap: Bitmap,
    repo: DictionaryRepo,
    srcLanguage: String,
    t: ImageTranslate,
    dstLanguage: String
) = coroutineScope {
    val sources = mutableListOf<SenseNew>()
    val targets = mutableListOf<SenseNew>()
    // Labels go one at a time: a label's two lookups run concurrently, but both are awaited before
    // the next label starts, so sources and targets keep the order of labels.
    labels.forEach { label ->
        val sourceTask = async { searchSourceSense(repo, label, srcLanguage, t) }
        val targetTask = async { searchTargetSenses(repo, label, dstLanguage, t) }
        // If either lookup throws, coroutineScope cancels the other and rethrows, so no partial
        // ImageLabelData is built.
        sources += sourceTask.await()
        targets += targetTask.await()
    }
    ImageLabelData(bitmap, sources, targets)
}
