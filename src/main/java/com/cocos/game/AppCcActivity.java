/*
 * Runs a Cocos game activity and connects platform services to the script side through JsbBridge
 * callbacks. onCreate stores the activity in a static instance and registers volume and locale
 * receivers. It then loads channel.json from assets into config and picks an attribution path: a
 * channel read by ChannelReader when app_source is "vasdolly", AppsFlyer otherwise. Push tokens,
 * analytics and the advertising ID are set up after that. Identifiers and deep link values collect
 * in public string fields that asynchronous callbacks fill, and reach the script only when it
 * calls a Get...Fun method or reportAf. dealExtras parses notification extras from the launch or a
 * new intent and then empties the current intent's extras; the lifecycle overrides also forward to
 * SDKWrapper.
 */
package com.cocos.game;

import channel.ChannelReader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.analytics.DeviceInitTask;
import app.analytics.EventReporter;
import app.analytics.FailedBatchHandler;
import app.analytics.FlushTask;
import config.AppConfig;
import app.dispatch.HttpThreadFactory;
import app.dispatch.ReportSession;
import app.dispatch.TaskHolder;
import app.executor.ThreadPools;

import com.appsflyer.AppsFlyerLib;
import com.cocos.afsdk.FBID;
import com.cocos.afsdk.GAID;
import com.cocos.afsdk.appsFlyerClass;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.GlobalObject;
import com.cocos.service.SDKWrapper;
import com.cocos.utils.handle.SavePic;
import com.cocos.utils.handle.Share2;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both receiver listener interfaces, so the VolumeReceiver and LocaleChangeReceiver
 * built with this in onCreate call back into onVolumeChanged and onLocaleChange.
 */
public class AppCcActivity extends CocosActivity implements VolumeReceiver.VolumeChangeListener, LocaleChangeReceiver.LocaleChangeListener {

    public String deepLinkStr = "";
    /**
     * Sent to the script under the key FBID. Whichever writes last wins: initPixId, parseClickId,
     * the FBID fetch callback or the af_google branch of initAf.
     */
    public String deepLinkID = "";
    public String mAppflyerID = "";
    public String mGid = "";
    public String gaid = "";
    /**
     * These three are written only by the af_google branch of initAf and may become null there.
     * JSONObject.put with a null value removes the key, so reportAf then leaves them out.
     */
    public String af_sub3 = "";
    public String af_sub4 = "";
    public String af_sub5 = "";
    public String mJson = "";
    /**
     * Read once from the launch intent by initAf and not changed afterwards.
     */
    boolean afGoogle = false;

    /**
     * Assigned by initAnalysis. setReportEnable, reportMsg, onPause and onDestroy dereference it,
     * so they rely on onCreate having reached initAnalysis.
     */
    private EventReporter my1Analysis;
    private VolumeReceiver volumeReceiver;
    private LocaleChangeReceiver localeChangeReceiver;
    private AudioManager mAudioManager;
    /**
     * Last music-stream volume sent to the script. It starts at 0, so a first change to volume 0
     * is never reported. The comparison in onVolumeChanged unboxes, so it compares values, not
     * references.
     */
    public Integer mVolumeNum = 0;
    private static final String TAG = "TAG_ACTIVITY";
    private static final String TAG_FCM = "TAG_FCM";
    private static final String TAG_AF = "TAG_AF";
    /**
     * Parsed channel.json. It stays null when the asset is missing or unparseable, and most
     * getters check for null before reading it.
     */
    public JSONObject config = null;
    public String fcmToken = "";
    /**
     * Pending notification tap data. dealExtras fills it and GetNotifyPushId sends and empties it.
     */
    public String push_id = "";
    public String jump = "";
    /**
     * isStart and isNewIntent each make onResume skip one pass of dealExtras, because onCreate
     * (through initFcm) and onNewIntent have already handled those extras.
     */
    public boolean isStart = true;
    public boolean isNewIntent = false;
    public String firebase_analytics_id = "";
    /**
     * Incremented by appLogin. reportAf sends only once this is at least 1.
     */
    private int loginState = 0;
    /**
     * Used both as the SharedPreferences key and as the key looked up in config and in the raw
     * channel string.
     */
    private static final String PIXEL_ID = "pixel_id";

    /**
     * Set in onCreate. The static helpers call getInstance and dereference it, so they need
     * onCreate to have run first.
     */
    static AppCcActivity instance;
    public static AppCcActivity getInstance() {
        return instance;
    }

