/*
 * Declares the app's REST calls as a Retrofit interface, which Retrofit turns into an
 * implementation at runtime. Every call except refreshAccessToken returns an RxJava Observable
 * that runs the request once subscribed and delivers the converted body, mostly as the shared
 * ApiResponse wrapper. refreshAccessToken instead runs on the calling thread and returns the token
 * directly. Request data goes as serialized model bodies, form fields or multipart parts, and ids
 * are passed as strings in the path.
 */
package com.torlanor.app.data.api;

import com.torlanor.app.data.api.model.AccessToken;
import com.torlanor.app.data.api.model.Alert;
import com.torlanor.app.data.api.model.AnonUser;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.Device;
import com.torlanor.app.data.api.model.FacebookUser;
import com.torlanor.app.data.api.model.Image;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.data.api.model.Message;
import com.torlanor.app.data.api.model.OptOut;
import com.torlanor.app.data.api.model.Order;
import com.torlanor.app.data.api.model.Report;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.User;

import java.util.ArrayList;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedOutput;

import rx.Observable;

public interface ApiService {
    /**
     * Each element of excludeKeys becomes its own exclude_keys[] query pair, and a null list or
     * null parent leaves that parameter out.
     */
    @GET("/api/categories")
    Observable<ApiResponse> categories(@Query("exclude_keys[]") ArrayList excludeKeys, @Query("parent_key") String parent);

    /**
     * grant_type is fixed in the query string while the token and client credentials go in the
     * form body; being synchronous, it blocks the caller and reports failure by throwing instead
     * of through onError.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=refresh_token")
    AccessToken refreshAccessToken(@Field("refresh_token") String refresh_token, @Field("client_id") String client_id, @Field("client_secret") String client_secret);

    /**
     * The caller picks grant_type, and fields passed as null are dropped from the form, so only
     * the fields a given grant needs have to be filled.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    Observable<AccessToken> getAccessTokenObservable(@Field("grant_type") String grant_type, @Field("username") String username, @Field("password") String password, @Field("assertion") String assertion, @Field("client_id") String client_id, @Field("client_secret") String client_secret);

    @POST("/api/users")
    Observable<ApiResponse> createUser(@Body User user);

    @POST("/api/anon_users")
    Observable<ApiResponse> createAnonymousUser(@Body User user);

    /**
     * This overload sends a partial JSON update with PATCH, while the next one sends the image as
     * a multipart PUT to the same path.
     */
    @PATCH("/api/users/{id}")
    Observable<ApiResponse> updateUser(@Path("id") String id, @Body User user);

    @Multipart
    @PUT("/api/users/{id}")
    Observable<ApiResponse> updateUser(@Path("id") String id, @Part("user[image]") Image image);

    /**
     * Returns the raw Response, so the caller reads status and body itself instead of getting a
     * converted object.
     */
    @POST("/api/users/password")
    Observable<Response> resetPassword(@Body User user);

    @GET("/api/users/{id}")
    Observable<ApiResponse> user(@Path("id") String id);

    /**
     * Same resource as user(id) with the caller's location added; primitives can't be null, so all
     * three values are always sent.
     */
    @GET("/api/users/{id}")
    Observable<ApiResponse> user(@Path("id") String id, @Query("latitude") double latitude, @Query("longitude") double longitude, @Query("accuracy") float accuracy);

    @POST("/api/facebook_users")
    Observable<ApiResponse> createFacebookUser(@Body FacebookUser facebookUser);

    /**
     * Location-based item page; a null categoryId, query, priceMax or maxDistance omits that
     * parameter, and the next overload swaps the coordinates for a postal code.
     */
    @GET("/api/items")
    Observable<ApiResponse> items(@Query("page") int page, @Query("latitude") double latitude, @Query("longitude") double longitude, @Query("accuracy") float accuracy, @Query("category_id") String categoryId, @Query("q") String query, @Query("price_max") String priceMax, @Query("max_distance") String maxDistance);

    @GET("/api/items")
    Observable<ApiResponse> items(@Query("page") int page, @Query("postal") String postal, @Query("category_id") String categoryId, @Query("q") String query, @Query("price_max") String priceMax, @Query("max_distance") String maxDistance);

    @GET("/api/items/{id}")
    Observable<ApiResponse> item(@Path("id") String id, @Query("latitude") double latitude, @Query("longitude") double longitude, @Query("accuracy") float accuracy);

    @GET("/api/items/{id}")
    Observable<ApiResponse> item(@Path("id") String id, @Query("postal") String postal);

    @POST("/api/items")
    Observable<ApiResponse> createItem(@Body TorlanorItem item);

