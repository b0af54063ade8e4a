/*
 * An immutable pair of a buffer holding the end of central directory record and the file offset
 * where it was found, with equality and hashing over both.
 */
package apksig;

import java.nio.ByteBuffer;

public final class EocdInfo {
    public final ByteBuffer buffer;
    public final Long offset;

    public EocdInfo(ByteBuffer buffer, Long offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || EocdInfo.class != obj.getClass()) {
            return false;
        }
        EocdInfo eocdInfo = (EocdInfo) obj;
        return this.buffer.equals(eocdInfo.buffer) && this.offset.equals(eocdInfo.offset);
    }

    @Override
    public final int hashCode() {
        // Example: a buffer hash of 1 and an offset hash of 5 give 5 + (1 + 31) * 31 = 997.
        return this.offset.hashCode() + ((this.buffer.hashCode() + 31) * 31);
    }

    @Override
    public final String toString() {
        return "first = " + this.buffer + " , second = " + this.offset;
    }
}
