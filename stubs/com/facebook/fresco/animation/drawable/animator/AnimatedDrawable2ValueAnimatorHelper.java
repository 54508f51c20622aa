// Stand-in for Fresco (the served jar lacks the members called here and clashes with the
// project's own MonotonicClock): moves a drawable to the animator's current frame.
package com.facebook.fresco.animation.drawable.animator;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

public class AnimatedDrawable2ValueAnimatorHelper {
    public static void a(Drawable drawable, ValueAnimator animator) {
        drawable.setLevel((Integer) animator.getAnimatedValue());
    }
}
