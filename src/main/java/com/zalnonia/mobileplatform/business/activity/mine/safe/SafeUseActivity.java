/*
 * Drives a gesture-lock screen whose behaviour is chosen by the integer intent extra "path": set
 * up a new pattern, check it and then log in, change it, or check it and remove it. On start the
 * activity reads the stored uid, encrypts it and uses the result as the storage key for the
 * pattern's SHA-1 hash, which the library computes from the drawn dots. Each finished drawing goes
 * to the listener's onComplete, which branches on the mode and on the two-step state held in
 * tmpLockPath and isModifyPwd. A successful check in the login mode runs two network calls in
 * sequence before the activity finishes with result code 1.
 */
package com.zalnonia.mobileplatform.business.activity.mine.safe;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.bean.user.UserBean;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;
import com.zalnonia.mobileplatform.util.hub.ProgressHub;

import java.util.List;

/**
 * 安全锁使用
 */
public class SafeUseActivity extends SuperActivity {

    /**
     * Mode from the intent extra, default 0: 0 records a new pattern, 1 checks it and logs in, 2
     * checks the old pattern and then records a new one, 4 checks it and deletes it; any other
     * value makes onComplete do nothing for patterns of four or more dots.
     */
    private int path;
    private static final String TAG = SafeUseActivity.class.getSimpleName();
    @BindView(R.id.patter_lock_view)
    PatternLockView mPatternLockView;

