/*
 * Reads signing-related data from an APK on disk. readSigningBlock locates the ZIP end of central
 * directory record, refuses ZIP64 archives, and passes the central directory offset to a helper
 * that returns the APK Signing Block as a buffer. parseIdValuePairs then splits that block into
 * its ID-value entries. readChannelInfo works on its own: it reads a length-prefixed string stored
 * just before an eight-byte marker at the very end of the file. Each reader opens its own
 * RandomAccessFile and closes it on both success and failure.
 */
package apksig;

import common.ZipEocdFinder;

import taurus.util.ZipStructureReader;

import text.StringUtils;

import signature.ApkSignatureException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;

public abstract class ApkSigningBlockReader {
    /**
     * Expects the whole signing block: an 8-byte size header, then the pairs, then 24 trailing
     * bytes (an 8-byte size and a 16-byte magic), so parsing runs from offset 8 to capacity minus
     * 24. The buffer must be little endian and at least 32 bytes long. The returned values are
     * slices that share the input's content, keyed by ID in file order. A repeated ID overwrites
     * the earlier value but keeps its first position. The caller's position and limit are left
     * unchanged.
     */
    public static LinkedHashMap parseIdValuePairs(ByteBuffer byteBuffer) throws ApkSignatureException {
        if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        // Example: capacity 100 gives end 76, so the pairs region is bytes 8 to 75, which is 68
        // bytes.
        int end = byteBuffer.capacity() - 24;
        if (end < 8) {
            throw new IllegalArgumentException("end < start: " + end + " < 8");
        }
        int capacity = byteBuffer.capacity();
        if (end > byteBuffer.capacity()) {
            throw new IllegalArgumentException(StringUtils.joinNumbers("end > capacity: ", end, capacity, " > "));
        }
        int limit = byteBuffer.limit();
        int position = byteBuffer.position();
        int entryCount = 0;
        ByteBuffer slice;
        try {
            byteBuffer.position(0);
            // The limit is set before moving to 8, so the move cannot run past a smaller limit the
            // caller left on the buffer.
            byteBuffer.limit(end);
            byteBuffer.position(8);
            slice = byteBuffer.slice();
            slice.order(byteBuffer.order());
        } finally {
            // The original limit goes back before the original position, so a saved position
            // beyond the temporary end is accepted again.
            byteBuffer.position(0);
            byteBuffer.limit(limit);
            byteBuffer.position(position);
        }
        LinkedHashMap pairs = new LinkedHashMap();
        while (slice.hasRemaining()) {
            entryCount++;
            // Fewer than 8 bytes left means the trailing bytes cannot hold a length field.
            // entryCount already counts this entry, so the message names the one that failed.
            if (slice.remaining() < 8) {
                throw new ApkSignatureException(StringUtils.appendNumber(entryCount, "Insufficient data to read size of APK Signing Block entry #"));
            }
            // The length covers the 4-byte ID plus the value. A length below 4 cannot hold the ID,
            // and one above Integer.MAX_VALUE cannot be cast to int.
            long size = slice.getLong();
            if (size < 4 || size > Integer.MAX_VALUE) {
                throw new ApkSignatureException("APK Signing Block entry #" + entryCount + " size out of range: " + size);
            }
            int entrySize = (int) size;
            // nextEntry is taken right after the length field and before the ID is read. Example:
            // an entry at slice offset 0 with size 12 has its ID at 8 to 11, its value at 12 to
            // 19, and the next entry at 20.
            int nextEntry = slice.position() + entrySize;
            if (entrySize > slice.remaining()) {
                throw new ApkSignatureException("APK Signing Block entry #" + entryCount + " size out of range: " + entrySize + ", available: " + slice.remaining());
            }
            Integer id = Integer.valueOf(slice.getInt());
            int valueSize = entrySize - 4;
            if (valueSize < 0) {
                throw new IllegalArgumentException(StringUtils.appendNumber(valueSize, "size: "));
            }
            int entryLimit = slice.limit();
            int valueStart = slice.position();
            int valueEnd = valueSize + valueStart;
            if (valueEnd < valueStart || valueEnd > entryLimit) {
                throw new BufferUnderflowException();
            }
            // The limit is narrowed so slice() yields exactly the value bytes. It is restored in
            // finally so the loop still sees the rest of the region.
            slice.limit(valueEnd);
            ByteBuffer value;
            try {
                value = slice.slice();
                value.order(slice.order());
                slice.position(valueEnd);
            } finally {
                slice.limit(entryLimit);
            }
            pairs.put(id, value);
            slice.position(nextEntry);
        }
        // A block with no entries is rejected here with count 0, for example one of exactly 32
        // bytes, whose pairs region is empty.
        if (pairs.isEmpty()) {
            throw new ApkSignatureException(StringUtils.appendNumber(entryCount, "not have Id-Value Pair in APK Signing Block entry #"));
        }
        return pairs;
    }

