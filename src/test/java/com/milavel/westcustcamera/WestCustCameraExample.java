/*
 * Calls each module method once, in the order a page would, on a Robolectric activity. It prints
 * each step's name before the call and whatever comes back through the callbacks. The photo's file
 * is then read for its bounds only, so its size can be seen.
 */
package com.milavel.westcustcamera;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host's part, as a Weex page would: mvn -q test -Dtest=WestCustCameraExample
 */
@RunWith(RobolectricTestRunner.class)
public class WestCustCameraExample {

    @Test
    public void run() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WestCustCameraModule module = new WestCustCameraModule();
        // The module gets its activity through this instance, which the host would otherwise hand
        // it.
        module.mWXSDKInstance = new WXSDKInstance(page);
        JSCallback print = data -> System.out.println("  callback: " + data);

        System.out.println("show");
        module.show(JSON.parseObject("{\"cameraId\":0,\"width\":600,\"height\":400,\"y\":200}"), print);
        System.out.println("takePhoto");
        module.takePhoto(JSON.parseObject("{\"quality\":90}"), data -> {
            print.invoke(data);
            BitmapFactory.Options size = new BitmapFactory.Options();
            // Decode only the width and height, without loading the pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile((String) data, size);
            System.out.println("  photo: " + size.outWidth + " x " + size.outHeight);
        });
        System.out.println("restart");
        module.restart();
        System.out.println("switchCamera");
        module.switchCamera();
        System.out.println("startCapture");
        // A first call starts recording, and its callback gets the mp4 path.
        module.startCapture(new JSONObject(), print);
        System.out.println("stopCapture");
        module.stopCapture();
        System.out.println("dismiss");
        module.dismiss();
    }
}
