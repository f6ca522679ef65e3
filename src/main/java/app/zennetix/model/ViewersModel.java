/*
 * Holds one viewer of a profile as the server describes them: identity, name and picture, follower
 * count, the viewer's follow and verified flags, and when the view happened. Values go in only
 * through the setters, one field each, with no checks.
 */
package app.zennetix.model;

public class ViewersModel {

    private String about;
    private String categories;
    private String userId;
    private boolean following;
    private boolean verified;
    /**
     * Follower count kept as a string, as given, not parsed as a number.
     */
    private String followers;
    private String name;
    private String profilePic;
    private String viewedAt;

    public void setAbout(String about) {
        this.about = about;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setViewedAt(String viewedAt) {
        this.viewedAt = viewedAt;
    }
}
