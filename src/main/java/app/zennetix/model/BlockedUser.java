/*
 * Holds a blocked user's userId, name and profile_pic as strings, each written through its own
 * setter, which stores any value, null included.
 */
package app.zennetix.model;

public class BlockedUser {

    private String userId;
    private String name;
    private String profile_pic;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }
}
