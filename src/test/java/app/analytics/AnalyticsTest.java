/*
 * Runs the analytics path end to end under Robolectric. A real activity is built, events arrive
 * through the script bridge or reportMsg, and uploads land on a MockWebServer whose URL replaces
 * ThreadPools.defaultUrl. EventReporter keeps unsent events in pendingEvents, and each upload is a
 * gzipped JSON array that upload reads back. Singletons and AppConfig fields are reset before and
 * after each test. New THREAD_TASK_QUEUE threads are joined and each enabled session's executor is
 * shut down, so no work spills into the next test.
 */
package app.analytics;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import app.dispatch.ReportSession;
import app.dispatch.TaskHolder;
import app.executor.ThreadPools;
import com.cocos.game.AppCcActivity;
import com.cocos.lib.JsbBridge;
import config.AppConfig;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Okio;
import okio.GzipSource;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import taurus.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    final MockWebServer server = new MockWebServer();
    /**
     * Saved when the instance is built, so tearDown can restore the original upload URL.
     */
    final String oldUrl = ThreadPools.defaultUrl;
    /**
     * These consumer threads were already alive before this test. consumer and tearDown subtract
     * them, so only threads this test started are counted.
     */
    final Set<Thread> before = consumers();
    ActivityController<AppCcActivity> ctl;
    AppCcActivity a;
    EventReporter rep;
    /**
     * Each enable call adds the session it created. tearDown shuts down each executor and waits up
     * to five seconds.
     */
    final List<ReportSession> sessions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset before the activity is built, so EventReporter.instance and TaskHolder.instance
        // are created fresh by this test.
        resetStatics();
        AppPrefs.instances.clear();
        // A fixed ANDROID_ID lets tests check that deviceID in uploaded events comes from it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "aid-1");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Every request gets the same success body, whatever its path.
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        server.start();
        ctl = Robolectric.buildActivity(AppCcActivity.class).setup();
        a = ctl.get();
        ThreadPools.defaultUrl = server.url("/collect_data").toString();
        rep = EventReporter.instance;
        // setup runs the activity's creation, which queues appStart. Waiting for it means every
        // test starts with that event pending.
        waitFor(() -> events(rep.pendingEvents).contains("appStart"));
    }

    @After
    public void tearDown() throws Exception {
        // Some tests destroy the activity themselves, so destroy is called only when that has not
        // happened.
        if (!a.isDestroyed()) ctl.destroy();
        Set<Thread> c = consumers();
        c.removeAll(before);
        // Joins only threads started during this test, waiting up to five seconds each.
        for (Thread t : c) t.join(5000);
        for (ReportSession s : sessions) {
            s.executor.shutdown();
            s.executor.awaitTermination(5, TimeUnit.SECONDS);
        }
        server.shutdown();
        ThreadPools.defaultUrl = oldUrl;
        resetStatics();
    }

    static void resetStatics() {
        EventReporter.instance = null;
        TaskHolder.instance = null;
        AppConfig.userId = AppConfig.phoneNumber = AppConfig.eventTime = AppConfig.platform = "";
        AppConfig.os = AppConfig.appId = AppConfig.source = "";
    }

    static Set<Thread> consumers() {
        Set<Thread> s = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("THREAD_TASK_QUEUE") && t.isAlive()) s.add(t);
        return s;
    }

    Thread consumer() {
        Set<Thread> s = consumers();
        s.removeAll(before);
        // Exactly one new consumer must exist. Two would mean enabling started a second queue
        // thread.
        assertEquals(1, s.size());
        return s.iterator().next();
    }

    static void waitFor(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idles the main looper on each round so posted work can run. The assertion fails the
            // test after five seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static List<String> events(JSONArray arr) {
        List<String> l = new ArrayList<>();
        // optString returns an empty string for an entry with no event key.
        for (int i = 0; i < arr.length(); i++) l.add(arr.optJSONObject(i).optString("event"));
        return l;
    }

    void enable() {
        a.setReportEnable("1");
        sessions.add(rep.session);
    }

    static String ev(String name) {
        return "{\"mainEvent\":\"" + name + "\"}";
    }

    JSONArray upload() throws Exception {
        // Waits up to five seconds for the next request. It then checks that the request is a gzip
        // POST and decompresses the body into the array of sent events.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no upload", r);
        assertEquals("POST", r.getMethod());
        assertEquals("gzip", r.getHeader("Content-Encoding"));
        return new JSONArray(Okio.buffer(new GzipSource(r.getBody())).readUtf8());
    }

    @Test
    public void scriptEventsAreUploadedGzippedOnPauseAndDestroyStops() throws Exception {
        JsbBridge.sendToNative("setReportEnable", "1");
        JsbBridge.sendToNative("reportMsg",
                "{\"event\":\"login_app\",\"mainEvent\":\"login_app\",\"userUID\":\"u7\"}");
        JsbBridge.sendToNative("reportMsg", ev("level_up"));
        // Runs the bridge work posted to the main thread before rep.session is read.
        shadowOf(Looper.getMainLooper()).idle();
        sessions.add(rep.session);
        Thread t = consumer();
        ctl.pause();
        JSONArray b = upload();
        assertEquals(asList("appStart", "login_app", "level_up", "appExit"), events(b));
        assertEquals("aid-1", b.getJSONObject(0).getString("deviceID"));
        assertEquals("u7", b.getJSONObject(2).getString("userId"));
        ctl.destroy();
        assertEquals(asList("appExit"), events(upload()));
        t.join(5000);
        assertFalse("consumer still running after onDestroy", t.isAlive());
    }

    @Test
    public void loginAppCopiesNonEmptyFieldsIntoLaterEvents() throws Exception {
        a.reportMsg("{\"event\":\"login_app\",\"mainEvent\":\"login_app\",\"userUID\":\"u1\","
                + "\"phoneNumber\":\"555\",\"actionTime\":\"1700\",\"platform\":\"pf\","
                + "\"osType\":\"ios\",\"appId\":\"app9\",\"source\":\"src\"}");
        a.reportMsg("{\"event\":\"login_app\",\"mainEvent\":\"login_app\",\"userUID\":\"\",\"source\":\"\"}");
        a.reportMsg("{\"mainEvent\":\"buy\",\"os\":\"\",\"phoneNumber\":\"\"}");
        a.reportMsg("{\"event\":\"no_main_event\"}");
        assertEquals(asList("appStart", "login_app", "login_app", "buy"), events(rep.pendingEvents));
        JSONObject e = rep.pendingEvents.getJSONObject(3);
        assertEquals("u1", e.getString("userId"));
        assertEquals("1700", e.getString("timestamp"));
        assertEquals("pf", e.getString("platform"));
        assertEquals("ios", e.getString("os"));
        assertEquals("app9", e.getString("appId"));
        assertEquals("src", e.getString("source"));
        JSONObject p = e.getJSONObject("properties");
        assertEquals("ios", p.getString("os"));
        assertEquals("555", p.getString("phoneNumber"));
        assertEquals(AppConfig.appVersion, p.getString("appVersion"));
    }

    @Test
    public void hundredPendingEventsFlushAtOnce() throws Exception {
        enable();
        for (int i = 1; i < 99; i++) a.reportMsg(ev("e" + i));
        assertEquals(99, rep.pendingEvents.length());
        a.reportMsg(ev("e99"));
        assertEquals(0, rep.pendingEvents.length());
        List<String> sent = events(upload());
        assertEquals(100, sent.size());
        assertEquals("e99", sent.get(99));
    }

    @Test
    public void disableStopsConsumerAndReEnableUploadsAgain() throws Exception {
        enable();
        Thread t = consumer();
        a.reportMsg(ev("s1"));
        a.setReportEnable("0");
        assertEquals(asList("appStart", "s1"), events(upload()));
        t.join(5000);
        assertFalse("THREAD_TASK_QUEUE still running", t.isAlive());
        a.reportMsg(ev("s2"));
        ctl.pause();
        assertEquals(asList("s2", "appExit"), events(rep.pendingEvents));
        enable();
        assertNotSame(t, consumer());
        ctl.resume().pause();
        assertEquals(asList("s2", "appExit", "appExit"), events(upload()));
    }

    @Test
    public void failedUploadIsSentAgainOnNextFlush() throws Exception {
        enable();
        MockWebServer dead = new MockWebServer();
        dead.start();
        ThreadPools.defaultUrl = dead.url("/collect_data").toString();
        dead.shutdown();
        a.reportMsg(ev("f1"));
        ctl.pause();
        // The failed batch is put back asynchronously. isNull(0) stays true until the array has a
        // first element again.
        waitFor(() -> !rep.pendingEvents.isNull(0));
        assertEquals(asList("appStart", "f1", "appExit"), events(rep.pendingEvents));
        ThreadPools.defaultUrl = server.url("/collect_data").toString();
        ctl.resume().pause();
        assertEquals(asList("appStart", "f1", "appExit", "appExit"), events(upload()));
    }
}
