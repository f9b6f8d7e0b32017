/*
 * Exposes the camera to Weex JavaScript as UI-thread methods that forward to one
 * WestCustCameraView kept in views. show must run first, and works only when the instance context
 * is an Activity; it replaces any earlier view and reports status ok through its callback. dismiss
 * and destroy both dismiss the current view, which stays assigned afterwards.
 */
package com.milavel.westcustcamera;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

public class WestCustCameraModule extends WXSDKEngine.DestroyableModule {
    WestCustCameraView views;

    @JSMethod(uiThread = true)
    public void show(JSONObject object, JSCallback callback) {
        // With a non-Activity context nothing is created and the callback is never invoked.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            // A second show dismisses the previous view first.
            dismiss();
            views = new WestCustCameraView((Activity) mWXSDKInstance.getContext());
            views.show(object);
            tracking(views, callback);
        }
    }

    @JSMethod(uiThread = true)
    public void takePhoto(JSONObject object, JSCallback callback) {
        callback.invoke(views.takePhoto(object));
    }

    @JSMethod(uiThread = true)
    public void switchCamera() {
        views.switchCamera();
    }

    @JSMethod(uiThread = true)
    public void restart() {
        views.restart();
    }

    @JSMethod(uiThread = true)
    public void startCapture(JSONObject object, JSCallback callback) {
        try {
            // Returns the new mp4 path when starting, and null when stopping or failing.
            callback.invoke(views.control());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the callback still gets a value, null, so the JavaScript side is not left
            // waiting.
            callback.invoke(null);
        }
    }

    @JSMethod(uiThread = true)
    public void stopCapture() {
        views.control();
    }

    private void tracking(WestCustCameraView view, JSCallback callback) {
        JSONObject result = new JSONObject();
        // The result is always {status: ok}; the view argument is not used.
        result.put("status", "ok");
        callback.invoke(result);
    }

    @JSMethod(uiThread = true)
    public void dismiss() {
        destroy();
    }

    @Override
    public void destroy() {
        if (views != null) {
            WXLogUtils.w("Dismiss the active");
            views.dismiss();
        }
    }
}
