package com.otaliastudios.cameraview;

import android.graphics.BitmapFactory;

import com.bramerel.translation.Settings;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the camera device where none opens (under Robolectric): a picture taken delivers the
 * file that the setting camera.picture names as the captured frame, through CameraView's own
 * callbacks (hence this package). Where a camera is open, or no file is named, the real camera takes it.
 */
public final class PictureFileCamera {
    private PictureFileCamera() {}

    /** Delivers the named file to [view]'s listeners; false when the real camera is to take the picture. */
    public static boolean takePicture(CameraView view) {
        String file = Settings.INSTANCE.get("camera.picture", "");
        if (file.isEmpty() || view.isOpened()) return false;
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.isSnapshot = true;
        stub.format = PictureFormat.JPEG;
        stub.facing = view.getFacing();
        try {
            stub.data = Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            view.mCameraCallbacks.dispatchError(new CameraException(e, CameraException.REASON_PICTURE_FAILED));
            return true;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(stub.data, 0, stub.data.length, bounds);
        stub.size = new Size(bounds.outWidth, bounds.outHeight);
        view.mCameraCallbacks.dispatchOnPictureTaken(stub);
        return true;
    }
}
