/*
 * Each test gives the module a fresh activity through a WXSDKInstance and calls its script methods
 * as a page would. It then checks the view tree and the Robolectric shadows of Camera and
 * MediaRecorder. Callback data land in results in call order, so show's status is index 0 and the
 * next call's data index 1. The helpers take the newest camera view as the content view's last
 * child, the preview as its first child and the mask as its second. They read the preview's camera
 * and recorder from private fields. Expected numbers follow from the shadowed cameras: id 0 faces
 * back mounted at 90 degrees, id 1 faces front at 270.
 */
package com.milavel.westcustcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the module as the host does, one test a job.
 */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class WestCustCameraModuleTest {
    private Activity page;
    private WestCustCameraModule module;
    /**
     * Callback data from every call, in order.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new WestCustCameraModule();
        module.mWXSDKInstance = new WXSDKInstance(page);
    }

    private void show(String options) {
        module.show(JSON.parseObject(options), results::add);
        // Runs what is queued on the main thread, so the views are laid out before the checks read
        // their sizes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup content() {
        return page.findViewById(android.R.id.content);
    }

    private ViewGroup cameraView() {
        return (ViewGroup) content().getChildAt(content().getChildCount() - 1);
    }

    private CameraPreview preview() {
        return (CameraPreview) cameraView().getChildAt(0);
    }

    private Camera camera() {
        // Read anew on each call, so after a switch or a stop it gives the camera now in use.
        return ReflectionHelpers.getField(preview(), "mCamera");
    }

    private ShadowCamera cameraShadow() {
        return shadowOf(camera());
    }

    @Test
    public void showOpensTheCameraUnderTheMask() {
        show("{\"cameraId\":1,\"width\":200,\"height\":100,\"y\":50}");

        assertEquals("ok", ((JSONObject) results.get(0)).getString("status"));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(cameraShadow().isPreviewing());
        // Front camera at 270 with the display at 0: (360 - 270 % 360) % 360 = 90.
        assertEquals(90, cameraShadow().getDisplayOrientation());
        MaskView mask = (MaskView) cameraView().getChildAt(1);
        // The mask centres the 200-wide frame, whose top is y = 50 and bottom 50 + 100 = 150.
        int left = (mask.getWidth() - 200) / 2;
        assertEquals(new Rect(left, 50, left + 200, 150), mask.getFrameRect());

        ViewGroup first = cameraView();
        ShadowCamera firstCamera = cameraShadow();
        // A second show replaces the first view; with no keys every size reads as 0 and camera 0,
        // the back one, opens.
        show("{}");
        assertNull(first.getParent());
        assertTrue(firstCamera.isReleased());
        // As a layout inflates it
        new CameraPreview(page, null).setCamera(0);
    }

    @Test
    public void takePhotoWritesTheTurnedPicture() {
        show("{}");
        Camera.Size size = camera().getParameters().getPictureSize();

        module.takePhoto(JSON.parseObject("{\"quality\":80}"), results::add);

        File photo = new File((String) results.get(1));
        assertEquals(page.getExternalFilesDir(null), photo.getParentFile());
        assertTrue(photo.getName().endsWith(".jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
        // The back camera's 90-degree turn swaps the picture's sides; the check below makes sure
        // the swap can be seen.
        assertEquals(size.height, bitmap.getWidth());
        assertEquals(size.width, bitmap.getHeight());
        assertNotEquals(size.width, size.height);

        // At ROTATION_90 the turn is (90 - 90 + 360) % 360 = 0, so the picture keeps its width;
        // index 3 is the path after the second show's status.
        shadowOf(page.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        show("{}");
        module.takePhoto(JSON.parseObject("{\"quality\":80}"), results::add);
        assertEquals(size.width, BitmapFactory.decodeFile((String) results.get(3)).getWidth());
    }

    @Test
    public void restartResumesThePreviewAfterAPhoto() {
        show("{}");
        module.takePhoto(JSON.parseObject("{\"quality\":80}"), results::add);
        // The shadowed takePicture stops the preview, as a device does.
        assertFalse(cameraShadow().isPreviewing());

        module.restart();

        assertTrue(cameraShadow().isPreviewing());
    }

    @Test
    public void switchCameraOpensTheOtherCamera() {
        show("{}");
        ShadowCamera back = cameraShadow();

        module.switchCamera();

        assertTrue(back.isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(cameraShadow().isPreviewing());
        module.switchCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void startCaptureRecordsAndStopsOnTheSecondCall() {
        show("{}");

        module.startCapture(new JSONObject(), results::add);

        String path = (String) results.get(1);
        assertEquals(page.getExternalFilesDir(null), new File(path).getParentFile());
        assertTrue(path.endsWith(".mp4"));
        MediaRecorder recorder = ReflectionHelpers.getField(preview(), "mMediaRecorder");
        ShadowMediaRecorder recording = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        assertEquals(path, recording.getOutputPath());
        assertEquals(camera(), recording.getCamera());
        assertEquals(MediaRecorder.VideoSource.CAMERA, recording.getVideoSource());
        assertEquals(1280, recording.getVideoWidth());
        ShadowCamera camera = cameraShadow();

        // A second call stops: the callback gets null, the recorder and the old camera are
        // released, and a new camera previews.
        module.startCapture(new JSONObject(), results::add);

        assertNull(results.get(2));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
        assertTrue(camera.isReleased());
        assertTrue(cameraShadow().isPreviewing());

        // At ROTATION_270 the front camera turns by (360 - (270 + 270) % 360) % 360 = 180, and
        // recording must still start there.
        shadowOf(page.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        module.switchCamera();
        module.startCapture(new JSONObject(), results::add);
        assertTrue(((String) results.get(3)).endsWith(".mp4"));
    }

    @Test
    public void stopCaptureStopsTheRecording() {
        show("{}");
        module.startCapture(new JSONObject(), results::add);
        MediaRecorder recorder = ReflectionHelpers.getField(preview(), "mMediaRecorder");

        module.stopCapture();

        // stopCapture releases the recorder, as a second startCapture does.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void dismissTakesTheViewOffThePageAndReleasesTheCamera() {
        // Before any show there is no view, and dismiss must still return quietly.
        module.dismiss();
        show("{}");
        ViewGroup view = cameraView();
        ShadowCamera camera = cameraShadow();

        module.dismiss();

        assertNull(view.getParent());
        assertTrue(camera.isReleased());
        // destroy after dismiss must not throw either.
        module.destroy();
    }

    @Test
    public void tapFocusesAroundThePoint() {
        show("{}");
        ViewGroup view = cameraView();
        // The expected box is 200 wide and centres on -500, 0 in the camera's -1000 to 1000 area
        // coordinates, which is a quarter across and halfway down.
        float x = view.getWidth() / 4f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();

        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));

        Camera.Parameters parameters = camera().getParameters();
        assertEquals(new Rect(-600, -100, -400, 100), parameters.getFocusAreas().get(0).rect);
        assertEquals(new Rect(-600, -100, -400, 100), parameters.getMeteringAreas().get(0).rect);
        assertTrue(cameraShadow().hasRequestedAutoFocus());
    }

    @Test
    public void displayOrientationTurnsWithTheDisplayAndMirrorsTheFrontCamera() {
        // At rotation 0 the back camera gives (90 - 0 + 360) % 360 = 90 and the front (360 - 270)
        // % 360 = 90.
        assertEquals(90, CameraUtil.getCameraDisplayOrientation(page, 0));
        assertEquals(90, CameraUtil.getCameraDisplayOrientation(page, 1));
        // At ROTATION_270 both give 180: (90 - 270 + 360) % 360 and (360 - 540 % 360) % 360.
        shadowOf(page.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(180, CameraUtil.getCameraDisplayOrientation(page, 0));
        assertEquals(180, CameraUtil.getCameraDisplayOrientation(page, 1));
    }
}
