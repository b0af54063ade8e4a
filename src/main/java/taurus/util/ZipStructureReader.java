package taurus.util;

import apksig.EocdInfo;

import signature.ApkSignatureException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds the APK Signing Block through the ZIP layout. The EOCD gives the central directory offset,
 * and the block ends just before it.
 */
public final class ZipStructureReader {
    /** "APK Sig Block 42" as two little-endian longs. */
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    /** The footer: 8-byte block size then the 16-byte magic. */
    private static final int FOOTER_SIZE = 24;
    /** Smallest block: both 8-byte sizes and the magic, with no pairs. */
    private static final int MIN_BLOCK_SIZE = 32;
    /**
     * Position of the uint32 central-directory offset inside the EOCD record.
     */
    private static final int CD_OFFSET_FIELD = 16;

    private ZipStructureReader() {
    }

    /**
     * Reads the central-directory offset (uint32 little-endian at offset 16) from an EOCD record
     * that starts at the buffer's position. The buffer's own byte order and position are left
     * unchanged.
     */
    public static long getCentralDirectoryOffset(ByteBuffer eocd, long eocdOffset) throws ApkSignatureException {
        // The duplicate leaves the caller's position and byte order alone, and the read below uses
        // an absolute index.
        ByteBuffer record = eocd.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        if (record.remaining() < CD_OFFSET_FIELD + 4) {
            throw new ApkSignatureException("ZIP End of Central Directory record too short: " + record.remaining());
        }
        // The mask reads the field as unsigned, so 0xFFFFFFFF gives 4294967295, not -1.
        long cdOffset = record.getInt(record.position() + CD_OFFSET_FIELD) & 0xffffffffL;
        // The central directory has to start before its EOCD record.
        if (cdOffset > eocdOffset) {
            throw new ApkSignatureException("ZIP Central Directory offset out of range: " + cdOffset + ". ZIP End of Central Directory offset: " + eocdOffset);
        }
        return cdOffset;
    }

    /**
     * Returns the whole APK Signing Block that ends right before the central directory, from its
     * leading 8-byte size through the magic, as a little-endian buffer with its file offset. The
     * size fields count everything after the leading size, so the block is that size plus 8 bytes.
     */
    public static EocdInfo findApkSigningBlock(RandomAccessFile randomAccessFile, long cdOffset) throws IOException, ApkSignatureException {
        // There must be room for at least a 32-byte block before the central directory.
        if (cdOffset < MIN_BLOCK_SIZE) {
            throw new ApkSignatureException("APK too small for APK Signing Block. ZIP Central Directory offset: " + cdOffset);
        }
        if (cdOffset > randomAccessFile.length()) {
            throw new ApkSignatureException("ZIP Central Directory offset past end of file: " + cdOffset);
        }
        ByteBuffer footer = ByteBuffer.allocate(FOOTER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The footer is the last 24 bytes before the central directory.
        randomAccessFile.seek(cdOffset - FOOTER_SIZE);
        randomAccessFile.readFully(footer.array());
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new ApkSignatureException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The size must cover at least the 24-byte footer, and size + 8 must fit in an int to
        // allocate the buffer.
        if (sizeInFooter < FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new ApkSignatureException("APK Signing Block size out of range: " + sizeInFooter);
        }
        // For example, 4088 in the footer gives 4096 bytes in all, starting at cdOffset - 4096.
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = cdOffset - totalSize;
        if (blockOffset < 0) {
            throw new ApkSignatureException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN);
        randomAccessFile.seek(blockOffset);
        randomAccessFile.readFully(block.array());
        long sizeInHeader = block.getLong(0);
        // The leading size must equal the footer size, or the block is rejected.
        if (sizeInHeader != sizeInFooter) {
            throw new ApkSignatureException("APK Signing Block sizes in header and footer do not match: " + sizeInHeader + " vs " + sizeInFooter);
        }
        return new EocdInfo(block, Long.valueOf(blockOffset));
    }
}
