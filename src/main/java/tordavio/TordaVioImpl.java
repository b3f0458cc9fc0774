/*
 * Implements TordaVio by delegating to an AppMeasurementSdk. A single instance is created lazily
 * under a class-level lock. The property and event methods check and convert their arguments
 * through b_2 helpers before forwarding. registerListener keeps at most one listener object per
 * origin in a concurrent map. getInstance must run first, since the subscription handler reads the
 * shared instance.
 */
package tordavio;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.analytics.connector.internal.f_2;
import com.google.firebase.e_2;

import eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Implementation of {@link TordaVio}. */
public class TordaVioImpl implements TordaVio {
  /**
   * Maps each origin to its listener object. Because ConcurrentHashMap rejects null keys and
   * values, only non-null objects are put.
   */
  @VisibleForTesting final Map listeners;
  @VisibleForTesting final AppMeasurementSdk measurementSdk;

  /**
   * Volatile, so a thread that reads it without the lock sees a fully constructed instance.
   */
  private static volatile TordaVio instance;

  TordaVioImpl(@NonNull AppMeasurementSdk measurementSdk) {
    Preconditions.checkNotNull(measurementSdk);
    this.measurementSdk = measurementSdk;
    this.listeners = new ConcurrentHashMap();
  }

  @NonNull
  @KeepForSdk
  @RequiresPermission(
      allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
  public static TordaVio getInstance(
      @NonNull e_2 firebaseApp,
      @NonNull Context appContext,
      @NonNull Subscriber registrar) {

    Preconditions.checkNotNull(firebaseApp);
    Preconditions.checkNotNull(appContext);
    Preconditions.checkNotNull(registrar);
    Preconditions.checkNotNull(appContext.getApplicationContext());
    // The first check skips locking once the instance exists. The second check, inside the lock,
    // keeps two threads from both creating one.
    if (instance == null) {
      synchronized (TordaVioImpl.class) {
        if (instance == null) {
          // Receives only the dataCollectionDefaultEnabled flag, and only when firebaseApp.t()
          // returns true.
          Bundle bundle = new Bundle(1);
          if (firebaseApp.t()) {
            // The handler runs on the publishing thread through Runnable::run. It passes the
            // event's flag to the instance's SDK under the same class lock.
            registrar.subscribe(
                com.google.firebase.b_2.class,
                Runnable::run,
                event -> {
                  boolean enabled = ((com.google.firebase.b_2) event.getPayload()).a;
                  synchronized (TordaVioImpl.class) {
                    ((TordaVioImpl) Preconditions.checkNotNull(instance))
                        .measurementSdk.zza(enabled);
                  }
                });
            bundle.putBoolean(
                "dataCollectionDefaultEnabled", firebaseApp.s());
          }
          // Assigned last inside the lock, after the subscription and the bundle are set up.
          instance =
              new TordaVioImpl(
                  zzef.zzg(appContext, null, null, null, bundle).zzd());
        }
      }
    }
    return instance;
  }

  @Override
  @KeepForSdk
  @NonNull
  @WorkerThread
  public List<ConditionalUserProperty> getConditionalUserProperties(
      @NonNull String origin, @Size(max = 23, min = 1) @NonNull String prefix) {
    List<ConditionalUserProperty> conditionalUserProperties = new ArrayList();
    // Each returned Bundle is converted with b_2.b. An empty result gives an empty list.
    for (Bundle conditionalUserProperty : this.measurementSdk.getConditionalUserProperties(origin, prefix)) {
      conditionalUserProperties.add(com.google.firebase.analytics.connector.internal.b_2.b(conditionalUserProperty));
    }
    return conditionalUserProperties;
  }

  @Override
  @KeepForSdk
  @WorkerThread
  public int getMaxUserProperties(@Size(min = 1) @NonNull String origin) {
    return this.measurementSdk.getMaxUserProperties(origin);
  }

  @Override
  @KeepForSdk
  @NonNull
  @WorkerThread
  public Map<String, Object> getUserProperties(boolean includeInternal) {
    return this.measurementSdk.getUserProperties(null, null, includeInternal);
  }

  @Override
  @KeepForSdk
  public void setConditionalUserProperty(@NonNull ConditionalUserProperty conditionalUserProperty) {
    // A property that b_2.f does not accept is dropped without forwarding.
    if (com.google.firebase.analytics.connector.internal.b_2.f(conditionalUserProperty)) {
      this.measurementSdk.setConditionalUserProperty(com.google.firebase.analytics.connector.internal.b_2.a(conditionalUserProperty));
    }
  }

  @Override
  @KeepForSdk
  public void clearConditionalUserProperty(@NonNull @Size(max = 24, min = 1) String name,
      @NonNull String origin, @NonNull Bundle extras) {
    // Forwards the call when origin is null or when b_2.g accepts origin and extras.
    if (origin == null || com.google.firebase.analytics.connector.internal.b_2.g(origin, extras)) {
      this.measurementSdk.clearConditionalUserProperty(name, origin, extras);
    }
  }

  @Override
  @KeepForSdk
  @NonNull
  @WorkerThread
  public AnalyticsListenerRegistrar registerListener(@NonNull String origin,
      @NonNull AnalyticsListener listener) {
    AnalyticsListenerRegistrar analyticsListenerRegistrar;
    Object api;
    Preconditions.checkNotNull(listener);
    // Returns null in three cases: the origin is rejected by b_2.i, the origin already has a
    // listener, or the origin is neither "fiam" nor "clx". For example, a second "clx"
    // registration returns null because hasListener is true.
    if (!com.google.firebase.analytics.connector.internal.b_2.i(origin)) {
      analyticsListenerRegistrar = null;
      return analyticsListenerRegistrar;
    }
    if (hasListener(origin)) {
      analyticsListenerRegistrar = null;
      return analyticsListenerRegistrar;
    }
    AppMeasurementSdk appMeasurementSdk = this.measurementSdk;
    if ("fiam".equals(origin)) {
      api = new com.google.firebase.analytics.connector.internal.d(appMeasurementSdk, listener);
    } else if ("clx".equals(origin)) {
      api = new f_2(appMeasurementSdk, listener);
    } else {
      api = null;
    }
    if (api == null) {
      analyticsListenerRegistrar = null;
      return analyticsListenerRegistrar;
    } else {
      this.listeners.put(origin, api);
      // The listener object stays in the map, and the returned registrar is an empty anonymous
      // implementation.
      return new AnalyticsListenerRegistrar() {};
    }
  }

  @Override
  @KeepForSdk
  public void logEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle extras) {
    // A null Bundle is replaced with an empty one before the checks read it.
    if (extras == null) {
      extras = new Bundle();
    }
    // All three checks must pass. b_2.d then runs on the same extras before the event is logged.
    if (com.google.firebase.analytics.connector.internal.b_2.i(origin)
        && com.google.firebase.analytics.connector.internal.b_2.g(name, extras) && com.google.firebase.analytics.connector.internal.b_2.e(origin, name, extras)) {
      com.google.firebase.analytics.connector.internal.b_2.d(origin, name, extras);
      this.measurementSdk.logEvent(origin, name, extras);
    }
  }

  private final boolean hasListener(@NonNull String origin) {
    // An empty origin never counts, and a key only counts when its mapped value is non-null.
    return !origin.isEmpty() && this.listeners.containsKey(origin) && this.listeners.get(origin) != null;
  }
}
