/*
 * Holds one notification: its own id, the related entity id, a userId, the notification type, a
 * thumbnail and media type, the message text, a date and a read flag. Every field has a getter and
 * a setter. All values except the flag are strings, kept exactly as given.
 */
package app.zennetix.model;

public class NotificationBean {

    private String notifId;
    private String entityId;
    private String userId;
    private String notifType;
    private String thumbnail;
    private String mediaType;
    private String message;
    /**
     * date is a raw string, so ordering notifications by time requires the caller to parse it.
     */
    private String date;
    /**
     * read starts false, so a bean built without setRead counts as unread.
     */
    private boolean read;

    public String getNotifId() {
        return notifId;
    }

    public void setNotifId(String notifId) {
        this.notifId = notifId;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotifType() {
        return notifType;
    }

    public void setNotifType(String notifType) {
        this.notifType = notifType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
