/*
 * Provides many unrelated services from one type: a task queue, a name and value header list, a
 * route set, a gesture detector wrapper, a JSON encoder, a transport component builder, a
 * registrar lookup and several task listeners. The int constructor picks target from kind, and
 * each method casts target to the type its role needs, so calling a method on a holder of another
 * kind fails with ClassCastException. Header lists keep names and values in alternating slots,
 * which register, removeAll and addEntry all rely on.
 */
package app.dispatch;

import lifecycle.LifecycleCallback;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;

import androidx.core.view.d;

import encoding.JsonEncodingContext;
import app.executor.ThreadPools;

import com.cocos.game.AppCcActivity;
import com.google.android.datatransport.runtime.ExecutionModule_ExecutorFactory;
import com.google.android.datatransport.runtime.TransportRuntime_Factory;
import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.zaj;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.jalderen.sdk.report.ReportCallback;

import httpcore.HeaderValidator;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Route;

import transport.TransportComponent;

// One class serving several roles; kind selects the role and target holds its backing object.
public final class TaskHolder implements OnDelegateCreatedListener, DataEncoder, ReportCallback, d, OnCompleteListener, zaj, OnSuccessListener, com.google.android.gms.tasks.b_2, OnTokenCanceledListener, com.google.firebase.components.c_2 {
   /**
    * Created lazily by getInstance and then shared by every caller of it.
    */
   public static TaskHolder instance;
   public static TaskHolder secondaryInstance;
   public final int kind;
   /**
    * Not final, and null for kind 15 or when the two-argument constructor is given null.
    */
   public Object target;

