// Stand-in for the media picker library (not served by any registry): its picking Activity.
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.view.View;

public class PickerActivity extends Activity {
    /** The picker's click handler: closes the picker. */
    public static void a(PickerActivity activity, View view) {
        activity.finish();
    }
}
