/*
 * Holds one request as seen from the receiving side. It includes the requester's user_id, name and
 * profile_pic, the wish_id, the request and event dates, the event type and wish_to, a status, a
 * message, a description and a count of remaining days. Values go in through setters. Only the
 * name, picture, event details, status, message and remaining_days can be read back.
 */
package app.zennetix.model;

public class RequestListBean {

    /**
     * user_id and wish_id are ints written through setters only. Both start at 0, which is
     * indistinguishable from a real id of 0.
     */
    private int user_id;
    private int wish_id;
    private String name;
    private String profile_pic;
    private String request_date;
    private String event_date;
    private String event_type;
    private String wish_to;
    /**
     * status and message are free text with no checked set of values.
     */
    private String status;
    private String message;
    /**
     * remaining_days is stored exactly as given. Nothing here computes it from event_date, so the
     * two agree only if the caller sets them consistently.
     */
    private int remaining_days;
    private String description;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setWish_id(int wish_id) {
        this.wish_id = wish_id;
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

    public void setRemaining_days(int remaining_days) {
        this.remaining_days = remaining_days;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getRemaining_days() {
        return remaining_days;
    }
}