    /**
     * From API 33 (TIRAMISU), notifications need the POST_NOTIFICATIONS runtime permission. It is
     * requested with request code 1 only when the permission is denied, and both rationale
     * branches make the same request and differ only in what they log. Below API 33 there is no
     * such permission, so when notifications are off the user is sent to the settings screen.
     */
    public static void requestNotificationPermission(Activity activity){
        int sdk = Build.VERSION.SDK_INT;
        Log.d(TAG, "requestNotificationPermission"+sdk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d("@@@@#####TAG", "requestNotificationPermission4444: ");
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    Log.d("@@@@#####TAG", "requestNotificationPermission22222: ");
                    ActivityCompat.requestPermissions(activity, new String [] { Manifest.permission.POST_NOTIFICATIONS } ,
                            1);
                } else {
                    Log.d("@@@@#####TAG", "requestNotificationPermission3333: ");
                    ActivityCompat.requestPermissions(activity, new String [] { Manifest.permission.POST_NOTIFICATIONS } ,
                            1);
                }
            }

        }else{
            if(!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                Log.d("@@@@#####TAG", "requestNotificationPermission55555: ");
                enableNotification(activity);
            }
        }


    }
    /**
     * Matches by substring, so "com.example" also matches an installed "com.example.game". An
     * empty or null name returns false. On recent Android versions getInstalledPackages only lists
     * packages visible to this app.
     */
    public static boolean checkAppInstalled(String pkgName) {
        Log.d("AppDebug", pkgName);
        if (TextUtils.isEmpty(pkgName)) {
            Log.d("AppDebug", "empty pkgName");
            return false;
        }
        PackageManager pm = getInstance().getPackageManager();
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                if (pI.packageName.contains(pkgName)) {
                    Log.d("AppDebug", "pkgName installed");
                    return true;
                }
            }
        }
        Log.d("AppDebug", "pkgName not installed");
        return false;
    }

    /**
     * First opens the app's notification settings, passing both the older app_package and app_uid
     * extras and the provider extras. If startActivity throws, for example because no activity
     * handles that action, it falls back to the app details settings screen.
     */
    public static void enableNotification(Context context)  {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);

        }
    }

    /**
     * Moves from the files directory up to its parent, which is normally the app's data directory,
     * and removes everything under it recursively. This includes files such as shared preferences
     * and databases. If the files directory doesn't exist, fd stays the same and the second check
     * skips the deletion.
     */
    public static void clearCaches() {
        File fd = getInstance().getFilesDir();
        Log.d("AppDebug", fd.toString());
        if (fd.exists()) {
            fd = fd.getParentFile();
        }
        Log.d("AppDebug", fd.toString());
        if (fd.exists()) {
            getInstance().deleteFile(fd);
        }
    }

    /**
     * Deletes children before their directory, because File.delete fails on a non-empty directory.
     * Failures are ignored because delete's boolean result is discarded.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File nextFile : files) {
                deleteFile(nextFile);
            }
        }
        Log.d("AppDebug", file.toString());
        file.delete();
    }

    /**
     * Returns the language code of the first default locale, for example "fr". It returns "en" if
     * looking it up throws an Exception.
     */
    public static String getLocaleLanguage() {
        String res = "en";
        try {
            LocaleList locales = LocaleList.getDefault();
            res = locales.get(0).getLanguage();
        } catch (Exception e) {
        }
        Log.d("AppDebug", "getLocaleLanguage: " + res);
        return res;

    }

    /**
     * Returns "" when config is null or has no such key, and never null. onCreate depends on this
     * when it calls equals directly on the app_source value.
     */
    public static String getChannelByKey(String key) {
        String res = "";
        try {
            if (instance.config != null) {
                res = instance.config.getString(key);
            }
        } catch (JSONException e) {
            Log.d("AppDebug", "no value for " + key);
        }
        Log.d("AppDebug", "getChannelByKey key = " + key + " value = " + res);
        return res;
    }

    public String getFbKey() {
        String fbKey = "";
        try {
            if (config != null) {
                fbKey = config.getString("fb_key");
            }
        } catch (JSONException e) {
            Log.d("AppDebug", "no value for fb_key");
        }
        return fbKey;
    }

    /**
     * getPreferences uses a preferences file private to this activity class, so the value is
     * shared only with setPixelId. It returns "" if nothing has been stored yet.
     */
    public static String getPixelId() {
        SharedPreferences sharedPref = getInstance().getPreferences(Context.MODE_PRIVATE);
        String pixId =  sharedPref.getString(PIXEL_ID,"");
        return  pixId;
    }
    /**
     * An empty value is ignored, so an empty channel or deep link value never erases a stored
     * pixel id. pix_id must be non-null. apply writes to disk asynchronously.
     */
    final void setPixelId(String pix_id) {
        if (!pix_id.isEmpty()) {
            SharedPreferences sharedPref = getInstance().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(PIXEL_ID,pix_id);
            editor.apply();
        }
    }

    /**
     * The advertising ID arrives asynchronously. Until the callback runs, gaid stays "" and
     * getGAID falls back to the device identifiers.
     */
    private void initGAID() {
        GAID.fetch(this, (gaidValue, limitAdTracking) -> {
            gaid = gaidValue != null ? gaidValue : "";
            Log.d(TAG, "initGAID gaid = " + gaid + ", limitAdTracking = " + limitAdTracking);
        });
    }

    /**
     * Checks in order: the advertising ID, then ANDROID_ID, then the Wi-Fi MAC, and returns "" if
     * all are missing. For example, with gaid still "" and ANDROID_ID present, the result is the
     * ANDROID_ID.
     */
    public static String getGAID() {
        Log.d("AppDebug getGAID", "gaid = " + getInstance().gaid);
        if (getInstance() != null && getInstance().gaid != null &&!getInstance().gaid.isEmpty()) {
            return getInstance().gaid;
        }
        if (getInstance() == null) return "";
        String deviceId = getInstance().getAndroidId();
        if(TextUtils.isEmpty(deviceId)){
            deviceId = getInstance().getMac();
        }
        if(deviceId == null)
            return "";
        else
            return deviceId;

    }
    /**
     * Returns the connection's MAC address with colons removed, so "aa:bb:cc:dd:ee:ff" becomes
     * "aabbccddeeff". It returns "" when there is no Wi-Fi manager or connection info, or when
     * anything throws.
     */
    @SuppressLint("MissingPermission")
    private String getMac() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            return wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress()) ? wifiInfo.getMacAddress().replace(":", "") : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" if the lookup throws. Settings.Secure.getString can itself return null, and
     * getGAID handles that through TextUtils.isEmpty.
     */
    private String getAndroidId() {
        try {
            return Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the integer versionCode as a string, or "" if the package info can't be found.
     */
    public static String getVersionCode() {
        String versionStr = "";
        PackageManager packageManager = getInstance().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            versionStr = String.valueOf(packageInfo.versionCode);
        }
        return versionStr;
    }

    /**
     * The default applies only when config is null. If config exists but lacks pkg_type, getString
     * throws a JSONException that reaches the caller.
     */
    public static String getPkgType() throws JSONException {
        String type = "officail";
        if (instance.config != null ) {
            type = instance.config.getString("pkg_type");
        }

        Log.d("AppDebug", "getPkgType " + type);
        return type;
    }

    /**
     * Sizes the buffer from available(), reads the asset in one call and decodes it as UTF-8. On
     * an I/O or JSON error the stack trace is printed and config stays null.
     */
    private void initConfig() {
        if (!isFileExists("channel.json")) {
            return;
        }
        try {
            Log.d("AppDebug", "initConfig");
            InputStream in = getAssets().open("channel.json");
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            String json = new String(buffer, "UTF-8");
            config = new JSONObject(json);
            Log.d("AppDebug", "channel = " + json);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists only the top level of the assets folder and compares each entry with the trimmed name
     * exactly, so files in subfolders are never found.
     */
    private boolean isFileExists(String fileName) {
        AssetManager assetManager = getAssets();
        String[] names = null;
        try {
            names = assetManager.list("");
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(fileName.trim())) {
                    System.out.println(fileName + "存在");
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println(fileName + "不存在");
        return false;
    }

    /**
     * Fills the static AppConfig fields and builds the EventReporter singleton that
     * setReportEnable, reportMsg and the lifecycle methods use later. An EventReporter or
     * TaskHolder already created is reused, not replaced.
     */
    public void initAnalysis() {
        AppConfig.appId = "YOUR_APP_ID";
        try {
            // Any Exception falls back to the default URL, including a null config or a missing
            // data_url key.
            ThreadPools.defaultUrl = config.getString("data_url");
        } catch (Exception e) {
            ThreadPools.defaultUrl = "https://prod-collection.example/collect_data";
        }
        if (EventReporter.instance == null) {
            EventReporter.instance = new EventReporter();
        }
        EventReporter reporter = EventReporter.instance;
        my1Analysis = reporter;
        Log.i("AppDebug report url", ThreadPools.defaultUrl);
        if (TaskHolder.secondaryInstance == null) {
            TaskHolder.secondaryInstance = new TaskHolder(13);
        }
        reporter.sender = TaskHolder.secondaryInstance;
        reporter.queue = TaskHolder.getInstance();
        // Each call replaces the pending array, so events queued before a second call are dropped.
        reporter.pendingEvents = new JSONArray();
        EventReporter.handler = new FailedBatchHandler(reporter, Looper.getMainLooper(), 1);
        try {
            AppConfig.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppConfig.deviceType = Build.BRAND + "-" + Build.MODEL;
        // DeviceInitTask runs on a new plain thread, so device setup does not block onCreate.
        new Thread(new DeviceInitTask(reporter, this)).start();
        AppConfig.sdkVersion = Build.VERSION.SDK_INT;
        AppConfig.packageName = getPackageName();
        AppConfig.timezone = TimeZone.getDefault().getID();
        // getActiveNetworkInfo returns null when offline. networkType is left unchanged when there
        // is no available network or the type is neither Wi-Fi nor mobile.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                AppConfig.networkType = "wifi";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                AppConfig.networkType = "mobile";
            }
        }
    }

    /**
     * The order of the steps matters. instance is set before any helper calls getInstance.
     * initConfig runs before initPixId, the app_source check and initAnalysis, because all of them
     * read config. initAf runs before initFcm because initFcm's dealExtras clears the launch
     * extras that initAf reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView.setWebContentsDebuggingEnabled(true);
        instance = this;
        Log.d(TAG, "onCreate");
        isStart = true;
        SDKWrapper.shared().init(this);

        JsbBridge.start(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeReceiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        // Both receivers are unregistered in onDestroy, which keeps registration and removal
        // paired over the activity's life.
        registerReceiver(volumeReceiver, filter);
        localeChangeReceiver = new LocaleChangeReceiver(this);
        registerReceiver(localeChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        initFb();
        initConfig();
        initPixId();

        if(getChannelByKey("app_source").equals("vasdolly")){
            initVasdolly();
        }else {
            initAf();
        }
        initFcm();
        initAnalysis();
        initGAID();
    }

    /**
     * Copies the channel's pixel_id into deepLinkID, which becomes "" when the key is absent, and
     * stores it for getPixelId. An empty value leaves the stored id unchanged.
     */
    private void initPixId(){
        String channelPixId = getChannelByKey(PIXEL_ID);
        deepLinkID = channelPixId;
        setPixelId(channelPixId);
    }
    /**
     * Expects key=value pairs joined by '&'. For example, "custom_id=abc&pixel_id=123" gives
     * sClickId "abc" and deepLinkID "123". Keys and values are trimmed. Pairs with no '=' or with
     * '=' first are skipped, and a repeated key keeps its last value.
     */
    private void parseClickId(String rawChannel) {
        if (rawChannel == null) {
            return;
        }

        String channel = rawChannel.trim();
        if (channel.isEmpty()) {

            return;
        }
        // A string with no '=' anywhere is ignored as a whole, and no pairs are parsed.
        if (channel.indexOf('=') < 0) {

            return;
        }
        String[] item = channel.split("&");
        for (String s : item) {
            int index = s.indexOf('=');
            if (index > 0) {
                if ("custom_id".equals(s.substring(0, index).trim())) {
                    sClickId = s.substring(index+1).trim();
                }
                if (PIXEL_ID.equals(s.substring(0, index).trim())) {
                     String pixId =  s.substring(index+1).trim();
                     deepLinkID = pixId;
                     setPixelId(pixId);
                }
            }
        }
    }

    /**
     * The channel is read at most once per activity instance. sClickIdRead is set before the read,
     * so a failed read is not retried.
     */
    private String sClickId = "";
    private boolean sClickIdRead = false;
    /**
     * Catches every Throwable from the channel read, so a malformed or missing channel only logs
     * and leaves sClickId as "".
     */
    public void getClickId() {
        if (sClickIdRead) {
            return;
        }
        sClickIdRead = true;
        try {
            Context ctx =  AppCcActivity.getInstance();
            Context app = null;
            if (ctx != null) {
                app = ctx.getApplicationContext();
            }
            if (app != null) {
                String raw_channel = ChannelReader.getChannel(app);
                Log.d("ClickDebug", "getClickId raw channel = " + raw_channel);
                parseClickId(raw_channel);
            }
        } catch (Throwable thr) {
            Log.d("ClickDebug", "getClickId error: " + thr.getMessage());
        }

        Log.d("ClickDebug", "getClickId sClickId = " + sClickId + " pix_id = " + deepLinkID);
    }
    /**
     * Writes the click id into config as custom_id, then asks FBID for an id. The callback
     * overwrites deepLinkID with the fetched id, or with "" when nothing was fetched, replacing
     * any pixel id set earlier. A JSONException is rethrown unchecked.
     */
    public void initVasdolly(){
        getClickId();

        try {
            config.put("custom_id", sClickId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d("AppDebug", "modify channel = " + config.toString());

        FBID.fetch(sClickId, (fbId, isFetch) -> {
            if(isFetch){
                setDeepLinkID(fbId);
            }else {
                setDeepLinkID("");
            }
        });
    }

    /**
     * With the af_google launch extra set, the AppsFlyer UID and the deep link fields are read
     * from the launch intent here; extras that are missing set the fields to null. reportAf sends
     * them later. Otherwise AppsFlyer is started with af_key from config, and a missing key throws.
     */
    public void initAf(){
        afGoogle = getIntent().getBooleanExtra("af_google",false);
        if(afGoogle){
            mAppflyerID = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
            // Read now: initFcm clears the launch intent's extras before reportAf can run.
            deepLinkID = getIntent().getStringExtra("deep_link_value");
            deepLinkStr = getIntent().getStringExtra("af_android_url");
            af_sub3 = getIntent().getStringExtra("af_sub3");
            af_sub4 = getIntent().getStringExtra("af_sub4");
            af_sub5 = getIntent().getStringExtra("af_sub5");
        }else {
            String key = "";
            try {
                if (config != null) {
                    key = config.getString("af_key");
                }
            } catch (JSONException e) {
                    throw new RuntimeException(e);
            }

            Log.d("TAG_AF", "###appsFlyerClass appsFlyer_Init=============================");
            // The callback sets mGid and firebase_analytics_id. The latter may overwrite the value
            // written by initFb's listener, whichever completes last.
            appsFlyerClass.getInstance().appsFlyer_Init(this, (id, firebaseId) -> {
                setGID(id);
                firebase_analytics_id = firebaseId;
            }, key);
            // Read right after init, without waiting for the callback above.
            mAppflyerID = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
            Log.d("TAG_AF", "###appsFlyerClass appsFlyer_Init=============================" + mAppflyerID);

        }
    }
    /**
     * The instance ID arrives asynchronously. On failure only an error is logged, and
     * firebase_analytics_id keeps its previous value.
     */
    public void initFb(){
        FirebaseAnalytics.getInstance(getApplicationContext()).getAppInstanceId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            firebase_analytics_id = task.getResult();
                            Log.d("FirebaseAnalytics", "Firebase analytics ID: " + firebase_analytics_id);
                        } else {
                            Log.e("FirebaseAnalytics", "Failed to get Firebase analytics ID", task.getException());
                        }
                    }
                });
    }
    /**
     * Stores the refreshed token and pushes it to the script at once through GetFCMToken.
     */
    public void setFCMToken(String token) {
        Log.d(TAG_FCM, "new fcm token: " + token);
        fcmToken = token;
        GetFCMToken();
    }

    public void GetFCMToken() {
        Log.d(TAG_FCM, "GetFCMToken " + fcmToken);
        JsbBridge.GetFCMTokenCallBack(fcmToken);
    }

    /**
     * makeGooglePlayServicesAvailable may prompt the user to install or update Play services. The
     * token task gets two listeners: the TaskHolder(1, this) listener, and one that sends a
     * successful token straight to the script.
     */
    public void initFcm(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        googleApiAvailability.makeGooglePlayServicesAvailable(this);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TaskHolder(1, this)).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    JsbBridge.GetFCMTokenCallBack(task.getResult());
                }
            }
        });
        // Create a notification channel
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id and name are resolved by resource name at runtime. If either string
            // resource is missing, getIdentifier returns 0 and getString throws.
            String channelId = getString(getResources().getIdentifier("default_notification_channel_id", "string", getPackageName()));
            String channelName = getString(getResources().getIdentifier("default_notification_channel_name", "string", getPackageName()));
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            // Vibration pattern in milliseconds: start at once, vibrate 1000, pause 500, vibrate
            // 1000.
            channel.setVibrationPattern(new long[] {0, 1000, 500, 1000});
            notificationManager.createNotificationChannel(channel);
        }
        // Reads the launch intent's notification extras into push_id and jump without sending a
        // callback, then clears those extras. The script collects them later through
        // GetNotifyPushId.
        dealExtras(false,false, null);
        requestNotificationPermission(this);

    }

    /**
     * Sends push_id and jump once, then empties them, so a second call sends nothing. When push_id
     * is null or empty nothing is sent, even if jump is set.
     */
    public void GetNotifyPushId() {
        Log.d(TAG_FCM, "GetNotifyPushId function");
        if (push_id == null || push_id.isEmpty()) {
            return;
        }
        Log.d(TAG_FCM, "GetNotifyPushId push_id " + push_id);
        Log.d(TAG_FCM, "GetNotifyPushId jump " + jump);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("push_id", push_id);
            jsonObject.put("jump", jump);
            JsbBridge.TapedNotifyCallBack(jsonObject.toString());
            push_id = "";
            jump = "";
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends {"pkg": package name} to the script.
     */
    public void GetPkgPackNameFun(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkg", instance.getPackageName());
            JsbBridge.GetPkgNameCallBack(jsonObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setAppflyerID(String id) {
        Log.d("TAG_AF", "##AppflyerID" + id);
        mAppflyerID = id;
    }

    /**
     * Produces the same payload as GetGIDFun: GID, AppflyerID and packageName.
     */
    public void GetAppflyerIDFun(){
       Log.d("TAG_AF", "##GetAppflyerIDFun" + mAppflyerID);
        Log.d("TAG_AF", "3###gid" + mGid+"#AppflyerID"+mAppflyerID);
       JSONObject jsonObject = new JSONObject();
       try {
           jsonObject.put("GID", mGid);
           jsonObject.put("AppflyerID", mAppflyerID);
           jsonObject.put("packageName", getPackageName());
           JsbBridge.GetAFIDCallBack(jsonObject.toString());
       } catch (JSONException e) {
           throw new RuntimeException(e);
       }
    }

    public void setDeepLinkStr(String str) {
        Log.d("TAG_AF", "##deepLinkStr222" + str);
        deepLinkStr = str;
    }
    public void setDeepLinkID(String id) {
        Log.d("TAG_AF", "## setDeepLinkID" + id);
        deepLinkID = id;
    }

    /**
     * Sends only FBID and deepLinkStr, with no login check, unlike reportAf, which
     * GetdeepLinkIDFun calls.
     */
    public void GetdeepLinkStrFun(){
        Log.d("TAG_AF", "##GetdeepLinkStrFun deepLinkStr" + deepLinkStr);
        Log.d("TAG_AF", "###GetdeepLinkStrFun deepLinkID" + deepLinkID+"#deepLinkStr"+deepLinkStr);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FBID", deepLinkID);
            jsonObject.put("deepLinkStr", deepLinkStr);
            JsbBridge.GetdeepLinkIDCallBack(jsonObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void GetdeepLinkIDFun(){
        reportAf();
    }


    public void setGID(String id) {
        Log.d("TAG_AF", "##GID" + id);
        mGid = id;
    }

    public void GetGIDFun(){
        Log.d("TAG_AF", "##GetGIDFun" + mGid);
        Log.d("TAG_AF", "2###gid" + mGid+"#AppflyerID"+mAppflyerID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GID", mGid);
            jsonObject.put("AppflyerID", mAppflyerID);
            jsonObject.put("packageName", getPackageName());
            JsbBridge.GetAFIDCallBack(jsonObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tries ANDROID_ID, then the MAC when that is "". An empty or all-zero result is only logged
     * and is still sent. Unlike getGAID, the advertising ID is not considered.
     */
    public void GetDeviceIDFun(){
        // 1. ANDROID_ID
        String androidId = getAndroidId();
        if ("".equals(androidId)) {
            androidId = getMac();
        }
        if ("".equals(androidId) || "000000000000".equals(androidId)) {
            Log.d(TAG_AF,"设备码出错：" + androidId);
        }
        Log.d(TAG_AF,"设备码：" + androidId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceID", androidId);
            JsbBridge.GetDeviceIDCallBack(jsonObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies to GlobalObject.getActivity(). Exactly "V" means portrait; any other value means
     * landscape.
     */
    public void setOrientation(String value){
        if(value.equals("V")) {
            GlobalObject.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            GlobalObject.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * "1" enables reporting and any other string stops it. Each part of enabling is guarded by a
     * null check, so repeated "1" calls don't start a second session thread or flush scheduler. It
     * needs initAnalysis to have set my1Analysis.
     */
    public void setReportEnable(String str) {
        Log.i("Y1 ANALYSIS", "ccActivity setReportEnable...................." + str);
        EventReporter reporter = my1Analysis;
        boolean enable = str.equals("1");
        Log.i("Y1 ANALYSIS", "setReportEnable...................." + enable);
        if (enable) {
            if (reporter.session == null) {
                ReportSession holder = new ReportSession();
                holder.stopRequested = false;
                try {
                    holder.taskQueue = TaskHolder.getInstance();
                    // Two fixed worker threads with an unbounded queue, so submitted tasks wait
                    // rather than being rejected.
                    holder.executor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new HttpThreadFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reporter.session = holder;
                new Thread(reporter.session, "THREAD_TASK_QUEUE").start();
            }
            if (reporter.executor == null) {
                reporter.executor = Executors.newSingleThreadScheduledExecutor();
                // FlushTask first runs 60 seconds after enabling and then every 60 seconds.
                reporter.executor.scheduleAtFixedRate(new FlushTask(7, reporter), 60L, 60L,
                        TimeUnit.SECONDS);
            }
        } else {
            reporter.stop();
        }
    }

    /**
     * Passes the script's raw event string to the reporter unchanged.
     */
    public void reportMsg(String msg) {
        Log.i("Y1 ANALYSIS", "Report: " + msg);
        my1Analysis.handleEvent(msg);
    }

    /**
     * Only the threshold matters: reportAf checks loginState >= 1, so calls after the first change
     * nothing visible.
     */
    public void appLogin(){
        loginState += 1;
    }

    /**
     * The first resume after onCreate and the resume after onNewIntent are skipped, because those
     * extras were already read. On any other resume, dealExtras re-reads the current intent with
     * callbacks. Its extras are normally empty by then, but a push_id not yet consumed by
     * GetNotifyPushId is sent again.
     */
    @Override
    public void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();

        Log.d(TAG, "onResume");
        if(isStart){
            isStart = false;
            return;
        }
        if(isNewIntent){
            isNewIntent = false;
            return;
        }

         dealExtras(true, false, null);
    }

    /**
     * Records an appExit event on every pause. The queue is flushed only when reporting has been
     * enabled, which is when a session exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("Y1 ANALYSIS", "onPause....................");
        try {
            my1Analysis.handleEvent(EventReporter.buildEvent("appExit").toString());
            if (my1Analysis.session != null) {
                my1Analysis.flushQueue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKWrapper.shared().onPause();
    }

    @Override
    public void onDestroy() {
        // The receivers registered in onCreate are removed before super, so no volume or locale
        // callback reaches a destroyed activity.
        unregisterReceiver(volumeReceiver);
        unregisterReceiver(localeChangeReceiver);
        super.onDestroy();
        // Records a final appExit event and then stops the reporter.
        try {
            my1Analysis.handleEvent(EventReporter.buildEvent("appExit").toString());
            my1Analysis.stop();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // SDKWrapper's destroy runs only when this activity is the root of its task.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    /**
     * isNewIntent makes the following onResume skip its pass. The new intent is handled with
     * callbacks, and GetNotifyPushId sends the tap data at once. super.onNewIntent does not call
     * setIntent, so resetExtras inside dealExtras clears the activity's current intent, not this
     * one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);

        Log.d(TAG, "onNewIntent");
        isNewIntent = true;
        // 处理新的Intent数据
        dealExtras(true,true,intent);

    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void savePicture(String fileName){
        SavePic savePic = new SavePic();
        savePic.handle(this, fileName);
    }

    /**
     * Shares through the system chooser, aimed at the package passed to setShareToComponent.
     */
    public void shareImage(Uri uri) {
        Share2 share = new Share2.Builder(this)
                .setContentType("image/*")
                .setShareFileUri(uri)
                .setTitle("Share Image")
                .setShareToComponent("com.facebook.katana","")
                .build();
        share.shareBySystem();
    }

    /**
     * insertImage throws FileNotFoundException when the path does not exist. If it returns null,
     * Uri.parse throws and the general catch shows the error toast. On success the new MediaStore
     * URI is shared, titled with the fixed filename.
     */
    public void saveKBPPicture(String path) {
        File file = new File(path);
        try {
            String filename = "kbp_rummy.png";

            Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(
                    getContentResolver(),
                    file.getAbsolutePath(),
                    filename,
                    null
            ));

            shareImage(imageUri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "分享失败：文件未找到", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "分享失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVolumeChanged() {
        // Only the music stream is compared. Going from 5 to 5 sends nothing, while going from 5
        // to 6 stores 6 and sends "6".
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(mVolumeNum == currentVolume){
            return;
        }
        mVolumeNum = currentVolume;
        JsbBridge.GetMediaVolumeCallBack(Integer.toString(currentVolume));
    }

    @Override
    public void onLocaleChange() {
        // 处理语言切换事件
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the new default language code, for example {"language":"de"}.
            jsonObject.put("language", Locale.getDefault().getLanguage());
            JsbBridge.localeChange(jsonObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Sends attribution data only after appLogin has been called at least once. Before that, calls
     * only log.
     */
    public void reportAf(){
        Log.d("AppDebug", "loginState = " + loginState + "  firebase_analytics_id = " + firebase_analytics_id);
        Log.d("AppDebug", "deepLinkID = " + deepLinkID +
                        " deepLinkStr = " + deepLinkStr +
                            "  af_sub3 = " + af_sub3 +
                            " af_sub4 = " + af_sub4 +
                            "  af_sub5 = " + af_sub5 +
                            " mJson = " + mJson);
        if(loginState >= 1){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("FBID", deepLinkID);
                jsonObject.put("deepLinkStr", deepLinkStr);

                jsonObject.put("af_sub3", af_sub3);
                jsonObject.put("af_sub4", af_sub4);
                jsonObject.put("af_sub5", af_sub5);
                // fb_key comes from getFbKey and is "" when config lacks it. A null af_sub or deep
                // link field is dropped from the JSON by put.
                jsonObject.put("json", mJson);
                jsonObject.put("firebase_analytics_id", firebase_analytics_id);
                jsonObject.put("fb_key", getInstance().getFbKey());
                JsbBridge.GetdeepLinkIDCallBack(jsonObject.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

    }
    /**
     * Replaces the extras with an empty Bundle and sets the intent again, so later reads of
     * getIntent(), as in onResume, find no extras to process again.
     */
    private  void resetExtras(){
        Intent intent = getIntent();
        Bundle extras = new Bundle();
        intent.replaceExtras(extras);
        setIntent(intent);
    }

    /**
     * Reads notification data from ins, or from the current intent when ins is null, into push_id
     * and jump. A push_id extra and a payload JSON's push_id both set it, and the key iteration
     * order decides which one wins. Sources are then applied by priority, optional callbacks
     * follow, and the current intent's extras are always cleared at the end.
     */
    public void dealExtras(boolean sendCallback,boolean clearExtras,Intent ins){
        Intent intent;
        if(ins == null){
            intent = getIntent();
        }else {
            intent = ins;
        }
        // 获取Bundle中的数据
        Bundle extras = intent.getExtras();
        Log.d(TAG, "Intent getExtras : " + extras);
        boolean hasPushId = false;
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Object object = extras.get(key);
                Log.d(TAG_FCM, "Key: " + key + " Value: " + object);
                if(Objects.equals(key, "push_id")){
                    if(object !=null){
                        push_id = object.toString();
                        Log.d(TAG_FCM, "push_id 111111 : " + push_id);
                        hasPushId = true;
                    }
                }
                if (Objects.equals(key, "payload")) {
                    // 进一步处理 payload
                    if (object != null) {
                        try {
                            // The payload must be a JSON object string. A malformed one is logged and
                            // skipped; the other extras are still read and cleared.
                            JSONObject jsonObject = new JSONObject(object.toString());
                            if (jsonObject.has("push_id")) {
                                push_id = jsonObject.getString("push_id");
                                hasPushId = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG_FCM, "push_id 222222 : " + push_id);
                    }
                }
                if(Objects.equals(key, "jump")){
                    if(object !=null){
                        jump = object.toString();
                        Log.d(TAG_FCM, "jump 1111 : " + jump);
                    }
                }              
            }
        }

        // notificationPushId is only logged; the value actually used is read again from the extras
        // below.
        String source = intent.getStringExtra("FCMNotificationSource");
        String notificationPushId = intent.getStringExtra("FCMPushId");
        Log.d(TAG_FCM, "FCMNotificationSource : " + source);
        Log.d(TAG_FCM, "FCMPushId : " + notificationPushId);
        // With a notification source present, earlier values are discarded. Then push_id is taken,
        // FCMPushId overrides it, and FCMJump sets jump. For example, {push_id:"a", FCMPushId:"b",
        // FCMJump:"j"} gives push_id "b" and jump "j".
        if(source != null && !source.isEmpty()) {
            push_id = "";
            jump = "";
            if (extras != null) {
                Object obj = extras.get("push_id");
                Log.d(TAG_FCM, "get push id : " + obj);
                if (obj != null) {
                    push_id = obj.toString();
                    Log.d(TAG_FCM, "push_id 333333 : " + push_id);
                }
                obj = extras.get("FCMPushId");
                Log.d(TAG_FCM, "get FCMPushId : " + obj);
                if (obj != null) {
                    push_id = obj.toString();
                    Log.d(TAG_FCM, "push_id 444444 : " + push_id);
                }
                obj = extras.get("FCMJump");
                Log.d(TAG_FCM, "get FCMJump : " + obj);
                if (obj != null) {
                    jump = obj.toString();
                    Log.d(TAG_FCM, "jump 222222 : " + jump);
                }

            }
        }else {
            // Without a source, the "from" extra becomes push_id only when no push_id was found
            // above. With no extras at all, push_id keeps its earlier value.
            if(extras != null&&!hasPushId){
                Object obj = extras.get("from");
                Log.d(TAG_FCM, "from : " + obj);
                if (obj != null) {
                    push_id = obj.toString();
                    Log.d(TAG_FCM, "push_id 555555 : " + push_id);
                }
            }
        }

        // Sends whatever push_id now holds when it is non-empty, including a value left from an
        // earlier intent.
        if(sendCallback){
            if (push_id != null && !push_id.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("push_id", push_id);
                    JsbBridge.MessageReceivedCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

        }

        // Only onNewIntent passes true, which sends and consumes push_id and jump at once.
        if (clearExtras) {
            GetNotifyPushId();
        }

        // 清空Intent的extras以避免重复处理
        resetExtras();

    }
}
