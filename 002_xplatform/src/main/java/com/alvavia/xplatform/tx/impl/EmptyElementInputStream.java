/*
 * Feeds the bytes of the wrapped stream through an EmptyElementFilter, one byte per character, so
 * both read methods return the filtered text.
 */
package com.alvavia.xplatform.tx.impl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte form of EmptyElementFilter, for XML in an ASCII-compatible encoding.
 */
public class EmptyElementInputStream extends FilterInputStream {

    private EmptyElementFilter filter = new EmptyElementFilter() {
        int readSource() throws IOException {
            return in.read();
        }
    };

    public EmptyElementInputStream(InputStream in) {
        super(in);
    }

    public int read() throws IOException {
        return filter.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int c = filter.read();
        if (c == -1) {
            return -1;
        }
        b[off] = (byte) c;
        int n = 1;
        // Copies only what the filter already holds, so a call blocks for at most the first
        // character; the rest waits for the next call.
        while (n < len && filter.ready()) {
            b[off + n++] = (byte) filter.read();
        }
        return n;
    }

    public boolean markSupported() {
        return false;
    }
}
