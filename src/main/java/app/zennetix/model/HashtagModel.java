/*
 * Holds a post found under a hashtag: its id, the userId, the title, the post type and a
 * thumbnail, all as strings with a getter and a setter each. A field never set reads as null, and
 * the setters accept any value without checking.
 */
package app.zennetix.model;

public class HashtagModel {

    private String postId;
    private String userId;
    private String postTitle;
    private String postType;
    private String postThumbnail;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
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
}
