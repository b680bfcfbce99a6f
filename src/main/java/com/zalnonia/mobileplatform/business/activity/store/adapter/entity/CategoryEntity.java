package com.zalnonia.mobileplatform.business.activity.store.adapter.entity;

import java.io.Serializable;

/**
 * Either a header row (title only, entity null) or an app row (entity set, header empty).
 */
public class CategoryEntity<AppEntity> implements Serializable {

    private final boolean mIsHeader;
    private final String mHeader;
    private final AppEntity mEntity;

    public CategoryEntity(boolean isHeader, String header) {
        this.mIsHeader = isHeader;
        this.mHeader = header;
        this.mEntity = null;
    }

    /**
     * App rows are never headers, so callers may cast getEntity() whenever isHeader() is false.
     */
    public CategoryEntity(AppEntity entity) {
        this.mIsHeader = false;
        this.mHeader = "";
        this.mEntity = entity;
    }

    public boolean isHeader() {
        return this.mIsHeader;
    }

    public AppEntity getEntity() {
        return this.mEntity;
    }

    public String getHeader() {
        return this.mHeader;
    }
}
