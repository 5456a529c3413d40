/*
 * Builds and holds the object graph behind the MetrixComponent interface. The constructor calls
 * initialize once, which creates one Provider per dependency and chains them so each factory
 * receives the providers it needs. Most providers are wrapped in DoubleCheck, so the first get()
 * builds the object and later calls return that same instance; storageHelper, timeProvider,
 * eventCourier and telephonyManager are left unwrapped. The inject methods fill fields on two task
 * classes. The remaining methods hand out graph members, mostly by calling get() on the matching
 * provider, while timeProvider(), eventCourier() and referrerManager() construct a new object on
 * every call.
 */
package app.inject;

import app.attribution.AppIdReader;
import app.attribution.AttributesHolderFactory;
import app.attribution.AttributionManager;
import app.attribution.AuthenticationHelperFactory;
import app.attribution.ComponentFactory;
import app.attribution.DeeplinkLauncher;
import app.attribution.DeeplinkLauncherFactory;
import app.attribution.EventCourierFactory;
import app.attribution.ReferrerCapturer;
import app.attribution.SdkSigner;
import app.attribution.StorageProperties;
import app.attribution.UserIdHolderFactory;
import app.attribution.UserIdManager;
import app.core.factory.ContextHolderFactory;
import app.core.factory.LegacyDatabaseHolder;
import app.core.factory.MetrixLifecycle;
import app.core.factory.QueueFactory;
import app.core.factory.SdkConfigManager;
import app.core.factory.ServerTimeManager;
import app.core.factory.StoreProviderFactory;
import app.crash.CrashReporter;
import app.crash.StorageFactory;
import app.info.AppInfoProvider;
import app.info.AppInfoProviderFactory;
import app.info.DeviceInfoHelper;
import app.info.DeviceInfoHelperFactory;
import app.info.KeyValueStore;
import app.info.LocationProvider;
import app.info.LocationProviderFactory;
import app.info.NetworkInfoHelper;
import app.info.NetworkInfoHelperFactory;
import app.info.PreferenceStore;
import app.info.PreferenceStoreFactory;
import app.info.TelephonyInfo;
import app.info.TelephonyInfoFactory;
import app.messaging.ApiServiceFactory;
import app.messaging.EventCourier;
import app.messaging.EventStore;
import app.messaging.ParcelFactory;
import app.messaging.ParcelHolderFactory;
import app.messaging.ParcelSender;
import app.messaging.ParcelSenderFactory;
import app.messaging.StampFactory;
import app.network.ApiServiceHolder;
import app.network.ConfigFactory;
import app.session.ActivityTracker;
import app.session.LastSessionHolder;
import app.session.SessionActivityCallbacks;
import app.session.SessionDetectorFactory;
import app.session.SessionEndFactory;
import app.session.SessionFlowFactory;
import app.session.SessionFlowHolderFactory;
import app.session.SessionHolderFactory;
import app.session.SessionIdProvider;
import app.session.SessionManager;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.DoubleCheck;

import ir.dorravo.dagger.MetrixComponent;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.messaging.EventsPosterTask;
import ir.dorravo.session.SessionEndDetectorTask;

import javax.inject.Provider;

public final
class AppComponent implements MetrixComponent {
  /**
   * All provider fields are assigned in initialize. They hold null before it runs, so the
   * accessors and inject methods rely on the constructor having finished.
   */
  public Provider<Context> context;

  public Provider<AppInfoProvider> applicationInfoHelper;

  public Provider<AppIdReader> appManifest;

  public Provider<MetrixMoshi> metrixMoshi;

  public Provider<CrashReporter> crashReporter;

  /**
   * Unscoped: each get() goes back to DatabaseProvider with no caching here, unlike the
   * DoubleCheck-wrapped fields.
   */
  public Provider<KeyValueStore> storageHelper;

  public Provider<LegacyDatabaseHolder> legacySupport;

  /**
   * Unscoped, like storageHelper. The timeProvider() accessor below does not read this field; it
   * builds its own ServerTimeManager.
   */
  public Provider<ServerTimeManager> timeProvider;

  public Provider<SessionActivityCallbacks> appLifecycleNotifier;

  public Provider<PreferenceStore> preferenceStore;

  public Provider<MetrixLifecycle> metrixLifecycle;

  public Provider<SdkSigner> authenticationHelper;

  public Provider<ApiServiceHolder> networkCourier;

  public Provider<DeviceInfoHelper> deviceInfoHelper;

  public Provider<NetworkInfoHelper> networkInfoHelper;

  /**
   * Unscoped and shared as a provider by networkInfoHelper, deviceInfoHelper and simInfoHelper.
   */
  public Provider<TelephonyManager> telephonyManager;

  public Provider<LocationProvider> geoUtils;

  public Provider<SessionIdProvider> sessionIdProvider;

  public Provider<SessionManager> sessionProvider;

  public Provider<ActivityTracker> sessionLifecycle;

  public Provider<TelephonyInfo> simInfoHelper;

  public Provider<StampFactory> parcelStamper;

  public Provider<EventStore> eventStore;

