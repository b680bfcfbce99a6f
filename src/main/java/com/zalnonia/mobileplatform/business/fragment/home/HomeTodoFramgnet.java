/*
 * A paged, pull-to-refresh home list of either to-do documents or announcements, with getType
 * choosing which (subclasses override it). onCreateView reads the account id and builds the
 * adapter over two lists that the fragment owns and never reassigns. onResume asks for page 1 and
 * flags the next reply to replace the list. Pull to refresh clears and starts at page 1, and load
 * more adds one to the page and appends. Each successful reply fills a list, then on the UI thread
 * refreshes the adapter, stops the spinners and switches between list and placeholder. Tapping a
 * row finds the matching app in the host activity and either opens its local H5 page or asks the
 * user to install or update it.
 */
package com.zalnonia.mobileplatform.business.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.bean.home.HomeNewsBean;
import com.zalnonia.mobileplatform.bean.home.TodoBean;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.launch.LaunchH5;
import com.zalnonia.mobileplatform.business.activity.home.HomeActivity;
import com.zalnonia.mobileplatform.business.adapter.HomeTodoAdapter;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeTodoFramgnet extends Fragment{

    /**
     * Shown in place of the list whenever both lists are empty.
     */
    private LinearLayout placehold;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private HomeTodoAdapter adapter;

    /**
     * The adapter reads these exact objects, so they are only cleared and filled in place.
     */
    private List<TodoBean> todoBeanList = new ArrayList<>();
    private List<HomeNewsBean> newsBeanList = new ArrayList<>();

    private AppInfoDao mADao;

    /**
     * Account id read from UserInfoDao; sent with every to-do request.
     */
    private String uid;
    private String catalog;
    private String userName;

    /**
     * One-based page index; every request asks for 10 rows per page.
     */
    private int page = 1;

    public static HomeTodoFramgnet newInstance(int type){
        HomeTodoFramgnet fragment = new HomeTodoFramgnet();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int type = 0;
    private Handler handler = null;
    private int reNum = 0;
    private boolean isLoadMore = false;
    /**
     * Set by onResume. The next successful reply clears its list before appending and then resets
     * the flag. With 15 rows held, a resume whose page 1 returns 10 rows leaves 10 rows, not 25.
     */
    private boolean isRes = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_todo, container, false);

        placehold = view.findViewById(R.id.placehold);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        UserInfoDao mdao = new UserInfoDao(getContext());
        // Must be read before onResume fires the first request, which sends uid.
        uid = (String) mdao.get("accounts", "", true);
        mADao = new AppInfoDao(getContext());
        // The list fields outlive the view, so a recreated view starts from empty lists.
        todoBeanList.clear();
        newsBeanList.clear();
        // This runs before initView creates the adapter. It is safe only because the lists were
        // just cleared, so the empty branch runs and the adapter is not touched.
        detectionData();
        initView();
        // The first page is asked for by onResume, which runs after this on every show.
        return view;
    }

    private void initView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The type is passed once here, so the adapter and the request methods agree only because
        // getType returns a constant.
        adapter = new HomeTodoAdapter(todoBeanList,newsBeanList, getContext(),getType());
        adapter.setOnItemClickListener(new HomeTodoAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The host activity must be a HomeActivity, or the cast throws on the first tap.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                if(getType() == 0){
                    TodoBean bean = todoBeanList.get(position);
                    // Only the app with id "document" is handled. If the host's app list has no
                    // such entry, the tap does nothing.
                    for (AppEntity entity : homeActivity.mAppList) {
                        if(entity.getId().equals("document")){
                            // Installation is checked before the version, so an app that is both
                            // missing and outdated gets the install prompt.
                            if(!entity.isInstall()){
                                String installMsg = String.format(getContext().getResources().getString(R.string.dialog_to_app_center_download), "公文管理");
                                homeActivity.installLocalhostH5Dialog(installMsg);
                                return;
                            }
                            if(entity.isHasNewVer()){
                                String updateMsg = String.format(getContext().getResources().getString(R.string.dialog_to_app_center_update), "公文管理");
                                homeActivity.installLocalhostH5Dialog(updateMsg);
                                return;
                            }
                            // Builds the query passed to the H5 page as key=value pairs joined by
                            // "&", with the clicked item's ids and file type.
                            String ext = "appId=jlchtc&taskType=1&piid=" + bean.getPiid() + "&tiid="+bean.getTiid()+"&fileType="+bean.getFileType();
                            LaunchH5.INSTANCE.launchLocalH5(getContext(), "document", false, ext);
                            break;
                        }
                    }
                }else if(getType() == 1){
                    HomeNewsBean bean = newsBeanList.get(position);
                    for (AppEntity entity : homeActivity.mAppList) {
                        if(entity.getId().equals("proclamation")){
                            if(!entity.isInstall()){
                                String installMsg = String.format(getContext().getResources().getString(R.string.dialog_to_app_center_download), "信息发布");
                                homeActivity.installLocalhostH5Dialog(installMsg);
                                return;
                            }
                            if(entity.isHasNewVer()){
                                String updateMsg = String.format(getContext().getResources().getString(R.string.dialog_to_app_center_update), "信息发布");
                                homeActivity.installLocalhostH5Dialog(updateMsg);
                                return;
                            }
                            // The announcement query carries the server, database and document id.
                            // The boolean isBigNew is sent as 1 or 0.
                            String ext = "servername=" + bean.getDbserver() + "&dbname=" + bean.getDbname() + "&DocID=" + bean.getID() + "&isBigNew=" + (bean.getIsBigNew()?1:0);
                            LaunchH5.INSTANCE.launchLocalH5(getContext(), "proclamation", false, ext);
                            break;
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull to refresh restarts at page 1 and empties both lists before the reply
                // arrives, so the placeholder logic sees an empty list until then; the adapter is
                // told at once, so a scroll meanwhile binds no row that is gone.
                page = 1;
                todoBeanList.clear();
                newsBeanList.clear();
                adapter.notifyDataSetChanged();
                // A refresh counts as a fresh load, not an append.
                isLoadMore = false;
                request();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, and onError undoes it: a failed load
                // from page 3 asks for page 4 and falls back to 3.
                page++;
                isLoadMore = true;
                request();
            }
        });
    }

    private void request(){
        if(getType() == 0){
            // Asks for the current page of to-do documents for this account, 10 per page.
            Api.requestToduOA(uid, "lnchtc", "document", "1", page, 10, new PlatformCallBack<ArrayList<TodoBean>>() {
                @Override
                public void onSuccess(ArrayList<TodoBean> obj) {
                    // Only the first reply after onResume replaces the list. Later replies from
                    // load more append.
                    if(isRes){
                        todoBeanList.clear();
                        isRes = false;
                    }
                    todoBeanList.addAll(obj);
                    // The callback thread is not assumed to be the UI thread; getActivity()
                    // returns null once the fragment is detached, and a late reply stops here.
                    if(getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Re-enables load more after each successful reply.
                            refreshLayout.setNoMoreData(false);
                            detectionData();
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    // The page number is undone and the refresh and load more spinners stop.
                    page--;
                    finishLoading();
                }
            });
        }else if(getType() == 1){
            // Asks for the current page of announcements, 10 per page.
            Api.requestNewsList("sgsgg", page, 10, false, new PlatformCallBack<ArrayList<HomeNewsBean>>() {
                @Override
                public void onSuccess(ArrayList<HomeNewsBean> obj) {
                    if(isRes){
                        newsBeanList.clear();
                        isRes = false;
                    }
                    newsBeanList.addAll(obj);
                    if(getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            refreshLayout.setNoMoreData(false);
                            detectionData();
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    page--;
                    finishLoading();
                }
            });
        }else if(getType() == 2){
        }
    }

    /**
     * Stops both spinners on the UI thread, and does nothing once the fragment has left its
     * activity.
     */
    private void finishLoading(){
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }
    }

    private void detectionData(){
        // Both lists are tested, but only the one for this type is ever filled, so the other
        // list's size is always zero here.
        if(todoBeanList.size() <= 0 && newsBeanList.size()<=0){
            recyclerView.setVisibility(View.GONE);
            placehold.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            placehold.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, the first one included, starts over at page 1. Old rows stay visible until
        // the reply replaces them.
        page = 1;
        isRes = true;
        request();
    }

    /**
     * The base list kind is 0, to-dos. Subclasses return 1 for announcements and 2 for the MSS
     * list.
     */
    public int getType(){
        return 0;
    }
}
