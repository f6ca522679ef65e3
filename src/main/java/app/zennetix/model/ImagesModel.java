/*
 * Carries one media item: descriptive strings such as names, the media type, the URL, the creation
 * time and the public id, plus int ids, a status and counts of likes, fans, shares and comments.
 * Values go in through setters.
 */
package app.zennetix.model;

public class ImagesModel {

    private String userName;
    private String profilePic;
    private String mediaName;
    private String mediaType;
    private String mediaUrl;
    /**
     * The ids, status and counters are ints that start at 0, so an unset count cannot be told
     * apart from a real zero.
     */
    private int mediaId;
    private int status;
    private int talentMediaId;
    private String createdAt;
    private String description;
    private String mediaPublicid;
    private int userId;
    /**
     * likeStatus and shareStatus sit beside their counts but are not tied to them. setLikeStatus
     * leaves likeCount unchanged, and the caller must set both.
     */
    private int likeStatus;
    private int likeCount;
    private int fanCount;
    private int shareStatus;
    private int shareCount;
    private int commentCount;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTalentMediaId(int talentMediaId) {
        this.talentMediaId = talentMediaId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMediaPublicid(String mediaPublicid) {
        this.mediaPublicid = mediaPublicid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Only userName, mediaUrl and description have getters. The other fifteen fields can be
     * written but not read back through this class.
     */
    public String getUserName() {
        return userName;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getDescription() {
        return description;
    }
}
