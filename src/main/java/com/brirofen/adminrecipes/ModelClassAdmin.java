package com.brirofen.adminrecipes;

/**
 * One pending entry under "Users", as FirebaseRecyclerAdapter reads it. The fields carry the
 * entry's own keys: t title, cn chef name, i comma-separated image URLs, pi chef picture.
 */
public class ModelClassAdmin {
    public String t, cn, i, pi;

    public String getTitle() {
        return t;
    }

    public String getChefName() {
        return cn;
    }

    public String getImage() {
        return i;
    }

    public String getChefImage() {
        return pi;
    }
}
