// Stand-in for the uni-app runtime (a host program no registry serves): its Application class.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
