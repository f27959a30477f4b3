/*
 * Wraps the ApiService calls in RxJava Observables and unwraps each ApiResponse into the model a
 * caller needs, such as items, users, conversations or alerts. Item and single-item lookups choose
 * how to send position: a non-empty "postal_code" preference wins, otherwise the given Location's
 * latitude, longitude and accuracy are sent. The current user and the property list are cached per
 * instance after the first request, while one static location observable is shared by all
 * instances until a lookup yields no fix. Item image uploads first shrink the local picture with
 * Picasso, holding each pending target in a list until Picasso reports back.
 */
package com.torlanor.app.data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torlanor.app.App;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.UploadProgressListener;
import com.torlanor.app.data.api.model.Alert;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.BitmapImageUpload;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.data.api.model.Conversation;
import com.torlanor.app.data.api.model.Image;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.data.api.model.Message;
import com.torlanor.app.data.api.model.Order;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.TorlanorItemUpsell;
import com.torlanor.app.data.api.model.TorlanorProperty;
import com.torlanor.app.data.api.model.Upsell;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.api.model.VehicleMake;
import com.torlanor.app.data.api.model.VideoUpload;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import timber.log.Timber;

public class ApiDatabase {
    /**
     * Used twice in getLocation: as the LocationRequest expiration, converted to milliseconds, and
     * as the Rx timeout in seconds.
     */
    private static final int LOCATION_TIMEOUT_IN_SECONDS = 30;
    /**
     * Milliseconds passed to LocationRequest.setInterval.
     */
    public static final int LOCATION_UPDATE_INTERVAL = 1000;
    private static final int SUFFICIENT_ACCURACY = 100;
    /**
     * Applied to both width and height with centerInside, so the bitmap fits inside a 1080x1080
     * box and keeps its aspect ratio. For example, a 4000x3000 photo becomes 1080x810.
     */
    public static final int RESIZE_WIDTH = 1080;

    /**
     * Static, so every ApiDatabase and every getLocation call reuses the same fix. It is reset to
     * null only when a lookup ends without a location.
     */
    private static Observable<Location> locationObservable;
    private final ApiService apiService;
    /**
     * Lazily built and cached by me(). clearCache() nulls it so the next call fetches the user
     * again.
     */
    private Observable<User> me;
    /**
     * Built once by torlanorProperties() and never reset, so the first result lasts for this
     * instance's lifetime.
     */
    private Observable<List<TorlanorProperty>> properties;
    /**
     * Pending Picasso targets, so they stay reachable until a callback fires. Each
     * SubscriberTarget removes itself on load or failure.
     */
    public ArrayList<Target> targets = new ArrayList<>();

