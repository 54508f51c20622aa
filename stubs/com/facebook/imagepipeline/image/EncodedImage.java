// Stand-in for Fresco (the served jar lacks the members called here and clashes with the
// project's own MonotonicClock): the bytes of an encoded image.
package com.facebook.imagepipeline.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class EncodedImage {
    private final byte[] bytes;

    /**
     * Fresco's EncodedImage has no byte-array constructor; it wraps pooled byte buffers.
     */
    public EncodedImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }
}
