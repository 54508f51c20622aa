// Stand-in for the uni-app runtime (a host program no registry serves): the callback handed to
// module methods.
package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

public interface UniJSCallback extends JSCallback {
}
