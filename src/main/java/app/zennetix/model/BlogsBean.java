/*
 * Carries one blog entry: its text, title, author, image and link fields as strings, plus an int
 * id. Values are written through setters. Only body, createdDate, blogId, author, image and title
 * can be read back. author_img, media_type and link are stored but have no getters here. Without a
 * constructor, every field starts at its Java default until its setter runs.
 */
package app.zennetix.model;

public class BlogsBean {

    private String body;
    private String createdDate;
    /**
     * blogId is a primitive int, so a bean whose setter was never called reports 0 from getBlogId
     * rather than null.
     */
    private int blogId;
    private String author;
    private String author_img;
    private String media_type;
    private String link;
    private String image;
    private String title;

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_img(String author_img) {
        this.author_img = author_img;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getBlogId() {
        return blogId;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
