/*
 * Serves stream reads from a ByteBuffer by moving the buffer's own position, so read, skip, mark
 * and reset all act on that position and the buffer's limit. The constructor keeps the given
 * buffer reference, so any other code that moves its position changes what the stream returns
 * next.
 */
package io.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * An {@link InputStream} that uses a {@link ByteBuffer} as the internal source of data, rather
 * than a byte array.
 */
public final class ByteBufferInputStream extends InputStream {
    public final ByteBuffer buffer;

    /**
     * The value -1 means no mark is set, and reset throws until mark has stored a position.
     */
    public int markPosition = -1;

    public ByteBufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public final int available() {
        return buffer.remaining();
    }

    @Override
    public final synchronized void mark(int i) {
        // The read limit is ignored, so the mark stays valid however many bytes are read after it.
        markPosition = buffer.position();
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read() {
        if (!buffer.hasRemaining()) {
            return -1;
        }

        // Masking gives 0 to 255, so a stored 0xFF byte returns 255 and never -1, which signals
        // end of stream.
        return buffer.get() & 0xff;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (markPosition == -1) {
            throw new IOException("Cannot reset to unset mark position");
        }

        ((Buffer) buffer).position(markPosition);
    }

    @Override
    public final long skip(long n) {
        if (!buffer.hasRemaining()) {
            return 0;
        }

        // With 10 bytes left, skip(50) moves 10 and returns 10.
        long bytesToSkip = Math.min(n, buffer.remaining());
        ((Buffer) buffer).position((int) (buffer.position() + bytesToSkip));
        return bytesToSkip;
    }

    @Override
    public final int read(byte[] out, int offset, int length) {
        if (!buffer.hasRemaining()) {
            return -1;
        }

        // With length 100 and 30 bytes left, this copies 30 and returns 30; a zero length returns
        // 0 while bytes remain.
        int bytesToRead = Math.min(length, buffer.remaining());
        buffer.get(out, offset, bytesToRead);
        return bytesToRead;
    }
}
