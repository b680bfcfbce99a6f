/*
 * Declares a single step that receives one app entity to open.
 */
package com.zalnonia.mobileplatform.business.activity.common;

import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;

public interface IAppOperateChain {
    void openData(AppEntity appEntity);
}
