/*
 * Uploads a video. It reads the file like Image does, but it forces a video MIME type and passes
 * each written chunk to a progress listener.
 */
package com.torlanor.app.data.api.model;

import android.content.ContentResolver;
import android.net.Uri;

import com.torlanor.app.data.api.UploadProgressListener;

/**
 * Upload body for a video that reports each chunk sent to the listener.
 */
public class VideoUpload extends Image {

    private final UploadProgressListener listener;

    public VideoUpload(ContentResolver contentResolver, Uri uri, UploadProgressListener listener) {
        super(contentResolver, uri);
        this.listener = listener;
    }

    @Override
    public String mimeType() {
        String type = super.mimeType();
        // The parent returns image/jpeg when the type is unknown. Any type that is not video/
        // becomes video/mp4.
        return type.startsWith("video/") ? type : "video/mp4";
    }

    @Override
    protected void sent(int bytes) {
        // The listener gets the size of each chunk, not a running total, and it must not be null.
        listener.bytesSent(bytes);
    }
}
