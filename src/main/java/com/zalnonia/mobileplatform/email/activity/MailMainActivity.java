/*
 * Shows a mail account's folders in a left drawer and the chosen folder's messages in a
 * pull-to-refresh list. Account settings from MailInfoDao become one JavaMail session and URL
 * name, shared by three models: the folder model fills the drawer, the list model loads messages
 * page by page into this activity's callbacks, and the other model deletes on the server.
 * mEmailList is the list the adapter draws. A refresh clears it and asks for page 0, load-more
 * asks for the next page, and onSuccess appends the results. Tapping a draft opens the composer;
 * other messages open a detail screen whose result removes one row or reloads the folder.
 */
package com.zalnonia.mobileplatform.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.MailInfoDao;
import com.zalnonia.mobileplatform.email.CallBack.MailFolderCallBack;
import com.zalnonia.mobileplatform.email.CallBack.MailListLoadCallBack;
import com.zalnonia.mobileplatform.email.Model.MailFolderModel;
import com.zalnonia.mobileplatform.email.Model.MailListModel;
import com.zalnonia.mobileplatform.email.Model.MailOtherModel;
import com.zalnonia.mobileplatform.email.adapter.MailFolderAdapter;
import com.zalnonia.mobileplatform.email.adapter.MailListAdapter;
import com.zalnonia.mobileplatform.email.bean.DetailEmail;
import com.zalnonia.mobileplatform.email.bean.EmailTitle;
import com.zalnonia.mobileplatform.email.bean.MailInfo;
import com.zalnonia.mobileplatform.email.utils.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.URLName;

/**
 * Serves as MailListModel's callback: initMailInfo passes this activity to the model, and its
 * results arrive in onSuccess, onComplete, onError and onFinshParser.
 */
