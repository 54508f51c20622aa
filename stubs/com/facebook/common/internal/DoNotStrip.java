// Stand-in for Fresco (its served jar clashes with the project's own MonotonicClock): keeps a
// member through code shrinking.
package com.facebook.common.internal;

public @interface DoNotStrip {
}
