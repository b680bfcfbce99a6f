/*
 * Gives fragments and other code a shared reference to the current ClientTabActivity. The single
 * instance is created in the static block, so getInstance never returns null, but getTabActivity
 * does until setTabActivity is called.
 */
package com.zalnonia.mobileplatform.util;

import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;

/**
 * 关于Activity内部的Fragment之间传值，Fragment和Activity之间传值的一套工具
 *
 * 使用前提：整个单例对象存活期间，所持有的Activity页面存活。
 */
public class TabSingleObject {
    private static TabSingleObject instance;
    private ClientTabActivity tabActivity;

    public static TabSingleObject getInstance() {
        return instance;
    }

    private TabSingleObject() {

    }

    public ClientTabActivity getTabActivity() {
        return tabActivity;
    }

    public void setTabActivity(ClientTabActivity tabActivity) {
        this.tabActivity = tabActivity;
    }

    static {
        instance=new TabSingleObject();
    }
}
