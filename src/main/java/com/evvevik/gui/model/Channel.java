/*
 * Plain mutable bean for one news channel: its name, summary, category, url and description
 * strings plus its list of news items. Every field starts null and changes only through its
 * setter, and getItems returns the same list reference that setItems stored, so edits made to that
 * list show through the channel.
 */
package com.evvevik.gui.model;

import java.util.ArrayList;

public final class Channel
{
    private String name = null;
    private String summary = null;
    private String category = null;
    private String url = null;
    private String description = null;
    /**
     * Null until setItems runs, so code that walks the items must allow for a missing list.
     */
    private ArrayList<NewsItem> items = null;


    public final String getName()
    {
        return name;
    }


    public final void setName(String newName)
    {
        name = newName;
    }


    public final void setItems(ArrayList<NewsItem> newItems)
    {
        items = newItems;
    }


    public final String getSummary()
    {
        return summary;
    }


    public final void setSummary(String newSummary)
    {
        summary = newSummary;
    }


    public final String getCategory()
    {
        return category;
    }


    public final void setCategory(String newCategory)
    {
        category = newCategory;
    }


    public final String getUrl()
    {
        return url;
    }


    public final void setUrl(String newUrl)
    {
        url = newUrl;
    }


    public final String getDescription()
    {
        return description;
    }


    public final void setDescription(String newDescription)
    {
        description = newDescription;
    }


    public final ArrayList<NewsItem> getItems()
    {
        return items;
    }
}
