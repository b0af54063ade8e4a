/*
 * Checks how a channel string is read from an APK file. The helpers build a small zip in a
 * temporary folder, splice in an APK signing block just before the central directory and/or append
 * a v1 tail as the EOCD comment, then point the application's sourceDir at the file. region lays
 * out raw bytes, block frames them with sizes and magic, channelBlock adds the channel pair, and
 * apk writes the finished file. The vasdolly tests also serve the fbid lookup from a MockWebServer
 * and poll the main looper until deepLinkID settles.
 */
package channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import apksig.ApkSigningBlockReader;
import app.analytics.EventReporter;
import app.dispatch.TaskHolder;
import com.cocos.game.AppCcActivity;
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import signature.ApkSignatureException;
import taurus.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelTest {
    /**
     * Holds every generated apk and is deleted after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * Set only by vasdolly; tearDown destroys the activity only when a test created one.
     */
    private ActivityController<AppCcActivity> ctl;

    @Before public void setUp() {
        // Static singletons outlive a test, so they are reset here to keep an earlier test's state
        // out of the next.
        AppPrefs.instances.clear();
        EventReporter.instance = null;
        TaskHolder.secondaryInstance = null;
    }

    @After public void tearDown() throws IOException {
        if (ctl != null) ctl.pause().stop().destroy();
        server.shutdown();
    }

    static byte[] utf(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    /** 8 leading bytes, the parts (Long: uint64, Integer: uint32, byte[]), 24 trailing bytes. */
    static ByteBuffer region(Object... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Reserved for the head size that block writes at offset 0.
        o.writeBytes(new byte[8]);
        for (Object p : parts) {
            ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            if (p instanceof Long) b.putLong((Long) p);
            else if (p instanceof Integer) b.putInt((Integer) p);
            // A Long writes 8 bytes and an Integer 4, because only the first b.position() bytes
            // are copied; a byte[] is written as given.
            o.writeBytes(p instanceof byte[] ? (byte[]) p : Arrays.copyOf(b.array(), b.position()));
        }
        // Room for the tail size (8 bytes) and the 16-byte magic that block fills in.
        o.writeBytes(new byte[24]);
        return ByteBuffer.wrap(o.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A signing block (sizes and magic filled in) around the pairs; headDelta spoils the head size. */
    static byte[] block(long headDelta, Object... pairs) {
        ByteBuffer b = region(pairs);
        int n = b.capacity();
        // Both sizes count everything after the first 8 bytes. For channelBlock("v2") the pairs
        // take 30 bytes, so n = 62 and both sizes are 54. A headDelta of 8 makes the head say 62,
        // which no longer matches the tail.
        b.putLong(0, n - 8 + headDelta).putLong(n - 24, n - 8);
        b.put(n - 16, utf("APK Sig Block 42"));
        return b.array();
    }

    static byte[] channelBlock(String ch) {
        // Two pairs: an 8-byte pair (4-byte id, 4 zero bytes), then a pair of size 4 + channel
        // length holding CHANNEL_BLOCK_ID and the UTF-8 channel.
        return block(0, 8L, 0x7109871a, new byte[4], 4L + utf(ch).length, ChannelReader.CHANNEL_BLOCK_ID, utf(ch));
    }

    /** A zip; the block goes before the central directory, the v1 tail into the EOCD comment. */
    File apk(byte[] block, String v1) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // One 300-byte entry and no zip comment, so the EOCD is exactly the last 22 bytes.
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("classes.dex"));
            z.write(new byte[300]);
            z.closeEntry();
        }
        byte[] zip = out.toByteArray();
        int eocd = zip.length - 22;
        ByteBuffer b = ByteBuffer.allocate(zip.length + (block == null ? 0 : block.length)).order(ByteOrder.LITTLE_ENDIAN);
        if (block != null) {
            // Offset 16 in the EOCD holds the start of the central directory.
            int cd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
            // Copies the entries, then the block, then the central directory and EOCD. It then
            // moves the stored directory offset by the block length so the block sits directly
            // before the directory.
            b.put(zip, 0, cd).put(block).put(zip, cd, zip.length - cd).putInt(eocd + block.length + 16, cd + block.length);
            eocd += block.length;
        } else b.put(zip);
        byte[] a = b.array();
        if (v1 != null) {
            byte[] t = utf(v1);
            // The 10 extra bytes hold the 2-byte tail length and the magic.
            ByteBuffer c = ByteBuffer.allocate(a.length + t.length + 10).order(ByteOrder.LITTLE_ENDIAN);
            c.put(a).put(t).putShort((short) t.length).put(ApkSigningBlockReader.ZIP_V1_MAGIC);
            // Offset 20 in the EOCD is the comment length; setting it to t.length + 10 makes the
            // appended tail the zip comment.
            a = c.putShort(eocd + 20, (short) (t.length + 10)).array();
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), a);
        return f;
    }

    static String channelOf(File f) {
        // getChannel reads the file named by sourceDir, so this has to be set before the call.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = f.getPath();
        return ChannelReader.getChannel(RuntimeEnvironment.getApplication());
    }

    /** Fresh activity reading apk f, fbid lookup on the mock server; returns it once deepLinkID is want. */
    AppCcActivity vasdolly(File f, String want) throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = f.getPath();
        ctl = Robolectric.buildActivity(AppCcActivity.class).setup();
        AppCcActivity a = ctl.get();
        // Must be set after setup but before initVasdolly so the fbid lookup goes to the mock
        // server.
        a.config.put("fbid_url", server.url("/fbid").toString());
        a.initVasdolly();
        // Polls for up to 5 seconds, idling the main looper so posted callbacks can run; the
        // assertion afterwards reports a value that never arrived.
        long end = System.currentTimeMillis() + 5000;
        while (!want.equals(a.deepLinkID) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(want, a.deepLinkID);
        return a;
    }

    @Test public void vasdollyPathReadsClickAndPixelIdAndLooksUpFbId() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"fbid\":\"fb-9\"}"));
        // The channel comes from the v2 block; the server's fbid answer becomes deepLinkID.
        AppCcActivity a = vasdolly(apk(channelBlock("custom_id=ck 7&pixel_id=777"), null), "fb-9");
        RecordedRequest r = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/fbid", r.getRequestUrl().encodedPath());
        // The space in "ck 7" reaches the server as a query value that decodes back to "ck 7".
        assertEquals("ck 7", r.getRequestUrl().queryParameter("custom_id"));
        assertEquals("777", AppCcActivity.getPixelId());
        assertEquals("ck 7", a.config.getString("custom_id"));
    }

    @Test public void failedLookupClearsDeepLinkId() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // The channel comes only from the v1 tail; the 404 answer leaves deepLinkID empty.
        AppCcActivity a = vasdolly(apk(null, "custom_id=v1click&pixel_id=55"), "");
        assertEquals("v1click", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)
                .getRequestUrl().queryParameter("custom_id"));
        assertEquals("55", AppCcActivity.getPixelId());
    }

    @Test public void channelFromV2BlockElseV1Tail() throws Exception {
        assertEquals("custom_id=a&pixel_id=1", channelOf(apk(channelBlock("custom_id=a&pixel_id=1"), null)));
        // Surrounding spaces and the newline in the tail are trimmed.
        assertEquals("custom_id=b", channelOf(apk(null, "  custom_id=b \n")));
        // v2 wins over v1, even when empty
        assertEquals("v2", channelOf(apk(channelBlock("v2"), "v1")));
        // An empty channel in the v2 block still wins; the v1 tail is not consulted.
        assertEquals("", channelOf(apk(channelBlock(""), "v1")));
        // block without the channel id falls back to v1
        assertEquals("v1", channelOf(apk(block(0, 8L, 0x7109871a, new byte[4]), "v1")));
        // no channel at all, no file
        assertEquals("", channelOf(apk(null, null)));
        assertEquals("", channelOf(apk(block(0, 8L, 0x7109871a, new byte[4]), null)));
        // A file that does not exist yields "" rather than an exception.
        assertEquals("", channelOf(new File(tmp.getRoot(), "missing.apk")));
    }

    @Test public void malformedSigningBlockIsRejected() throws Exception {
        // A head size 8 more than the tail size makes readSigningBlock throw, yet channelOf still
        // falls back to the tail.
        File bad = apk(block(8, 8L, ChannelReader.CHANNEL_BLOCK_ID, utf("v2")), "v1");
        assertThrows(ApkSignatureException.class, () -> ApkSigningBlockReader.readSigningBlock(bad));
        assertEquals("v1", channelOf(bad));
        File noBlock = apk(null, null);
        // A zip with no block also throws.
        assertThrows(ApkSignatureException.class, () -> ApkSigningBlockReader.readSigningBlock(noBlock));
        // a bad pair inside a well-framed block also falls back to v1
        assertEquals("v1", channelOf(apk(block(0, 100L, ChannelReader.CHANNEL_BLOCK_ID, utf("v2")), "v1")));
    }

    /**
     * Returns the exception message, or "no error" when parsing succeeds.
     */
    static String err(ByteBuffer b) {
        try {
            ApkSigningBlockReader.parseIdValuePairs(b);
            return "no error";
        } catch (ApkSignatureException e) {
            return e.getMessage();
        }
    }

    @Test public void parseIdValuePairsSizeAndCountErrors() throws Exception {
        // A big-endian buffer is rejected outright, before any pair is read.
        assertThrows(IllegalArgumentException.class,
                () -> ApkSigningBlockReader.parseIdValuePairs(region(8L, 1, new byte[4]).order(ByteOrder.BIG_ENDIAN)));
        // 31 bytes is below the 32 that the 8 leading and 24 trailing bytes need.
        assertThrows(IllegalArgumentException.class,
                () -> ApkSigningBlockReader.parseIdValuePairs(ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN)));
        // An empty pair area still fails, with a message that names entry #0.
        assertTrue(err(region()).contains("#0"));
        // Entries count from 1. After one full 16-byte pair, only the 4 bytes of the Integer 7
        // remain, too few for the 8-byte size of entry #2.
        assertTrue(err(region(8L, 1, new byte[4], 7)).contains("Insufficient data to read size of APK Signing Block entry #2"));
        // A size of 3 cannot hold even the 4-byte id.
        assertTrue(err(region(3L, 1)).contains("#1 size out of range: 3"));
        // After entry #2's size is read, 12 bytes remain (4 id + 8 value), fewer than the declared
        // 16.
        assertTrue(err(region(8L, 1, new byte[4], 16L, 2, new byte[8])).contains("#2 size out of range: 16, available: 12"));
        // a repeated id keeps its place, the later value wins; reading leaves the input untouched
        ByteBuffer in = region(5L, 1, new byte[] {9}, 4L, 2, 5L, 1, new byte[] {7});
        in.position(3);
        Map<?, ?> m = ApkSigningBlockReader.parseIdValuePairs(in);
        assertEquals(List.of(1, 2), new ArrayList<>(m.keySet()));
        assertEquals(7, ((ByteBuffer) m.get(1)).get(0));
        assertEquals(0, ((ByteBuffer) m.get(2)).remaining());
        assertEquals(3, in.position());
        assertEquals(in.capacity(), in.limit());
    }
}
