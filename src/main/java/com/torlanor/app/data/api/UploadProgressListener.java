/*
 * Callback interface that receives a count of bytes sent.
 */
package com.torlanor.app.data.api;

public interface UploadProgressListener {
    void bytesSent(long bytes);
}
