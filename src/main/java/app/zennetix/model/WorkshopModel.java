/*
 * Carries one workshop listing: id, title, description, image reference and an active flag, each
 * read and written through a plain getter and setter pair with no validation.
 */
package app.zennetix.model;

public class WorkshopModel {

    private String workshopId;
    private String title;
    private String description;
    private String image;
    /**
     * Defaults to false until setActive is called, since Java zeroes boolean fields.
     */
    private boolean active;

    public String getWorkshopId() {
        return workshopId;
    }

    public void setWorkshopId(String workshopId) {
        this.workshopId = workshopId;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
