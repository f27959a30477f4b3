/*
 * Holds the string keys for Intent extras and builds chooser Intents for picking an image or
 * recording a video. Both builders ask the PackageManager which activities handle a capture
 * action. They turn each match into an explicit Intent aimed at that one component, wrap a base
 * Intent in a system chooser, and attach the explicit camera Intents as EXTRA_INITIAL_INTENTS. As
 * a result, camera apps appear alongside the chooser's own targets.
 */
package com.torlanor.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class Intents {

    public static final String EXTRA_IMAGE_FILE_URI = "com.torlanor.app.extra.EXTRA_IMAGE_FILE_URI";
    public static final String EXTRA_VIDEO_FILE_URI = "com.torlanor.app.extra.EXTRA_VIDEO_FILE_URI";
    public static final String EXTRA_OUTPUT_FILE_URI = "com.torlanor.app.extra.EXTRA_OUTPUT_FILE_URI";
    public static final String EXTRA_TAB_INDEX = "com.torlanor.app.extra.EXTRA_TAB_INDEX";
    /**
     * The extra keys below are built from this prefix. For example, EXTRA_SHOW_SHARE_POPUP
     * resolves to "com.torlanor.app.extra.SHOW_SHARE_POPUP", the same pattern the literal keys
     * above use.
     */
    public static final String INTENT_PREFIX = "com.torlanor.app.";
    public static final String INTENT_EXTRA_PREFIX = INTENT_PREFIX + "extra.";
    public static final String EXTRA_SHOW_SHARE_POPUP = INTENT_EXTRA_PREFIX + "SHOW_SHARE_POPUP";
    public static final String EXTRA_FIT = INTENT_EXTRA_PREFIX + "FIT";
    public static final String EXTRA_USER = INTENT_EXTRA_PREFIX + "USER";
    public static final String EXTRA_CAN_EDIT = INTENT_EXTRA_PREFIX + "CAN_EDIT";
    public static final String EXTRA_TORLANOR_ITEM = INTENT_EXTRA_PREFIX + "TORLANOR_ITEM";
    public static final String EXTRA_ITEM_IMAGE = INTENT_EXTRA_PREFIX + "ITEM_IMAGE";
    public static final String EXTRA_CONVERSATION = INTENT_EXTRA_PREFIX + "CONVERSATION";
    public static final String EXTRA_CATEGORY = INTENT_EXTRA_PREFIX + "CATEGORY";
    public static final String EXTRA_CURRENT_ITEM = INTENT_EXTRA_PREFIX + "CURRENT_ITEM";
    public static final String EXTRA_LAYOUT_ID = INTENT_EXTRA_PREFIX + "LAYOUT_ID";
    public static final String EXTRA_TORLANOR_ITEMS = INTENT_EXTRA_PREFIX + "TORLANOR_ITEMS";
    public static final String EXTRA_ALERT = INTENT_EXTRA_PREFIX + "ALERT";
    public static final String EXTRA_CATEGORIES = INTENT_EXTRA_PREFIX + "CATEGORIES";
    /**
     * From here on the keys are bare strings without the package prefix. Both sender and receiver
     * must use these exact constants for a value to be found.
     */
    public static final String EXTRA_NEW_SERVICE_ITEM = "EXTRA_NEW_SERVICE_ITEM";
    public static final String EXTRA_RETURN_TO_SHARE = "EXTRA_RETURN_TO_SHARE";
    public static final String EXTRA_ORDER = "EXTRA_ORDER";
    public static final String EXTRA_GET_SUBCATEGORIES = "EXTRA_GET_SUBCATEGORIES";
    public static final String EXTRA_EXCLUDE_CATEGORIES = "EXTRA_EXCLUDE_CATEGORIES";
    public static final String EXTRA_HIDE_SUBCATEGORIES = "EXTRA_HIDE_SUBCATEGORIES";
    public static final String EXTRA_LOG_OUT = "EXTRA_LOG_OUT";

    public final static String EXTRA_FROM_NOTIFICATION = "FROM_NOTIFICATION";
    public final static String EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID";
    public final static String EXTRA_PURCHASE_TYPE = "PURCHASE_TYPE";
    public final static String EXTRA_PROMOTION = "PROMOTION";
    public final static String EXTRA_PRICE = "EXTRA_PRICE";
    public final static String EXTRA_DISTANCE = "EXTRA_DISTANCE";

    /**
     * Builds a chooser whose main target is a GET_CONTENT request for any image type. The camera
     * apps that were found are added as extra entries. When multiple is true, EXTRA_ALLOW_MULTIPLE
     * lets the picking app return more than one image.
     */
    public static Intent selectImage(FragmentActivity activity, Uri imageFileURI, boolean multiple) {
        // Camera apps, each told to write to the given Uri.
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no activity handles ACTION_IMAGE_CAPTURE, the list is empty and the chooser offers
        // only the content-picking target.
        List<ResolveInfo> listCam = activity.getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            // A camera app that honours EXTRA_OUTPUT writes the full photo to imageFileURI. The
            // caller must then read the image from that Uri rather than from the result data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileURI);
            cameraIntents.add(intent);
        }
        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Only the content-picking target carries the multiple flag. Camera entries always produce
        // a single photo.
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Image Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    /**
     * Unlike selectImage, there is no gallery target here: every chooser entry is a capture
     * Intent. The videoFileURI parameter is not put into any Intent.
     */
    public static Intent selectVideo(FragmentActivity activity, Uri videoFileURI) {
        // Video camera apps, limited to 15 seconds at low quality.
        List<Intent> cameraIntents = new ArrayList<>();
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(videoIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(videoIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            cameraIntents.add(intent);
        }
        // The first camera intent becomes the chooser target. It is removed from the list so it is
        // not shown twice. Without a camera app the chooser offers the plain capture intent.
        Intent chooserTarget = cameraIntents.isEmpty() ? videoIntent : cameraIntents.remove(0);
        // Chooser led by the first camera app.
        final Intent chooserIntent = Intent.createChooser(chooserTarget, "Select Video Source");

        // Add the other camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }
}
