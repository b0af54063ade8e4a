/*
 * Tests library helpers one at a time under Robolectric. The helpers are thread pools and thread
 * factories, callback and dispatching executors, task runnables, HTTP header and route helpers, a
 * JSON encoder, component discovery, measurement adapters, a content-URI file resolver and small
 * adapters. Many roles are reached through TaskHolder, whose first int constructor argument
 * selects the behaviour and what its target field holds. Two probes recur: peak counts how many
 * tasks a pool runs at once, and nameOn reports the thread name and priority that a task runs
 * with.
 */
package app.dispatch;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.*;
import android.view.GestureDetector;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import apksig.EocdInfo;
import app.drawable.*;
import app.executor.ThreadPools;
import app.locale.*;
import app.measurement.*;
import app.network.*;
import app.util.*;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.dynamic.*;
import com.google.android.gms.measurement.internal.*;
import com.google.android.gms.tasks.*;
import com.google.firebase.concurrent.*;
import com.google.firebase.encoders.*;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.events.*;
import fileprovider.*;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.SocketFactory;
import javax.net.ssl.*;
import okhttp3.*;
import okio.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import taurus.util.*;
import threading.DispatchingExecutor;

@RunWith(RobolectricTestRunner.class)
public class LibraryRolesTest {
  /**
   * P and Q are marker types for the encoder test. P gets an object encoder and Q gets a value
   * encoder.
   */
  static class P {}
  static class Q {}

  /**
   * Submits n tasks that each block on one latch and waits up to about five seconds, 250 rounds of
   * 20 ms, for want of them to start. It then waits 100 ms more so any extra task could also
   * start, reads the count and releases the latch. For example, a four-thread pool given five
   * tasks returns 4.
   */
  static int peak(ExecutorService e, int n, int want) throws Exception {
    var run = new AtomicInteger();
    var gate = new CountDownLatch(1);
    for (int i = 0; i < n; i++) e.execute(() -> { run.incrementAndGet(); try { gate.await(9, SECONDS); } catch (InterruptedException x) { } });
    for (int i = 0; i < 250 && run.get() < want; i++) Thread.sleep(20);
    Thread.sleep(100);
    int r = run.get();
    gate.countDown();
    // Shuts the executor down so its threads exit once the released tasks finish.
    e.shutdown();
    return r;
  }

