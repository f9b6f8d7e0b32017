package com.milavel.westcustcamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

/**
 * 相机工具
 */
@SuppressWarnings("deprecation")
public class CameraUtil {

    /**
     * The degrees for Camera.setDisplayOrientation that keep the preview upright, as its
     * documentation gives them; a front camera's preview is mirrored.
     */
    public static int getCameraDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
