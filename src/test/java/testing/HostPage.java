/*
 * Gives tests a page to run modules in. It holds a real FragmentActivity driven by Robolectric and
 * a UniSDKInstance over that activity whose global events are collected in events. open hands that
 * instance to a module, so module code sees this activity as its context. idleUntil lets tests
 * wait for work posted to the main looper, including work coming back from background threads.
 */
package testing;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The host's page: a FragmentActivity whose instance the modules get, recording global events. */
public final class HostPage {
    /**
     * setup() moves the activity through create, start and resume, so it can start activities and
     * host fragments.
     */
    public final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    public final List<Map<String, ?>> events = new ArrayList<>();
    /**
     * Only the event's params are kept; the event name is dropped.
     */
    public final UniSDKInstance instance = new UniSDKInstance(activity, (name, params) -> events.add(params));

    public <T extends UniModule> T open(T module) {
        // Both fields get the same instance, because module code may read either one.
        module.mUniSDKInstance = instance;
        module.mWXSDKInstance = instance;
        return module;
    }

    /** Runs the main looper until done holds, for at most five seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The first idle runs work already queued, so a condition that holds at once costs no
        // sleep. The 10 ms sleeps give background threads time to post their results. On timeout
        // it returns without failing, and the caller's assertions fail instead.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
