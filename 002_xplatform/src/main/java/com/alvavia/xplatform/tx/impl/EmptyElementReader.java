/*
 * Feeds the chars of the wrapped Reader through an EmptyElementFilter, mirroring
 * EmptyElementInputStream char for byte.
 */
package com.alvavia.xplatform.tx.impl;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Char form of EmptyElementFilter.
 */
public class EmptyElementReader extends FilterReader {

    /**
     * The filter reads the wrapped Reader through in.
     */
    private EmptyElementFilter filter = new EmptyElementFilter() {
        int readSource() throws IOException {
            return in.read();
        }
    };

    public EmptyElementReader(Reader in) {
        super(in);
    }

    public int read() throws IOException {
        return filter.read();
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int c = filter.read();
        if (c == -1) {
            return -1;
        }
        cbuf[off] = (char) c;
        int n = 1;
        // Stops when the filter's buffer runs dry, so the call may return fewer than len chars
        // rather than block on the source again.
        while (n < len && filter.ready()) {
            cbuf[off + n++] = (char) filter.read();
        }
        return n;
    }

    public boolean markSupported() {
        return false;
    }
}