    public ApiDatabase(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * The blacklist response is discarded. Once it succeeds, the full category list is fetched
     * again with no exclusions or parent filter.
     */
    public Observable<List<Category>> blacklistCategories(ArrayList<Integer> categoryIds) {
        return apiService.blacklistCategories(categoryIds)
                .flatMap(new Func1<ApiResponse, Observable<List<Category>>>() {
                    @Override
                    public Observable<List<Category>> call(ApiResponse apiResponse) {
                        return categories();
                    }
                });
    }

    public Observable<List<TorlanorProperty>> torlanorProperties() {
        // cache() makes the request run on the first subscription, and later subscribers replay
        // that result. Because the field is never cleared, an error is replayed as well.
        if (properties == null) {
            properties = apiService.torlanorProperties().map(new Func1<ApiResponse, List<TorlanorProperty>>() {
                @Override
                public List<TorlanorProperty> call(ApiResponse apiResponse) {
                    return apiResponse.properties;
                }
            }).cache();
        }
        return properties;
    }


    public Observable<List<Category>> categories() {
        // Passes null for both the exclusion list and the parent category.
        return categories(null, null);
    }

    public Observable<List<Category>> categories(ArrayList excludeList, String parentCategory) {
        return apiService.categories(excludeList, parentCategory).map(new Func1<ApiResponse, List<Category>>() {
            @Override
            public List<Category> call(ApiResponse apiResponse) {
                return apiResponse.categories;
            }
        });
    }

    /**
     * The postal-code check runs when this method is called, not on subscription. With no stored
     * postal code, location must be non-null because it is read immediately; with a postal code,
     * location is ignored.
     */
    public Observable<List<TorlanorItem>> items(int page, Location location, String categoryId, String query, String price, String distance) {
        return getPostalCode().equals("") ? getItemsCurrentLocation(page, location, categoryId, query, price, distance) : getItemsPostalCode(page, categoryId, query, price, distance);
    }

    public Observable<List<TorlanorItemUpsell>> itemUpsells() {
        return apiService.itemUpsells().map(new Func1<ApiResponse, List<TorlanorItemUpsell>>() {
            @Override
            public List<TorlanorItemUpsell> call(ApiResponse apiResponse) {
                return apiResponse.itemUpsells;
            }
        });
    }

    public Observable<List<Upsell>> upsells() {
        return apiService.upsells().map(new Func1<ApiResponse, List<Upsell>>() {
            @Override
            public List<Upsell> call(ApiResponse apiResponse) {
                return apiResponse.upsells;
            }
        });
    }

    public Observable<List<Upsell>> upsellsGarageSale() {
        return apiService.upsellsGarageSale().map(new Func1<ApiResponse, List<Upsell>>() {
            @Override
            public List<Upsell> call(ApiResponse apiResponse) {
                return apiResponse.upsells;
            }
        });
    }

    public Observable<ApiResponse> createGarageSaleOrder(Order order) {
        return apiService.createGarageSaleOrder(order);
    }

    public Observable<ApiResponse> createPromotionOrder(Order order) {
        return apiService.createPromotionOrder(order);
    }

    public Observable<ApiResponse> createServiceOrder(Order order) {
        return apiService.createServiceOrder(order);
    }

    /**
     * Latitude, longitude and accuracy are read here, before subscription, so a null location
     * throws at call time rather than through onError.
     */
    private Observable<List<TorlanorItem>> getItemsCurrentLocation(int page, Location location, String categoryId, String query, String price, String distance) {
        return apiService.items(page, location.getLatitude(), location.getLongitude(), location.getAccuracy(), categoryId, query, price, distance).map(new Func1<ApiResponse, List<TorlanorItem>>() {
            @Override
            public List<TorlanorItem> call(ApiResponse apiResponse) {
                return curatedItemList(apiResponse);
            }
        });
    }

    private Observable<List<TorlanorItem>> getItemsPostalCode(int page, String categoryId, String query, String price, String distance) {
        return apiService.items(page, getPostalCode(), categoryId, query, price, distance).map(new Func1<ApiResponse, List<TorlanorItem>>() {
            @Override
            public List<TorlanorItem> call(ApiResponse apiResponse) {
                return curatedItemList(apiResponse);
            }
        });
    }

    /**
     * Mutates the response items in place so callers can use itemImages without null checks. A
     * null items list would throw here and reach the subscriber as an error.
     */
    private List<TorlanorItem> curatedItemList(ApiResponse apiResponse) {
        for (TorlanorItem torlanorItem : apiResponse.items) {
            if (torlanorItem.itemImages == null) {
                torlanorItem.itemImages = new ArrayList<>();
            }
        }
        return apiResponse.items;
    }

    public Observable<Conversation> conversation(Conversation conversation) {
        // Only the id of the given conversation is sent. The result is the server's conversation
        // object, not the one passed in.
        return apiService.conversation(conversation.getId()).map(new Func1<ApiResponse, Conversation>() {
            @Override
            public Conversation call(ApiResponse apiResponse) {
                return apiResponse.conversation;
            }
        });
    }

    public Observable<List<Message>> messages(Conversation conversation) {
        return apiService.messages(conversation.getId()).map(new Func1<ApiResponse, List<Message>>() {
            @Override
            public List<Message> call(ApiResponse apiResponse) {
                return apiResponse.messages;
            }
        });
    }

    public Observable<List<Alert>> alerts() {
        return apiService.alerts().map(new Func1<ApiResponse, List<Alert>>() {
            @Override
            public List<Alert> call(ApiResponse apiResponse) {
                return apiResponse.alerts;
            }
        });
    }

    public Observable<List<Conversation>> conversations(int page) {
        return apiService.conversations(page).map(new Func1<ApiResponse, List<Conversation>>() {
            @Override
            public List<Conversation> call(ApiResponse apiResponse) {
                return apiResponse.conversations;
            }
        });
    }

    public Observable<Conversation> startConversation(TorlanorItem torlanorItem, Message message) {
        return apiService.startConversation(torlanorItem.getId(), message).map(new Func1<ApiResponse, Conversation>() {
            @Override
            public Conversation call(ApiResponse apiResponse) {
                return apiResponse.conversation;
            }
        });
    }

    public Observable<Conversation> replyConversation(Conversation conversation, Message message) {
        return apiService.replyConversation(conversation.getId(), message).map(new Func1<ApiResponse, Conversation>() {
            @Override
            public Conversation call(ApiResponse apiResponse) {
                return apiResponse.conversation;
            }
        });
    }

    /**
     * Unlike items(), these items are returned as received, so itemImages may still be null.
     */
    public Observable<List<TorlanorItem>> getStoreFrontItems(String id, int page) {
        return apiService.getStoreFront(id, page).map(new Func1<ApiResponse, List<TorlanorItem>>() {
            @Override
            public List<TorlanorItem> call(ApiResponse apiResponse) {
                return apiResponse.items;
            }
        });
    }

    /**
     * Uses the same postal-code-or-location choice as items(). Only the location branch
     * dereferences location.
     */
    public Observable<TorlanorItem> item(String id, Location location) {
        return getPostalCode().equals("") ? getItemCurrentLocation(id, location) : getItemPostalCode(id);
    }

    public Observable<TorlanorItem> getItemCurrentLocation(String id, Location location) {
        return apiService.item(id, location.getLatitude(), location.getLongitude(), location.getAccuracy()).map(new Func1<ApiResponse, TorlanorItem>() {
            @Override
            public TorlanorItem call(ApiResponse apiResponse) {
                return apiResponse.item;
            }
        });
    }

    public Observable<TorlanorItem> getItemPostalCode(String id) {
        return apiService.item(id, getPostalCode()).map(new Func1<ApiResponse, TorlanorItem>() {
            @Override
            public TorlanorItem call(ApiResponse apiResponse) {
                return apiResponse.item;
            }
        });
    }

    public Observable<ApiResponse> unreadNotifications() {
        return apiService.unreadNotifications();
    }

    public Observable<ApiResponse> notificationOpened(String id) {
        return apiService.notificationOpened(id);
    }

    public Observable<ApiResponse> notificationRead(String id) {
        return apiService.notificationRead(id);
    }

    public Observable<ApiResponse> notifications() {
        return apiService.notifications();
    }

    public Observable<User> user(String id, Location location) {
        // Sends the caller's position with the request; the overload below sends only the id.
        return apiService.user(id, location.getLatitude(), location.getLongitude(), location.getAccuracy()).map(new Func1<ApiResponse, User>() {
            @Override
            public User call(ApiResponse apiResponse) {
                return apiResponse.user;
            }
        });
    }

    public Observable<User> user(String id) {
        return apiService.user(id).map(new Func1<ApiResponse, User>() {
            @Override
            public User call(ApiResponse apiResponse) {
                return apiResponse.user;
            }
        });
    }

    public Observable<User> me() {
        if (me == null) {
            // "me" is passed as the user id. cache() shares one request among all subscribers
            // until clearCache() runs.
            me = apiService.user("me").map(new Func1<ApiResponse, User>() {
                public User call(ApiResponse apiResponse) {
                    return apiResponse.user;
                }
            }).cache();
        }
        return me;
    }

    public Observable<TorlanorItem> createOrUpdateItem(TorlanorItem torlanorItem) {
        // isPersisted() selects the call: PUT-style update by id for existing items, create
        // otherwise.
        return torlanorItem.isPersisted() ? updateItem(torlanorItem) : createItem(torlanorItem);
    }

    public Observable<TorlanorItem> createItem(TorlanorItem torlanorItem) {
        return apiService.createItem(torlanorItem).map(new Func1<ApiResponse, TorlanorItem>() {
            public TorlanorItem call(ApiResponse apiResponse) {
                // Gives the single created item the same empty-list guarantee that curatedItemList
                // gives list results.
                if (apiResponse.item.itemImages == null) {
                    apiResponse.item.itemImages = new ArrayList<>();
                }
                return apiResponse.item;
            }
        });
    }

    public Observable<Alert> createAlert(Alert alert) {
        return apiService.createAlert(alert).map(new Func1<ApiResponse, Alert>() {
            public Alert call(ApiResponse apiResponse) {
                return apiResponse.alert;
            }
        });
    }

    public Observable<Bitmap> compressImage(Picasso picasso, final String localUri) {
        // Each subscription starts its own Picasso load. A subscriber that has already
        // unsubscribed just gets onCompleted and no load starts.
        return Observable.create(
                new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        if (subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        } else {
                            // Keep a strong reference to the target until Picasso delivers the bitmap
                            Target target = new SubscriberTarget(subscriber);
                            targets.add(target);
                            // skipMemoryCache keeps the resized bitmap out of Picasso's memory
                            // cache and avoids reading a stale entry from it.
                            picasso
                                    .load(localUri)
                                    .skipMemoryCache()
                                    .resize(RESIZE_WIDTH, RESIZE_WIDTH)
                                    .centerInside()
                                    .into(target);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs in order: compress the local image, build the upload parts, post them for the item,
     * then unwrap the created ItemImage. The item must already have a server id, since getId() is
     * sent.
     */
    public Observable<ItemImage> createItemImage(Picasso picasso, final Context context, final TorlanorItem torlanorItem, final ItemImage itemImage, final UploadProgressListener listener) {
        return compressImage(picasso, itemImage.localUri)
                .flatMap(new Func1<Bitmap, Observable<ApiResponse>>() {
                    @Override
                    public Observable<ApiResponse> call(Bitmap bitmap) {
                        // The original URI is passed along with the resized bitmap. The listener
                        // receives upload progress for the image.
                        BitmapImageUpload image = new BitmapImageUpload(bitmap, context.getContentResolver(), Uri.parse(itemImage.localUri), listener);
                        VideoUpload video = null;
                        // A video part is built only when the image has one; otherwise null is
                        // passed as the video.
                        if (itemImage.hasVideo()) {
                            video = new VideoUpload(context.getContentResolver(), Uri.parse(itemImage.videoUri), listener);
                        }
                        return apiService.createItemImage(torlanorItem.getId(), itemImage.isDefault, image, video);
                    }
                })
                .map(new Func1<ApiResponse, ItemImage>() {
                    public ItemImage call(ApiResponse apiResponse) {
                        return apiResponse.itemImage;
                    }
                });
    }

    public Observable<TorlanorItem> updateItem(TorlanorItem torlanorItem) {
        return apiService.updateItem(torlanorItem.getId(), torlanorItem).map(new Func1<ApiResponse, TorlanorItem>() {
            public TorlanorItem call(ApiResponse apiResponse) {
                return apiResponse.item;
            }
        });
    }

    public Observable<User> updateUserImage(Context context, User user) {
        // Unlike item images, the profile picture is uploaded from its local URI without Picasso
        // resizing.
        Image image = new Image(context.getContentResolver(), Uri.parse(user.localUri));
        return apiService.updateUser(user.getId(), image).map(new Func1<ApiResponse, User>() {
            public User call(ApiResponse apiResponse) {
                return apiResponse.user;
            }
        });
    }

    public Observable<User> updateUser(User user) {
        return apiService.updateUser(user.getId(), user).map(new Func1<ApiResponse, User>() {
            public User call(ApiResponse apiResponse) {
                return apiResponse.user;
            }
        });
    }

    public Observable<ApiResponse> deleteAlert(Alert alert) {
        return apiService.deleteAlert(alert.getId());
    }

    public Observable<ApiResponse> deleteItem(TorlanorItem torlanorItem) {
        return apiService.deleteItem(torlanorItem.getId());
    }

    public Observable<ItemImage> deleteItemImage(final TorlanorItem torlanorItem, final ItemImage itemImage) {
        // The response body is ignored. The caller's own itemImage is emitted, so it can tell
        // which image was removed.
        return apiService.deleteItemImage(torlanorItem.getId(), itemImage.getId()).map(new Func1<ApiResponse, ItemImage>() {
            @Override
            public ItemImage call(ApiResponse apiResponse) {
                return itemImage;
            }
        });
    }

    public Observable<ItemImage> updateItemImage(final TorlanorItem torlanorItem, final ItemImage itemImage) {
        // The response body is ignored and the local itemImage, as sent, is emitted.
        return apiService.updateItemImage(torlanorItem.getId(), itemImage.getId(), itemImage).map(new Func1<ApiResponse, ItemImage>() {
            @Override
            public ItemImage call(ApiResponse apiResponse) {
                return itemImage;
            }
        });
    }

    /**
     * Checks four cases in order: a shared cached observable, location services switched off
     * (error), location permission granted (start a new one-shot request), or no permission. In
     * the last case it asks for both permissions with request code 1 and returns an error, so the
     * caller must call again after the user grants access.
     */
    public static Observable<Location> getLocation(Activity context) {
        Observable<Location> locationObservable;
        if (ApiDatabase.locationObservable != null) {
            locationObservable = ApiDatabase.locationObservable;
        } else if (!isLocationEnabled(context)) {
            locationObservable = Observable.error(new RuntimeException("Please enable Location Services"));
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Asks for one high-accuracy fix, with updates expiring after 30 seconds.
            LocationRequest req = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setExpirationDuration(TimeUnit.SECONDS.toMillis(LOCATION_TIMEOUT_IN_SECONDS))
                    .setInterval(LOCATION_UPDATE_INTERVAL)
                    .setNumUpdates(1);
            ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(context);
            // If no fix arrives within 30 seconds, the timeout switches to the fallback. A null
            // location reaching the filter clears the shared observable and raises an error, so
            // the next call starts a fresh request. first() takes one fix, and cache() then keeps
            // returning it to every later caller.
            ApiDatabase.locationObservable = locationProvider.getUpdatedLocation(req)
                    .timeout(LOCATION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS, Observable.from((Location) null), AndroidSchedulers.mainThread())
                    .filter(new Func1<Location, Boolean>() {
                        @Override
                        public Boolean call(Location location) {
                            if (location == null) {
                                ApiDatabase.locationObservable = null;
                                throw new RuntimeException("Please enable Location Services");
                            } else {
                                return true;
                            }
                        }
                    })
                    .first()
                    .cache();
            // Returns the newly built shared observable; the static field may later be nulled by
            // the filter, but this reference stays valid.
            locationObservable = ApiDatabase.locationObservable;
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            locationObservable = Observable.error(new RuntimeException("Please enable Location Services"));
        }

        return locationObservable;
    }

    /**
     * True when either the GPS or the network provider is on. An exception from isProviderEnabled
     * counts as that provider being off.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Bridges Picasso's callbacks to one Rx subscriber. It is an inner class so it can remove
     * itself from the enclosing instance's targets list.
     */
    private class SubscriberTarget implements Target {

        private Subscriber subscriber;

        public SubscriberTarget(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Timber.d("onBitmapLoaded");
            // Emits exactly one bitmap and then completes, so flatMap in createItemImage runs once
            // per load.
            subscriber.onNext(bitmap);
            subscriber.onCompleted();
            // Dropping the reference after delivery lets the target and its subscriber be
            // collected.
            targets.remove(this);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Timber.d("onBitmapFailed");
            // Failure ends the stream with an error instead of a bitmap, so no upload is
            // attempted.
            subscriber.onError(new Exception(" Failed to load bitmap"));
            targets.remove(this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Only logged; no placeholder is shown because the bitmap goes to a subscriber, not a
            // view.
            Timber.d("onPrepareLoad");
        }
    }

    /**
     * Clears only the cached user. The property list and the shared location stay cached.
     */
    public void clearCache() {
        me = null;
    }

    public String getPostalCode() {
        // Reads key "postal_code" from the private "app" preferences. The "" default when it is
        // unset is what routes item lookups to the device location.
        return App.getContext().getSharedPreferences("app", Context.MODE_PRIVATE).getString("postal_code", "");
    }

    public Observable<List<VehicleMake>> getVehicleMakesAndModels() {
        // Returns the makes list straight from the response.
        return apiService.getVehicleMakesAndModels().map(new Func1<ApiResponse, List<VehicleMake>>() {
            public List<VehicleMake> call(ApiResponse apiResponse) {
                return apiResponse.vehicleMakes;
            }
        });
    }
}
