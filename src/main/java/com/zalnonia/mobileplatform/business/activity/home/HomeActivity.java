/*
 * Home screen with a banner carousel, a four-column app grid and two swipeable tabs, which
 * launches whatever app entry the user picks. On every resume a chain of presenters (all apps,
 * common apps, version state, my apps) is linked and run. Their results arrive through the
 * IHomeView callbacks, which rewrite the shared mAppList in place and post a message to
 * HomeActivityHandler so the grid refreshes on the handler's thread. openData chooses, per app
 * type, to launch, to prompt for install or update, or to switch tabs. Two back presses within two
 * seconds end the process.
 */
package com.zalnonia.mobileplatform.business.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.bean.LogBean;
import com.zalnonia.mobileplatform.bean.home.BannerBean;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.common.IAppOperateChain;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.data.presenter.AllAppPresenterImpl;
import com.zalnonia.mobileplatform.business.activity.common.data.presenter.AppVerStatePresenterImpl;
import com.zalnonia.mobileplatform.business.activity.common.data.presenter.CommonAppPresenterImpl;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.launch.LaunchH5;
import com.zalnonia.mobileplatform.business.activity.common.launch.LaunchNative;
import com.zalnonia.mobileplatform.business.activity.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.business.activity.home.banner.GlideImageLoader4Banner;
import com.zalnonia.mobileplatform.business.activity.home.presenter.MyAppPresenterImpl;
import com.zalnonia.mobileplatform.business.activity.home.presenter.TodoNumPresenterImpl;
import com.zalnonia.mobileplatform.business.adapter.HomeAppListAdapter;
import com.zalnonia.mobileplatform.business.fragment.home.HomeNewsListFragment;
import com.zalnonia.mobileplatform.business.fragment.home.HomeTodoFramgnet;
import com.zalnonia.mobileplatform.common.handler.ModelWorker;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.LoadingActivity;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;
import com.zalnonia.mobileplatform.util.AppIntegrity;
import com.zalnonia.mobileplatform.util.TabSingleObject;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends SuperActivity implements IHomeView, IAppOperateChain {

    static class HomeActivityHandler extends Handler {

        static final int errorMessage = 99;

        static final int promptMessage = 98;

        static final int appDataChanged = 80;

        static final int updateTodoNum = 81;

        /**
         * The activity is held weakly, so messages still queued do not keep a finished activity
         * reachable.
         */
        private WeakReference<HomeActivity> weakReference = null;

        HomeActivityHandler(HomeActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = this.weakReference.get().mContext;
            if (msg.what == promptMessage) {
                String promptMessage = (String) msg.obj;
                ToastUtils.INSTANCE.show(promptMessage, context);
            }
            if (msg.what == errorMessage) {
                String errorMessage = (String) msg.obj;
                ToastUtils.INSTANCE.show(errorMessage, context);
                this.weakReference.get().mHomeAppListAdapter.notifyDataSetChanged();
            }
            if (msg.what == appDataChanged) {
                this.weakReference.get().mHomeAppListAdapter.notifyDataSetChanged();
            }
            if (msg.what == updateTodoNum) {
                this.weakReference.get().mHomeAppListAdapter.notifyDataSetChanged();
            }
            // This runs after every message, whatever its code, and receives the current app list.
            AppIntegrity.check(this.weakReference.get().mContext, this.weakReference.get().mAppList);
        }

    }

    @BindView(R.id.home_banner)
    Banner homeBanner;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.toolbar_tab)
    TabLayout toolbarTab;

    private Context mContext;

    public List<AppEntity> mAppList;

    private IPresenter mAllAppPresenter;

    private IPresenter mCommonAppPresenter;

    private IPresenter mAppVerStatePresenter;

    private IPresenter mMyAppPresenter;

    private IPresenter mTodoNumPresenter;

    private IPresenter mCarouselPresenter;

    private HomeActivityHandler mHandler;

    private AppInfoDao mADao;

    private UserInfoDao mUDao;

    private ModelWorker mModelWorker;

    private HomeAppListAdapter mHomeAppListAdapter;


    private Fragment[] mTabFragment = {new HomeTodoFramgnet(), new HomeNewsListFragment()};

    private ArrayList<BannerBean> banners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must come before initView, which configures the bound homeBanner.
        ButterKnife.bind(this);


        this.mContext = this;
        this.mADao = new AppInfoDao(this.mContext);
        this.mUDao = new UserInfoDao(this.mContext);
        this.mModelWorker = new ModelWorker(this.mContext);
        this.mHandler = new HomeActivityHandler(this);
        this.mAppList = new ArrayList<>();
        this.mAllAppPresenter = new AllAppPresenterImpl(this, this.mContext);
        this.mCommonAppPresenter = new CommonAppPresenterImpl(this, this.mContext);
        this.mAppVerStatePresenter = new AppVerStatePresenterImpl(this, this.mContext);
        this.mMyAppPresenter = new MyAppPresenterImpl(this, this.mContext);
        this.mTodoNumPresenter = new TodoNumPresenterImpl(this, this.mContext, this.mAppList);

        initView();


        // The stored value under the key accounts serves as the uid for the banner request.
        String uid = (String) mUDao.get("accounts", "", true);


        // Banner content loads asynchronously, and banners is assigned only here, so banner clicks
        // read the list this callback last stored. onError does nothing, leaving the banner as
        // initView configured it.
        Api.requestBanner(uid, new PlatformCallBack<ArrayList<BannerBean>>() {
            @Override
            public void onSuccess(ArrayList<BannerBean> obj) {
                banners = obj;
                List<String> images = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                // Images and titles are built in the same order as obj, so slide i shows the image
                // and title of element i, and a click opens banners.get(i). A fixed host prefix in
                // each image URL is replaced with URLConfig.host followed by /info; URLs without
                // that prefix stay unchanged.
                for (BannerBean element : obj) {
                    images.add(element.getImgurl().replace("http://news.intranet.example", URLConfig.host + "/info"));
                    titles.add(element.getTitle());
                }

                homeBanner.setImages(images);
                homeBanner.setBannerTitles(titles);

                // The banner is started and set to autoplay through runOnUiThread, after its
                // images and titles are set.
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeBanner.start();
                        homeBanner.startAutoPlay();
                    }
                });

            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        initDataList();
    }

    private void initDataList() {
        // One title for each fragment in mTabFragment, in the same order.
        String[] mTabTitle = {"OA待办", "公司公告"};
        viewPager = findViewById(R.id.view_pager);
        TabLayout mTabLayout = findViewById(R.id.toolbar_tab);
        // Links the tabs to the pager, so each tab label comes from getPageTitle.
        mTabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mTabTitle, mTabFragment));

    }

    /**
     * Serves the fixed fragment instances instead of creating new ones. getCount follows the
     * fragment array, so tabTitle must have at least as many entries for getPageTitle to stay in
     * range.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private String[] tabTitle;
        private Fragment[] tabFragment;

        MyPagerAdapter(FragmentManager fm, String[] tabTitle, Fragment[] tabFragment) {
            super(fm);
            this.tabTitle = tabTitle;
            this.tabFragment = tabFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragment[position];
        }

        @Override
        public int getCount() {
            return tabFragment.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mAllAppPresenter.onDestroy();
        this.mCommonAppPresenter.onDestroy();
        this.mMyAppPresenter.onDestroy();
        this.mTodoNumPresenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Links all apps to common apps to version state to my apps, then starts the first with an
        // empty JsonObject. Because this runs on every resume, returning to the screen reloads the
        // app list.
        this.mAllAppPresenter.setChainItem(this.mCommonAppPresenter);
        this.mCommonAppPresenter.setChainItem(this.mAppVerStatePresenter);
        this.mAppVerStatePresenter.setChainItem(this.mMyAppPresenter);
        this.mAllAppPresenter.operation(new JsonObject());

    }


    @Override
    public void showProgress(String text) {
        showDialog(text);
    }

    @Override
    public void hideProgress() {
        hideDialog();
    }

    @Override
    public void showMessage(String message) {
        // Posted instead of shown directly, so presenters may call this from any thread and the
        // toast still appears on the handler's thread.
        Message msg = new Message();
        msg.what = HomeActivityHandler.promptMessage;
        msg.obj = message;
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void showErrorMessage(String message) {
        // On error the grid shrinks to the single flag entity from MyAppPresenterImpl before the
        // handler shows the text and refreshes.
        mAppList.clear();
        mAppList.add(MyAppPresenterImpl.buildFlagEntity());
        Message msg = new Message();
        msg.what = HomeActivityHandler.errorMessage;
        msg.obj = message;
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void initCarousel(JsonArray data) {
        this.otherMessage(this.mModelWorker, handlerMessage -> {

        });
    }

    @Override
    public void initAppList(List<AppEntity> data) {
        mAppList.clear();
        mAppList.addAll(data);
        Message msg = new Message();
        msg.what = HomeActivityHandler.appDataChanged;
        this.mHandler.sendMessage(msg);
        this.mTodoNumPresenter.operation(new JsonObject());
    }

    @Override
    public void initNotice(JsonObject data) {

    }

    @Override
    public void installLocalhostH5Dialog(final String content) {
        // The dialog takes 80% of the screen width and 33% of its height, dims the background to
        // 0.6, and cannot be closed by touching outside. Only the cancel and submit buttons
        // respond.
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_customize)
                .setScreenWidthAspect(this, 0.8f)
                .setScreenHeightAspect(this, 0.33f)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.6f)
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.content, content);
                    }
                })
                .addOnClickListener(R.id.cancel, R.id.submit)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.cancel:
                                tDialog.dismiss();
                                break;
                            case R.id.submit:
                                tDialog.dismiss();
                                // Submit closes the dialog and switches the shared tab host to tab
                                // index 1.
                                HomeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TabSingleObject.getInstance().getTabActivity()
                                                .getTabHost().setCurrentTab(1);
                                    }
                                });
                                break;
                        }
                    }
                })
                .create()
                .show();

    }

    @Override
    public void updateTodoNum() {
        Message msg = new Message();
        msg.what = HomeActivityHandler.updateTodoNum;
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void installNativeDialog(final String content, final String downloadUrl) {
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_customize)
                .setScreenWidthAspect(this, 0.8f)
                .setScreenHeightAspect(this, 0.33f)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.6f)
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.content, content);
                        // Same layout as the local H5 dialog, but the submit button is relabelled
                        // with the download string.
                        viewHolder.setText(R.id.submit
                                , HomeActivity.this.getResources().getString(R.string.dialog_button_download));
                    }
                })
                .addOnClickListener(R.id.cancel, R.id.submit)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.cancel:
                                tDialog.dismiss();
                                break;
                            case R.id.submit:
                                Log.w("下载地址", downloadUrl);
                                // Submit opens downloadUrl with an ACTION_VIEW intent, leaving the
                                // download to whichever app handles that URI.
                                Uri uri = Uri.parse(downloadUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                HomeActivity.this.startActivity(intent);
                                tDialog.dismiss();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    private void initView() {
        RecyclerView mRecyclerView = this.findViewById(R.id.home_app_list_recycler);

        // Four apps per row. The adapter reads mAppList directly, so a refresh only needs
        // notifyDataSetChanged.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.mContext, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        this.mHomeAppListAdapter = new HomeAppListAdapter(this.mAppList, this.mContext);
        // Makes this activity the adapter's chain, whose openData handles a chosen app entry.
        this.mHomeAppListAdapter.setChain(this);
        mRecyclerView.setAdapter(this.mHomeAppListAdapter);


        homeBanner.setBannerStyle(5);
        homeBanner.setImageLoader(new GlideImageLoader4Banner());
        homeBanner.setBannerAnimation(Transformer.Default);
        // Once autoplay starts, slides change every 4000 ms.
        homeBanner.setDelayTime(4000);
        homeBanner.setIndicatorGravity(6);

        homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes banners in the same order in which the banner callback built
                // the image list.
                BannerBean bannerBean = banners.get(position);

                // Banner articles open in the locally installed H5 app with id info. Without that
                // app, only a prompt is shown.
                JsonObject app = mADao.getInstalledByAppId("info");
                if (app == null) {
                    String promptMessage = String.format(HomeActivity.this
                            .getResources().getString(R.string.message_install_local_h5), "信息发布");
                    promptMessage = "请安装或更新<信息发布>应用";
                    HomeActivity.this.toastMessage(HomeActivity.this.mModelWorker, promptMessage);
                } else {
                    // The query string tells that app which server, database and document to open.
                    // For example, server s1, database d1 and ID 42 give
                    // servername=s1&dbname=d1&DocID=42&isBigNew=1.
                    String ext =
                            "servername=" + bannerBean.getDbserver() + "&dbname=" + bannerBean.getDbname() + "&DocID=" + bannerBean.getID() + "&isBigNew=1";
                    LaunchH5.INSTANCE.launchLocalH5(HomeActivity.this, "info", false, ext);
                }
            }
        });
        // Started here before any images exist; the banner callback starts it again once images
        // arrive.
        homeBanner.start();

        Api.loginlogs(new PlatformCallBack<ArrayList<LogBean>>() {
            @Override
            public void onSuccess(ArrayList<LogBean> obj) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    @Override
    public void openData(AppEntity appEntity) {
        String type = appEntity.getType();
        String appId = appEntity.getId();
        String appName = appEntity.getName();
        // Dispatches on the type string. An unknown or null type matches none of the branches and
        // falls to the last one, which switches to tab 1.
        if ("remote_html".equals(type)) {
            LaunchH5.INSTANCE.launchRemoteH5(this.mContext, appEntity);
        } else if ("local_html".equals(type)) {
            // Checks run in order. A download in progress stops with a toast; a missing install
            // and then a pending update each open the install dialog. Only an installed, current
            // app launches.
            if (appEntity.isDownloads()) {
                String message = String.format(mContext.getResources()
                        .getString(R.string.message_downloads), appName);
                ToastUtils.INSTANCE.show(message, this.mContext);
                return;
            }
            if (!appEntity.isInstall()) {
                String installMsg = String.format(this.mContext.getResources()
                        .getString(R.string.dialog_to_app_center_download), appName);
                this.installLocalhostH5Dialog(installMsg);
                return;
            }
            if (appEntity.isHasNewVer()) {
                String updateMsg = String.format(this.mContext.getResources()
                        .getString(R.string.dialog_to_app_center_update), appName);
                this.installLocalhostH5Dialog(updateMsg);
                return;
            }

            LaunchH5.INSTANCE.launchLocalH5(this.mContext, appEntity);
        } else if ("native_app".equals(type)) {
            // Native apps follow the same install-then-update order, but the dialog offers the
            // entry's app URL for download.
            if (!appEntity.isInstall()) {
                String installMsg = String.format(this.mContext.getResources()
                        .getString(R.string.dialog_native_app_install), appName);
                this.installNativeDialog(installMsg, appEntity.getAppUrl());
                return;
            }

            if (appEntity.isHasNewVer()) {
                String updateMsg = String.format(this.mContext.getResources()
                        .getString(R.string.dialog_native_app_update), appName);
                this.installNativeDialog(updateMsg, appEntity.getAppUrl());
                return;
            }
            LaunchNative.INSTANCE.launch(mContext, appEntity);
        } else if ("build-in".equals(type)) {
            // Among built-in entries, only the mail id is handled; any other built-in id does
            // nothing.
            if ("mail".equals(appId)) {

                String domain = appEntity.getDomain();
                String emailUser = "";
                if (TextUtils.isEmpty(domain)) {
                    emailUser = this.mUDao.get("accounts"
                            , "", true) + "@" + "mail.example";
                } else {
                    emailUser = this.mUDao.get("accounts"
                            , "", true) + "@" + domain;
                }


                String emailPwd = (String) this.mUDao.get("pwd", "", true);
                // LoadingActivity receives the address, the stored value under pwd, IMAP as the
                // protocol and SSL off.
                Intent intent = new Intent(this.mContext, LoadingActivity.class);
                intent.putExtra("email", emailUser); // 邮箱账号
                intent.putExtra("pwd", emailPwd); // 邮箱密码
                intent.putExtra("ssl", false);
                intent.putExtra("type", "imap"); // 协议
                this.mContext.startActivity(intent);
            }
        } else {
            TabSingleObject.getInstance().getTabActivity()
                    .getTabHost().setCurrentTab(1);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back event of a press reaches exit and is consumed. Key repeats and all
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.exit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Time of the last back press that showed the prompt. It is 0 before any press, so the first
     * press always prompts.
     */
    private long mExitTime;

    /**
     * Exits only on a second back press within 2000 ms. A press at t=10000 stores 10000; a press
     * at 11500 (1500 apart) finishes, while one at 12500 (2500 apart) prompts again and stores
     * 12500.
     */
    public void exit() {
        //判断2次点击事件时间
        //小于两秒，退出
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            this.finish();
            // Ends the whole process after finishing, not just this activity.
            System.exit(0);
        }
    }
}
