// Stand-in for the uni-app runtime (a host program no registry serves): the base of native
// modules; the host sets the page instance into both fields.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
