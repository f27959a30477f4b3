package com.torlanor.app.ui;

import com.torlanor.app.data.api.model.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One level of a category drill-down: the categories shown at that level and the title of the
 * level it was opened from. Serializable so a stack of them can travel as an intent extra.
 */
public class CategoryState implements Serializable {
    public String parentCategoryTitle;
    public ArrayList<Category> categories = new ArrayList<Category>();

    public void addCategories(List<Category> categories) {
        this.categories.addAll(categories);
    }
}