  public Provider<ParcelSender> parcelSender;

  public Provider<AttributionManager> attributionManager;

  public Provider<LastSessionHolder> lastSessionHolder;

  /**
   * Unscoped, so consumers that take this provider get no caching from it at this level.
   */
  public Provider<EventCourier> eventCourier;

  public Provider<StorageProperties> attributesHolder;

  public Provider<DeeplinkLauncher> deeplinkLauncher;

  public Provider<SdkConfigManager> metrixConfigManager;

  public Provider<UserIdManager> userIdHolder;

  // Wires the providers in dependency order; later providers take the earlier ones as arguments.
  public final void initialize(final ContextModule contextModule)  {
    // ContextFactory throws a NullPointerException when the module holds no context. Because of
    // DoubleCheck caching, that check runs only on the first successful get().
    this.context = DoubleCheck.provider(new ContextFactory(contextModule));
    this.metrixLifecycle = DoubleCheck.provider(new ContextHolderFactory(context));
    this.applicationInfoHelper = DoubleCheck.provider(new AppInfoProviderFactory(context));
    this.appManifest = DoubleCheck.provider(new ComponentFactory(applicationInfoHelper));
    this.metrixMoshi = DoubleCheck.provider(new MetrixMoshiFactory(contextModule));
    this.storageHelper = new DatabaseProvider(contextModule, context);
    this.legacySupport = DoubleCheck.provider(new StoreProviderFactory(storageHelper));
    this.preferenceStore = DoubleCheck.provider(new PreferenceStoreFactory(metrixMoshi, context));
    this.sessionIdProvider = DoubleCheck.provider(new SessionEndFactory(legacySupport, preferenceStore));
    // Left unscoped. Several later factories share this provider object, not one ServerTimeManager
    // instance.
    this.timeProvider = new QueueFactory(preferenceStore);
    this.userIdHolder = DoubleCheck.provider(new UserIdHolderFactory(metrixLifecycle, legacySupport, preferenceStore));
    this.authenticationHelper = DoubleCheck.provider(new AuthenticationHelperFactory(preferenceStore));
    // Every argument must already be assigned. ConfigFactory reads appManifest, timeProvider,
    // userIdHolder and authenticationHelper, which are all set above; moving this line before any
    // of them would pass null instead of that provider.
    this.networkCourier = DoubleCheck.provider(new ConfigFactory(appManifest, timeProvider, userIdHolder, authenticationHelper));
    this.deeplinkLauncher = DoubleCheck.provider(new DeeplinkLauncherFactory(sessionIdProvider, networkCourier, context, preferenceStore));
    this.metrixConfigManager = DoubleCheck.provider(new app.core.factory.ComponentFactory(metrixLifecycle, networkCourier, preferenceStore));
    this.eventStore = DoubleCheck.provider(new ParcelHolderFactory(metrixMoshi, metrixConfigManager, context));
    // Both the stamp factory and the session flow holder below need no dependencies here and use a
    // static Holder.instance factory rather than a new one.
    this.parcelStamper = DoubleCheck.provider(ApiServiceFactory.Holder.instance);
    // ParcelSender takes nine providers, so it can only be wired after eventStore, parcelStamper,
    // metrixConfigManager and userIdHolder. It is in turn needed by eventCourier and
    // sessionProvider below.
    this.parcelSender = DoubleCheck.provider(new ParcelSenderFactory(eventStore, parcelStamper, metrixConfigManager, networkCourier, userIdHolder, timeProvider, context, metrixLifecycle, metrixMoshi));
    this.attributesHolder = DoubleCheck.provider(new AttributesHolderFactory(preferenceStore));
    this.lastSessionHolder = DoubleCheck.provider(new SessionDetectorFactory(preferenceStore));
    // Unscoped. It reads parcelSender, attributesHolder and lastSessionHolder, which is why those
    // three are assigned first.
    this.eventCourier = new ParcelFactory(parcelSender, sessionIdProvider, metrixLifecycle, timeProvider, metrixConfigManager, attributesHolder, lastSessionHolder);
    this.sessionLifecycle = DoubleCheck.provider(SessionFlowHolderFactory.Holder.instance);
    // EventCourierFactory builds an AttributionManager. It takes the unscoped eventCourier
    // provider and the session lifecycle assigned just above.
    this.attributionManager = DoubleCheck.provider(new EventCourierFactory(metrixLifecycle, networkCourier, eventCourier, applicationInfoHelper, sessionLifecycle, preferenceStore));
    this.telephonyManager = new TelephonyManagerProvider(contextModule, context);
    this.networkInfoHelper = DoubleCheck.provider(new NetworkInfoHelperFactory(context, telephonyManager));
    this.deviceInfoHelper = DoubleCheck.provider(new DeviceInfoHelperFactory(context, telephonyManager));
    this.geoUtils = DoubleCheck.provider(new LocationProviderFactory(context));
    this.simInfoHelper = DoubleCheck.provider(new TelephonyInfoFactory(context, telephonyManager));
    // SessionManager takes ten providers, the largest set here, so it is wired near the end, once
    // all of them exist.
    this.sessionProvider = DoubleCheck.provider(new SessionFlowFactory(timeProvider, eventCourier, metrixConfigManager, metrixLifecycle, sessionLifecycle, sessionIdProvider, parcelSender, context, lastSessionHolder, preferenceStore));
    this.appLifecycleNotifier = DoubleCheck.provider(new SessionHolderFactory(sessionLifecycle));
    // Needs only context and metrixConfigManager, both of which are set earlier.
    this.crashReporter = DoubleCheck.provider(new StorageFactory(context, metrixConfigManager));
  }

