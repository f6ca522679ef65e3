/*
 * Holds one entry for a horizontal list: the userId, userName, profilePic and categories, which
 * are readable and writable. It also holds verified, followers and about, which can only be
 * written.
 */
package app.zennetix.model;

public class SingleHorizontal {

    private String userId;
    private String userName;
    private String profilePic;
    /**
     * verified starts false and has no getter. followers is text rather than a number, so it keeps
     * whatever form the setter received.
     */
    private boolean verified;
    private String followers;
    private String categories;
    private String about;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
