/*
 * Lists the stored messages for one app and category. onCreate reads both values from the intent
 * and queries the message service. It then hands the results to a MsgAdapter on a list that shows
 * a placeholder view when it has no rows.
 */
package com.zalnonia.mobileplatform.business.activity.msgcenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.IM.IMsgService;
import com.zalnonia.mobileplatform.business.activity.IM.MsgServiceImpl;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.msgcenter.adapter.MsgAdapter;
import com.zalnonia.mobileplatform.common.activity.EmptyRecyclerView;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgRealmObj;

import io.realm.RealmResults;

public class MsgActivity extends SuperActivity {

    private final static String TAG = "MsgActivity";
    private EmptyRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RealmResults<MsgRealmObj> msgList;
    private MsgAdapter adapter;
    private String appId;
    private int msgCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        appId = getIntent().getStringExtra("appId");
        // When the extra is absent, msgCategory becomes -1 and appId is null; both are passed to
        // the query as they are.
        msgCategory = getIntent().getIntExtra("msgCategory", -1);
        // This must run before the adapter is built, because the adapter is constructed with
        // msgList. If the query throws, the stack trace is printed and the adapter receives null.
        init();
        View emptyView = findViewById(R.id.text_empty);
        layoutManager = new LinearLayoutManager(this);
        adapter = new MsgAdapter(msgList, null);
        recyclerView = findViewById(R.id.msgList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }


    private void init() {
        try {
            IMsgService msgService = new MsgServiceImpl();
            msgList = msgService.findAppMsgByCategory(msgCategory, appId);
            Logger.d(TAG, "" + msgList);
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }
    }
}
