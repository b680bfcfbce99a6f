/*
 * Bean with a single boolean flag and its accessor pair; the flag starts as false.
 */
package com.zalnonia.mobileplatform.bean;

/**
 * 是否可自定义添加应用 子项bean
 */
public class AppSettingResultData {

    private boolean customizable;   // 是否可自定义添加

    public boolean isCustomizable() {
        return customizable;
    }

    public void setCustomizable(boolean customizable) {
        this.customizable = customizable;
    }
}
