/*
 * Drives AppCcActivity's script bridge under Robolectric. JsbBridge.scriptSide is swapped for a
 * lambda that records every call the activity makes to script as "name data" in log, and js sends
 * calls the other way through JsbBridge.sendToNative. Each test launches the activity, feeds it
 * intents, broadcasts and script calls, then compares log or the activity's fields. setUp and
 * tearDown save or reset the static state involved (EventReporter, TaskHolder, AppPrefs, default
 * locale, ThreadPools.defaultUrl, AppConfig.userId, scriptSide) so no test sees another's state.
 * waitFor covers work that finishes off the main thread.
 */
package com.cocos.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.graphics.*;
import android.media.AudioManager;
import android.net.wifi.*;
import android.os.Looper;
import android.provider.*;

import app.analytics.EventReporter;
import app.dispatch.TaskHolder;
import app.executor.ThreadPools;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;
import config.AppConfig;
import taurus.util.AppPrefs;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityBridgeTest {
    /**
     * A copy-on-write list, so a background thread can append while the test reads or compares it.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private ActivityController<AppCcActivity> ctl;
    /**
     * The original default locale and ThreadPools.defaultUrl are kept here so tearDown can put
     * them back after tests change them.
     */
    private Locale locale;
    private String url;

    @Before
    public void setUp() {
        EventReporter.instance = null;
        TaskHolder.instance = null;
        TaskHolder.secondaryInstance = null;
        AppPrefs.instances.clear();
        locale = Locale.getDefault();
        url = ThreadPools.defaultUrl;
        com.cocos.lib.JsbBridge.scriptSide = (n, d) -> log.add(n + " " + d);
    }

    @After
    public void tearDown() {
        // ctl can be null when a test has already destroyed the activity itself.
        if (ctl != null) ctl.pause().stop().destroy();
        com.cocos.lib.JsbBridge.scriptSide = null;
        Locale.setDefault(locale);
        ThreadPools.defaultUrl = url;
        // reportMsg sets a user id, so it is cleared for the next test.
        AppConfig.userId = "";
    }

    private AppCcActivity launch(Intent i) {
        // setup() runs create, start and resume before returning.
        ctl = Robolectric.buildActivity(AppCcActivity.class, i).setup();
        return ctl.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with "timed out" after 5 seconds, idling the main looper between polls so posted work
     * can finish.
     */
    private static void waitFor(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    private static void js(String name, String arg) {
        com.cocos.lib.JsbBridge.sendToNative(name, arg);
    }

    /**
     * Lets JSON expectations be written with single quotes: each ' becomes ".
     */
    private static String q(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void launchSetsUpChannelPixelAttributionFcmAndGaid() throws Exception {
        // Launching with no intent creates the high-importance, vibrating notification channel and
        // sets pixel id "10001". It also hands the FCM token to script and switches defaultUrl to
        // the local collect endpoint.
        AppCcActivity a = launch(null);
        NotificationChannel ch = a.getSystemService(NotificationManager.class)
                .getNotificationChannel("game_default_channel");
        assertEquals("Game notifications", ch.getName().toString());
        assertTrue(ch.shouldVibrate() && ch.getImportance() == NotificationManager.IMPORTANCE_HIGH);
        assertEquals("10001", AppCcActivity.getPixelId());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, a.fcmToken);
        assertTrue(log.contains("GetFCMTokenCallBack " + token));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(a), a.mAppflyerID);
        assertEquals("http://localhost:18901/collect_data", ThreadPools.defaultUrl);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // Request code 1 is used for the notification permission.
        assertEquals(1, req.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, req.requestedPermissions);
        String ad = AdvertisingIdClient.getAdvertisingIdInfo(a).getId();
        // The advertising id arrives later, so the test polls until both gaid and mGid hold it.
        waitFor(() -> ad.equals(a.gaid) && ad.equals(a.mGid));
    }

    @Test
    public void scriptCallsAnswerThroughTheBridge() throws Exception {
        // Set before launch so GetDeviceIDFun answers with this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "aid-1");
        AppCcActivity a = launch(null);
        // Waits for mGid so the AppsFlyer and GID answers below carry its final value.
        waitFor(() -> !a.mGid.isEmpty());
        log.clear();
        // Each call is answered at once and in order. GetAppflyerIDFun and GetGIDFun both answer
        // with the same GetAFIDCallBack, and "noSuchCall" adds nothing, so seven calls give six
        // entries.
        for (String n : new String[] {"GetFCMToken", "GetPkgPackNameFun", "GetAppflyerIDFun", "GetGIDFun",
                "GetdeepLinkStrFun", "GetDeviceIDFun", "noSuchCall"}) js(n, "");
        String pkg = a.getPackageName();
        String af = q("GetAFIDCallBack {'GID':'" + a.mGid + "','AppflyerID':'" + a.mAppflyerID
                + "','packageName':'" + pkg + "'}");
        assertEquals(asList("GetFCMTokenCallBack " + a.fcmToken, q("GetPkgNameCallBack {'pkg':'" + pkg + "'}"), af, af,
                q("GetdeepLinkIDCallBack {'FBID':'10001','deepLinkStr':''}"),
                q("GetDeviceIDCallBack {'deviceID':'aid-1'}")), log);

        js("setOrientation", "V");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // An empty argument gives landscape; "V" gives portrait.
        js("setOrientation", "");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // "1" creates an EventReporter session and "0" removes it.
        js("setReportEnable", "1");
        assertNotNull(EventReporter.instance.session);
        js("setReportEnable", "0");
        assertNull(EventReporter.instance.session);
        // A login_app report stores userUID in AppConfig.userId.
        js("reportMsg", q("{'event':'login_app','mainEvent':'login_app','userUID':'u7'}"));
        assertEquals("u7", AppConfig.userId);

        assertEquals("local_fb_key", AppCcActivity.getChannelByKey("fb_key"));
        // An unknown key yields "" rather than null.
        assertEquals("", AppCcActivity.getChannelByKey("no_such_key"));
        assertEquals("official", AppCcActivity.getPkgType());
        assertEquals("1", AppCcActivity.getVersionCode());
        assertTrue(AppCcActivity.checkAppInstalled("cocos"));
        assertFalse(AppCcActivity.checkAppInstalled(""));
        File f = new File(a.getFilesDir(), "c.txt");
        assertTrue(f.createNewFile());
        // Removes files under the files directory, such as the one just created.
        AppCcActivity.clearCaches();
        assertFalse(f.exists());
    }

    @Test
    public void pushTapsReachTheScriptOnce() {
        // A launch with push extras sends no MessageReceivedCallBack; the tap is reported only
        // when script asks.
        launch(new Intent().putExtra("push_id", "L1").putExtra("jump", "home"));
        assertFalse(log.toString().contains("MessageReceived"));
        log.clear();
        js("GetNotifyPushId", "");
        // The second request gets no answer: a pending tap is delivered once.
        js("GetNotifyPushId", "");
        assertEquals(asList(q("TapedNotifyCallBack {'push_id':'L1','jump':'home'}")), log);

        log.clear();
        // A new intent followed by a resume sends MessageReceivedCallBack at resume and keeps the
        // tap for the next GetNotifyPushId.
        ctl.newIntent(new Intent().putExtra("push_id", "p1").putExtra("jump", "shop"));
        ctl.pause().resume();
        js("GetNotifyPushId", "");
        assertEquals(asList(q("MessageReceivedCallBack {'push_id':'p1'}"),
                q("TapedNotifyCallBack {'push_id':'p1','jump':'shop'}")), log);

        log.clear();
        // A "from" extra is used as push_id, and resume sends MessageReceivedCallBack without any
        // request from script.
        ctl.get().setIntent(new Intent().putExtra("from", "s9"));
        ctl.pause().resume();
        assertEquals("resume re-sends",
                asList(q("MessageReceivedCallBack {'push_id':'s9'}")), log);
    }

    @Test
    public void dealExtrasPrecedence() {
        AppCcActivity a = launch(null);
        a.setIntent(new Intent().putExtra("k", "v"));
        // With FCMNotificationSource present, FCMPushId and FCMJump win over push_id and jump, and
        // the activity's own intent extras are cleared.
        a.dealExtras(false, false, new Intent().putExtra("FCMNotificationSource", "fcm").putExtra("push_id", "a")
                .putExtra("FCMPushId", "b").putExtra("jump", "x").putExtra("FCMJump", "j").putExtra("from", "f"));
        assertEquals("b/j", a.push_id + "/" + a.jump);
        assertTrue(a.getIntent().getExtras().isEmpty());
        // With an FCM source but no FCMJump, jump ends up empty even though "jump" is set.
        a.dealExtras(false, false, new Intent().putExtra("FCMNotificationSource", "fcm")
                .putExtra("push_id", "a").putExtra("jump", "x"));
        assertEquals("a/", a.push_id + "/" + a.jump);
        a.dealExtras(false, false, new Intent().putExtra("push_id", "c").putExtra("from", "f"));
        assertEquals("c", a.push_id);
        // Without push_id, the push_id inside a JSON "payload" is used.
        a.dealExtras(false, false, new Intent().putExtra("payload", q("{'push_id':'d'}")).putExtra("from", "f"));
        assertEquals("d", a.push_id);
        // Only "from" is left to use, so it becomes push_id.
        a.dealExtras(false, false, new Intent().putExtra("from", "f").putExtra("FCMNotificationSource", ""));
        assertEquals("f", a.push_id);
        // dealExtras called with false, false never sends MessageReceivedCallBack.
        assertFalse(log.toString().contains("MessageReceived"));
    }

    @Test
    public void reportAfSendsOnlyAfterAppLogin() {
        AppCcActivity a = launch(null);
        log.clear();
        // Before appLogin the deep-link request goes unanswered.
        js("GetdeepLinkIDFun", "");
        assertTrue(log.isEmpty());
        js("appLogin", "");
        js("GetdeepLinkIDFun", "");
        // Empty AppsFlyer fields are sent as empty strings, and fb_key comes from the channel
        // lookup.
        assertEquals(asList(q("GetdeepLinkIDCallBack {'FBID':'10001','deepLinkStr':'','af_sub3':'','af_sub4':'',"
                + "'af_sub5':'','json':'','firebase_analytics_id':'" + a.firebase_analytics_id
                + "','fb_key':'local_fb_key'}")), log);
    }

    @Test
    public void afGoogleLaunchExtrasReachReportAf() {
        // AppsFlyer launch extras: deep_link_value becomes FBID, af_android_url becomes
        // deepLinkStr, and af_sub3 is passed through.
        launch(new Intent().putExtra("af_google", true).putExtra("deep_link_value", "dl1")
                .putExtra("af_android_url", "u1").putExtra("af_sub3", "s3"));
        log.clear();
        js("appLogin", "");
        js("GetdeepLinkIDFun", "");
        assertTrue(log.get(0), log.get(0).contains(q("{'FBID':'dl1','deepLinkStr':'u1','af_sub3':'s3'")));
    }

    @Test
    public void volumeAndLocaleChangesReachTheScript() {
        AppCcActivity a = launch(null);
        AudioManager am = a.getSystemService(AudioManager.class);
        Intent volume = new Intent("android.media.VOLUME_CHANGED_ACTION");
        log.clear();
        // The two broadcasts at volume 4 give one callback, so an unchanged volume is not sent
        // again.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        a.sendBroadcast(volume);
        idle();
        a.sendBroadcast(volume);
        idle();
        Locale.setDefault(Locale.FRENCH);
        a.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        assertEquals(asList("GetMediaVolumeCallBack 4", q("localeChange {'language':'fr'}")), log);
        // Once the activity is destroyed its receivers no longer reach script, so the log stays at
        // its 2 entries.
        ctl.pause().stop().destroy();
        ctl = null;
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        a.sendBroadcast(volume);
        a.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        assertEquals(2, log.size());
    }

    @Test
    @Config(shadows = com.cocos.launcher.ShadowMediaImages.class)
    public void savePictureAndShareIt() throws Exception {
        AppCcActivity a = launch(null);
        File f = new File(a.getCacheDir(), "shot.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        js("savePicture", f.getPath());
        String img = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/";
        // The first insert gets id 1, which the toast reports.
        assertEquals("Saved to gallery: " + img + 1, ShadowToast.getTextOfLatestToast());
        js("savePicture", "");
        assertEquals("Save failed: no file name", ShadowToast.getTextOfLatestToast());
        // saveKBPPicture inserts a second image named kbp_rummy.png and opens a chooser wrapping
        // an ACTION_SEND for that URI.
        js("saveKBPPicture", f.getPath());
        List<ShadowContentResolver.InsertStatement> ins = shadowOf(a.getContentResolver()).getInsertStatements();
        assertEquals("shot.png", ins.get(0).getContentValues().get("_display_name"));
        assertEquals("kbp_rummy.png", ins.get(1).getContentValues().get("_display_name"));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
        assertEquals(img + 2, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        shadowOf(a).clearNextStartedActivities();
        String missing = new File(a.getCacheDir(), "missing.png").getPath();
        // A missing file shows a failure toast, starts no activity and inserts nothing, so the
        // insert count stays at 2.
        js("savePicture", missing);
        assertEquals("Save failed: " + missing, ShadowToast.getTextOfLatestToast());
        js("saveKBPPicture", missing);
        assertEquals("分享失败：文件未找到", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(2, shadowOf(a.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void getGaidFallsBackToAndroidIdThenMac() throws Exception {
        // The lookup order is gaid first, then ANDROID_ID, then the Wi-Fi MAC with colons removed;
        // with all three empty it returns "".
        AppCcActivity a = launch(null);
        waitFor(() -> !a.gaid.isEmpty());
        assertEquals(a.gaid, AppCcActivity.getGAID());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(a.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(info);
        a.gaid = "";
        // With gaid cleared and no ANDROID_ID set yet, the MAC is used.
        assertEquals("aabbccddeeff", AppCcActivity.getGAID());
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-2");
        // Once set, ANDROID_ID wins over the MAC.
        assertEquals("aid-2", AppCcActivity.getGAID());
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        shadowOf(info).setMacAddress("");
        assertEquals("", AppCcActivity.getGAID());
    }

    @Test
    public void clickIdChannelIsParsedByPairs() throws Exception {
        AppCcActivity a = launch(null);
        // Pairs split on '&'; spaces around key and value are trimmed (" pixel_id = 7 " gives
        // "7"). Only the first '=' separates key from value, and a later custom_id replaces an
        // earlier one. "noeq" and "=x" do not stop parsing.
        byte[] ch = "custom_id=abc& pixel_id = 7 &noeq&=x&custom_id=a=b=c".getBytes("UTF-8");
        ByteBuffer b = ByteBuffer.allocate(ch.length + 10).order(ByteOrder.LITTLE_ENDIAN);
        // Only a v1 tail is written: the text, its 2-byte little-endian length, then the 8-byte
        // magic.
        b.put(ch).putShort((short) ch.length).put("ltlovezh".getBytes("UTF-8"));
        File apk = new File(a.getCacheDir(), "ch.apk");
        a.getApplicationInfo().sourceDir = Files.write(apk.toPath(), b.array()).toString();
        a.getClickId();
        // getClickId sets deepLinkID to the pixel id from the tail.
        assertEquals("7", a.deepLinkID);
        assertEquals("7", AppCcActivity.getPixelId());
        // With an empty fbid_url, initVasdolly ends with deepLinkID empty.
        a.config.put("fbid_url", "");
        a.initVasdolly();
        assertEquals("a=b=c", AppCcActivity.getChannelByKey("custom_id"));
        waitFor(() -> a.deepLinkID.isEmpty());
    }
}
