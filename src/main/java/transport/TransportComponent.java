/*
 * Holds a component graph as public provider and factory fields that a builder fills in and
 * callers read. It has no behaviour of its own.
 */
package transport;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;

import di.ValueProvider;

/**
 * The transport component graph that TaskHolder.createComponent wires; shared parts are caching
 * providers.
 */
public final class TransportComponent {
    public ValueProvider executor;
    public Factory context;
    public ValueProvider backendRegistry;
    public SchemaManager_Factory schemaManager;
    public ValueProvider packageName;
    public ValueProvider eventStore;
    public SchedulingModule_WorkSchedulerFactory workScheduler;
    public DefaultScheduler_Factory scheduler;
    public Uploader_Factory uploader;
    public WorkInitializer_Factory workInitializer;
    /**
     * This is the top of the graph. LibraryRolesTest gets it from createComponent and checks that
     * two get calls return the same non-null object.
     */
    public ValueProvider transportRuntime;
}
