// Stand-in for Fresco (the served jar lacks the members called here and clashes with the
// project's own MonotonicClock): the disk cache whose writer copies an image into an entry.
package com.facebook.imagepipeline.cache;

import com.facebook.imagepipeline.image.EncodedImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BufferedDiskCache {
    /** Writes the image's bytes to the cache entry's stream. */
    public static void c(EncodedImage image, BufferedDiskCache cache, OutputStream os) throws IOException {
        try (InputStream in = image.getInputStream()) {
            in.transferTo(os);
        }
    }
}