    @PATCH("/api/items/{id}")
    Observable<ApiResponse> updateItem(@Path("id") String id, @Body TorlanorItem item);

    @DELETE("/api/items/{id}")
    Observable<ApiResponse> deleteItem(@Path("id") String id);

    /**
     * Multipart upload; a null image or video part is left out of the body, so one call can carry
     * either or both.
     */
    @Multipart
    @POST("/api/items/{item_id}/item_images")
    Observable<ApiResponse> createItemImage(@Path("item_id") String itemId, @Part("default") Boolean isDefault, @Part("item_image[image]") TypedOutput image, @Part("item_image[video]") TypedOutput video);

    @PATCH("/api/items/{item_id}/item_images/{id}")
    Observable<ApiResponse> updateItemImage(@Path("item_id") String itemId, @Path("id") String id, @Body ItemImage image);

    @DELETE("/api/items/{item_id}/item_images/{id}")
    Observable<ApiResponse> deleteItemImage(@Path("item_id") String itemId, @Path("id") String id);

    /**
     * item_id travels in the query string while the opening message is the JSON body.
     */
    @POST("/api/conversations")
    Observable<ApiResponse> startConversation(@Query("item_id") String itemId, @Body Message message);

    @GET("/api/conversations/{conversation_id}")
    Observable<ApiResponse> conversation(@Path("conversation_id") String conversationId);

    @GET("/api/conversations")
    Observable<ApiResponse> conversations(@Query("page") int page);

    @POST("/api/conversations/{conversation_id}/messages")
    Observable<ApiResponse> replyConversation(@Path("conversation_id") String conversationId, @Body Message replyMessage);

    @GET("/api/conversations/{conversation_id}/messages")
    Observable<ApiResponse> messages(@Path("conversation_id") String conversationId);

    @POST("/api/reports")
    Observable<ApiResponse> createReport(@Body Report report);

    @POST("/api/conversations/{conversation_id}/opt_outs")
    Observable<ApiResponse> optOut(@Path("conversation_id") String conversationId, @Body OptOut optOut);

    @POST("/api/devices")
    Observable<ApiResponse> createDevice(@Body Device device);

    @GET("/api/torlanor_properties")
    Observable<ApiResponse> torlanorProperties();

    /**
     * Uses the custom DeleteBody method because Retrofit's own DELETE may not carry a body, and
     * this call sends the AnonUser in it.
     */
    @DeleteBody("/api/anon_users/{id}")
    Observable<ApiResponse> deleteAnonymousUser(@Path("id") String id, @Body AnonUser anonUser);

    @DELETE("/api/facebook_users/{id}")
    Observable<ApiResponse> deleteFacebookUser(@Path("id") String id);

    @GET("/api/alerts")
    Observable<ApiResponse> alerts();

    @POST("/api/alerts")
    Observable<ApiResponse> createAlert(@Body Alert alert);

    @DELETE("/api/alerts/{id}")
    Observable<ApiResponse> deleteAlert(@Path("id") String id);

    @GET("/api/notifications")
    Observable<ApiResponse> notifications();

    @GET("/api/notifications/unread_count")
    Observable<ApiResponse> unreadNotifications();

    /**
     * Marking a notification as opened or read is done with a plain GET to these paths.
     */
    @GET("/api/notifications/{id}/mark_as_opened")
    Observable<ApiResponse> notificationOpened(@Path("id") String id);

    @GET("/api/notifications/{id}/mark_as_read")
    Observable<ApiResponse> notificationRead(@Path("id") String id);

    @GET("/api/vehicle-makes")
    Observable<ApiResponse> getVehicleMakesAndModels();

    /**
     * The {id} path segment is filled from userId.
     */
    @GET("/api/store_fronts/{id}")
    Observable<ApiResponse> getStoreFront(@Path("id") String userId, @Query("page") int page);

    @GET("/api/upsells")
    Observable<ApiResponse> upsells();

    @GET("/api/upsells/garage_sale")
    Observable<ApiResponse> upsellsGarageSale();

    @POST("/api/orders/create_service")
    Observable<ApiResponse> createServiceOrder(@Body Order order);

    @POST("/api/orders/create_promotion")
    Observable<ApiResponse> createPromotionOrder(@Body Order order);

    @POST("/api/orders/create_garage_sale")
    Observable<ApiResponse> createGarageSaleOrder(@Body Order order);

    @GET("/api/item_upsells")
    Observable<ApiResponse> itemUpsells();

    /**
     * Form-encoded; each id in the list is sent as its own category_ids[] field.
     */
    @POST("/api/blacklisted_categories/update_all")
    @FormUrlEncoded
    Observable<ApiResponse> blacklistCategories(@Field("category_ids[]") ArrayList<Integer> categoryIds);
}
