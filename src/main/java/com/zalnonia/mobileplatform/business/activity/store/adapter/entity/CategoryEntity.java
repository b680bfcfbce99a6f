/*
 * One row of a categorized list: either a header that carries a title and no payload, or an item
 * that wraps a payload of type T.
 */
package com.zalnonia.mobileplatform.business.activity.store.adapter.entity;

import java.io.Serializable;

public class CategoryEntity<T> implements Serializable {

    private final boolean mIsHeader;
    private final String mHeader;
    private final T mEntity;

    /**
     * Calling this with isHeader false gives a row that has neither a payload nor a title.
     */
    public CategoryEntity(boolean isHeader, String header) {
        this.mIsHeader = isHeader;
        this.mHeader = header;
        this.mEntity = null;
    }

    /**
     * Item rows are never headers, and their title is not used by the category adapter.
     */
    public CategoryEntity(T entity) {
        this.mIsHeader = false;
        this.mHeader = "";
        this.mEntity = entity;
    }

    public boolean isHeader() {
        return this.mIsHeader;
    }

    public T getEntity() {
        return this.mEntity;
    }

    public String getHeader() {
        return this.mHeader;
    }
}
