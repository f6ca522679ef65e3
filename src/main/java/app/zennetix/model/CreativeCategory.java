/*
 * Keeps a creative category's string id and name. Each setter stores its argument unchanged, null
 * included.
 */
package app.zennetix.model;

public class CreativeCategory {

    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
