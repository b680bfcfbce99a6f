/*
 * Builds the post-login screen as a TabHost of five tabs, each showing its own activity started
 * from an Intent, and registers this activity with the TabSingleObject singleton.
 */
package com.zalnonia.mobileplatform.business.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.home.HomeActivity;
import com.zalnonia.mobileplatform.business.activity.msgcenter.MsgCenterActivity;
import com.zalnonia.mobileplatform.business.activity.newContacts.NewContactsActivity;
import com.zalnonia.mobileplatform.business.activity.mine.MineActivity;
import com.zalnonia.mobileplatform.util.TabSingleObject;

/**
 * 登录后的主界面：首页、应用中心、通讯录、消息、我的 五个标签页。
 */
public class ClientTabActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_tab);
        // Set before any tab is added, so it is already in place when adding the first tab makes
        // that tab current.
        TabSingleObject.getInstance().setTabActivity(this);
        // The call order fixes the tab indexes: home 0, store 1, contacts 2, msg 3, mine 4.
        addTab("home", R.string.tab_home, HomeActivity.class);
        addTab("store", R.string.tab_store, StoreActivity.class);
        addTab("contacts", R.string.tab_contacts, NewContactsActivity.class);
        addTab("msg", R.string.tab_msg, MsgCenterActivity.class);
        addTab("mine", R.string.tab_mine, MineActivity.class);
    }

    /**
     * The indicator is only the label text; the content Intent makes the TabActivity start the
     * given class inside the tab.
     */
    private void addTab(String tag, int label, Class<?> content) {
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(tag)
                .setIndicator(getString(label))
                .setContent(new Intent(this, content)));
    }
}