   public TaskHolder(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Synchronized so concurrent first calls create just one instance; kind 0 falls to the default
    * branch and gets an unbounded LinkedBlockingQueue.
    */
   public static synchronized TaskHolder getInstance() {
      try {
         if(instance == null) {
            instance = new TaskHolder(0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return instance;
   }

   /**
    * Forwards to the wrapped GestureDetector; only holders made by the gesture constructor have
    * one.
    */
   @Override
   public final void a(boolean enabled) {
      ((GestureDetector)this.target).setIsLongpressEnabled(enabled);
   }

   @Override
   public boolean b() {
      return ((GestureDetector)this.target).isLongpressEnabled();
   }

   @Override
   public final void c(GestureDetector.OnDoubleTapListener listener) {
      ((GestureDetector)this.target).setOnDoubleTapListener(listener);
   }

   /**
    * The queue is unbounded, so put does not wait for space; an interruption is caught and
    * printed, and that task is then not queued.
    */
   public void enqueue(Runnable runnable) {
      Log.i("Y1 ANALYSIS ADD", "addEventTask");

      try {
         ((LinkedBlockingQueue)this.target).put(runnable);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Appends one pair, trimming only the value, and leaves earlier entries with the same name in
    * place; register removes those first.
    */
   public void addEntry(String name, String value) {
      ArrayList entries = (ArrayList)this.target;
      entries.add(name);
      entries.add(value.trim());
   }

   /**
    * Builds a fresh encoding context from the builder's encoder maps on each call, so separate
    * calls share no encoding state.
    */
   @Override
   public void encode(Object value, Writer writer) throws IOException {
      JsonDataEncoderBuilder builder = (JsonDataEncoderBuilder)this.target;
      JsonEncodingContext context = new JsonEncodingContext(writer, builder.objectEncoders, builder.valueEncoders, builder.fallbackEncoder, builder.ignoreNullValues);
      context.add(value, false);
      context.closeNesting();
      // Flushing makes everything written reach writer before returning, which encode(Object)
      // relies on to read a complete string.
      context.jsonWriter.flush();
   }

   /**
    * Wires the transport runtime by hand: each field is assigned before a later factory takes it
    * as an argument, so reordering these lines would pass null providers. DoubleCheck.provider
    * caches the first instance, so executor, backend registry, package name, event store and
    * runtime are single shared objects within this component, while the other factories build new
    * objects per request.
    */
   public TransportComponent createComponent() {
      // Throws IllegalStateException when no Context was given as target.
      Preconditions.checkBuilderRequirement((Context)this.target, Context.class);
      Context context = (Context)this.target;
      TransportComponent component = new TransportComponent();
      component.executor = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
      CreationContextFactory_Factory creationContextFactory = CreationContextFactory_Factory.create(component.context = InstanceFactory.create(context), TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create());
      component.backendRegistry = DoubleCheck.provider(MetadataBackendRegistry_Factory.create(component.context, creationContextFactory));
      component.schemaManager = SchemaManager_Factory.create(component.context, EventStoreModule_DbNameFactory.create(), EventStoreModule_SchemaVersionFactory.create());
      component.packageName = DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(component.context));
      component.eventStore = DoubleCheck.provider(SQLiteEventStore_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), EventStoreModule_StoreConfigFactory.create(), component.schemaManager, component.packageName));
      SchedulingConfigModule_ConfigFactory configFactory = SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
      SchedulingModule_WorkSchedulerFactory workSchedulerFactory = component.workScheduler = SchedulingModule_WorkSchedulerFactory.create(component.context, component.eventStore, configFactory, TimeModule_UptimeClockFactory.create());
      component.scheduler = DefaultScheduler_Factory.create(component.executor, component.backendRegistry, workSchedulerFactory, component.eventStore, component.eventStore);
      component.uploader = Uploader_Factory.create(component.context, component.backendRegistry, component.eventStore, component.workScheduler, component.executor, component.eventStore, TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), component.eventStore);
      component.workInitializer = WorkInitializer_Factory.create(component.executor, component.eventStore, component.workScheduler, component.eventStore);
      component.transportRuntime = DoubleCheck.provider(TransportRuntime_Factory.create(TimeModule_EventClockFactory.create(), TimeModule_UptimeClockFactory.create(), component.scheduler, component.uploader, component.workInitializer));
      return component;
   }

   /**
    * Synchronized on the holder so removals from the route set never overlap.
    */
   public synchronized void remove(Route route) {
      ((LinkedHashSet)this.target).remove(route);
   }

   // entries alternate name, value
   public void removeAll(String name) {
      // After removing a pair the index steps back by 2 so the loop's += 2 rechecks the same slot;
      // example: [A, 1, a, 2, B, 3] with name a removes the A and a pairs and leaves [B, 3].
      for(int index = 0; index < ((ArrayList)this.target).size(); index += 2) {
         if(name.equalsIgnoreCase((String)((ArrayList)this.target).get(index))) {
            ((ArrayList)this.target).remove(index);
            ((ArrayList)this.target).remove(index);
            index -= 2;
         }
      }

   }

   @Override
   public boolean isConnected() {
      return ((zabe)this.target).isConnected();
   }

   /**
    * Reads the target service class's manifest meta-data and returns the registrar class names
    * found there; any lookup failure is logged and yields an empty list.
    */
   public List j(Object contextObject) {
      Context context = (Context)contextObject;
      Class serviceClass = (Class)this.target;
      BaseBundle metadata = null;

      try {
         PackageManager packageManager = context.getPackageManager();
         if(packageManager == null) {
            Log.w("ComponentDiscovery", "Context has no PackageManager.");
         } else {
            // Without GET_META_DATA, metaData is null.
            ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, serviceClass), PackageManager.GET_META_DATA);
            if(serviceInfo == null) {
               Log.w("ComponentDiscovery", serviceClass + " has no service info.");
            } else {
               metadata = serviceInfo.metaData;
            }
         }
      } catch (PackageManager.NameNotFoundException e) {
         Log.w("ComponentDiscovery", "Application info not found.");
      }

      List registrars;
      if(metadata == null) {
         Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.");
         registrars = Collections.emptyList();
      } else {
         ArrayList names = new ArrayList<>();
         registrars = names;

         for(String key : metadata.keySet()) {
            // Example: key com.google.firebase.components:x.Foo with value
            // com.google.firebase.components.ComponentRegistrar yields x.Foo; keys with another
            // prefix or value are skipped.
            if("com.google.firebase.components.ComponentRegistrar".equals(metadata.get(key)) && key.startsWith("com.google.firebase.components:")) {
               names.add(key.substring("com.google.firebase.components:".length()));
            }
         }
      }

      return registrars;
   }

