/*
 * Describes one listed event with a string id, a title, a description, an image and a type. Start
 * and end are split into separate date and time strings, and an isActive marker is kept as text.
 * Every field has a getter and a setter, and nothing here parses or checks any value.
 */
package app.zennetix.model;

public class EventList {

    private String eventId;
    private String title;
    private String description;
    /**
     * The four date and time fields are independent strings, so nothing here joins a start date
     * with its start time or checks that the end comes after the start.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String image;
    /**
     * isActive is a String rather than a boolean, so getIsActive returns exactly the text it was
     * given. Any test for "active" must compare that text.
     */
    private String isActive;
    private String type;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
