// Stand-in for Fresco (the served jar lacks the members called here and clashes with the
// project's own MonotonicClock): writes an entry into the disk cache.
package com.facebook.cache.common;

import java.io.IOException;
import java.io.OutputStream;

public interface WriterCallback {
    void write(OutputStream os) throws IOException;
}
