/*
 * Holds one request as seen from the requesting side. It mirrors RequestListBean but keeps a
 * celeb_id, an availablity string and a remaining count in place of user_id, wish_id, description
 * and remaining_days. Getters cover the name, profile_pic, event date and type, wish_to, status,
 * message and remaining.
 */
package app.zennetix.model;

public class RequestListUserBean {

    /**
     * celeb_id is an int with a setter only, so it starts at 0 and cannot be read back here.
     */
    private int celeb_id;
    /**
     * availablity keeps that spelling and has a setter but no getter.
     */
    private String availablity;
    private String name;
    private String profile_pic;
    private String request_date;
    private String event_date;
    private String event_type;
    private String wish_to;
    private String status;
    private String message;
    /**
     * remaining is stored as given and is not derived from event_date in this class.
     */
    private int remaining;

    public void setCeleb_id(int celeb_id) {
        this.celeb_id = celeb_id;
    }

    public void setAvailablity(String availablity) {
        this.availablity = availablity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setWish_to(String wish_to) {
        this.wish_to = wish_to;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public String getName() {
        return name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getEvent_date() {
        return event_date;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getWish_to() {
        return wish_to;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getRemaining() {
        return remaining;
    }
}
