/*
 * Carries one timeline entry as mutable fields filled through setters. The fields cover a post
 * with its author, its counts and its liked and following flags, optional ad content, repost
 * details, and redirection values with a position index. Ids, dates and counts are strings, kept
 * exactly as they arrive, and boolean and int fields start at false and 0. Because it implements
 * Serializable, a whole entry can be written out and restored with standard Java serialization.
 */
package app.zennetix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure. Adding,
 * removing or retyping a field changes that id, and objects serialized before the change will then
 * fail to deserialize. Every field is a String, boolean or int, so all of them serialize without
 * extra work.
 */
public class TimeLineModel implements Serializable {

    private String postId;
    private String postTitle;
    private String postDescription;
    private String postType;
    private String postThumbnail;
    /**
     * Like and comment counts are strings. Displaying them needs no conversion, but arithmetic
     * such as adding one on a like needs parsing first, and setLiked does not change
     * postLikeCount.
     */
    private String postLikeCount;
    private String postCommentCount;
    /**
     * liked and later flags default to false, so an entry whose setters were never called reads as
     * not liked, not verified and not followed.
     */
    private boolean liked;
    private String postDate;
    private String userId;
    private String name;
    private String userName;
    private boolean verified;
    private String userProfilePic;
    private boolean following;
    /**
     * The ad fields sit beside the post fields on the same object. The class does not enforce
     * which group is filled, and any field never set stays null. adId and sponsoredTxt have
     * setters but no getters.
     */
    private String adId;
    private String sponsoredTxt;
    private String adTitle;
    private String adDesc;
    private String adLink;
    private String adMedia;
    /**
     * isPaid and isInvite are ints, not booleans. isPaid has only a setter, while getIsInvite
     * returns whatever int was stored, or 0 if it was never set.
     */
    private int isPaid;
    private int isInvite;
    /**
     * rePostName, rePostUserId and originalPostId are stored independently of the repost flag.
     * setRepost(true) does not fill them, and setRepost(false) does not clear them. Only
     * rePostName among the three has a getter.
     */
    private String rePostName;
    private boolean repost;
    private String rePostUserId;
    private String originalPostId;
    /**
     * appLink, redirectionType and typeId are kept with no cross-check between them.
     * redirectionType and typeId are strings, returned unchanged from their getters.
     */
    private boolean appLink;
    private String redirectionType;
    private String typeId;
    /**
     * index is an int defaulting to 0, so an entry whose setIndex was never called reports
     * position 0, the same as a real first entry.
     */
    private int index;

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

    public String getPostLikeCount() {
        return postLikeCount;
    }

    public void setPostLikeCount(String postLikeCount) {
        this.postLikeCount = postLikeCount;
    }

    public String getPostCommentCount() {
        return postCommentCount;
    }

    public void setPostCommentCount(String postCommentCount) {
        this.postCommentCount = postCommentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setSponsoredTxt(String sponsoredTxt) {
        this.sponsoredTxt = sponsoredTxt;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdMedia() {
        return adMedia;
    }

    public void setAdMedia(String adMedia) {
        this.adMedia = adMedia;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public int getIsInvite() {
        return isInvite;
    }

    public void setIsInvite(int isInvite) {
        this.isInvite = isInvite;
    }

    public String getRePostName() {
        return rePostName;
    }

    public void setRePostName(String rePostName) {
        this.rePostName = rePostName;
    }

    public boolean isRepost() {
        return repost;
    }

    public void setRepost(boolean repost) {
        this.repost = repost;
    }

    public void setRePostUserId(String rePostUserId) {
        this.rePostUserId = rePostUserId;
    }

    public void setOriginalPostId(String originalPostId) {
        this.originalPostId = originalPostId;
    }

    public boolean isAppLink() {
        return appLink;
    }

    public void setAppLink(boolean appLink) {
        this.appLink = appLink;
    }

    public String getRedirectionType() {
        return redirectionType;
    }

    public void setRedirectionType(String redirectionType) {
        this.redirectionType = redirectionType;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
