/*
 * Holds one event search result: a string id, a name, an image and a description, plus start and
 * end dates and times. All values are strings, stored without parsing.
 */
package app.zennetix.model;

public class SearchEventsModel {

    private String eventId;
    private String name;
    private String image;
    private String description;
    /**
     * The four date and time fields have setters but no getters. Only eventId, name, image and
     * description can be read back through this class.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