    /**
     * Returns null without reading when the path is missing or is not a regular file. Otherwise it
     * returns the signing block buffer or throws.
     */
    public static ByteBuffer readSigningBlock(File file) throws ApkSignatureException, IOException {
        if (file.exists() && file.isFile()) {
            RandomAccessFile randomAccessFile = null;
            EocdInfo eocdInfo = null;
            ByteBuffer signingBlock;
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                // 22 bytes is the minimum length of a ZIP end of central directory record, so
                // shorter files skip the search and are reported as not an APK. The search is
                // tried first with 0 and then with 65535, the largest ZIP comment length.
                if (randomAccessFile.length() >= 22) {
                    eocdInfo = ZipEocdFinder.findEocd(randomAccessFile, 0);
                    if (eocdInfo == null) {
                        eocdInfo = ZipEocdFinder.findEocd(randomAccessFile, 65535);
                    }
                }
                if (eocdInfo == null) {
                    throw new ApkSignatureException("Not an APK file: ZIP End of Central Directory record not found");
                }
                ByteBuffer eocd = eocdInfo.buffer;
                long eocdOffset = eocdInfo.offset;
                // A ZIP64 locator is 20 bytes and sits directly before the record. readInt is
                // big-endian, so the constant matches the locator's signature bytes as they are
                // stored. A record that starts within the first 20 bytes skips this check.
                long locatorOffset = eocdOffset - 20;
                if (locatorOffset >= 0) {
                    randomAccessFile.seek(locatorOffset);
                    if (randomAccessFile.readInt() == 0x504b0607) {
                        throw new ApkSignatureException("ZIP64 APK not supported");
                    }
                }
                // The central directory offset comes from the record, and the signing block is
                // looked for just before that offset.
                signingBlock = ZipStructureReader.findApkSigningBlock(randomAccessFile, ZipStructureReader.getCentralDirectoryOffset(eocd, eocdOffset)).buffer;
            } catch (Throwable th) {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                throw th;
            }
            randomAccessFile.close();
            return signingBlock;
        }
        return null;
    }

    /**
     * Expects this layout at the end of the file: the channel bytes, then a 2-byte little-endian
     * length, then the eight ZIP_V1_MAGIC bytes. Example: a 1000-byte file with length 12 has the
     * marker at 992 to 999, the length at 990 to 991 and the channel text at 978 to 989. Throws if
     * the marker differs or the length is not positive. The text is decoded as UTF-8 and trimmed.
     */
    public static String readChannelInfo(File file) throws Exception {
        RandomAccessFile randomAccessFile = null;
        String channel;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = randomAccessFile.length();
            byte[] magic = new byte[8];
            long magicOffset = length - 8;
            randomAccessFile.seek(magicOffset);
            randomAccessFile.readFully(magic);
            for (int i = 0; i < 8; i++) {
                if (magic[i] != ZIP_V1_MAGIC[i]) {
                    throw new Exception("zip v1 magic not found");
                }
            }
            long lengthOffset = magicOffset - 2;
            randomAccessFile.seek(lengthOffset);
            byte[] lengthBytes = new byte[2];
            randomAccessFile.readFully(lengthBytes);
            // The length is read as a signed short, so stored values of 32768 or more come out
            // negative and are rejected. This caps the channel at 32767 bytes.
            short channelLength = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
            if (channelLength <= 0) {
                throw new Exception("zip channel info not found");
            }
            randomAccessFile.seek(lengthOffset - channelLength);
            byte[] channelBytes = new byte[channelLength];
            randomAccessFile.readFully(channelBytes);
            channel = new String(channelBytes, "UTF-8").trim();
        } catch (Throwable th) {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            throw th;
        }
        randomAccessFile.close();
        return channel;
    }

    /**
     * Compared byte by byte against the last eight bytes of the file in readChannelInfo.
     */
    public static final byte[] ZIP_V1_MAGIC = {108, 116, 108, 111, 118, 101, 122, 104};
}
