/*
 * Describes one celebrity offered for a wish: user id, display name, picture, verified flag and
 * categories, each set and read through plain accessors with no checks.
 */
package app.zennetix.model;

public class WishesBean {

    private String userId;
    private String celebName;
    private String profilePic;
    private boolean verified;
    /**
     * All categories in one string, not a list.
     */
    private String categories;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCelebName() {
        return celebName;
    }

    public void setCelebName(String celebName) {
        this.celebName = celebName;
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

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }
}
