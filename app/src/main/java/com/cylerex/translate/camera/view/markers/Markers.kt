package com.cylerex.translate.camera.view.markers

/** CameraView 2.7.2's focus marker under the name the code uses. */
typealias DefaultAutoFocusMarker = com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker
