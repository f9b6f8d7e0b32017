// Device stand-in: the compositor, which creates a SurfaceView's surface when the view is
// attached to a window and destroys it when the view is detached.
package device;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {

    @Implementation
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(getFakeSurfaceHolder());
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(getFakeSurfaceHolder());
        }
    }
}
