/*
 * Describes one entertainer for display: about text, a categories string, a userId, a follower
 * figure, a name and a profile picture, plus following and verified flags. Every field has a
 * getter and a setter.
 */
package app.zennetix.model;

public class EntertainersModel {

    private String about;
    /**
     * categories is one String, not a list, so any splitting into separate categories happens
     * outside this class.
     */
    private String categories;
    private String userId;
    /**
     * Both flags default to false, so an instance whose setters were never called reads as not
     * followed and not verified.
     */
    private boolean following;
    private boolean verified;
    /**
     * followers is text, not a number, so it keeps whatever form the setter received. Arithmetic
     * on it needs parsing first.
     */
    private String followers;
    private String name;
    private String profilePic;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
