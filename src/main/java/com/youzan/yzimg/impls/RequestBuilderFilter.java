/*
 * Provides one static hook through which a filter can rewrite or cancel the source URI of each
 * pipeline request. buildRequest builds the request directly while no instance is set, otherwise
 * calls filterRequest, which applies filterUri and returns null when that URI is null or anything
 * throws.
 */
package com.youzan.yzimg.impls;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.youzan.yzimg.api.RequestFilter;

public abstract class RequestBuilderFilter implements RequestFilter {
    static RequestBuilderFilter instance;

    static ImageRequest buildRequest(ImageRequestBuilder builder) {
        return instance == null ? builder.build() : instance.filterRequest(builder);
    }

    public final ImageRequest filterRequest(ImageRequestBuilder builder) {
        ImageRequest request = null;
        try {
            // A null URI from filterUri cancels the request: null is returned and the builder's
            // source is left unchanged.
            Uri filterUri = filterUri(builder.getSourceUri());
            if (filterUri != null) {
                builder.setSource(filterUri);
                request = builder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

}
