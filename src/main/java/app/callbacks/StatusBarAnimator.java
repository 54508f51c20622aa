/*
 * Acts as a ValueAnimator update listener whose final kind and target, set in the constructor, fix
 * its behaviour for its lifetime. The target must be a Window for kind 0 and a Drawable for any
 * other kind.
 */
package app.callbacks;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.Window;

import com.facebook.fresco.animation.drawable.animator.AnimatedDrawable2ValueAnimatorHelper;

// Kind 0 animates a window's status bar colour; any other kind drives an animated drawable.
public final class StatusBarAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public StatusBarAnimator(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            // getAnimatedValue must return an Integer, such as the values from
            // ValueAnimator.ofArgb, or the cast throws ClassCastException.
            case 0:
                ((Window) target).setStatusBarColor((Integer) animator.getAnimatedValue());
                return;
            default:
                AnimatedDrawable2ValueAnimatorHelper.a((Drawable) target, animator);
                return;
        }
    }
}
