package common;

import apksig.EocdInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ZipEocdFinder {
    /** Signature of the ZIP End of Central Directory record ("PK\5\6" read little-endian). */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /** Size of the EOCD record without its comment. */
    private static final int EOCD_MIN_SIZE = 22;
    /** Offset of the 2-byte comment length inside the EOCD record. */
    private static final int COMMENT_LENGTH_OFFSET = 20;
    private static final int MAX_COMMENT_SIZE = 0xffff;

    private ZipEocdFinder() {
    }

    /**
     * Finds the EOCD record at the end of the file. Returns the record including its comment as a
     * little-endian buffer (position 0) together with the record's file offset, or null when none
     * is found. With maxCommentSize 0 only a comment-less record ending the file matches;
     * otherwise the search goes backwards over up to maxCommentSize comment bytes (capped at
     * 65535) and takes the last signature whose comment length reaches exactly the file end.
     */
    public static EocdInfo findEocd(RandomAccessFile randomAccessFile, int maxCommentSize) throws IOException {
        long fileSize = randomAccessFile.length();
        // Shorter than one comment-less record, so no EOCD record can fit.
        if (fileSize < EOCD_MIN_SIZE) {
            return null;
        }
        // A negative maxCommentSize counts as 0.
        int commentSearch = Math.max(0, Math.min(maxCommentSize, MAX_COMMENT_SIZE));
        // Never read before the file start: in a 30-byte file at most 8 comment bytes are
        // searched.
        commentSearch = (int) Math.min(commentSearch, fileSize - EOCD_MIN_SIZE);
        int readSize = EOCD_MIN_SIZE + commentSearch;
        // For example, a 100-byte file with maxCommentSize 10 gives readSize 32 and readStart 68.
        long readStart = fileSize - readSize;
        byte[] tail = new byte[readSize];
        randomAccessFile.seek(readStart);
        randomAccessFile.readFully(tail);
        ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);

        // Scanning from the end finds the record nearest the file end first, so a comment that
        // happens to contain the signature bytes does not win over the real record.
        for (int pos = readSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (buffer.getInt(pos) != EOCD_SIGNATURE) {
                continue;
            }
            // & 0xffff reads the length as unsigned, so 65535 does not become -1.
            int commentLength = buffer.getShort(pos + COMMENT_LENGTH_OFFSET) & 0xffff;
            // The comment must end exactly at the file end: a record at pos needs a comment of
            // readSize - 22 - pos bytes, so 0 at the last pos.
            if (commentLength != readSize - EOCD_MIN_SIZE - pos) {
                continue;
            }
            buffer.position(pos);
            // The slice runs from the signature to the file end, comment included.
            ByteBuffer record = buffer.slice();
            record.order(ByteOrder.LITTLE_ENDIAN);
            // readStart + pos is the record's offset within the file.
            return new EocdInfo(record, Long.valueOf(readStart + pos));
        }
        return null;
    }
}
