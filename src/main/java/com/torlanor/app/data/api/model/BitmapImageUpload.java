/*
 * Streams a bitmap to Retrofit as a JPEG request body, reporting progress through an
 * UploadProgressListener. The constructor reads a byte count and a display name from the content
 * URI; Retrofit later calls fileName, mimeType and length to build the part, then writeTo to emit
 * the bytes. writeTo recompresses the in-memory bitmap, so the bytes sent are not the URI's
 * original file contents.
 */
package com.torlanor.app.data.api.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.torlanor.app.data.api.UploadProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

import timber.log.Timber;

public class BitmapImageUpload implements TypedOutput {

    private static String IMAGE_MIME = "image/jpeg";

    private Bitmap bitmap;
    /**
     * Fixed to JPEG because writeTo always compresses with CompressFormat.JPEG.
     */
    private final String mimeType = IMAGE_MIME;
    private final Uri  imageUri;
    private final String displayName;
    private final ContentResolver contentResolver;

    private long size;

    private UploadProgressListener listener;

    public BitmapImageUpload(Bitmap bitmap, ContentResolver contentResolver, Uri uri, UploadProgressListener progressListener)
    {
        this.bitmap = bitmap;
        this.imageUri = uri;
        this.contentResolver = contentResolver;
        this.listener = progressListener;

        // The size stays 0 if the stream cannot be opened; otherwise it is the stream's
        // available() count.
        this.size = 0;
        try {
            InputStream stream = contentResolver.openInputStream(uri);
            this.size = stream.available();
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        String displayName = "";
        // Queries the URI's metadata; displayName stays empty when the cursor is null or has no
        // first row.
        Cursor returnCursor = contentResolver.query(uri, null, null, null, null);
        try {

            if (returnCursor != null && returnCursor.moveToFirst()) {
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                displayName = returnCursor.getString(nameIndex);
            }

        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }

        this.displayName = displayName;

        Timber.i("Image display name: %s", this.displayName);
    }

    @Override
    public String fileName() {
        return this.displayName;
    }

    @Override
    public String mimeType() {
        return this.mimeType;
    }

    @Override
    public long length() {
        // Retrofit's TypedOutput treats -1 as an unknown length, since the compressed size is
        // known only after writing.
        return -1;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // Quality 80 trades size for fidelity; the compressed bytes go straight to the request
        // stream.
        this.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

        // One progress callback per write, after compression finishes, reporting the stored size;
        // listener must be non-null.
        this.listener.bytesSent(this.size);
    }
}
