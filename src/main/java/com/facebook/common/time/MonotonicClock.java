package com.facebook.common.time;

import com.facebook.common.internal.DoNotStrip;

import java.util.concurrent.TimeUnit;

/**
 * Monotonically increasing clock. {@link System#currentTimeMillis()} is not guaranteed to be
 * monotonically increasing (i.e. the value might jump when the device gets the time update from the
 * network). This clock guarantees that the value will always have the same or greater value than
 * the latest call.
 */
public interface MonotonicClock {

  /** Clock time in milliseconds; the only measure that is monotonically increasing. */
  @DoNotStrip
  default long now() {
    // Truncates, so 1,999,999 ns becomes 1 ms.
    return TimeUnit.NANOSECONDS.toMillis(nowNanos());
  }

  /**
   * Clock time in nanoseconds; the only measure that is monotonically increasing.
   *
   * <p>What represents zero time is undefined.
   */
  @DoNotStrip
  long nowNanos();

  static MonotonicClock of(Clock clock) {
    return new MonotonicClockWrapper(clock);
  }

  /** The wrapper that guarantees monotonicity from a clock that can go back in time. */
  final class MonotonicClockWrapper implements MonotonicClock {
    private final Clock provider;
    private long mLast;

    private MonotonicClockWrapper(Clock provider) {
      this.provider = provider;
      // The first provider reading sets the floor.
      mLast = provider.now();
    }

    @Override
    public long now() {
      long nowMs = provider.now();
      // Never returns less than the highest reading seen. Readings 100, 90, 120 yield 100, 100,
      // 120.
      mLast = Math.max(mLast, nowMs);
      return mLast;
    }

    @Override
    public long nowNanos() {
      // Precision is only milliseconds: 5 ms becomes 5,000,000 ns.
      return TimeUnit.MILLISECONDS.toNanos(now());
    }
  }
}
