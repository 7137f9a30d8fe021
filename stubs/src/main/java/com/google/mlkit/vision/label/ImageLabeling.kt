// Stand-in for ML Kit image labeling (com.google.mlkit.vision.label, not served). The on-device
// model can't be had here: this labeler finds no labels yet. Only the members the code calls.
package com.google.mlkit.vision.label

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions

class ImageLabel(val text: String, val confidence: Float, val index: Int)

class ImageLabeler internal constructor(val options: ImageLabelerOptions) {
    fun process(image: InputImage): Task<List<ImageLabel>> = Tasks.forResult(emptyList())
}

object ImageLabeling {
    @JvmStatic
    fun getClient(options: ImageLabelerOptions) = ImageLabeler(options)
}