    @BindView(R.id.hub)
    TextView hub;
    @BindView(R.id.change)
    TextView change;
    /**
     * Hash of the first of two matching entries; empty until then and never cleared here, so after
     * a mismatch the next drawing is compared with the same first entry again.
     */
    private String tmpLockPath;
    /**
     * Key under which the pattern hash is stored, read, replaced or removed in every mode.
     */
    private String userid;
    private UserInfoDao uDao;
    @BindView(R.id.user)
    TextView user;
    @BindView(R.id.icon)
    RoundedImageView icon;
    @BindView(R.id.close)
    ImageView close;
    /**
     * In mode 2, set to true once the old pattern matches; the drawings after that follow the same
     * enter-twice flow as mode 0.
     */
    private boolean isModifyPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_use);
        ButterKnife.bind(this);
        uDao = new UserInfoDao(this);
        path = getIntent().getIntExtra("path", 0);
        // The listener added here only reads userid when a drawing completes, which is after
        // onCreate has set it below.
        initlock();

        String uid = (String) uDao.get("u2xg25xxg312", "", true);
        user.setText(uid);
        NXSafeImpl safe = new NXSafeImpl();
        try {
            userid = safe.encrypt(uid);    //加密后的id作为存储uid
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }

        // In mode 1 the change text is shown and the close icon hidden; both only finish the
        // activity, as onClick shows.
        if (path == 0) {
            change.setVisibility(View.INVISIBLE);
        } else if (path == 1) {
            change.setVisibility(View.VISIBLE);
            close.setVisibility(View.INVISIBLE);
        } else if (path == 2) {
            change.setVisibility(View.INVISIBLE);
        } else if (path == 4) {
            change.setVisibility(View.INVISIBLE);
        }
    }

    private void initlock() {
        // A 3 by 3 grid; the correct state uses the same colour as the normal state, so only a
        // wrong entry changes colour.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setNormalStateColor(ResourceUtils.getColor(this, R.color.btn_green_nm));
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.btn_green_nm));
        mPatternLockView.setWrongStateColor(ResourceUtils.getColor(this, R.color.pomegranate));
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d(getClass().getName(), "Pattern progress: " + progressPattern.size());
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            // The hash is computed before the length check but is only used when the pattern has
            // at least four dots.
            final String currentPath = PatternLockUtils.patternToSha1(mPatternLockView, pattern);
            Log.e(TAG, "onComplete");
            // Applies to every mode: a 3-dot drawing is shown as wrong and leaves tmpLockPath and
            // isModifyPwd as they were.
            if (pattern.size() < 4) {
                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                ToastUtils.INSTANCE.show("密码太短，请至少连接4个点", SafeUseActivity.this);
            } else {
                if (path == 0) {
                    // First entry is stored and the grid cleared; the second must give the same
                    // hash, e.g. the same four dots in the same order, before it is saved.
                    if (StringUtils.isEmpty(tmpLockPath)) {
                        tmpLockPath = currentPath;
                        hub.setText("请再次输入手势密码");
                        mPatternLockView.clearPattern();
                    } else {
                        if (currentPath.equals(tmpLockPath)) {
                            ToastUtils.INSTANCE.show("手势密码配置成功", SafeUseActivity.this);
                            hub.setText("手势密码配置成功");
                            mPatternLockView.clearPattern();

                            // The hash is written before finishing, so a later mode 1, 2 or 4 can
                            // read it under the same key.
                            uDao.put(userid, currentPath, true);
                            SafeUseActivity.this.finish();
                        } else {
                            hub.setText("密码输入错误");
                            mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        }
                    }
                } else if (path == 1) {
                    String localPath = (String) uDao.get(userid, "", true);
                    // An empty stored value means no pattern was recorded, so the check fails even
                    // before comparing.
                    if (!StringUtils.isEmpty(localPath) && currentPath.equals(localPath)) {
                        // The progress indicator is dismissed only in login's error callbacks; on
                        // success the activity finishes instead.
                        ProgressHub.INSTANCE.show(SafeUseActivity.this);
                        hub.setText("手势密码验证成功");
                        mPatternLockView.clearPattern();
                        login();
                    } else {
                        hub.setText("密码输入错误");
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    }
                } else if (path == 2) {
                    if (isModifyPwd) {
                        if (StringUtils.isEmpty(tmpLockPath)) {
                            tmpLockPath = currentPath;
                            hub.setText("请再次输入新的手势密码");
                            mPatternLockView.clearPattern();
                        } else {
                            if (currentPath.equals(tmpLockPath)) {
                                ToastUtils.INSTANCE.show("手势密码修改成功", SafeUseActivity.this);
                                hub.setText("手势密码修改成功");
                                mPatternLockView.clearPattern();
                                uDao.put(userid, currentPath, true);
                                SafeUseActivity.this.finish();
                            } else {
                                hub.setText("密码输入错误");
                                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            }
                        }
                    } else {
                        // First phase of mode 2: the old pattern must match before the new one is
                        // taken.
                        String localPath = (String) uDao.get(userid, "", true);
                        if (!StringUtils.isEmpty(localPath) && currentPath.equals(localPath)) {
                            hub.setText("请再次输入新的手势密码");
                            mPatternLockView.clearPattern();
                            isModifyPwd = true;
                        } else {
                            hub.setText("密码输入错误");
                            mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        }
                    }
                } else if (path == 4) {
                    String localPath = (String) uDao.get(userid, "", true);
                    if (!StringUtils.isEmpty(localPath) && currentPath.equals(localPath)) {
                        ToastUtils.INSTANCE.show("手势密码关闭成功", SafeUseActivity.this);
                        hub.setText("手势密码关闭成功");
                        mPatternLockView.clearPattern();

                        // Deleting the key means a later mode 1 or 4 check finds the empty default
                        // and fails.
                        uDao.remove(userid);
                        SafeUseActivity.this.finish();
                    } else {
                        hub.setText("密码输入错误");
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    }
                }
            }
        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };

    /**
     * Both buttons finish without setting a result, unlike the successful login path.
     */
    @OnClick({R.id.change, R.id.close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change:
                finish();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    /**
     * Uses the stored account and password rather than the pattern: after the account call
     * succeeds, loginAfter is started on the UI thread, and only its success sets result code 1
     * and finishes; either failure dismisses the progress indicator and shows the returned
     * message.
     */
    private void login() {
        String usesrid = (String) uDao.get("accounts", "", true);
        String pwd = (String) uDao.get("pwd", "", true);
        //基础登录
        Api.requestAccountCertification(usesrid, pwd, new PlatformCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Api.loginAfter(new PlatformCallBack<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                setResult(1);
                                SafeUseActivity.this.finish();
                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                ProgressHub.INSTANCE.dismiss();
                                ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                ProgressHub.INSTANCE.dismiss();
                ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In mode 1 every key, including back, returns false without reaching the superclass, so
        // its default handling does not run and the screen cannot be left that way.
        if (path == 1) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
