/*
 * Robolectric tests that build each small helper directly and drive it the way Android or a caller
 * would: through animator updates, stream writes, clock readings, proxy calls and clicks. Each
 * test then asserts the visible effect. Activities are started through Robolectric, so helpers
 * that need a window or a finishing activity get real ones.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import app.callbacks.ClickDispatcher;
import app.callbacks.PayResultCallback;
import app.callbacks.StatusBarAnimator;

import collections.ReadOnlyMarker;

import com.dmcbig.mediapicker.PickerActivity;
import com.facebook.common.time.MonotonicClock;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.image.EncodedImage;

import compression.CompressionCodes;

import errors.CodedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import proxy.ProxyFactory;

import support.ListCasts;
import support.ReflectionFactory;
import support.ReflectionHolder;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void statusBarAnimatorColoursTheWindowOrDrivesTheDrawable() {
        Window window = Robolectric.buildActivity(PickerActivity.class).setup().get().getWindow();
        ValueAnimator colours = ValueAnimator.ofArgb(Color.RED, Color.BLUE);
        // The second constructor argument picks the target. With 0 the animated colour goes to the
        // window's status bar, so jumping to fraction 1 leaves it blue.
        colours.addUpdateListener(new StatusBarAnimator(window, 0));
        colours.setCurrentFraction(1f);
        assertEquals(Color.BLUE, window.getStatusBarColor());

        ColorDrawable drawable = new ColorDrawable(Color.RED);
        ValueAnimator levels = ValueAnimator.ofInt(0, 10000);
        // With 1 the animated value becomes the drawable's level, and halfway along 0 to 10000
        // gives 5000.
        levels.addUpdateListener(new StatusBarAnimator(drawable, 1));
        levels.setCurrentFraction(0.5f);
        assertEquals(5000, drawable.getLevel());
    }

    @Test
    public void payResultCallbackWritesTheImageToTheCache() throws IOException {
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        // The callback is expected to copy the image's bytes into the cache entry stream
        // unchanged.
        new PayResultCallback(new EncodedImage(new byte[]{1, 2, 3}), new BufferedDiskCache()).write(entry);
        assertArrayEquals(new byte[]{1, 2, 3}, entry.toByteArray());
    }

    @Test
    public void monotonicClockNeverGoesBack() {
        // Readings are in milliseconds. 100 and 100 come back; 90 is lower than the last reading
        // and is skipped, so the third call gives 120. nowNanos then turns the next reading, 130,
        // into 130,000,000.
        Iterator<Long> readings = List.of(100L, 100L, 90L, 120L, 130L).iterator();
        MonotonicClock clock = MonotonicClock.of(readings::next);
        assertEquals(100, clock.now());
        assertEquals(100, clock.now());
        assertEquals(120, clock.now());
        assertEquals(130_000_000L, clock.nowNanos());
        // A clock written as a lambda supplies nanoseconds, and now truncates 1,999,999 to 1
        // millisecond.
        assertEquals(1, ((MonotonicClock) () -> 1_999_999L).now());
    }

    @Test
    public void compressionCodesMapCodecsToMethods() throws CodedException {
        // Codec 0 maps to 1, 8 to 2 and 99 to 3, while 7 throws a CodedException carrying code 4.
        assertEquals(1, CompressionCodes.findCodec(0));
        assertEquals(2, CompressionCodes.findCodec(8));
        assertEquals(3, CompressionCodes.findCodec(99));
        try {
            CompressionCodes.findCodec(7);
            fail();
        } catch (CodedException e) {
            assertEquals(4, e.code);
        }
    }

    /**
     * An ordinary mutable list that carries only the marker, so any refusal can come from nothing
     * but the marker.
     */
    static class ReadOnlyList extends ArrayList<Object> implements ReadOnlyMarker {
    }

    @Test
    public void asMutableListRefusesReadOnlyCollectionsFromTheCallersFrame() {
        List<Object> list = new ArrayList<>();
        // A plain list comes back as the same object. A marked list and a non-list both throw
        // ClassCastException, and the top frame of that exception is this test, not the helper.
        assertSame(list, ListCasts.asMutableList(list));
        for (Object value : new Object[]{new ReadOnlyList(), "text"}) {
            try {
                ListCasts.asMutableList(value);
                fail();
            } catch (ClassCastException e) {
                assertEquals(LibraryPiecesTest.class.getName(), e.getStackTrace()[0].getClassName());
                // Only the marked list's message is pinned; the message for the string is not
                // checked.
                if (value instanceof ReadOnlyList) {
                    assertEquals(ReadOnlyList.class.getName() + " cannot be cast to kotlin.collections.MutableList",
                            e.getMessage());
                }
            }
        }
    }

    @Test
    public void proxyCallsReachTheDelegateAndItsExceptionsComeOutUnwrapped() throws Exception {
        // createHandler wraps a delegate, and calls on the proxy reach it. A checked exception
        // from the delegate arrives as itself rather than wrapped, and a null handler yields a
        // null proxy.
        Callable<String> answer = ProxyFactory.newProxy(Callable.class, ProxyFactory.createHandler((Callable<String>) () -> "delegate"));
        assertEquals("delegate", answer.call());
        Callable<String> failing = ProxyFactory.newProxy(Callable.class, ProxyFactory.createHandler(
                (Callable<String>) () -> { throw new IOException("disk"); }));
        try {
            failing.call();
            fail();
        } catch (IOException e) {
            assertEquals("disk", e.getMessage());
        }
        assertNull(ProxyFactory.newProxy(Callable.class, null));
    }

    @Test
    public void reflectionHolderFallsBackToTheDefaultFactory() {
        // The holder is expected to hold a ReflectionFactory itself, not a subclass, together with
        // an empty array.
        assertEquals(ReflectionFactory.class, ReflectionHolder.factory.getClass());
        assertEquals(0, ReflectionHolder.emptyArray.length);
    }

    @Test
    public void clickDispatcherRunsThePickersHandler() {
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class).setup().get();
        // A click dispatched with 20 is expected to run the picker's handler, which finishes the
        // picker.
        new ClickDispatcher(picker, 20).onClick(new View(picker));
        assertTrue(picker.isFinishing());
    }
}
