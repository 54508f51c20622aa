/*
 * Trims a throwable's stack trace in place so that it begins below the frames of a given class.
 */
package support;

import java.util.Arrays;

public final class Exceptions {
    /**
     * Drops the stack frames up to and including the last one of the named class, so the trace
     * starts at that class's caller.
     */
    public static void sanitizeStackTrace(Throwable throwable, String className) {
        StackTraceElement[] stack = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < stack.length; i++) {
            if (className.equals(stack[i].getClassName())) {
                last = i;
            }
        }
        // Frames [A, B, A, C] with A named keep only [C]. If A never appears, last stays -1 and
        // the whole trace is kept.
        throwable.setStackTrace(Arrays.copyOfRange(stack, last + 1, stack.length));
    }
}
