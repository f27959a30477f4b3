/*
 * Turns a content Uri into a Retrofit upload body. The constructor asks the ContentResolver once
 * for the display name and size. writeTo then streams the bytes in chunks and calls sent after
 * each one, which subclasses can override to track progress.
 */
package com.torlanor.app.data.api.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

/**
 * Upload body that sends a content Uri's bytes as they are.
 */
public class Image implements TypedOutput {

    private final ContentResolver contentResolver;
    private final Uri uri;
    /**
     * These defaults stay in place when the query gives no row: the file name stays "" and the
     * length stays -1.
     */
    private String displayName = "";
    private long size = -1;

    public Image(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
        // The query runs in the constructor, so building an Image already reads from the provider.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // A provider may leave out the SIZE column or leave it null. Either way size stays
                // -1.
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String fileName() {
        return displayName;
    }

    @Override
    public String mimeType() {
        String type = contentResolver.getType(uri);
        // When the resolver knows no type, the body is sent as image/jpeg.
        return type == null ? "image/jpeg" : type;
    }

    @Override
    public long length() {
        return size;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = contentResolver.openInputStream(uri);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // A read can return fewer bytes than the buffer holds, so only read bytes are written
            // and reported. For example, 20000 bytes read in full chunks give 8192, 8192 and then
            // 3616.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                sent(read);
            }
        } finally {
            // The input is closed even if the write or the read fails.
            in.close();
        }
    }

    /**
     * Called after each chunk is written.
     */
    protected void sent(int bytes) {
    }
}
