/*
 * Small string helpers: empty and blank checks that accept null, a join that skips null and empty
 * parts, and reading a whole stream as UTF-8 text.
 */
package com.torlanor.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class Strings {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Blank also covers text made only of spaces or other characters that trim removes.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Joins the values that are not empty with the separator.
     */
    public static String join(String separator, Collection<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (isEmpty(value)) {
                continue;
            }
            // The separator goes only between kept values: join(", ", ["a", "", null, "b"]) gives
            // "a, b".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.toString();
    }

    public static String toString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding happens only after every byte is read, so a multi-byte character split across
        // two reads stays whole; the stream is left open.
        return out.toString("UTF-8");
    }
}
