/*
 * Holds one comment and an optional reply as separate fields. The comment side has an id, a date,
 * the commenter's id, name and picture, the text, and a verified flag. The reply side has a
 * replied flag, a reply picture, the reply text and the reply user name. Every field except
 * replyUserName has a getter and a setter. replyUserName can be written but not read back through
 * this class.
 */
package app.zennetix.model;

public class CommentModel {

    /**
     * Ids and dates are raw strings with no parsing or format check, so any comparison by time or
     * by number needs the caller to convert them first.
     */
    private String commentId;
    private String commentDate;
    private String userId;
    private boolean verified;
    /**
     * replied starts false and is set on its own. Filling replyText or replyPicture does not
     * change it, and setting it does not fill them, so callers keep the flag and the reply fields
     * in step.
     */
    private boolean replied;
    private String userName;
    private String userProfilePic;
    private String commentText;
    private String replyPicture;
    private String replyText;
    private String replyUserName;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getReplyPicture() {
        return replyPicture;
    }

    public void setReplyPicture(String replyPicture) {
        this.replyPicture = replyPicture;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }
}
