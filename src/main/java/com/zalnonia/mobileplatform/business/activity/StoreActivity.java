/*
 * Hosts two store fragments, a common-apps list and a category list, and switches the common list
 * in and out of an edit mode. onCreate adds both fragments, gives each this activity as its IView
 * and links each one as the other's next node. The edit, cancel and complete controls toggle which
 * toolbar views are visible and call showEdit, editCancel or editComplete on the common fragment,
 * with mIsEditState recording whether edit mode is on. Fragments report back through IView:
 * progress uses SuperActivity's loading dialog, and messages are queued to a static handler that
 * shows them as toasts. The back key needs two presses within 2000 ms to quit.
 */
package com.zalnonia.mobileplatform.business.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.business.activity.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.business.activity.store.fragment.StoreCategoryFragment;
import com.zalnonia.mobileplatform.business.activity.store.fragment.StoreCommonFragment;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.lang.ref.WeakReference;

/**
 * Both fragments receive this activity through setView and call the IView methods below.
 */
public class StoreActivity extends SuperActivity implements IView {

    @BindView(R.id.store_common_fragment_container)
    FrameLayout storeCommonFragmentContainer;
    @BindView(R.id.store_common_edit)
    TextView mEdit;
    @BindView(R.id.store_edit_complete)
    LinearLayout mEditComplete;
    @BindView(R.id.cancel)
    LinearLayout cancel;
    @BindView(R.id.hint_label)
    TextView hintLabel;
    private  StoreCommonFragment mCommonFragment;
    /**
     * Set only by edit(). It is cleared by cancel, complete and onResume, and cancel() and
     * onResume check it to decide whether the common fragment needs editCancel.
     */
    private boolean mIsEditState;
    private Context mContext;
    private Handler mHandler;
    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always prompts.
     */
    private long mExitTime;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_store);
        // Set before the handler is created, because handleMessage reads mContext from this
        // activity.
        mContext=this;
        // Must come after setContentView so that the @BindView ids can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        //add handler
        mHandler = new AppStoreActivityHandler(this);

        //获取FragmentManager
        FragmentManager manager = getSupportFragmentManager();

        //初始化公共应用
        FragmentTransaction transaction = manager.beginTransaction();
        mCommonFragment = new StoreCommonFragment();
        ////设置View
        mCommonFragment.setView(this);
        // commit schedules the add on the main thread rather than running it immediately.
        transaction.add(R.id.store_common_fragment_container, mCommonFragment).commit();

        //初始化分类应用
        FragmentTransaction categoryTransaction = manager.beginTransaction();
        StoreCategoryFragment categoryFragment = new StoreCategoryFragment();
        ////设置View
        categoryFragment.setView(this);
        ////将应用分类移到区域中
        categoryTransaction.add(R.id.store_category_fragment_container, categoryFragment).commit();
        //将它们分别设为彼此的下一节点
        mCommonFragment.setNextNode(categoryFragment);
        // Each fragment gets the other as its next node, forming a two-element cycle; this is only
        // possible once both instances exist.
        categoryFragment.setNextNode(mCommonFragment);
    }

    /**
     * Being a static nested class, it holds no implicit reference to the activity. The
     * WeakReference lets a finished activity be collected while messages are still queued.
     */
    static class AppStoreActivityHandler extends android.os.Handler {

        private WeakReference<StoreActivity> weakReference;

        /**
         * The two what codes only need to be distinct; handleMessage shows both kinds of message
         * the same way.
         */
        final static int promptMessage = 0x62;
        final static int errorMessage = 0x63;

        AppStoreActivityHandler(StoreActivity storeActivity) {
            weakReference = new WeakReference<>(storeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message still queued when the activity has been collected is dropped.
            StoreActivity storeActivity = weakReference.get();
            if (storeActivity == null) {
                return;
            }
            Context context= storeActivity.mContext;
            String toast;
            // obj must be a String. Messages with any other what value are ignored.
            if (msg.what == promptMessage) {
                toast = (String) msg.obj;
                ToastUtils.INSTANCE.show(toast, context);
            }
            if (msg.what == errorMessage) {
                toast = (String) msg.obj;
                ToastUtils.INSTANCE.show(toast, context);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen while in edit mode discards the unsaved edit through
        // editCancel. Either way the toolbar ends in its normal state, with only the edit button
        // visible.
        if (mIsEditState) {
            mIsEditState = false;
            hintLabel.setVisibility(View.VISIBLE);
            mCommonFragment.editCancel();
        }
        hintLabel.setVisibility(View.INVISIBLE);
        cancel.setVisibility(View.GONE);
        mEditComplete.setVisibility(View.GONE);
        mEdit.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**取消editCalcel编辑时的状态*/
    @OnClick(R.id.cancel)
    void cancel() {
        // Does nothing when not in edit mode.
        if (mIsEditState) {
            mIsEditState = false;
            mEditComplete.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            mEdit.setVisibility(View.VISIBLE);
            mCommonFragment.editCancel();
            hintLabel.setVisibility(View.INVISIBLE);
        }
    }
    /**进入editCalcel编辑状态*/
    @OnClick(R.id.store_common_edit)
    void edit() {
        // Swaps the edit button for the cancel and complete controls and shows the hint. INVISIBLE
        // keeps the edit button's space in the layout so the toolbar doesn't shift.
        mIsEditState = true;
        mEditComplete.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        mEdit.setVisibility(View.INVISIBLE);
        mCommonFragment.showEdit(null);
        hintLabel.setVisibility(View.VISIBLE);
    }
    /**确定并完成editCalcel编辑*/
    @OnClick(R.id.store_edit_complete)
    void storeEditComplete() {
        // Leaves the same toolbar state as cancel() but commits through editComplete. Unlike
        // cancel(), it runs even when edit mode is off.
        mIsEditState = false;
        mEditComplete.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        mEdit.setVisibility(View.VISIBLE);
        hintLabel.setVisibility(View.INVISIBLE);
        mCommonFragment.editComplete();
    }

    @Override
    public void showProgress(String s) {
        // Delegates to SuperActivity, which reuses one loading dialog for the whole activity.
        showDialog(s);
    }

    @Override
    public void hideProgress() {
        hideDialog();
    }

    @Override
    public void showMessage(String s) {
        // mHandler was created on the main thread in onCreate, so the toast is shown there even
        // when a fragment calls this from another thread.
        Message message = new android.os.Message();
        message.what = AppStoreActivityHandler.promptMessage;
        message.obj = s;
        mHandler.sendMessage(message);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        Message message = new android.os.Message();
        message.what = AppStoreActivityHandler.errorMessage;
        message.obj = errorMessage;
        mHandler.sendMessage(message);
    }

    private void cancelEdit() {
        mIsEditState = false;
        mEditComplete.setVisibility(View.GONE);
        mEdit.setVisibility(View.VISIBLE);
        mCommonFragment.editComplete();
    }

    private void editDialog() {
        //自定义dialog

        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_customize)
                .setScreenWidthAspect(this, 0.8f)
                .setScreenHeightAspect(this, 0.3f)
                .setGravity(Gravity.CENTER)
                .setTag("editDialog")
                .setDimAmount(0.6f)
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.submit,mContext.getResources().getString(R.string.common_save));
                        viewHolder.setText(R.id.content,mContext.getResources().getString(R.string.dialog_store_edit_cancel));
                    }
                })
                .addOnClickListener(R.id.cancel, R.id.submit)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        switch (view.getId()) {
                            case R.id.cancel:
                                mEditComplete.setVisibility(View.GONE);
                                mEdit.setVisibility(View.VISIBLE);
                                mCommonFragment.editCancel();
                                tDialog.dismiss();
                                break;
                            case R.id.submit:
                                storeEditComplete();
                                tDialog.dismiss();
                                break;
                        }


                    }
                })
                .create()
                .show();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key counts. Repeats and other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void exit() {
        // A press with mExitTime at 0, or one more than 2000 ms after the last prompt, shows the
        // prompt and records the time. A second press within 2000 ms, say 1500 ms later, finishes
        // the activity and ends the process with System.exit.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用",
                    Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