  /**
   * Returns the name and priority of the thread that ran a task, as "name/priority". The main
   * looper is idled while waiting, so executors that post to it also run. It gives up after about
   * five seconds.
   */
  static String nameOn(Executor e) throws Exception {
    var f = new CompletableFuture<String>();
    e.execute(() -> f.complete(Thread.currentThread().getName() + "/" + android.os.Process.getThreadPriority(android.os.Process.myTid())));
    for (int i = 0; i < 500 && !f.isDone(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
    return f.get(1, SECONDS);
  }

  @Test
  public void poolsAndThreadFactories() throws Exception {
    var tp = new ThreadPools();
    assertEquals(4, peak(tp.zab(0, 0), 5, 4));
    assertEquals(2, peak(tp.newThreadPool(2, null), 3, 2));
    assertEquals(3, peak(tp.newThreadPool(null), 3, 3));
    assertEquals(2, peak(tp.newScheduledThreadPool(2, null), 3, 2));
    // The executor from HttpThreadFactory must use one thread, as peak returning 1 for two tasks
    // shows.
    var one = tp.zaa(new HttpThreadFactory(), 9);
    assertEquals("TYPE_HTTP_REQ/0", nameOn(one));
    assertEquals(1, peak(one, 2, 1));
    assertEquals("one/0", nameOn(r -> tp.executeOneOff(null, "one", null, r)));
    assertNull(tp.submitOneOff(null, "s", null, () -> { }).get(5, SECONDS));
    var nf = new NamedThreadFactory("p", 10);
    // The name is the prefix, then " Thread #", then a counter that starts at 0. The requested
    // priority 10 is applied to the thread.
    assertEquals("p Thread #0/10", nameOn(r -> nf.newThread(r).start()));
    assertTrue(nameOn(TaurusExecutors.ioPool).startsWith("Taurus_IOThreadPool Thread #"));
    assertEquals("f Thread #1/5", nameOn(r -> new a_2("f", 5, null).newThread(r).start()));
  }

  @Test
  public void callbackAndDispatchingExecutors() throws Exception {
    var ht = new HandlerThread("q");
    ht.start();
    var quitting = ht.getLooper();
    quitting.quit();
    // A looper that has quit refuses posts, and CallbackExecutor must turn that refusal into
    // RejectedExecutionException.
    assertThrows(RejectedExecutionException.class, () -> new CallbackExecutor(0, new Handler(quitting)).execute(() -> { }));
    var ran = new ArrayList<String>();
    new CallbackExecutor().execute(() -> ran.add("k1"));
    new CallbackExecutor(0, new Handler(Looper.getMainLooper())).execute(() -> ran.add("k0"));
    new DispatchingExecutor(0).execute(() -> ran.add("d0"));
    new DispatchingExecutor(2).execute(() -> ran.add("d2"));
    shadowOf(Looper.getMainLooper()).idle();
    // Only d2 runs during its execute call. k1, k0 and d0 are queued on the main looper and run in
    // posting order when it idles.
    assertEquals(List.of("d2", "k1", "k0", "d0"), ran);
    assertTrue(nameOn(new DispatchingExecutor(1)).startsWith("arch_disk_io"));
    var es = Executors.newSingleThreadExecutor(r -> new Thread(r, "es"));
    // Kind 2 runs the task on the executor it was given.
    assertEquals("es/0", nameOn(new CallbackExecutor(2, es)));
    es.shutdown();
  }

  @Test
  public void executorTaskKinds() throws Exception {
    var got = new ArrayList<>();
    // ExecutorTask kind 4 hands an event's payload to a handler. Kind 6 runs a callable and
    // completes the future with its value or its exception.
    new ExecutorTask(4, new AbstractMap.SimpleEntry<>((EventHandler<String>) ev -> got.add(ev.payload), 0), new Event<>(String.class, "p")).run();
    assertEquals(List.of("p"), got);
    h_2<Object> ok = new h_2<>(), bad = new h_2<>();
    new ExecutorTask(6, (Callable<Object>) () -> "v", new TaskHolder(0, ok)).run();
    new ExecutorTask(6, (Callable<Object>) () -> { throw new IOException("x"); }, new TaskHolder(0, bad)).run();
    assertEquals("v", ok.get());
    assertTrue(bad.isCompletedExceptionally());
    var seq = new k_2(r -> new Thread(r).start());
    var second = new CountDownLatch(1);
    // A task that throws must not stop the sequential executor from running the next one.
    seq.execute(() -> { throw new IllegalStateException(); });
    seq.execute(second::countDown);
    assertTrue(second.await(5, SECONDS));
  }

  /**
   * Builds routes that differ only by port, so route equality can be tested.
   */
  static Route route(int port) {
    return new Route(new Address("h", 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null, okhttp3.Authenticator.NONE, null,
        List.of(Protocol.HTTP_1_1), List.of(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault()), Proxy.NO_PROXY, InetSocketAddress.createUnresolved("h", port));
  }

  @Test
  public void httpHelpers() throws Exception {
    // Kind 14 keeps headers as a flat name, value list. register replaces any header of the same
    // name regardless of case and trims the value, while addEntry keeps duplicates. A tab inside a
    // value is accepted.
    var h = new TaskHolder(14);
    h.register("Accept", "a");
    h.register("accept", " b ");
    h.addEntry("X", "1");
    h.addEntry("x", "2");
    h.register("T", "a\tb");
    assertEquals(List.of("accept", "b", "X", "1", "x", "2", "T", "a\tb"), h.target);
    h.removeAll("X");
    assertEquals(List.of("accept", "b", "T", "a\tb"), h.target);
    // Each of these is rejected: a space in a name, an empty name, a non-ASCII character in a name
    // or value, a newline in a value, and DEL. The list keeps its four entries.
    for (String[] bad : new String[][] {{"a b", "v"}, {"", "v"}, {"n\u00e9", "v"}, {"n", "v\n"}, {"n", "\u00e9"}, {"n", "\u007f"}})
      assertThrows(IllegalArgumentException.class, () -> h.register(bad[0], bad[1]));
    assertEquals(4, ((List<?>) h.target).size());
    // Kind 16 holds a set of routes, and remove drops the route equal to the one given.
    var routes = new TaskHolder(16);
    ((Set<Route>) routes.target).addAll(List.of(route(1), route(2)));
    routes.remove(route(1));
    assertEquals(Set.of(route(2)), routes.target);
    var body = new GzipRequestBody(new UploadTask(null, "{\"k\":\"v\"}"));
    var sent = new Buffer();
    body.writeTo(sent);
    // The body is written gzip-compressed, and decompressing it returns the original JSON.
    assertEquals("{\"k\":\"v\"}", Okio.buffer(new GzipSource(sent)).readUtf8());
    assertEquals("application/json; charset=utf-8", body.contentType().toString());
    // Kind 2 gives each thread its own DateFormat, which formats HTTP dates in GMT. It parses
    // strictly, so day 32 fails.
    var tl = new ThreadLocalValue(2);
    var f = (DateFormat) tl.get();
    assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", f.format(new Date(0)));
    assertThrows(ParseException.class, () -> f.parse("Thu, 32 Jan 1970 00:00:00 GMT"));
    var other = new Object[1];
    var t = new Thread(() -> other[0] = tl.get());
    t.start();
    t.join(5000);
    assertNotSame(f, other[0]);
    // checkServerTrusted throws when given a null certificate chain.
    assertThrows(Exception.class, () -> new TrustAllManager().checkServerTrusted(null, "RSA"));
    var old = HttpsURLConnection.getDefaultHostnameVerifier();
    // Installs a temporary default verifier that accepts only the host "ok". The finally block
    // restores the original so later tests are unaffected.
    HttpsURLConnection.setDefaultHostnameVerifier((host, s) -> host.equals("ok"));
    try {
      assertTrue(new AcceptingHostnameVerifier(0).verify("ok", null));
      assertFalse(new AcceptingHostnameVerifier(1).verify("bad", null));
    } finally {
      HttpsURLConnection.setDefaultHostnameVerifier(old);
    }
  }

  @Test
  public void jsonEncoder() throws Exception {
    var b = new JsonDataEncoderBuilder();
    // The null field z is written as null unless ignoreNullValues is set.
    b.objectEncoders.put(P.class, (ObjectEncoder<P>) (v, c) -> c.add("n", 7).add("z", null));
    b.valueEncoders.put(Q.class, (ValueEncoder<Q>) (v, c) -> c.add("q"));
    var m = new LinkedHashMap<String, Object>();
    m.put("l", Arrays.asList(1, "s", true, null, new int[] {2}, 'c'));
    m.put("p", new P());
    m.put("q", new Q());
    m.put("x", null);
    var enc = new TaskHolder(0, b);
    var l = "{\"l\":[1,\"s\",true,null,[2],\"c\"],\"p\":{\"n\":7";
    // Lists keep their nulls, an int array nests as an array, and a char is written as a string.
    assertEquals(l + ",\"z\":null},\"q\":\"q\",\"x\":null}", enc.encode(m));
    b.ignoreNullValues = true;
    assertEquals(l + "},\"q\":\"q\"}", enc.encode(m));
    // A type with no registered encoder makes encode throw IOException.
    assertThrows(IOException.class, () -> enc.encode(Collections.singletonMap("o", new Object()), new StringWriter()));
  }

  @Test
  public void componentsListenersAndTasks() throws Exception {
    var ctx = RuntimeEnvironment.getApplication();
    var si = new ServiceInfo();
    si.packageName = ctx.getPackageName();
    si.name = Service.class.getName();
    var md = si.metaData = new Bundle();
    // A metadata key counts only if it starts with the components prefix and its value is the
    // registrar name. The rest of the key is the class name returned.
    String k = "com.google.firebase.components:", reg = "com.google.firebase.components.ComponentRegistrar";
    md.putString(k + "a.B", reg);
    md.putString(k + "c.D", "other");
    md.putString("other:e.F", reg);
    shadowOf(ctx.getPackageManager()).addOrUpdateService(si);
    assertEquals(List.of("a.B"), new TaskHolder(0, Service.class).j(ctx));
    assertEquals(Collections.emptyList(), new TaskHolder(0, getClass()).j(ctx));
    assertThrows(IllegalStateException.class, () -> new TaskHolder(15).createComponent());
    var tc = new TaskHolder(0, ctx).createComponent();
    var rt = tc.transportRuntime.get();
    assertNotNull(rt);
    assertSame(rt, tc.transportRuntime.get());
    // Kind 8 counts its latch down on success, on failure and on cancellation alike.
    TaskHolder s = new TaskHolder(8), f = new TaskHolder(8), c = new TaskHolder(8);
    s.onSuccess("r");
    f.onFailure(new Exception());
    c.onCanceled();
    for (TaskHolder l : new TaskHolder[] {s, f, c}) assertEquals(0, ((CountDownLatch) l.target).getCount());
    var canceled = new boolean[1];
    // Kind 7 calls the token-cancel listener when it receives success.
    new TaskHolder(7, (OnTokenCanceledListener) () -> canceled[0] = true).onSuccess(null);
    assertTrue(canceled[0]);
    var src = new TaskCompletionSource<>();
    // Cancelling through kind 0 cancels the source, so getResult throws CancellationException.
    new TaskHolder(0, src).onCanceled();
    assertThrows(CancellationException.class, () -> src.getTask().getResult());
    var dh = new DeferredLifecycleHelper();
    var ready = new ArrayList<>();
    // Work queued before a delegate exists runs once onDelegateCreated supplies one. After that
    // the delegate is stored and the queue is empty.
    DeferredLifecycleHelper.zab(dh).add(() -> ready.add("1"));
    LifecycleDelegate d = new LifecycleDelegate() { };
    new TaskHolder(0, dh).onDelegateCreated(d);
    assertEquals(List.of("1"), ready);
    assertSame(d, DeferredLifecycleHelper.zaa(dh));
    assertTrue(DeferredLifecycleHelper.zab(dh).isEmpty());
    var g = new TaskHolder(ctx, new GestureDetector.SimpleOnGestureListener(), null);
    g.a(false);
    assertFalse(g.b());
    var yes = new TaskCompletionSource<Boolean>();
    var no = new TaskCompletionSource<Boolean>();
    yes.setResult(true);
    no.setResult(false);
    // then returns null when the task result is true and throws ApiException when it is false.
    assertNull(new ThreadPools().then(yes.getTask()));
    assertThrows(ApiException.class, () -> new ThreadPools().then(no.getTask()));
  }

  @Test
  public void measurement() {
    var app = new zzgd();
    var svc = app.zzq();
    // Stub values set on the service are read back through MeasurementBridge and
    // MeasurementDelegate.
    svc.userProperties.addAll(Arrays.asList(new zzlk("a", 1L), new zzlk("b", null), new zzlk("_i", "x")));
    svc.longValue = 5L; svc.stringValue = "s"; svc.doubleValue = 1.5; svc.integerValue = 3; svc.booleanValue = true;
    var mb = new MeasurementBridge(app);
    // Without internal properties, the null-valued "b" and the underscore-named "_i" are both left
    // out.
    assertEquals(Collections.singletonMap("a", 1L), mb.getUserProperties(false));
    var md = new MeasurementDelegate(mb);
    assertEquals(List.of(5L, "s", 1.5, 3, true), Arrays.asList(md.getLong(), md.getString(), md.getDouble(), md.getInt(), md.getBoolean()));
    assertEquals("x", md.getUserProperties(true).get("_i"));
    assertFalse(md.getUserProperties(false).containsKey("_i"));
    assertEquals(25, md.zza("o"));
    md.zzt("o", "n", null, 9L);
    // svc.calls records each call to the service with its arguments, in order.
    assertEquals(Arrays.asList(List.of("zzh", "o"), Arrays.asList("zzE", "o", "n", null, true, false, 9L)), svc.calls);
    md.zzp("u");
    md.zzr("v");
    assertEquals("u", app.zzd().begun.get(0)[0]);
    assertEquals("v", app.zzd().ended.get(0)[0]);
  }

  static Uri uri(String path) {
    return Uri.parse("content://auth/" + path);
  }

  @Test
  public void uriFileResolver() throws Exception {
    var root = Files.createTempDirectory("root").toFile().getCanonicalFile();
    var u = new UriFileResolver("auth");
    u.roots.put("r", root);
    assertEquals(new File(root, "a b.txt"), u.resolveFile(uri("r/a%20b.txt")));
    assertEquals(root, u.resolveFile(uri("r/")));
    assertThrows(SecurityException.class, () -> u.resolveFile(uri("r/../x")));
    assertThrows(SecurityException.class, () -> u.resolveFile(uri("r/../" + root.getName() + "x/f")));
    assertThrows(IllegalArgumentException.class, () -> u.resolveFile(uri("none/x")));
  }

  @Test
  public void smallAdapters() throws Exception {
    var en = new LocaleListHolder(LocaleList.forLanguageTags("en-US,fr"));
    assertEquals(en, new LocaleListHolder(LocaleList.forLanguageTags("en-US,fr")));
    // Equality depends on locale order, so the same locales in another order are not equal.
    assertNotEquals(en, new LocaleListHolder(LocaleList.forLanguageTags("fr,en-US")));
    var pa = new ParcelableCreatorAdapter(new ParcelableCompatCreatorCallbacks<Object>() {
      public Object createFromParcel(Parcel p, ClassLoader l) { return l; }
      public Object[] newArray(int n) { return new String[n]; }
    });
    var parcel = Parcel.obtain();
    var cl = getClass().getClassLoader();
    // Without a class loader, the callback receives null.
    assertNull(pa.createFromParcel(parcel));
    assertSame(cl, pa.createFromParcel(parcel, cl));
    assertEquals(2, pa.newArray(2).length);
    assertSame(EmptyDrawable.INSTANCE, new EmptyDrawableState().newDrawable());
    assertEquals(PixelFormat.TRANSPARENT, EmptyDrawable.INSTANCE.getOpacity());
    // An empty path yields a loader whose parent is the loader passed in.
    assertSame(cl, ClassLoaders.createLoader(cl, "").getParent());
    var buf = ByteBuffer.wrap(new byte[] {1, 2});
    var e = new EocdInfo(buf, 5L);
    var same = new EocdInfo(ByteBuffer.wrap(new byte[] {1, 2}), 5L);
    // EocdInfo equality compares the offset and the bytes remaining in the buffer. Once buf.get()
    // consumes a byte, two records that were equal are no longer equal.
    assertEquals(e, same);
    assertNotEquals(e, new EocdInfo(buf.duplicate(), 6L));
    assertNotEquals(e, null);
    buf.get();
    assertNotEquals(e, same);
  }
}
