/* Stand-in for Glide's RequestOptions: the placeholder, the error drawable and whether to crop to a circle. */
package com.bumptech.glide.request;

public class RequestOptions {
    // Read by com.bumptech.glide.RequestBuilder.
    public int placeholderId;
    public int errorId;
    public boolean cropToCircle;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions circleCrop() {
        cropToCircle = true;
        return this;
    }
}
