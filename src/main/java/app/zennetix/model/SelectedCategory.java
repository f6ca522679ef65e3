package app.zennetix.model;

import java.util.ArrayList;
import java.util.List;

/** The interests ticked in the profile editors: names and ids, kept index-parallel. */
public class SelectedCategory {

    /**
     * These lists are static, so they persist across screens until cleared. Change both lists
     * together.
     */
    public static List<String> allCategories_selections = new ArrayList<>();
    public static List<String> allCategories_selections_Key = new ArrayList<>();
}
