/*
 * Searches contacts live as the user types: each text change with at least one character sends a
 * search request, optionally limited to the group id passed in the intent, and the results replace
 * a list shared with NewContactsSearchAdapter. Row actions from the adapter come back through the
 * listener interface to dial, send a text or open a user's detail. The text subscription is
 * created in onCreate once the adapter exists and is disposed in onDestroy.
 */
package com.zalnonia.mobileplatform.business.activity.newContacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.bean.Contacts.ContactsBean;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsOrgListBean;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsPersonBean;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.mine.userInfo.UserInfoActivity;
import com.zalnonia.mobileplatform.business.activity.newContacts.adapter.NewContactsSearchAdapter;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class NewContactsSearchActivity extends SuperActivity implements NewContactsOnClicklistener {
    @BindView(R.id.contacts_back)
    LinearLayout contactsBack;
    @BindView(R.id.contacts_title)
    TextView contactsTitle;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.contacts_recycler)
    RecyclerView contactsRecycler;
    private UserInfoDao infoDao;
    private String userid;
    /**
     * Subscription to the search box's text changes; disposing it in onDestroy stops the box from
     * sending further requests once the screen is gone.
     */
    Disposable textChangesDisposable;
    private ArrayList<ContactsPersonBean> users = new ArrayList<>();
    private ContactsBean contactsBean;
    private NewContactsSearchAdapter contactsAdapter;
    public static String GROUP = "group";
    /**
     * Null when launched without the extra, which NewContactsActivity does from every level except
     * a person list.
     */
    private String group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contacts_search);
        ButterKnife.bind(this);
        // initRx runs last because search results refresh contactsAdapter, which must already
        // exist by then.
        initAdapter();
        infoDao = new UserInfoDao(this);
        userid = (String) infoDao.get("accounts", "", true);
        group=getIntent().getStringExtra(GROUP);
        initRx();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textChangesDisposable.dispose();
    }

    private void initRx() {
        // textChanges emits the current text on subscribe and then every edit, so each keystroke
        // can start its own request.
        textChangesDisposable = RxTextView.textChanges(searchEdit).subscribe(charSequence -> {
            String key = charSequence.toString();
            // An empty box sends nothing and leaves the last results on screen; for example,
            // clearing the text after searching "ab" keeps the "ab" matches visible.
            if (key.length() > 0) {
                Log.w("tag", "onCreate:" + charSequence);
                Api.requestJiContectSearch(key,group, new PlatformCallBack<ArrayList<ContactsPersonBean>>() {
                    @Override
                    public void onSuccess(ArrayList<ContactsPersonBean> persons) {
                        // The list and its notification are changed on the UI thread whichever
                        // thread delivered the response, so a layout never sees a half-changed list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply for text that the box no longer holds arrived late and is dropped.
                                if (!key.equals(searchEdit.getText().toString())) {
                                    return;
                                }
                                // Clear then addAll keeps the list object the adapter was built with, so
                                // results replace the old rows instead of being appended.
                                users.clear();
                                users.addAll(persons);
                                contactsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    @Override
                    public void onError(int code, String msg) {
                    }
                });
            }
        });
    }

    private void initAdapter() {
        contactsAdapter = new NewContactsSearchAdapter(users);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(this));
        contactsRecycler.setAdapter(contactsAdapter);
        contactsRecycler.setNestedScrollingEnabled(false);
        contactsAdapter.setOnClicklistener(this);
    }

    @OnClick(R.id.contacts_back)
    public void back() {
        finish();
    }

    @Override
    public void call(String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    @Override
    public void sendMsg(String mobile) {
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

    }
}
