/*
 * Re-exports CameraView's control enums under this package as aliases, so callers import them from
 * here while using the library types themselves, with the same values and behaviour.
 */
package com.cylerex.translate.camera.view.controls

/** CameraView 2.7.2's controls under the names the code uses. */
typealias Audio = com.otaliastudios.cameraview.controls.Audio
typealias Engine = com.otaliastudios.cameraview.controls.Engine
typealias Facing = com.otaliastudios.cameraview.controls.Facing
typealias Flash = com.otaliastudios.cameraview.controls.Flash
typealias Grid = com.otaliastudios.cameraview.controls.Grid
typealias Mode = com.otaliastudios.cameraview.controls.Mode
typealias PictureFormat = com.otaliastudios.cameraview.controls.PictureFormat
typealias Preview = com.otaliastudios.cameraview.controls.Preview
