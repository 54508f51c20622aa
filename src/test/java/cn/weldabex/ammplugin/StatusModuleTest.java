/*
 * Checks that the status module colours the host page's status bar.
 */
package cn.weldabex.ammplugin;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.HostPage;

@RunWith(RobolectricTestRunner.class)
public class StatusModuleTest {
    @Test
    public void setStatusBarColorColoursTheWindowsStatusBar() {
        HostPage page = new HostPage();
        page.open(new StatusModule()).setStatusBarColor("#1E88E5");
        // The three-digit form is expected to leave the first colour in place, neither replacing
        // it nor throwing.
        page.open(new StatusModule()).setStatusBarColor("#fff");
        assertEquals(Color.parseColor("#1E88E5"), page.activity.getWindow().getStatusBarColor());
    }
}
