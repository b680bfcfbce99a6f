/*
 * View contract for a store category screen; it adds to IView one callback that replaces the shown
 * list of CategoryEntity items.
 */
package com.zalnonia.mobileplatform.business.activity.store;

import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.business.activity.store.adapter.entity.CategoryEntity;

import java.util.List;

public interface IStoreCategoryView  extends IView {

    /**
     * 刷新目录
     * @param categoryData 目录数据
     */
    void refreshCategoryData(List<CategoryEntity> categoryData);
}
