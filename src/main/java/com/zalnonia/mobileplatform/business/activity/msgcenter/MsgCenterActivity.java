/*
 * Shows the locally stored message categories alongside a map from app id to app icon. init builds
 * that map from a JSON array and loads all categories from the message service. Only after the
 * query succeeds does it create and attach the adapter, so a failed query leaves the list with no
 * adapter. Pressing back sends the user to the home screen and does not close this activity.
 */
package com.zalnonia.mobileplatform.business.activity.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.IM.IMsgService;
import com.zalnonia.mobileplatform.business.activity.IM.MsgServiceImpl;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.msgcenter.adapter.MsgCategoryAdapter;
import com.zalnonia.mobileplatform.common.activity.EmptyRecyclerView;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgCategoryRealmObj;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

public class MsgCenterActivity extends SuperActivity {

    private final static String TAG = "MsgCenterActivity";
    private EmptyRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DividerItemDecoration decoration;
    private RealmResults<MsgCategoryRealmObj> msgCategoryList;
    private MsgCategoryAdapter adapter;
    private AppInfoDao aDao;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "MsgCenterActivity onCreate .....");
        setContentView(R.layout.activity_msgcenter);
        context = this;
        View emptyView = findViewById(R.id.text_empty);
        decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.msgCategoryList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        // init runs after the layout manager and empty view are set, because it ends by attaching
        // the adapter to this list.
        init();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super or finish: it starts the home screen as a new task, so this
        // activity stays alive behind it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void init() {
        Logger.d(TAG, "init");
        aDao = new AppInfoDao(context);
        String array = "";
        Gson gson = new Gson();
        JsonArray jsonArray = gson.fromJson(array, JsonArray.class);
        Map<String, String> map = new HashMap<>();
        // If parsing yields null or an empty array, the loop is skipped and the adapter still
        // receives an empty map.
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element must be a JSON object with string appID and appIcon members. A
                // later entry with the same appID overwrites the earlier icon.
                JsonObject appJson = (JsonObject) jsonArray.get(i);
                String appID = appJson.get("appID").getAsString();
                String appIcon = appJson.get("appIcon").getAsString();
                map.put(appID, appIcon);
            }
        }
        try {
            IMsgService msgService = new MsgServiceImpl();
            msgCategoryList = msgService.findAllMsgCategory();
            Logger.d(TAG, "" + msgCategoryList);
            // The adapter is set only on success. On a MobilePlatformException the trace is
            // printed and the list keeps no adapter.
            setupRecyclerView(map);
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }
    }

    private void setupRecyclerView(Map<String, String> map) {
        Logger.d(TAG, "setupRecyclerView");
        // The adapter receives both the query results and the id-to-icon map built in init.
        adapter = new MsgCategoryAdapter(msgCategoryList, map);
        recyclerView.setAdapter(adapter);
    }
}
