// Stand-in for Fresco (its served jar clashes with the project's own MonotonicClock): a clock
// that may go back in time.
package com.facebook.common.time;

public interface Clock {
    /** Time in milliseconds. */
    long now();
}
