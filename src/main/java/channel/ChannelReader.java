package channel;

import android.content.Context;

import apksig.ApkSigningBlockReader;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ChannelReader {
    /** Id of the channel entry in the APK Signing Block (VasDolly's v2 channel). */
    public static final int CHANNEL_BLOCK_ID = 0x881155ff;

    private ChannelReader() {
    }

    /**
     * Reads the channel string of the installed APK (applicationInfo.sourceDir). The v2 value in
     * the APK Signing Block wins, even when empty; without one (no block, no channel id, or a parse
     * error) the v1 tail after the ZIP comment is used. Returns "" when neither is present or the
     * file cannot be read. Never throws.
     */
    public static String getChannel(Context context) {
        File apk;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            if (sourceDir == null || sourceDir.isEmpty()) {
                return "";
            }
            apk = new File(sourceDir);
        } catch (Exception e) {
            return "";
        }
        String channel = readV2Channel(apk);
        // An empty v2 value is not null and returns here, so it hides any v1 channel.
        if (channel != null) {
            return channel;
        }
        try {
            // Any exception here becomes "" instead of propagating, which keeps getChannel from
            // throwing.
            channel = ApkSigningBlockReader.readChannelInfo(apk);
        } catch (Exception e) {
            return "";
        }
        return channel == null ? "" : channel;
    }

    /** Returns the signing block's channel value as UTF-8, or null when there is none. */
    private static String readV2Channel(File apk) {
        try {
            ByteBuffer block = ApkSigningBlockReader.readSigningBlock(apk);
            if (block == null) {
                return null;
            }
            Map<?, ?> pairs = ApkSigningBlockReader.parseIdValuePairs(block);
            // A missing id, or a value that is not a ByteBuffer, counts as no v2 channel.
            Object value = pairs.get(Integer.valueOf(CHANNEL_BLOCK_ID));
            if (!(value instanceof ByteBuffer)) {
                return null;
            }
            // The value is a slice; duplicate so reading does not move the shared buffer.
            ByteBuffer buffer = ((ByteBuffer) value).duplicate();
            // The array takes the value from its position to its limit.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
