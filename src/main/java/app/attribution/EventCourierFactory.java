/*
 * Dagger factory whose get() builds an AttributionManager, not an EventCourier. It holds six
 * providers, and on each call it resolves all of them and passes the results to the manager's
 * constructor. The EventCourier provider is one input among the six. AppComponent wraps this
 * factory in DoubleCheck, so within that component the manager is built only once.
 */
package app.attribution;

import app.core.factory.MetrixLifecycle;
import app.info.AppInfoProvider;
import app.info.PreferenceStore;
import app.messaging.EventCourier;
import app.network.ApiServiceHolder;
import app.session.ActivityTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventCourierFactory implements Factory {
  public final Provider<MetrixLifecycle> metrixLifecycle;
  public final Provider<ApiServiceHolder> networkCourier;
  public final Provider<EventCourier> eventCourierProvider;
  public final Provider<AppInfoProvider> applicationInfoHelper;
  public final Provider<ActivityTracker> activityTrackerProvider;
  public final Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Keep the argument order in step with AttributionManager's constructor.
   */
  public EventCourierFactory(Provider<MetrixLifecycle> metrixLifecycle,
      Provider<ApiServiceHolder> networkCourier, Provider<EventCourier> eventCourierProvider,
      Provider<AppInfoProvider> applicationInfoHelper,
      Provider<ActivityTracker> activityTrackerProvider, Provider<PreferenceStore> preferenceStoreProvider
  ) {
    this.metrixLifecycle = metrixLifecycle;
    this.networkCourier = networkCourier;
    this.eventCourierProvider = eventCourierProvider;
    this.applicationInfoHelper = applicationInfoHelper;
    this.activityTrackerProvider = activityTrackerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public Object get() {
    // Every provider is resolved on each call, with no caching at this level. Because AppComponent
    // supplies an unscoped EventCourier provider, each manager built here may receive its own
    // courier.
    return new AttributionManager(metrixLifecycle.get(), networkCourier.get(),
        eventCourierProvider.get(), applicationInfoHelper.get(), activityTrackerProvider.get(),
        preferenceStoreProvider.get()
    );
  }
}
