package com.sina.weibo.wcff.bootstrap;

import android.app.Application;

import com.sina.weibo.wcff.AppApplication;
import com.sina.weibo.wcff.AppContext;
import com.sina.weibo.wcff.abtest.AbTestManager;
import com.sina.weibo.wcff.abtest.impl.AbTestManagerImpl;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.AccountManagerImpl;
import com.sina.weibo.wcff.account.AccountStateDispatcher;
import com.sina.weibo.wcff.analytics.AnalyticsManager;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.Configurable;
import com.sina.weibo.wcff.config.impl.ConfigProviderImpl;
import com.sina.weibo.wcff.db.DatabaseProvider;
import com.sina.weibo.wcff.db.migration.DatabaseManager;
import com.sina.weibo.wcff.dynamicload.ResourceManager;
import com.sina.weibo.wcff.dynamicload.manager.DynamicResourceManager;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.impl.CompositeNetworkManager;
import com.sina.weibo.wcff.push.PushManager;
import com.sina.weibo.wcff.push.impl.PushManagerImpl;
import com.sina.weibo.wcff.push.listener.ListenerRegistry;
import com.sina.weibo.wcff.push.listener.PushEventListener;
import com.sina.weibo.wcff.security.SecretProvider;
import com.sina.weibo.wcff.security.SignManager;
import com.sina.weibo.wcff.security.UtilitySecretProvider;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.storage.impl.FileStorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide locator of the app's services. {@link #initialize(Application)} creates and
 * registers every service in the order their constructors need them, then runs their init/start
 * steps. A service is found by the interface it is registered under or by any other type it
 * implements.
 */
public class AppBootstrap {

    /**
     * Volatile so the double-checked lazy creation in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppBootstrap instance;

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    /**
     * Registration order. getService scans it, first to last, for a service of a type that was not
     * registered directly.
     */
    private final List<Object> order = new ArrayList<>();
    /**
     * Never cleared by initialize, so listeners added earlier are kept and joined to each new push
     * manager.
     */
    private final ListenerRegistry stateListeners = new ListenerRegistry();
    private Application application;
    private AppContext appContext;
    private boolean initialized;

    protected AppBootstrap() {
    }

    public static AppBootstrap getInstance() {
        if (instance == null) {
            synchronized (AppBootstrap.class) {
                if (instance == null) {
                    instance = new AppBootstrap();
                }
            }
        }
        return instance;
    }

    public synchronized void initialize(Application app) {
        // Calling again with the same Application does nothing, so services are created once per
        // process start.
        if (initialized && application == app) {
            return;
        }
        // A new Application (a new process start) gets services of its own.
        services.clear();
        order.clear();
        initialized = true;
        application = app;
        // The Application must implement AppContext, or this cast throws ClassCastException.
        appContext = (AppContext) app;

        // Storage first: the config constructors read it.
        register(StorageManager.class, new FileStorageManager(appContext));
        register(SecretProvider.class, new UtilitySecretProvider(appContext));
        register(DatabaseProvider.class, new DatabaseManager(appContext));
        NetworkManager networkManager = new CompositeNetworkManager(appContext);
        register(NetworkManager.class, networkManager);
        // The account manager is built before the configs: the user config reads the current user.
        AccountManager accountManager = new AccountManagerImpl(appContext);
        register(AccountManager.class, accountManager);
        ConfigProviderImpl configProvider = new ConfigProviderImpl(appContext);
        register(ConfigProvider.class, configProvider);
        // FeatureConfig (3) is initialised by the account manager at launch.
        for (int id : new int[]{0, 1, 2, 4}) {
            // getConfig may return null for an id; such ids are skipped.
            Configurable config = configProvider.getConfig(id);
            if (config != null) {
                config.init();
            }
        }
        // The network reads the app and project configs when it starts.
        networkManager.start();
        register(SignManager.class, new SignManager(appContext));
        register(AnalyticsManager.class, new AnalyticsManager(appContext));
        register(ResourceManager.class, new DynamicResourceManager(appContext));
        PushManager pushManager = new PushManagerImpl(appContext);
        register(PushManager.class, pushManager);
        AbTestManager abTestManager = new AbTestManagerImpl(appContext);
        register(AbTestManager.class, abTestManager);
        // before the account manager's init, which refreshes the A/B configs of a restored user
        abTestManager.init();

        // Every service is registered by now, so the init steps below can look each other up
        // through the locator.
        AccountStateDispatcher.getInstance().init(app);
        accountManager.init();
        pushManager.init();
        // Listeners added to the bootstrap hear push events through this registry, including those
        // added before initialize ran.
        pushManager.addListener(stateListeners);
    }

    public synchronized <T> void register(Class<T> key, T service) {
        // Registering under an existing key replaces that entry, while order keeps both instances.
        services.put(key, service);
        order.add(service);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        // Lock-free fast path: the concurrent map can be read while another thread registers.
        Object service = services.get(clazz);
        if (service == null) {
            synchronized (this) {
                // The first match in registration order wins. It is cached under the asked type,
                // so later lookups take the fast path.
                for (Object candidate : order) {
                    if (clazz.isInstance(candidate)) {
                        service = candidate;
                        services.put(clazz, candidate);
                        break;
                    }
                }
            }
        }
        // Null when nothing registered is of the asked type.
        return (T) service;
    }

    public <T> T getManager(Class<T> clazz) {
        return getService(clazz);
    }

    public AppContext getAppContext() {
        return appContext;
    }

    /**
     * Null before initialize. Throws ClassCastException when the Application is not an
     * AppApplication.
     */
    public AppApplication getApplication() {
        return (AppApplication) application;
    }

    public void addStateListener(PushEventListener listener) {
        stateListeners.addListener(listener);
    }

    public void removeStateListener(PushEventListener listener) {
        stateListeners.removeListener(listener);
    }
}
