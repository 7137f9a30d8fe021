package com.cylerex.translate.camera.view.gesture

/** CameraView 2.7.2's gestures under the names the code uses. */
typealias Gesture = com.otaliastudios.cameraview.gesture.Gesture
typealias GestureAction = com.otaliastudios.cameraview.gesture.GestureAction
