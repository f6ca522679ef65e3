/*
 * Records one past event: an id, a title, a description, a date, a status and an image as strings,
 * plus a paid flag and an amount. The first six fields can be read and written.
 */
package app.zennetix.model;

public class EventHistory {

    private String id;
    private String title;
    private String description;
    private String date;
    private String status;
    private String image;
    /**
     * paid and amount have setters but no getters. paid starts false and amount starts null, and
     * setting one does not touch the other.
     */
    private boolean paid;
    private String amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
