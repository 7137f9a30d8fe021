/*
 * Rebuilds an ImageLabelData from new dictionary lookups for each paired source and target entry,
 * and keeps the original bitmap.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.translateLabels(
    imageLabel: ImageLabelData,
    dictRepo: DictionaryRepo,
    translate: ImageTranslate,
    sourceLanguage: String,
    targetLanguage: String,
): ImageLabelData {
    // Only indices present in both lists are processed, so 3 source and 2 target entries yield 2
    // pairs.
    val dataCount = minOf(imageLabel.source.size,imageLabel.target.size)
    val source = mutableListOf<SenseNew>()
    val target = mutableListOf<SenseNew>()
    // The two lookups for an index run concurrently, and both are awaited before the next index
    // starts. Results are appended in index order, which keeps the two lists aligned.
    repeat(dataCount) {
        val s = async { searchLabelSourceSense(dictRepo, imageLabel, it, translate, sourceLanguage) }
        val t = async { searchTargetSense(dictRepo, imageLabel, it, translate, targetLanguage) }
        source.add(s.await())
        target.add(t.await())
    }

    return ImageLabelData(
        imageLabel.sourceBitmap,
        source,
        target,
    )
}
