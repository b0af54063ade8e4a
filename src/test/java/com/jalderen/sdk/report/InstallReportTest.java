/*
 * Checks event reporting. EventReport posts events as JSON to a URL taken from AppConfig.params or
 * the APK's v1 channel tail, stores failed payloads in the "event_cache" preferences and schedules
 * a retry on TaurusExecutors.scheduledPool. TaurusSDKInitProvider sends an install event guarded
 * by the "install_cache" flag. Because EventReport is a singleton, setUp clears AppConfig and
 * AppPrefs statics, empties its private eventCache through reflection and resets
 * isStartedScheduled. A fresh one-thread pool lets tests count pending retries. Also covers
 * AppConfig.readValue and the ThreadPools lookups for url, shareConfigId and isDebug.
 */
package com.jalderen.sdk.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import app.dispatch.TaskHolder;
import app.executor.ThreadPools;
import com.jalderen.sdk.bean.Event;
import com.jalderen.sdk.provider.TaurusSDKInitProvider;
import config.AppConfig;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import java.util.zip.*;
import okhttp3.mockwebserver.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import taurus.util.*;

@RunWith(RobolectricTestRunner.class)
public class InstallReportTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started first so server.url() can go into the channel tail and params.
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Sent as the "aid" field of each payload.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        AppConfig.params = AppConfig.url = AppConfig.shareConfigId = "";
        AppConfig.cachedCode = AppConfig.cachedPn = AppConfig.cachedChannel = "";
        AppPrefs.instances.clear();
        EventReport r = EventReport.getInstance();
        r.init(app);
        Field f = EventReport.class.getDeclaredField("eventCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(r)).clear();
        f = EventReport.class.getDeclaredField("isStartedScheduled");
        f.setAccessible(true);
        f.set(r, false);
        // A new pool for each test, so pendingRetries counts only this test's retries; tearDown
        // shuts it down.
        TaurusExecutors.scheduledPool = new ScheduledThreadPoolExecutor(1);
    }

    @After
    public void tearDown() throws IOException {
        TaurusExecutors.scheduledPool.shutdownNow();
        server.shutdown();
    }

    /**
     * A "SUCCESS" code counts as delivered; any other code, such as "FAIL", makes the event count
     * as failed.
     */
    private static MockResponse answer(String code) {
        return new MockResponse().setBody("{\"code\":\"" + code + "\",\"msg\":\"m\"}");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Fails if no request arrives within 5 seconds, then parses the body as JSON.
     */
    private JSONObject take() throws Exception {
        RecordedRequest req = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request", req);
        return new JSONObject(req.getBody().readUtf8());
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private int pendingRetries() {
        // Counts retries scheduled but not yet run.
        return ((ScheduledThreadPoolExecutor) TaurusExecutors.scheduledPool).getQueue().size();
    }

    @Test
    public void providerReportsInstallOnceAndRepostSendsParams() throws Exception {
        // An installed APK whose v1 channel tail carries the SDK params.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write(1);
        }
        // Comes back out in the install payload's code, pn, channel and ext fields, and sets where
        // the reports are sent.
        byte[] ch = ("code=c1&pn=p1&channel=ch1&shareConfigId=s1&url=" + server.url("/r"))
                .getBytes(StandardCharsets.UTF_8);
        out.write(ch);
        // The tail ends with its 2-byte little-endian length followed by 8 magic bytes.
        out.write(new byte[] {(byte) ch.length, (byte) (ch.length >> 8), 108, 116, 108, 111, 118, 101, 122, 104});
        File apk = tmp.newFile("app.apk");
        java.nio.file.Files.write(apk.toPath(), out.toByteArray());
        app.getApplicationInfo().sourceDir = apk.getPath();
        // The package manager's copy of ApplicationInfo is pointed at the apk as well, so both
        // lookups find the test file.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();

        server.enqueue(answer("SUCCESS"));
        // Creating the provider sends the install event.
        Robolectric.setupContentProvider(TaurusSDKInitProvider.class, "com.cocos.game.TaurusSDKInitProvider");
        JSONObject json = take();
        // The id has the form INSTALL_, then digits, then 4 lowercase letters or digits.
        assertTrue(json.getString("eventId"), json.getString("eventId").matches("INSTALL_\\d+_[a-z0-9]{4}"));
        assertEquals("install", json.getString("eventName"));
        assertEquals("c1", json.getString("code"));
        assertEquals("p1", json.getString("pn"));
        assertEquals("ch1", json.getString("channel"));
        assertEquals(app.getPackageName(), json.getString("pkg"));
        assertEquals("aid1", json.getString("aid"));
        assertFalse(json.getString("gaid").isEmpty());
        assertEquals("s1", new JSONObject(json.getString("ext")).getString("shareConfigId"));
        // The flag is written after the send succeeds, off the test thread, so the test polls for
        // it.
        await(() -> prefs("install_cache").getBoolean("install_cache_key", false));

        // A later start with the flag set sends no install event; repostEvent's params replace uid.
        server.enqueue(answer("SUCCESS"));
        TaurusSDKInitProvider p = Robolectric.setupContentProvider(TaurusSDKInitProvider.class,
                "com.cocos.game.TaurusSDKInitProvider");
        Event pay = new Event("pay", "PAY_1") {
            @Override
            public String getUid() {
                return "u0";
            }
        };
        Map<String, Object> extra = new HashMap<>();
        extra.put("uid", "u1");
        extra.put("lv", 3);
        // The extra map fills eventParams and its uid "u1" replaces the event's own "u0".
        EventReport.getInstance().repostEvent(pay, extra, new TaskHolder(3, p));
        json = take();
        assertEquals("PAY_1", json.getString("eventId"));
        assertEquals("u1", json.getJSONObject("eventParams").getString("uid"));
        assertEquals(3, json.getJSONObject("eventParams").getInt("lv"));
        // Only one request follows the second start, so the set flag blocked a second install
        // event.
        assertNull("install sent again", server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void failedSendsAreCachedAndRetryRemovesThem() throws Exception {
        AppConfig.params = "url=" + server.url("/r");
        EventReport r = EventReport.getInstance();
        // A "FAIL" body and an HTTP 500 are both treated as failures and cached by event id.
        server.enqueue(answer("FAIL"));
        server.enqueue(new MockResponse().setResponseCode(500));
        r.reportEvent(new Event("install", "E1"), null);
        await(() -> prefs("event_cache").contains("E1"));
        // One retry is pending after the first failure.
        assertEquals(1, pendingRetries());
        r.reportEvent(new Event("install", "E2"), null);
        await(() -> prefs("event_cache").contains("E2"));
        Set<String> sent = new HashSet<>(Arrays.asList(take().toString(), take().toString()));
        // Keys absent from params are sent empty, not dropped.
        assertTrue(sent.iterator().next().contains("\"code\":\"\",\"pn\":\"\""));

        // The scheduled retry resends the cached payloads unchanged and drops them on SUCCESS.
        ((ScheduledThreadPoolExecutor) TaurusExecutors.scheduledPool).getQueue().clear();
        server.enqueue(answer("SUCCESS"));
        server.enqueue(answer("SUCCESS"));
        new task.CacheReportTask(5, r).run();
        assertEquals(sent, new HashSet<>(Arrays.asList(take().toString(), take().toString())));
        assertTrue(prefs("event_cache").getAll().isEmpty());

        // A failure after the retry has run must get its own retry.
        server.enqueue(answer("FAIL"));
        r.reportEvent(new Event("install", "E3"), null);
        await(() -> prefs("event_cache").contains("E3"));
        // Once the earlier retry has run, a new failure schedules one again.
        assertEquals("no retry scheduled for a later failure", 1, pendingRetries());
    }

    @Test
    public void readValueAndThreeStepLookups() {
        String params = "a=1&url=http://h/p?x=y=z&isDebug=true";
        // Everything after the first '=' is the value, so "?x=y=z" survives intact.
        assertEquals("http://h/p?x=y=z", AppConfig.readValue(params, "url", String.class));
        assertEquals(Boolean.TRUE, AppConfig.readValue(params, "isDebug", Boolean.class));
        // Keys must match exactly; "ur" does not match "url".
        assertNull(AppConfig.readValue(params, "ur", String.class));
        assertNull(AppConfig.readValue("", "a", String.class));

        // getUrl tries AppConfig.url, then the key_cached_url preference, then params; a params
        // value is written to the preference, and a preference value is copied into AppConfig.url.
        ThreadPools tp = new ThreadPools();
        SharedPreferences sp = prefs("AppSPefs");
        AppConfig.params = "a=1";
        assertEquals("", tp.getUrl());
        assertEquals("", tp.getShareConfigId());
        AppConfig.params = "url=q&shareConfigId=sq";
        assertEquals("q", tp.getUrl());
        assertEquals("q", sp.getString("key_cached_url", null));
        AppConfig.url = "m";
        assertEquals("m", tp.getUrl());
        AppConfig.url = "";
        sp.edit().putString("key_cached_url", "p").commit();
        // The preference "p" wins over params "url=q" once AppConfig.url is empty.
        assertEquals("p", tp.getUrl());
        assertEquals("p", AppConfig.url);
        sp.edit().putString("key_cached_share_config_id", "sp").commit();
        // shareConfigId follows the same order: the preference beats params "sq", and
        // AppConfig.shareConfigId beats both.
        assertEquals("sp", tp.getShareConfigId());
        AppConfig.shareConfigId = "sm";
        assertEquals("sm", tp.getShareConfigId());
    }

    @Test
    public void isDebugReadsParamsElseDebug() {
        ThreadPools tp = new ThreadPools();
        AppConfig.params = "isDebug=false";
        // The parsed value is also stored under key_cached_url_is_debug.
        assertFalse(tp.isDebug());
        assertFalse(prefs("AppSPefs").getBoolean("key_cached_url_is_debug", true));
        AppConfig.params = "";
        // With no isDebug in params, the result is true even though false was stored above.
        assertTrue(tp.isDebug());
    }
}
