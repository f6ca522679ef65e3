/*
 * Holds one user search result: a string userId, a name, an image, a category, a follower figure
 * and about text, plus a verifiedTick flag.
 */
package app.zennetix.model;

public class SearchUserModel {

    private String userId;
    private String name;
    private String image;
    /**
     * verifiedTick starts false, and isVerifiedTick returns it under the JavaBean boolean naming.
     */
    private boolean verifiedTick;
    /**
     * followers and about have setters only, so they cannot be read back through this class.
     */
    private String followers;
    private String category;
    private String about;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isVerifiedTick() {
        return verifiedTick;
    }

    public void setVerifiedTick(boolean verifiedTick) {
        this.verifiedTick = verifiedTick;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
