/*
 * Builds a fresh ImageLabelData for a new language pair while keeping the original bitmap. For
 * each index, the source-language and target-language lookups run concurrently, but both are
 * awaited before the next index starts. Pairs are therefore fetched one at a time and stay in
 * label order.
 */
package com.cylerex.translate.ocr

import com.cylerex.translate.imglabel.ImageLabelData
import com.cylerex.translate.repository.box.collins.SenseNew
import com.cylerex.translate.repository.net.dictionary.DictionaryRepo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

// Re-runs the dictionary lookups for every label pair on the IO dispatcher.
internal suspend fun ImageTranslate.fetchImageLabelData(
    imageLabel: ImageLabelData,
    dictRepo: DictionaryRepo,
    sourceLanguage: String,
    targetLanguage: String
): ImageLabelData = withContext(Dispatchers.IO) {
    // Extra labels in the longer list are dropped; for example, 5 source and 3 target labels give
    // 3 entries in each output list.
    val count = minOf(imageLabel.source.size, imageLabel.target.size)
    val source = ArrayList<SenseNew>()
    val target = ArrayList<SenseNew>()
    for (i in 0 until count) {
        val sourceList = async {
            lookupItemSense(imageLabel.source[i], dictRepo, sourceLanguage)
        }
        val targetList = async {
            // Both lookups use the source label; the target list only bounds the count.
            lookupTargetSense(imageLabel.source[i], dictRepo, targetLanguage)
        }
        // If either lookup throws, the exception leaves withContext and no partial result is
        // returned.
        val tmpSource = sourceList.await()
        val tmpTarget = targetList.await()
        source.add(tmpSource)
        target.add(tmpTarget)
    }
    ImageLabelData(imageLabel.sourceBitmap, source, target)
}
