package matrix.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream wrapper for an HTTP response body. Data already read ahead
 * from the socket is returned first; after that data comes from the
 * underlying stream, which is closed once the expected content length has
 * been read.
 */
class MxHttpInputStream extends FilterInputStream {

    private boolean closed = false;

    private long _expected;

    private long _count = 0;

    // remainder is some data already read from the
    // input stream that must be returned before data is read
    // from the socket
    private byte[] _remainderBuffer;

    private int _remainderPosition = -1;

    /**
     * 
     * @param in
     *            The InputStream
     * @param expected
     *            The length of the section of data to stream
     * @param remainder
     *            Some data to return before retrieving data from the stream
     */
    public MxHttpInputStream(InputStream in, long expected, byte[] remainder) {
        super(in);

        _expected = expected;

        if (remainder.length > 0) {
            _remainderBuffer = remainder;
            _remainderPosition = 0;
        }
    }

    private final void justRead(int l) throws IOException {
        if (l == -1) {
            close();
            return;
        }
        _count += l;
        // With an expected length, the underlying stream is closed once that many bytes have been
        // counted. -1 means the length is unknown.
        if (_expected != -1 && _count >= _expected) {
            close();
        }
    }

    // returns now many bytes are still available in the
    // remainder buffer.
    private int leftInRemainder() {
        return _remainderBuffer.length - _remainderPosition;
    }

    private boolean hasRemainder() {
        return _remainderBuffer != null && leftInRemainder() > 0;
    }

    private void bumpRemainder(int amount) {
        _remainderPosition += amount;
    }

    public synchronized int read() throws IOException {
        if (closed) {
            return -1;
        }

        int val = -1;

        if (hasRemainder()) {
            val = _remainderBuffer[_remainderPosition] & 0xff;
            bumpRemainder(1);
        } else if (_expected == -1 || (_expected != -1 && _count < _expected)) {
            val = in.read();
        }

        if (val != -1) {
            justRead(1);
        } else {
            close();
        }
        return val;
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (closed) {
            return -1;
        }

        int read = 0;
        int desired;

        if (hasRemainder()) {
            // get data out of the remainder buffer first
            desired = leftInRemainder();
            // The remainder is served first and limited by len. At most one further socket read
            // fills the rest, so fewer bytes than requested may be returned even when more are
            // available.
            if (desired > len) desired = len;

            System.arraycopy(_remainderBuffer, _remainderPosition, b, off,
                    desired);

            bumpRemainder(desired);
            read = desired;

            // now, if we still need more data, get it from the stream, but
            // no more than one read and only while the expected length has
            // not been reached.
            desired = len - desired;
            if (desired > 0) {
                // The check adds read because _count does not yet include the remainder bytes
                // copied above. justRead adds them afterwards.
                if (_expected == -1
                        || (_expected != -1 && (_count + read) < _expected)) {
                    byte[] b1 = new byte[desired];
                    int rd = in.read(b1, 0, desired);
                    if (rd > 0) {
                        System.arraycopy(b1, 0, b, (off + read), rd);
                        read += rd;
                    }
                }
            }
        } else {
            // Without a remainder, the read is passed straight through and is not limited to
            // _expected. justRead then closes once the count reaches it.
            read = in.read(b, off, len);
        }

        justRead(read);
        return read;
    }

    /**
     * Skips bytes of the underlying stream only, ignoring any remainder data.
     * Returns 0 when the stream is closed or the expected length is unknown.
     */
    public synchronized long skip(long amount) throws IOException {
        if (closed || _expected == -1) {
            return 0;
        }
        // Limited to the bytes left before the expected length. For example, with _expected 100
        // and _count 90, skip(50) asks for only 10.
        long desired = (amount > (_expected - _count)) ? (_expected - _count)
                : amount;
        long read = in.skip(desired);
        justRead((int) read); // does expected check etc
        return read;
    }

    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        in.close();
    }

    public synchronized int available() throws IOException {
        // Remainder bytes are not counted, only what the underlying stream reports.
        return (closed ? 0 : in.available());
    }

    public synchronized void mark(int readLimit) {
        if (closed) {
            return;
        }
        super.mark(readLimit);
    }

    public synchronized void reset() throws IOException {
        if (closed) {
            return;
        }
        super.reset();
    }

    public boolean markSupported() {
        if (closed) {
            return false;
        }
        return super.markSupported();
    }
}