public class MailMainActivity extends AppCompatActivity implements MailListLoadCallBack<DetailEmail> {
    private Context mContext;
    private String mEmailType;
    private boolean isSSL;
    private String mEmail, mEmailPwd;
    private MailInfoDao mMailInfoDao;
    private MailInfo mMailInfo;
    private Session mSession;
    private URLName mUrlName;
    private MailFolderModel mFolderModel;
    private MailListModel mMailListModel;
    private MailOtherModel otherModel;
    /**
     * Backing list of MailFolderAdapter; initFolders replaces its contents in place and keeps the
     * reference, so the adapter goes on seeing the same list.
     */
    private ArrayList<Folder> mFolders = new ArrayList<>();
    /**
     * Same list instance given to MailListAdapter in initAdapter, so its positions are the adapter
     * positions used by the delete menu, delIndex and onActivityResult.
     */
    private ArrayList<DetailEmail> mEmailList = new ArrayList<>();
    private static final String TAG = "MailMainActivity";
    /**
     * Zero-based page index passed to getMailList; after a refresh and two load-mores, pages 0, 1
     * and 2 have been requested.
     */
    private int page = 0;
    /**
     * Folder the list shows; it starts at INBOX, which the toolbar and the detail screen show as
     * 收件箱.
     */
    private String folderName = "INBOX";
    /**
     * A draft tapped before its body was read; onFinshParser opens it once the body arrives.
     */
    private DetailEmail mPendingDraft;
    /**
     * Kept so onFinshParser can replay a deferred draft tap through the same handler.
     */
    private OnItemClickListener<DetailEmail> mItemClick;
    @BindView(R.id.mailLiewView)
    RecyclerView mMailListView;
    @BindView(R.id.mailFolderRecycleView)
    RecyclerView mMailFolderView;
    private MailFolderAdapter mMailFolderAdapter;
    private MailListAdapter mMailListAdapter;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.left_drawer)
    DrawerLayout leftDrawer;
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_main);
        // Binding must come before the init calls below, since they all use the bound views.
        ButterKnife.bind(this);
        mContext = MailMainActivity.this;
        initToolBar();
        initDrawerLayout();
        initRefresh();
        initAdapter();
        ChangeBackground(false);
        // Creates mMailListModel, which the refresh listener calls, so it must run before
        // autoRefresh below.
        initMailInfo();
        initFolders();
        // Fires the OnRefreshListener from initRefresh, which loads page 0 of INBOX.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detaches the toggle registered in initDrawerLayout, so drawer open and close events no
        // longer reach it or its onDrawerOpened override.
        leftDrawer.removeDrawerListener(mActionBarDrawerToggle);
    }

    /**
     * 用于初始化工具栏
     */
    private void initToolBar() {
        toolbar.setTitle("收件箱");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Only action_settings is handled, by opening SendActivity; every click returns true,
        // marking it as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.w(TAG, "onMenuItemClick: " + item.getItemId());
                switch (item.getItemId()) {
                    case R.id.action_settings: {
                        Intent intent = new Intent(MailMainActivity.this, SendActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_mail_main, menu);
        return true;
    }

    /**
     * @MethodName initDrawerLayout
     * @Description 用于初始化左侧滑布局
     */
    private void initDrawerLayout() {
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, leftDrawer, toolbar, R.string.open,
                R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // A clickable drawer view consumes taps, so they do not reach the mail list
                // beneath it.
                drawerView.setClickable(true);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // Syncs the toolbar's drawer indicator with the drawer's current state before the toggle
        // is attached as a listener.
        mActionBarDrawerToggle.syncState();
        leftDrawer.addDrawerListener(mActionBarDrawerToggle);
    }

    /**
     * @MethodName initRefresh
     * @Description 用于初始化刷新布局
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Starts over: the page goes back to 0, and the shown list and the model are
                // cleared before page 0 is requested, so new results are not appended to old rows.
                page = 0;
                mEmailList.clear();
                mMailListModel.clear();
                mMailListModel.getMailList(folderName, page);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request, so the first load-more after a refresh asks for
                // page 1.
                page++;
                mMailListModel.getMailList(folderName, page);
            }
        });
    }

    /**
     * @MethodName initAdapter
     * @Description 用于初始化适配器
     */
    private void initAdapter() {
        // 初始化文件夹适配器
        mMailFolderAdapter = new MailFolderAdapter(this, mFolders);
        mMailFolderView.setLayoutManager(new LinearLayoutManager(this));
        mMailFolderView.setAdapter(mMailFolderAdapter);
        mMailListAdapter = new MailListAdapter(this.mEmailList);
        mMailListView.setLayoutManager(new LinearLayoutManager(this));
        mMailListView.setAdapter(mMailListAdapter);
        // 设置文件夹的点击事件
        mMailFolderAdapter.setOnItemClickListener((item, index) -> {
            leftDrawer.closeDrawers();
            folderName = item.getName();
            toolbar.setTitle(item.getName().equals("INBOX") ? "收件箱" : item.getName());
            // Reloads at once only when no refresh or load is opening or finishing. Otherwise it
            // ends both, then waits 1000 ms before clearing and refreshing for the new folder.
            if (!refreshLayout.getState().isOpening && !refreshLayout.getState().isFinishing) {
                mEmailList.clear();
                mMailListModel.clear();
                // Clearing and notifying before autoRefresh empties the screen at once; onRefresh
                // then requests page 0 of the newly chosen folder.
                mMailListAdapter.notifyDataSetChanged();
                refreshLayout.autoRefresh();
            } else {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEmailList.clear();
                        mMailListModel.clear();
                        mMailListAdapter.notifyDataSetChanged();
                        refreshLayout.autoRefresh();
                    }
                }, 1000);
            }
        });
        // 设置邮件列表的点击事件
        mMailListAdapter.setOnItemClickListener(mItemClick = (item, index) -> {
            // 创建EmailTitle
            if (folderName.equals("草稿箱")) {
                // The body (text content) is still null until the list's parser has read it.
                if (item.getTextContent() == null) {
                    // Only one deferred draft is kept; tapping another unread draft replaces it.
                    mPendingDraft = item;
                    return;
                }
                // Drafts open the composer in edit mode with their HTML, text, attachments and
                // header fields; no result is requested, so onActivityResult does not handle this
                // return.
                Intent intent = new Intent(this, SendActivity.class);
                intent.putExtra("htmlcontent", item.getHtmlContent());
                intent.putExtra("textcontent", item.getTextContent());
                intent.putExtra("attachments", item.getAttachmentses());
                intent.putExtra("replay", "edit");
                EmailTitle emailTitle = new EmailTitle();
                emailTitle.setSubject(item.getSubject());
                emailTitle.setDisplayName(item.getEmail_from());
                emailTitle.setTime(item.getEmail_time());
                emailTitle.setAdressTO(item.getEmail_to());
                emailTitle.setAdressCC(item.getEmail_cc());
                emailTitle.setAdressBCC(item.getEmail_bcc());
                emailTitle.setFromAddress(item.getEmail_from());
                intent.putExtra("emailTitle", emailTitle);
                startActivity(intent);
            } else {
                // Other folders open the detail screen with request code 1, and onActivityResult
                // handles what comes back. delIndex carries the row's position; the position
                // returned under del is the one removed.
                Intent intent = new Intent(this, DetailMessageActivity.class);
                // INBOX is passed as 收件箱 and any other folder by its own name, as in the toolbar
                // title.
                intent.putExtra("boxType", folderName.equals("INBOX") ? "收件箱" : folderName);
                intent.putExtra("uid", item.getUid());
                intent.putExtra("msgnumber", item.getMsgNumber());
                intent.putExtra("folderName", folderName);
                EmailTitle emailTitle = new EmailTitle();
                emailTitle.setSubject(item.getSubject());
                emailTitle.setDisplayName(item.getEmail_from());
                emailTitle.setTime(item.getEmail_time());
                emailTitle.setAdressTO(item.getEmail_to());
                emailTitle.setAdressCC(item.getEmail_cc());
                emailTitle.setAdressBCC(item.getEmail_bcc());
                emailTitle.setFromAddress(item.getEmail_from());
                intent.putExtra("emailTitle", emailTitle);
                intent.putExtra("delIndex", index);
                startActivityForResult(intent, 1);
            }

        });

        // 长按删除
        mMailListAdapter.setOnLongClickListener(new MailListAdapter.OnLongClickListener() {
            @Override
            public void onLongClick(View view, int index) {
                // A long press opens the delete menu for that adapter position.
                showPopMenu(view, index);
            }
        });
    }

    private void ChangeBackground(boolean isChange) {
        if (isChange) {
            if (mEmailList.size() == 0) {
            } else {
            }
        }
    }

    private void initMailInfo() {
        mMailInfoDao = new MailInfoDao(mContext);
        // These four settings build the MailInfo whose session and URL name are used by all three
        // models.
        isSSL = (Boolean) mMailInfoDao.get("mail_ssl", false, false);
        mEmailType = (String) mMailInfoDao.get("mail_type", "imap", false);
        mEmail = (String) mMailInfoDao.get("mail_au", "", false);
        mEmailPwd = (String) mMailInfoDao.get("mail_ap", "", false);
        mMailInfo = new MailInfo(mEmail, mEmailPwd, isSSL, mEmailType);
        mSession = mMailInfo.getSession();
        mUrlName = mMailInfo.getURLName();
        // JavaMail session debug output stays off for every connection made through the three
        // models below, as it would print the mails read to the device log.
        mSession.setDebug(false);
        // All three models get the same session and URL name, so they work against the same
        // account.
        mFolderModel = new MailFolderModel(mSession, mUrlName);
        mMailListModel = new MailListModel(mSession, mUrlName, this);
        otherModel = new MailOtherModel(mSession, mUrlName);
    }

    /**
     * @MethodName initFolders
     * @Description 用于加载文件夹列表
     */
    private void initFolders() {
        mFolderModel.getFolders(new MailFolderCallBack<Folder>() {
            @Override
            public void onStartLoad() {
            }

            @Override
            public void onSuccess(ArrayList<Folder> folders) {
                // idx stays -1 when no folder is named 已发送; a match is swapped into position 1.
                int idx=-1;
                // The loop runs to the end with no break, so idx ends as the index of the last
                // match.
                for(int i=0;i<folders.size();i++){
                    Folder folder=folders.get(i);
                    if (folder.getName().equals("已发送")){
                        idx=i;
                    }
                }
                // Moves the folder named 已发送 to position 1. If several match, the last one wins.
                // With no match, or a single folder (POP3 has only INBOX), the order stays as it is.
                if (idx >= 0 && folders.size() > 1) {
                    // For [INBOX, 草稿箱, 已发送], idx is 2 and the swap gives [INBOX, 已发送, 草稿箱]; the
                    // folder that held position 1 moves to the old index.
                    Collections.swap(folders,idx,1);
                }
                mFolders.clear();
                mFolders.addAll(folders);
                mMailFolderAdapter.notifyDataSetChanged();
                loadMailList();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadMailList() {
    }

    @Override
    public void onStartLoad() {
    }

    @Override
    public void onSuccess(ArrayList<DetailEmail> emails) {
        Log.w(TAG, "加载所有的数据: " + emails.size());
        // Ends whichever indicator is running, then appends, so pages build up in request order
        // after onRefresh has cleared the list.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        mEmailList.addAll(emails);
        // The adapter notify is posted to the UI thread as well; MailListModel delivers this
        // callback through its main-thread handler.
        MailMainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMailListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFailure(String msg) {
    }

    @Override
    public void onError() {
        // Shows a toast only; this method does not end the refresh or load indicators.
        ToastUtils.INSTANCE.show("加载失败", MailMainActivity.this);
    }

    @Override
    public void onComplete() {
        // Ends both indicators and redraws the whole list.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        mMailListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinshContentParser(String uid, String context) {
    }

    @Override
    public void onFinshParser(DetailEmail email) {
        // Finds the row with the parsed mail's uid, copies in the text body and attachment flag,
        // and redraws only that row; the search stops at the first match.
        for (int i = 0; i < mEmailList.size(); i++) {
            if (email.getUid().equals(mEmailList.get(i).getUid())) {
                mEmailList.get(i).setTextContent(email.getTextContent());
                mEmailList.get(i).setAttachs(email.isAttachs());
                mMailListAdapter.notifyItemChanged(i);
                break;
            }
        }
        // The rows hold the parser's own objects, so the tapped draft is this very one.
        if (email == mPendingDraft) {
            mPendingDraft = null;
            // Replays the stored tap through the same handler; the -1 index goes unused in the
            // draft branch, which reads only the item.
            mItemClick.onClick(email, -1);
        }
    }

    /**
     * 根据点击邮件的uid删除邮件
     */
    public void showPopMenu(View view, int pos) {
        // Builds a popup from R.menu.menu_item anchored to the pressed row; any item in it
        // triggers the delete.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_item, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // pos indexes mEmailList, which is the same list the adapter was built on in
                // initAdapter. The server delete runs on a worker thread with that row's uid, then
                // the row is removed from the adapter.
                String uid = mEmailList.get(pos).getUid();
                // Copied into a local so the background delete uses the folder shown at tap time,
                // even if another folder is chosen before the thread runs.
                String folder = folderName;
                new Thread(() -> otherModel.deleteMail(folder, uid)).start();
                // The row is removed right away, without waiting for the server delete to finish.
                mMailListAdapter.removeItem(pos);
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the detail screen opened with request code 1, and only when it returns
        // result code 1.
        if (requestCode == 1 && resultCode == 1) {
            if (!refreshLayout.getState().isOpening && !refreshLayout.getState().isFinishing) {
                // A del value of, say, 3 removes just row 3. With no del extra the default -1
                // applies, and the list is cleared and reloaded from page 0.
                int index = data.getIntExtra("del", -1);
                if (index != -1) {
                    mEmailList.remove(index);
                    mMailListAdapter.notifyDataSetChanged();
                } else {
                    mEmailList.clear();
                    mMailListModel.clear();
                    mMailListAdapter.notifyDataSetChanged();
                    refreshLayout.autoRefresh();
                }
            } else {
                // While a refresh or load is in progress it is ended first, and after 1000 ms the
                // folder is reloaded in full, whatever del held.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEmailList.clear();
                        mMailListModel.clear();
                        mMailListAdapter.notifyDataSetChanged();
                        refreshLayout.autoRefresh();
                    }
                }, 1000);
            }
        }
    }
}
