// Stand-in for the Weex SDK's callback into the page's script.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
