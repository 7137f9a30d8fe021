@file:Suppress("unused")

package com.cylerex.translate.camera.view

/** CameraView 2.7.2's classes under the names the code uses. */
typealias CameraListener = com.otaliastudios.cameraview.CameraListener
typealias PictureResult = com.otaliastudios.cameraview.PictureResult
