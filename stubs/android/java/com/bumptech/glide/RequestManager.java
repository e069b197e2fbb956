/* Stand-in for Glide's RequestManager: turns a URL into a RequestBuilder. */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Unlike Glide, requests here never pause with the lifecycle.
     */
    public RequestBuilder load(String url) {
        return new RequestBuilder(context, url);
    }
}
