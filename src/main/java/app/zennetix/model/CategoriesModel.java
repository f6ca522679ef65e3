/*
 * Holds a category's id, icon and name as strings. Only the icon and the name have getters. Any
 * field never set reads as null.
 */
package app.zennetix.model;

public class CategoriesModel {

    private String categoryId;
    private String categoryIcon;
    private String categoryName;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
