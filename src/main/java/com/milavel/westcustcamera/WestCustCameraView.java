package com.milavel.westcustcamera;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * 相机视图：全屏预览，上面盖着取景框遮罩
 */
public class WestCustCameraView {
    private Activity activity;
    private RelativeLayout layout;
    private CameraPreview preview;

    private String TAG = "WestCustCameraView:";

    public WestCustCameraView(Activity activity) {
        this.activity = activity;
    }

    public void show(JSONObject object) {
        layout = new RelativeLayout(activity);
        preview = new CameraPreview(activity);
        // cameraId 0 is the back camera, and is used when absent.
        preview.setCamera(object.getIntValue("cameraId"));
        // 点击对焦
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    preview.focusView(event);
                }
                return true;
            }
        });
        layout.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 取景框：宽高和顶部距离，水平居中
        MaskView mask = new MaskView(activity, new RelativeLayout.LayoutParams(
                object.getIntValue("width"), object.getIntValue("height")), object.getIntValue("y"));
        layout.addView(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String takePhoto(JSONObject object) {
        return preview.takePhoto(object.getInteger("quality"));
    }

    public void switchCamera() {
        preview.switchCamera();
    }

    public void restart() {
        preview.restart();
    }

    /**
     * Starts recording and returns the new mp4 path, or stops it and returns null.
     */
    public String control() {
        try {
            return preview.control();
        } catch (IOException e) {
            Log.e(TAG, "control: " + e.getMessage());
            return null;
        }
    }

    /**
     * Removing the preview from the window destroys its surface, which releases the camera. A view
     * that is no longer on the page is left as it is.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
    }
}
