// Device stand-in: a phone's two cameras under Robolectric, id 0 facing back and id 1 facing
// front, mounted at 90 and 270 degrees; takePicture stops the preview and hands over a real JPEG.
package device;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@SuppressWarnings("deprecation")
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = cameraId == 0 ? 90 : 270;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        stopPreview();
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 100, picture);
        jpeg.onPictureTaken(picture.toByteArray(), camera);
    }
}
