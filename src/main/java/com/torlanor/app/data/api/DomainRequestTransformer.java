/*
 * Rewrites Picasso requests whose URI is a server-relative path into absolute URLs on the current
 * API endpoint.
 */
package com.torlanor.app.data.api;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import retrofit.Endpoint;

public class DomainRequestTransformer implements Picasso.RequestTransformer {

    private Endpoint endpoint;

    public DomainRequestTransformer(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public Request transformRequest(Request request) {
        // A resourceId of 0 means a URI-based request; packaged-resource requests pass through
        // unchanged.
        if (request.resourceId == 0) {
            Uri uri = request.uri;
            String url = uri.toString();
            if (url.startsWith("/")) {

                Request.Builder newRequest = request.buildUpon();

                // Drops the path's leading slash when the endpoint already ends in one: "B/" plus
                // "/x.png" gives "B/x.png", not "B//x.png".
                if (endpoint.getUrl().endsWith("/")) {
                    newRequest.setUri(Uri.parse(endpoint.getUrl() + url.subSequence(1, url.length())));
                } else {
                    newRequest.setUri(Uri.parse(endpoint.getUrl() + url));
                }

                request = newRequest.build();
            }
        }

        return request;
    }
}
