/*
 * Joins two Readers. read drains first, and at its end of input closes it and drops it, then
 * serves every later read from second. close closes whichever readers are still held.
 */
package com.alvavia.xplatform.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads the first Reader to its end, then the second: the Reader twin of SequenceInputStream.
 */
public class SequenceReader extends Reader {

    private Reader first;

    private Reader second;

    public SequenceReader(Reader first, Reader second) {
        this.first = first;
        this.second = second;
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        if (first != null) {
            int n = first.read(cbuf, off, len);
            if (n != -1) {
                return n;
            }
            first.close();
            // Once first is null, later reads go straight to second, and close will not close
            // first again.
            first = null;
        }
        return second.read(cbuf, off, len);
    }

    public void close() throws IOException {
        if (first != null) {
            first.close();
        }
        second.close();
    }
}
