/*
 * Holds one post on a profile: the post id, title, type and a thumbnail, all as strings with a
 * getter and a setter each.
 */
package app.zennetix.model;

public class ProfilePostsModel {

    private String postId;
    private String postTitle;
    private String postType;
    /**
     * postTumbnail keeps that spelling in the field, the getter and the setter. Renaming it means
     * changing all three together.
     */
    private String postTumbnail;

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

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostTumbnail() {
        return postTumbnail;
    }

    public void setPostTumbnail(String postTumbnail) {
        this.postTumbnail = postTumbnail;
    }
}
