/*
 * Bound from JSON by Jackson; a property the class does not declare is skipped rather than failing
 * the read.
 */
package com.selsavan.openlms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.openlms.enums.ContentType;

import java.io.Serializable;
import java.util.List;

/**
 * One dashboard section as the server sends it: its title, its type and its items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenLmsDashContent implements Serializable {

    private String title;
    /**
     * Jackson maps the JSON string to a ContentType constant by its name.
     */
    private ContentType contentType;
    /**
     * Stored and returned as given, and null when the JSON has no items.
     */
    private List<OpenLmsDashContentItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public List<OpenLmsDashContentItem> getItems() {
        return items;
    }

    public void setItems(List<OpenLmsDashContentItem> items) {
        this.items = items;
    }
}
