package app.attribution;

import app.core.factory.MetrixLifecycle;
import app.info.AppInfoProvider;
import app.info.PreferenceStore;
import app.messaging.EventCourier;
import app.network.ApiServiceHolder;
import app.session.ActivityTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces an AttributionManager, not an EventCourier as the class name suggests. Its six
 * providers are passed positionally, so their order must match the constructor.
 */
public final class EventCourierFactory implements Factory {
  public final Provider<MetrixLifecycle> metrixLifecycle;
  public final Provider<ApiServiceHolder> networkCourier;
  public final Provider<EventCourier> eventCourierDeps;
  public final Provider<AppInfoProvider> applicationInfoHelper;
  public final Provider<ActivityTracker> sessionIdProvider;
  public final Provider<PreferenceStore> timeProvider;


  /**
   * The parameter names are misleading: sessionIdProvider carries the ActivityTracker and
   * timeProvider carries the PreferenceStore. Keep the argument order in step with
   * AttributionManager's constructor.
   */
  public EventCourierFactory(Provider<MetrixLifecycle> metrixLifecycle,
      Provider<ApiServiceHolder> networkCourier, Provider<EventCourier> eventCourierDeps,
      Provider<AppInfoProvider> applicationInfoHelper,
      Provider<ActivityTracker> sessionIdProvider, Provider<PreferenceStore> timeProvider
  ) {
    this.metrixLifecycle = metrixLifecycle;
    this.networkCourier = networkCourier;
    this.eventCourierDeps = eventCourierDeps;
    this.applicationInfoHelper = applicationInfoHelper;
    this.sessionIdProvider = sessionIdProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public Object get() {
    return new AttributionManager(metrixLifecycle.get(), networkCourier.get(),
        eventCourierDeps.get(), applicationInfoHelper.get(), sessionIdProvider.get(),
        timeProvider.get()
    );
  }
}