   /**
    * Validates before touching the list, then removes every entry with this name ignoring case, so
    * the name ends up with exactly one pair holding the new value.
    */
   public void register(String name, String value) {
      HeaderValidator.checkName(name);
      HeaderValidator.checkValue(value, name);
      this.removeAll(name);
      this.addEntry(name, value);
   }

   @Override
   public void onCanceled() {
      // Kind 8 releases a thread waiting on the latch; every other kind forwards to its
      // TaskCompletionSource target.
      switch(this.kind) {
      default:
         TaskCompletionSource.zza((TaskCompletionSource)this.target).c();
         break;
      case 8:
         ((CountDownLatch)this.target).countDown();
      }

   }

   @Override
   public void onComplete(Task task) {
      // On failure the token is only logged as missing, and fcmToken keeps its previous value.
      if(!task.isSuccessful()) {
         Log.d("TAG_FCM", "Fetching FCM registration token failed");
      } else {
         String token = (String)task.getResult();
         AppCcActivity activity = (AppCcActivity)this.target;
         // The format string is looked up by resource name at run time; if msg_token_fmt is
         // absent, getIdentifier returns 0 and getString throws Resources.NotFoundException.
         Log.d("TAG_FCM", activity.getString(activity.getResources().getIdentifier("msg_token_fmt", "string", activity.getPackageName()), token));
         activity.fcmToken = token;
      }

   }

   /**
    * Stores the new delegate in the helper, then runs each queued LifecycleCallback in list order
    * and clears the list so none runs twice.
    */
   @Override
   public void onDelegateCreated(LifecycleDelegate delegate) {
      DeferredLifecycleHelper helper = (DeferredLifecycleHelper)this.target;
      DeferredLifecycleHelper.zac(helper, delegate);

      for(LifecycleCallback callback : (LinkedList<LifecycleCallback>)DeferredLifecycleHelper.zab(helper)) {
         DeferredLifecycleHelper.zaa(helper);
         callback.onDelegateReady();
      }

      DeferredLifecycleHelper.zab(helper).clear();
      DeferredLifecycleHelper.zad(helper, null);
   }

   /**
    * Failure counts the latch down just as success does, so a thread waiting on it is released
    * either way.
    */
   @Override
   public void onFailure(Exception e) {
      ((CountDownLatch)this.target).countDown();
   }

   @Override
   public void onSuccess(Object result) {
      // Kind 7 turns success into a cancel call on its target; every other kind expects a
      // CountDownLatch.
      switch(this.kind) {
      case 7:
         ((OnTokenCanceledListener)this.target).onCanceled();
         break;
      default:
         ((CountDownLatch)this.target).countDown();
      }

   }

   /**
    * Chooses target from kind: 8 a one-count latch, 13 a ThreadPools, 14 a header list with
    * initial room for 10 pairs, 15 nothing so target stays null, 16 a route set, any other kind a
    * LinkedBlockingQueue.
    */
   public TaskHolder(int kind) {
      this.kind = kind;
      switch(kind) {
      case 8:
         this.target = new CountDownLatch(1);
         break;
      case 13:
         this.target = new ThreadPools();
         break;
      case 14:
         this.target = new ArrayList<>(20);
         break;
      case 15:
         break;
      case 16:
         this.target = new LinkedHashSet<>();
         break;
      default:
         this.target = new LinkedBlockingQueue<>();
      }

   }

   /**
    * IOException is swallowed, so this returns whatever was written before a failure, possibly an
    * empty string.
    */
   @Override
   public String encode(Object value) {
      StringWriter writer = new StringWriter();
      try {
         encode(value, writer);
      } catch (IOException e) {
      }
      return writer.toString();
   }

   /**
    * The only constructor that sets kind 4; a, b and c need the GestureDetector created here.
    */
   public TaskHolder(Context context, GestureDetector.OnGestureListener listener, Handler handler) {
      this.kind = 4;
      this.target = new GestureDetector(context, listener, handler);
   }
}
