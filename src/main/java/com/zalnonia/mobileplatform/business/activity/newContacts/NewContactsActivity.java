/*
 * Displays one level of a contacts directory: either a list of organizations or, for a department,
 * a list of people, fetched from the server each time the screen resumes. The launching intent
 * picks what is shown through four extras: whether this is a nested level, the org id to query,
 * the title, and a type. Types 0 and 1 request the organization list and type 2 the person list;
 * either result fills a list shared by reference with NewContactsAdapter, which is then refreshed
 * on the UI thread. Row actions come back through the listener interface to dial, send a text,
 * open a user, or push a deeper level of this same activity.
 */
package com.zalnonia.mobileplatform.business.activity.newContacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsOrgListBean;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsPersonBean;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.mine.userInfo.UserInfoActivity;
import com.zalnonia.mobileplatform.business.activity.newContacts.adapter.NewContactsAdapter;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

import java.util.ArrayList;

public class NewContactsActivity extends SuperActivity implements NewContactsOnClicklistener {
    @BindView(R.id.contacts_back)
    LinearLayout contactsBack;
    @BindView(R.id.contacts_search)
    RelativeLayout contactsSearch;
    @BindView(R.id.contacts_recycler)
    RecyclerView contactsRecycler;
    @BindView(R.id.contacts_title)
    TextView contactsTitle;

    private NewContactsAdapter contactsAdapter;

    /**
     * Filled in place and never reassigned, because the adapter holds these same list objects; a
     * new list here would leave the adapter showing old rows.
     */
    private ArrayList<ContactsOrgListBean> mOrgList = new ArrayList<>();
    private ArrayList<ContactsPersonBean> mPersonList = new ArrayList<>();
    /**
     * Intent extra keys read in onCreate and written by toNext when opening a deeper level.
     */
    public static String NEXT = "isNext";
    public static String ORGID = "orgid";
    public static String TITLE = "title";
    public static String TYPE = "type";
    private UserInfoDao infoDao;
    private boolean isNext;
    private String orgId;
    private ContactsOrgListBean orgListBean;
    private String title;
    private int type;
    private TextWatcher watcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contacts);
        ButterKnife.bind(this);
        isNext = getIntent().getBooleanExtra(NEXT, false);
        orgId = getIntent().getStringExtra(ORGID);
        title = getIntent().getStringExtra(TITLE);
        // Without the extra, type is 0, which loads organizations just like type 1.
        type = getIntent().getIntExtra(TYPE, 0);
        infoDao = new UserInfoDao(this);
        initTextWatcher();
        initView();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!StringUtils.isEmpty(title)) {
            contactsTitle.setText(title);
        }
        // Guarantees the request is always sent a non-null id when the intent carried none.
        if (StringUtils.isEmpty(orgId)) {
            orgId="";
        }
        // Fetching here instead of in onCreate reloads the level every time the user comes back to
        // it; any type other than 0, 1 or 2 sends no request and the list stays empty.
        switch (type) {
            case 0:
            case 1:
                Api.requestJiContactsOrgList(orgId, new PlatformCallBack<ArrayList<ContactsOrgListBean>>() {
                    @Override
                    public void onSuccess(ArrayList<ContactsOrgListBean> orgs) {
                        // Clear then addAll keeps the list object the adapter holds, so a repeated
                        // fetch replaces rows instead of appending them.
                        mOrgList.clear();
                        mOrgList.addAll(orgs);
                        refresh();
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
                break;
            case 2:
                Api.requestJiContactsPersonList(orgId, new PlatformCallBack<ArrayList<ContactsPersonBean>>() {
                    @Override
                    public void onSuccess(ArrayList<ContactsPersonBean> persons) {
                        mPersonList.clear();
                        mPersonList.addAll(persons);
                        refresh();
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
                break;
        }

    }

    private void refresh() {
        // runOnUiThread makes notifyDataSetChanged run on the UI thread whichever thread the
        // network callback was delivered on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contactsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        // At the top level the back control is hidden with INVISIBLE, which keeps its space in the
        // layout so the title does not shift.
        if (isNext) {
            contactsBack.setVisibility(View.VISIBLE);
        } else {
            contactsBack.setVisibility(View.INVISIBLE);
        }
    }

    private void initAdapter() {
        // The adapter receives both lists plus the type, whichever list the request will fill.
        contactsAdapter = new NewContactsAdapter(mOrgList, mPersonList, type);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(this));
        contactsRecycler.setAdapter(contactsAdapter);
        contactsRecycler.setNestedScrollingEnabled(false);
        // Registers this activity as the handler for the adapter's row actions.
        contactsAdapter.setOnClicklistener(this);
    }

    private void initTextWatcher() {

    }

    @OnClick({R.id.contacts_back, R.id.contacts_search})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.contacts_back:
                finish();
                break;
            case R.id.contacts_search:
                Intent intent = new Intent(this, NewContactsSearchActivity.class);
                // Only a person list (type 2) limits the search to the current org id; from other
                // levels the search opens without a group extra.
                if (type== 2) {
                    intent.putExtra(NewContactsSearchActivity.GROUP,orgId);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void call(String mobile) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    @Override
    public void sendMsg(String mobile) {
        // The smsto: scheme opens a messaging app with the number as recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        startActivity(intent);
    }

    @Override
    public void toDetail(String userid) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra(UserInfoActivity.PUT_USERID, userid);
        startActivity(intent);
    }

    @Override
    public void toNext(ContactsOrgListBean bean) {
        // Opens a new instance of this activity one level down, marked as nested so its back
        // control is visible.
        Intent intent = new Intent(this, NewContactsActivity.class);
        intent.putExtra(NEXT, true);
        intent.putExtra(TITLE, bean.getName());
        intent.putExtra(ORGID, bean.getName());
        Log.w("下一页", "toNext: " + bean.isIsDep() );
        // isIsOrg and isIsDep return Boolean objects that may be null, hence the null checks, and
        // an organization takes precedence over a department. If neither is true, no type is put
        // and the new level falls back to 0, loading the organization list.
        if (bean.isIsOrg()!=null&&bean.isIsOrg()){
            intent.putExtra(TYPE, 1);
        }else if (bean.isIsDep()!=null&&bean.isIsDep()){
            intent.putExtra(TYPE,2);
        }
            startActivity(intent);

    }

}