  @Override
  public void inject(final EventsPosterTask eventsPosterTask) {
    // Hands the task the scoped ParcelSender, which is the same instance every other consumer of
    // parcelSender receives after its first resolution.
    eventsPosterTask.parcelSender = parcelSender.get();
  }

  /**
   * Fills only sessionManager on the task; unlike the EventsPosterTask overload, it assigns no
   * parcelSender field.
   */
  @Override
  public void inject(final SessionEndDetectorTask sessionEndDetectorTask) {
    // Returns the scoped SessionManager; resolving it first may build parcelSender as one of
    // its dependencies.
    sessionEndDetectorTask.sessionManager = sessionProvider.get();
    // the event poster is resolved here, its instance is not kept
    parcelSender.get();
  }

  /**
   * Runs initialize so that every provider field is assigned before any accessor or inject method
   * can be called on the new component.
   */
  public AppComponent(ContextModule contextModule)  {
    this.initialize(contextModule);
  }

  /**
   * Accessors that call get() on a DoubleCheck-wrapped provider return one shared instance per
   * component. The first call to any of them builds that instance along with whatever it depends
   * on.
   */
  @Override
  public SdkSigner authenticationHelper() {
    return authenticationHelper.get();

  }

  @Override
  public AppInfoProvider applicationInfoHelper() {
    return applicationInfoHelper.get();

  }

  @Override
  public AppIdReader appManifest() {
    return appManifest.get();

  }

  @Override
  public Context context() {
    return context.get();

  }

  @Override
  public SessionActivityCallbacks appLifecycleNotifier() {
    return appLifecycleNotifier.get();

  }

  @Override
  public CrashReporter crashReporter() {
    return crashReporter.get();

  }

  @Override
  public DeviceInfoHelper deviceInfoHelper() {
    return deviceInfoHelper.get();

  }

  @Override
  public NetworkInfoHelper networkInfoHelper() {
    return networkInfoHelper.get();

  }

  @Override
  public LegacyDatabaseHolder legacySupport() {
    return legacySupport.get();

  }

  @Override
  public EventStore eventStore() {
    return eventStore.get();

  }

  @Override
  public StampFactory parcelStamper() {
    return parcelStamper.get();

  }

  @Override
  public StorageProperties attributesHolder() {
    return attributesHolder.get();

  }

  @Override
  public TelephonyInfo simInfoHelper() {
    return simInfoHelper.get();

  }

  @Override
  public AttributionManager attributionManager() {
    return attributionManager.get();

  }

  @Override
  public LocationProvider geoUtils() {
    return geoUtils.get();

  }

  @Override
  public SessionManager sessionProvider() {
    return sessionProvider.get();

  }

  @Override
  public MetrixLifecycle metrixLifecycle() {
    return metrixLifecycle.get();

  }

  @Override
  public SdkConfigManager metrixConfigManager() {
    return metrixConfigManager.get();

  }

  @Override
  public UserIdManager userIdHolder() {
    return userIdHolder.get();

  }

  @Override
  public ApiServiceHolder networkCourier() {
    return networkCourier.get();

  }

  /**
   * Builds a new ServerTimeManager from the scoped PreferenceStore on every call, so two calls
   * return distinct objects that share the same store.
   */
  @Override
  public ServerTimeManager timeProvider() {
    return new ServerTimeManager(preferenceStore.get());

  }

  @Override
  public MetrixMoshi metrixMoshi() {
    return metrixMoshi.get();

  }

  /**
   * Assembles a new EventCourier on each call. Its inputs are scoped instances plus a fresh
   * ServerTimeManager from timeProvider(), so only the courier and the time manager are new each
   * time.
   */
  @Override
  public EventCourier eventCourier() {
    return new EventCourier(parcelSender.get(), sessionIdProvider.get(),metrixLifecycle.get(), timeProvider(), metrixConfigManager.get(), attributesHolder.get(), lastSessionHolder.get());

  }

  /**
   * A ReferrerCapturer is built on every call. All of its inputs except the ServerTimeManager from
   * timeProvider() are shared scoped instances.
   */
  @Override
  public ReferrerCapturer referrerManager() {
    return new ReferrerCapturer(context.get(), metrixLifecycle.get(), timeProvider(), sessionIdProvider.get(), deeplinkLauncher.get(), preferenceStore.get());

  }

  @Override
  public DeeplinkLauncher deeplinkLauncher() {
    return deeplinkLauncher.get();

  }

  @Override
  public SessionIdProvider sessionIdProvider() {
    return sessionIdProvider.get();

  }
}
