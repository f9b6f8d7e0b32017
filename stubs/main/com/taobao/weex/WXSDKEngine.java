// Stand-in for the Weex SDK's engine, which the host app brings: only the module class this plug-in extends.
package com.taobao.weex;

public class WXSDKEngine {

    /**
     * A module that the host hands its page's instance and tears down with destroy.
     */
    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
