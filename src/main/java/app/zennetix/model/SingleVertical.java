/*
 * Holds one post entry for a vertical list: the post's id, title, description, type and thumbnail,
 * the author's userId, name and picture, a post date, like and comment counts, and verified, liked
 * and following flags. Only the post id, title, description, type, thumbnail and userId have
 * getters.
 */
package app.zennetix.model;

public class SingleVertical {

    private String postId;
    private String postTitle;
    private String postDesc;
    private String postType;
    private String postThumb;
    /**
     * verified, liked and following start false and have setters only.
     */
    private boolean verified;
    /**
     * likeCount and commentCount are strings stored as given. Nothing here increments them or
     * keeps them in step with liked, so a caller that toggles a like must update the count itself.
     */
    private String likeCount;
    private String commentCount;
    /**
     * postDate, profilePic and userName are written through setters and have no getters here.
     */
    private String postDate;
    private String profilePic;
    private String userName;
    private String userId;
    private boolean liked;
    private boolean following;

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

    public String getPostDesc() {
        return postDesc;
    }

    public void setPostDesc(String postDesc) {
        this.postDesc = postDesc;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostThumb() {
        return postThumb;
    }

    public void setPostThumb(String postThumb) {
        this.postThumb = postThumb;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
