// Stand-in for Android-ReactiveLocation's ReactiveLocationProvider (not served here): the same Observable
// contract, fed by the platform LocationManager instead of Play services' fused provider.
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {
    private final Context context;

    public ReactiveLocationProvider(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * On subscribe, asks every enabled provider (GPS, network) for updates at the request's interval
     * and smallest displacement, delivered on the main looper. Each fix is emitted; after
     * request.getNumUpdates() fixes the updates are removed and the stream completes. Unsubscribing
     * removes the updates. With no provider enabled nothing is emitted (as with the fused provider);
     * a missing location permission is reported through onError.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationManager manager =
                        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (manager == null) {
                    subscriber.onError(new IllegalStateException("No LocationManager on this device"));
                    return;
                }
                final int wanted = request.getNumUpdates();
                final LocationListener listener = new LocationListener() {
                    private int delivered;

                    @Override
                    public void onLocationChanged(Location location) {
                        if (subscriber.isUnsubscribed() || delivered >= wanted) {
                            return;
                        }
                        delivered++;
                        subscriber.onNext(location);
                        if (delivered >= wanted) {
                            manager.removeUpdates(this);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    @SuppressWarnings("deprecation")
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                subscriber.add(Subscriptions.create(() -> manager.removeUpdates(listener)));
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                List<String> providers = new ArrayList<>();
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    try {
                        if (manager.isProviderEnabled(provider)) {
                            providers.add(provider);
                        }
                    } catch (IllegalArgumentException ignored) {
                        // This device has no such provider.
                    }
                }
                try {
                    for (String provider : providers) {
                        manager.requestLocationUpdates(provider, request.getInterval(),
                                request.getSmallestDisplacement(), listener, Looper.getMainLooper());
                    }
                } catch (SecurityException e) {
                    manager.removeUpdates(listener);
                    subscriber.onError(e);
                }
            }
        });
    }
}
