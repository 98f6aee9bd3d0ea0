package com.cyrarix.choicepos.model;

/**
 * A product category, or an order category, by id and name.
 */
public class CategoryModel {
    private int id;
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
