// Stand-in for the Android host and the Cocos engine's start: runs the app under Robolectric with
// stand-in servers on localhost (analytics collector, install-report server, FBID lookup), then
// feeds script lines to the activity through the engine bridge and prints what it sends back.
package com.cocos.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.cocos.game.AppCcActivity;
import com.cocos.lib.JsbBridge;
import com.jalderen.sdk.provider.TaurusSDKInitProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Arguments (one string, words "key=value"): script=PATH (else standard input), apk=PATH (the installed APK, for its channel),
 * fbid=CLICK:FBID (repeatable, what the FBID lookup knows), reportFailures=N (the install-report
 * server answers FAIL to its first N requests). Script lines:
 * NAME [ARG] (a script call through the bridge), static NAME [ARG] (a public static method of
 * AppCcActivity), android volume N | android locale TAG | android intent k=v... | android resume | android provider,
 * and sleep SECONDS. At the end the activity is paused, stopped and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowMediaImages.class)
public class GameLauncher {
    static final Map<String, String> options = new HashMap<>();
    static final Map<String, String> fbids = new HashMap<>();

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the arguments travel as a property.
        System.setProperty("launcher.args", String.join(" ", args));
        Result result = new JUnitCore().run(GameLauncher.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private HttpServer server(String url) throws IOException {
        URI uri = URI.create(url);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void launch() throws Exception {
        for (String arg : System.getProperty("launcher.args", "").trim().split("\\s+")) {
            int eq = arg.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = arg.substring(0, eq);
            String value = arg.substring(eq + 1);
            if (key.equals("fbid")) {
                String[] pair = value.split(":", 2);
                fbids.put(pair[0], pair.length > 1 ? pair[1] : "");
            } else {
                options.put(key, value);
            }
        }
        JSONObject channel = new JSONObject(new String(Files.readAllBytes(Paths.get("target/assets/channel.json")), StandardCharsets.UTF_8));
        HttpServer collector = server(channel.getString("data_url"));
        collector.createContext(URI.create(channel.getString("data_url")).getPath(), exchange -> {
            byte[] body = new GZIPInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).readAllBytes();
            System.out.println("[collector] batch " + new String(body, StandardCharsets.UTF_8));
            answer(exchange, 200, "{\"code\":0}");
        });
        HttpServer fbidServer = server(channel.getString("fbid_url"));
        fbidServer.createContext(URI.create(channel.getString("fbid_url")).getPath(), exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String click = query != null && query.startsWith("custom_id=") ? query.substring("custom_id=".length()) : "";
            String fbid = fbids.get(click);
            System.out.println("[fbid] lookup " + click + " -> " + fbid);
            answer(exchange, fbid == null ? 404 : 200, fbid == null ? "{}" : "{\"fbid\":" + JSONObject.quote(fbid) + "}");
        });
        HttpServer report = HttpServer.create(new InetSocketAddress("localhost", 18902), 0);
        AtomicInteger failures = new AtomicInteger(Integer.parseInt(options.getOrDefault("reportFailures", "0")));
        report.createContext("/report", exchange -> {
            System.out.println("[report] event " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean fail = failures.getAndDecrement() > 0;
            answer(exchange, 200, fail ? "{\"code\":\"FAIL\",\"msg\":\"rejected\"}" : "{\"code\":\"SUCCESS\",\"msg\":\"ok\"}");
        });
        report.start();
        System.out.println("[host] install-report server at http://localhost:18902/report");

        Application app = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID from its first boot.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new SecureRandom().nextLong()));
        String apk = options.get("apk");
        if (apk != null && !apk.isEmpty()) {
            app.getApplicationInfo().sourceDir = apk;
            PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            info.applicationInfo.sourceDir = apk;
        }
        JsbBridge.scriptSide = (name, data) -> System.out.println("-> " + name + " " + data);
        // A device creates content providers before Application.onCreate, but here Robolectric's
        // Application already exists, so only the provider-before-activity order is kept.
        Robolectric.setupContentProvider(TaurusSDKInitProvider.class, "com.cocos.game.TaurusSDKInitProvider");
        // setup() runs create, start, postCreate, resume and visible back to back, steps that the
        // system drives one by one on a device.
        ActivityController<AppCcActivity> controller = Robolectric.buildActivity(AppCcActivity.class).setup();
        AppCcActivity activity = controller.get();
        System.out.println("[host] " + activity.getClass().getSimpleName() + " started; type script lines");
        settle(1);

        String script = options.get("script");
        BufferedReader in = script != null ? Files.newBufferedReader(Paths.get(script))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split(" ", 2);
            try {
                if (words[0].equals("static")) {
                    callStatic(activity, words.length > 1 ? words[1] : "");
                } else if (words[0].equals("android")) {
                    android(controller, words.length > 1 ? words[1] : "");
                } else if (words[0].equals("sleep")) {
                    settle(Double.parseDouble(words[1]));
                } else {
                    JsbBridge.sendToNative(words[0], words.length > 1 ? words[1] : "");
                }
            } catch (Exception e) {
                System.out.println("[host] " + line + " failed: " + e);
            }
            settle(0.3);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("[host] started " + started + " " + started.getExtras());
            }
        }
        controller.pause().stop().destroy();
        settle(2);
        collector.stop(0);
        fbidServer.stop(0);
        report.stop(0);
    }

    private void callStatic(AppCcActivity activity, String call) throws Exception {
        String[] words = call.split(" ", 2);
        for (Method method : AppCcActivity.class.getMethods()) {
            if (!method.getName().equals(words[0]) || !java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            if (types.length == 1) {
                args[0] = types[0] == String.class ? (words.length > 1 ? words[1] : "") : activity;
            }
            System.out.println("= " + words[0] + " " + method.invoke(null, args));
            return;
        }
        System.out.println("[host] no static method " + words[0]);
    }

    private void android(ActivityController<AppCcActivity> controller, String command) {
        String[] words = command.split(" ");
        AppCcActivity activity = controller.get();
        switch (words[0]) {
            case "volume":
                AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(words[1]), 0);
                // A device's audio service sends this broadcast itself when the volume changes,
                // while Robolectric's AudioManager only stores the level, so the broadcast is sent
                // here by hand.
                activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
                break;
            case "locale":
                // Only the JVM default locale changes, so unlike on a device the resources'
                // Configuration keeps its old locale, and the broadcast comes from the activity
                // rather than the system.
                Locale.setDefault(Locale.forLanguageTag(words[1]));
                activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
                break;
            case "intent":
                Intent intent = new Intent(activity, AppCcActivity.class);
                for (int i = 1; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                }
                // The controller calls onNewIntent directly whatever the launch mode is, while on
                // a device the launch mode and intent flags decide whether a new instance starts
                // instead.
                controller.pause().newIntent(intent).resume();
                break;
            case "provider":
                // A new process start creates the provider again; its preferences stay.
                Robolectric.setupContentProvider(TaurusSDKInitProvider.class, "com.cocos.game.TaurusSDKInitProvider");
                break;
            case "resume":
                controller.pause().stop().restart().start().resume();
                break;
            default:
                System.out.println("[host] unknown android command " + words[0]);
        }
    }

    /** Lets background work finish while the main looper runs what it posts; prints toasts and the bridge's warnings. */
    private void settle(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            // Under Robolectric's paused looper the main thread's posted work runs only when idled
            // here, not continuously as on a device, so nothing posted to it runs between calls to
            // settle.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.WARN && item.tag.equals("JsbBridge")) {
                System.out.println("[log] " + item.tag + ": " + item.msg);
            }
        }
        ShadowLog.clear();
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }
}
