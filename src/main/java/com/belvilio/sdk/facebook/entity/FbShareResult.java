/*
 * Immutable holder for a single post id, set once in the constructor.
 */
package com.belvilio.sdk.facebook.entity;

public class FbShareResult {

    private String postId;

    public FbShareResult(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
