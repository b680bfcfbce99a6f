/*
 * View contract for the common apps screen: besides IView, it receives refreshed AppEntity lists
 * and is asked to persist edits through saveEdit.
 */
package com.zalnonia.mobileplatform.business.activity.store;

import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;

import java.util.List;

public interface IStoreCommonView extends IView {

    /**
     * 保存编辑的数据
     */
    void saveEdit();

    /**
     * 刷新常用应用
     * @param commonData 常用应用数据
     */
    void refreshCommonData(List<AppEntity> commonData);
}
