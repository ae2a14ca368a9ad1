/*
 * A mutable bean with no checks in any setter: the strings start null and the counts start at 0
 * until they are set.
 */
package com.brirofen.adminrecipes;

/**
 * One reported recipe in the Reports list, as retrieveReports fills it and MyAdapter shows it.
 */
public class TVShow {
    private String name, imageUrl, key;
    private int rate, numRate, viewsCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * The lower-case n in getnumRate and setnumRate is the spelling that MyAdapter calls.
     */
    public int getnumRate() {
        return numRate;
    }

    public void setnumRate(int numRate) {
        this.numRate = numRate;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }
}
