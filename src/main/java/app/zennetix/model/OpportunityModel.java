/*
 * Holds an opportunity listing as eight strings: an id, a title, a description, an image, a date,
 * a location, a category and postedBy. Each value is written through its setter. A field never set
 * reads as null.
 */
package app.zennetix.model;

public class OpportunityModel {

    private String opportunityId;
    private String title;
    private String description;
    private String image;
    private String date;
    private String location;
    /**
     * category, description and postedBy have setters but no getters. Only the id, title, image,
     * date and location can be read back here.
     */
    private String category;
    private String postedBy;

    public void setOpportunityId(String opportunityId) {
        this.opportunityId = opportunityId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getOpportunityId() {
        return opportunityId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }
}
