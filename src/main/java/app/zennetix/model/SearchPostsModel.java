/*
 * Holds one post search result: an id, a title, a description, a type, a thumbnail and the userId,
 * all strings. Every field has a getter and a setter, and any field never set reads as null.
 */
package app.zennetix.model;

public class SearchPostsModel {

    private String postId;
    private String postTitle;
    private String postDescription;
    private String postType;
    private String postThumbnail;
    /**
     * userId is a string like postId, so ids are compared as text and kept exactly as given.
     */
    private String userId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostThumbnail() {
        return postThumbnail;
    }

    public void setPostThumbnail(String postThumbnail) {
        this.postThumbnail = postThumbnail;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
