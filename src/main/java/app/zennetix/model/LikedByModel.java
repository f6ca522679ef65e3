/*
 * Holds a user shown among those who liked something: a string userId, a name, a profile picture
 * and a verified flag. Every field has a getter and a setter.
 */
package app.zennetix.model;

public class LikedByModel {

    private String userName;
    private String userId;
    /**
     * Defaults to false, so the user reads as unverified until setVerified(true) is called.
     */
    private boolean verified;
    private String userProfilePic;

    public String getUserName() {
        return userName;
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
}
