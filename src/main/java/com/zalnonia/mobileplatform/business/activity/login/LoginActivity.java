/*
 * Drives the login screen. It fills the form from saved preferences and keeps the clear buttons
 * and password visibility in step with the fields. It signs the user in either with an account and
 * password or through the CtAuth authorization screen. Both paths chain asynchronous calls, and
 * only when the last call succeeds do they start the heartbeat and replace this screen with
 * ClientTabActivity. On creation it clears stored cookies, may hand off to SafeUseActivity when a
 * saved entry exists, and requests storage write access, whose outcome returns through the
 * annotated permission methods.
 */
package com.zalnonia.mobileplatform.business.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.joker.annotation.PermissionsCustomRationale;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.annotation.PermissionsRationale;
import com.joker.api.Permissions4M;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.bean.user.UserBean;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.mine.safe.SafeUseActivity;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.MPDiskStorageDao;
import com.zalnonia.mobileplatform.dao.shared.PhoneInfoDao;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.OkHttpCenter;
import com.zalnonia.mobileplatform.network.PlatformCallBack;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginActivity extends SuperActivity {

    /**
     * Request code shared by every Permissions4M request here and by the generated proxy, which
     * dispatches only code 1 to the annotated methods; the annotations, the switch in cusRationale
     * and the proxy must all agree on it.
     */
    public static final int EXTERNAL_STORAGE_WRITE = 1;

    @BindView(R.id.ed_username)
    EditText mUName;

    @BindView(R.id.ed_pwd)
    EditText mPwd;

    @BindView(R.id.pwd_see)
    CheckBox mSeePwd;

    @BindView(R.id.clear_u_btn)
    Button mCleanUNameBtn;

    @BindView(R.id.clear_p_btn)
    Button mCleanUPwdBtn;

    @BindView(R.id.remember_pwd)
    CheckBox mRemember;

    /**
     * 记录密码
     */
    private MPDiskStorageDao diskStorageDao;

    /**
     * Holds the is_rember_pwd flag that initView reads and that the remember checkbox handlers
     * write.
     */
    private PhoneInfoDao mPDao;

    /**
     * Holds the saved account, password and the u2xg25xxg312 uid written after a password login;
     * initView reads them back to prefill the form and to look up an entry keyed by the encrypted
     * uid.
     */
    private UserInfoDao mUDao;

    /**
     * Disposed in onDestroy when non-null, so a subscription held here does not outlive the
     * activity.
     */
    private Disposable mDisposable;

    private Consumer<Long> mConsumerCountTime;

    private Observable<Long> mObservableCountTime;

    private Context mContext;

    private UserBean userBean;

    private int MAX_COUNT_TIME = 60;

    private long firstTime = 0;

    /**
     * Created in onCreate; it turns messages with what 98 or 99 into toasts.
     */
    private Handler mHandler;

    /**
     * Order matters: ButterKnife.bind must run before initView, which reads the bound views, and
     * the three DAOs must exist before initView reads saved values.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mContext = this;
        mHandler = new LoginActivityHandler(this);
        mPDao = new PhoneInfoDao(mContext);
        mUDao = new UserInfoDao(mContext);
        diskStorageDao = new MPDiskStorageDao(mContext);

        //重新清除内存中的cookie
        MyApplication.getCookieJar().getCookieStore().removeAll();

        // initView may already start SafeUseActivity before the permission request below is made.
        initView();

        //permission
        permissionsApply();
    }

    /**
     * Keeps only a weak reference to the activity, so a queued message does not keep the activity
     * in memory. Both message codes show msg.obj as a toast, so senders must put a String there.
     */
    static class LoginActivityHandler extends Handler {

        private WeakReference<LoginActivity> weakReference;
        static final int promptMessage = 98;
        static final int errorMessage = 99;

        LoginActivityHandler(LoginActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The context is fetched through the weak reference on each message rather than stored
            // in the handler.
            Context context = weakReference.get().mContext;
            if (msg.what == promptMessage) {
                String message = (String) msg.obj;
                ToastUtils.INSTANCE.show(message, context);
            }
            if (msg.what == errorMessage) {
                String message = (String) msg.obj;
                ToastUtils.INSTANCE.show(message, context);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDisposable may never have been set, hence the null check.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    //清除用户名规则
    @OnClick(R.id.clear_u_btn)
    void cleanUName() {
        mUName.setText("");
    }

    /**
     * Shows the clear button only while the field holds at least one character; for an empty field
     * it is GONE, so it takes no layout space.
     */
    @OnTextChanged(R.id.ed_username)
    void uNameOnChange() {
        String uName = mUName.getText().toString();
        if (uName.length() > 0) {
            mCleanUNameBtn.setVisibility(View.VISIBLE);
        } else {
            mCleanUNameBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the text-change check when focus changes, so a field prefilled by initView gets the
     * right button state once focus moves into it.
     */
    @OnFocusChange(R.id.ed_username)
    void uNameOnFocus() {
        String uName = mUName.getText().toString();
        if (uName.length() > 0) {
            mCleanUNameBtn.setVisibility(View.VISIBLE);
        } else {
            mCleanUNameBtn.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.clear_p_btn)
    void cleanPwd() {
        mPwd.setText("");
    }

    /**
     * Same rule as the user name field, applied to the password field and its clear button.
     */
    @OnTextChanged(R.id.ed_pwd)
    void uPwdOnChange() {
        String pwd = mPwd.getText().toString();
        if (pwd.length() > 0) {
            mCleanUPwdBtn.setVisibility(View.VISIBLE);
        } else {
            mCleanUPwdBtn.setVisibility(View.GONE);
        }
    }

    @OnFocusChange(R.id.ed_pwd)
    void uPwdOnFocus() {
        String pwd = mPwd.getText().toString();
        if (pwd.length() > 0) {
            mCleanUPwdBtn.setVisibility(View.VISIBLE);
        } else {
            mCleanUPwdBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Checked shows the password as plain text and unchecked masks it again. Each branch then
     * moves the cursor after the last character; for a six-character password, the selection is
     * set to 6.
     */
    @OnClick(R.id.pwd_see)
    void seePwd() {
        mSeePwd.requestFocus();
        if (mSeePwd.isChecked()) {
            mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwd.setSelection(mPwd.getText().length());
        } else {
            mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwd.setSelection(mPwd.getText().length());
        }
    }

    /**
     * Writes false to is_rember_pwd on each click of the remember checkbox; rememberPwd is bound
     * to the same view.
     */
    @OnClick(R.id.remember_pwd)
    void savePwd() {
        mPDao.put("is_rember_pwd", false, false);
    }

    /**
     * An empty account or password stops with a toast before any request. Otherwise three calls
     * run in a chain, each started only from the previous one's success: account certification,
     * loginAfter, then device binding.
     */
    @OnClick(R.id.tv_login)
    void login() {
        String uid = mUName.getText().toString();
        String pwd = mPwd.getText().toString();


        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(pwd)) {
            ToastUtils.INSTANCE.show("请输入账号或密码", this);
        } else {
            Api.requestAccountCertification(uid, pwd, new PlatformCallBack<UserBean>() {
                @Override
                public void onSuccess(UserBean obj) {

                    //添加用户名密码的存储
                    diskStorageDao.saveUserInfo(uid, pwd);

                    //保存用户数据
                    mUDao.put("accounts", uid, true);
                    mUDao.put("pwd", pwd, true);
                    // These values are stored as soon as certification succeeds, so they stay
                    // saved even if loginAfter or binding fails. initView later encrypts the
                    // u2xg25xxg312 uid to look up a safe-use entry.
                    mUDao.put("u2xg25xxg312", uid, true);

                    // Only a successful loginAfter continues to device binding; its error branch
                    // does nothing, so the user stays on this screen without a message.
                    Api.loginAfter(new PlatformCallBack<Object>() {
                        @Override
                        public void onSuccess(Object obj) {
                            //发送绑定信息
                            Api.requestBindDevice(new PlatformCallBack<Object>() {
                                @Override
                                public void onSuccess(Object obj) {
                                    //开启手机保活
                                    MyApplication.startHeartBeat();
                                    // isFromPortal is true on this password path and false on the
                                    // CtAuth path.
                                    MyApplication.isFromPortal = true;

                                    Intent intent = new Intent(LoginActivity.this, ClientTabActivity.class);
                                    mContext.startActivity(intent);
                                    // finish removes the login screen, so pressing Back in
                                    // ClientTabActivity does not return here.
                                    finish();
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    ToastUtils.INSTANCE.show(msg, LoginActivity.this);
                                }
                            });

                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.INSTANCE.show(msg, LoginActivity.this);
                }
            });
        }
    }


    /**
     * Saves the checkbox state after the click as is_rember_pwd. On the next start, initView uses
     * it to decide whether to prefill the saved password.
     */
    @OnClick(R.id.remember_pwd)
    void rememberPwd() {
        if (mRemember.isChecked()) {
            mPDao.put("is_rember_pwd", true, false);
        } else {
            mPDao.put("is_rember_pwd", false, false);
        }
    }

    /**
     * Opens the CtAuth authorization screen. On success it packs the returned fields into JSON and
     * posts it to the login center as the token form field. On a positive reply it fetches the
     * server time, then logs in with the returned info, which it saves as the account with an
     * empty password.
     */
    @OnClick(R.id.esurfing_login)
    void esurfingLogin() {
        CtAuth ctAuth = CtAuth.getInstance();
        ctAuth.openAuthActivity(mContext, new AuthResultListener() {
            @Override
            public void onSuccess(AuthResultModel entity) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("accessToken", entity.accessToken);
                jsonObject.addProperty("status", entity.status);
                jsonObject.addProperty("atExpiresIn", entity.atExpiresIn);
                jsonObject.addProperty("refreshToken", entity.refreshToken);
                jsonObject.addProperty("rfExpiresIn", entity.rfExpiresIn);
                jsonObject.addProperty("timeStamp", entity.timeStamp);
                jsonObject.addProperty("openId", entity.openId);
                jsonObject.addProperty("userRiskRating", entity.userRiskRating);
                jsonObject.addProperty("ipRiskRating", entity.ipRiskRating);
                jsonObject.addProperty("loginMode", entity.loginMode);
                jsonObject.addProperty("result", entity.result);
                jsonObject.addProperty("msg", entity.msg);
                Log.w("天翼返回", "onSuccess: " + entity.result);

                // Builds a client from the shared OkHttpCenter builder, so this request uses that
                // builder's settings.
                OkHttpClient _OkHttpClient = OkHttpCenter.INSTANCE.getClientBuilder().build();

                String token = null;
                try {
                    // The whole JSON text is URL-encoded with UTF-8 to form the token value.
                    token = URLEncoder.encode(jsonObject.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                RequestBody formBody = new FormBody.Builder()
                        .add("token", token)
                        .build();

                // The login center base can be overridden with the mobileplatform.logincenter
                // system property, and the checkAppLogin path is appended to it.
                Request _Request = new Request.Builder()
                        .url(System.getProperty("mobileplatform.logincenter", "http://203.0.113.10:8081") + "/esurfing/loginCenter/loginAuth/checkAppLogin.htm")
                        .post(formBody)
                        .build();

                // enqueue returns at once; onFailure and onResponse run later on an OkHttp
                // background thread, not the main thread.
                _OkHttpClient.newCall(_Request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A response body can be read only once, so it is kept as a string for
                        // both the log and the parse.
                        String body = response.body().string();
                        Log.w("测试", "onResponse: " + body);

                        Gson gson = new Gson();
                        boolean result;
                        // info is final so the nested callbacks below can capture it.
                        final String info;
                        // An error page or a reply without result and info is told to the user.
                        try {
                            JsonObject responseObject = gson.fromJson(body, JsonObject.class);
                            result = responseObject.get("result").getAsBoolean();
                            info = responseObject.get("info").getAsString();
                        } catch (RuntimeException e) {
                            ToastUtils.INSTANCE.show(R.string.error_response, MyApplication.getContext());
                            return;
                        }
                        // A false result shows info as the message. A true result uses info as the
                        // identity passed to requsetEsurgingAuthLogin and later saved as the
                        // account.
                        if (result) {
                            Api.requestEsurfingCurTime(new PlatformCallBack<String>() {
                                @Override
                                public void onSuccess(String time) {
                                    // time is the string returned by requestEsurfingCurTime in the
                                    // enclosing callback.
                                    Api.requsetEsurgingAuthLogin(info, time, new PlatformCallBack<Object>() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            //开启手机保活
                                            MyApplication.startHeartBeat();
                                            MyApplication.isFromPortal = false;

                                            //添加用户名密码的存储
                                            diskStorageDao.saveUserInfo(info, "");

                                            //保存用户数据
                                            mUDao.put("accounts", info, true);
                                            // An empty password is saved for this path, so a later
                                            // prefill with remember on leaves the password field
                                            // empty.
                                            mUDao.put("pwd", "", true);

                                            Intent intent = new Intent(LoginActivity.this, ClientTabActivity.class);
                                            mContext.startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
                                        }
                                    });
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
                                }
                            });
                        } else {
                            ToastUtils.INSTANCE.show(info, MyApplication.getContext());
                        }
                    }
                });
            }

            @Override
            public void onFail(AuthResultModel entity) {
                // Authorization failures and custom results are only logged, so the user sees no
                // message for them.
                Log.w("登陆", "失败" + entity);
            }

            @Override
            public void onCustomDeal(int result, String msg) {
                Log.w("登陆", "onCustomDeal" + result + msg);
            }
        });
    }

    /**
     * Sets the hints, prefills the form from saved state, and may open SafeUseActivity. It needs
     * the bound views and both DAOs created in onCreate.
     */
    private void initView() {
        SpannableString _UNameHint = new SpannableString(getResources().getString(R.string.login_name));
        // With dip set to true, the hint size is 15 density-independent pixels; the span covers
        // the whole hint, from 0 to its length.
        AbsoluteSizeSpan _UNameHintSize = new AbsoluteSizeSpan(15, true);
        _UNameHint.setSpan(_UNameHintSize, 0, _UNameHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUName.setHint(_UNameHint);

        SpannableString _UPwdHint = new SpannableString(getResources().getString(R.string.login_pwd));
        AbsoluteSizeSpan uPwdSize = new AbsoluteSizeSpan(15, true);
        _UPwdHint.setSpan(uPwdSize, 0, _UPwdHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPwd.setHint(_UPwdHint);

        boolean _IsRemember = (boolean) mPDao.get("is_rember_pwd", false, false);
        String _Uer = (String) mUDao.get("accounts", "", true);
        // An empty saved account leaves the field as the layout defines it.
        if (_Uer.length() > 0) {
            mUName.setText(_Uer);
        }
        // The saved password is filled in only when the remember flag is set; otherwise the
        // checkbox is unchecked and the password field keeps its layout text.
        if (_IsRemember) {
            mRemember.setChecked(true);
            String _Pwd = (String) mUDao.get("pwd", "", true);
            mPwd.setText(_Pwd);
        } else {
            mRemember.setChecked(false);
        }
        //需要判断是否设置的安全
        String uid = (String) mUDao.get("u2xg25xxg312", "", true);
        // When a uid was stored, its encrypted form is used as the key into mUDao. A non-empty
        // value there opens SafeUseActivity with the path extra 1 and request code 1.
        if (!StringUtils.isEmpty(uid)) {
            NXSafeImpl safeImp = new NXSafeImpl();
            String enid_uid = "";
            try {
                // If encrypt throws, the exception is only printed and the lookup below still runs
                // with enid_uid as initialized.
                enid_uid = safeImp.encrypt(uid);
            } catch (MobilePlatformException e) {
                e.printStackTrace();
            }
            String lp = (String) mUDao.get(enid_uid, "", true);
            if (!StringUtils.isEmpty(lp)) {
                Intent intent = new Intent(this, SafeUseActivity.class);
                intent.putExtra("path", 1);
                startActivityForResult(intent, 1);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 1 goes on to ClientTabActivity; any other result
        // leaves the login form on screen.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent(this, ClientTabActivity.class);
            mContext.startActivity(intent);
            finish();
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE under code 1. The outcome comes back through
     * onRequestPermissionsResult and the generated proxy to the annotated methods below.
     */
    private void permissionsApply() {
        Permissions4M.get(LoginActivity.this)
                .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCodes(EXTERNAL_STORAGE_WRITE)
                .requestPageType(0)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to Permissions4M before super, so the library can dispatch code 1
        // through the generated proxy.
        Permissions4M.onRequestPermissionsResult(LoginActivity.this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionsGranted(value = EXTERNAL_STORAGE_WRITE)
    public void writeExtStorageGranted() {
    }

    @PermissionsDenied(value = EXTERNAL_STORAGE_WRITE)
    public void writeExtStorageDenied() {

    }

    @PermissionsRationale(value = EXTERNAL_STORAGE_WRITE)
    public void writeExtStorageRationale() {
        //需要说明权限使用的情况下，触发的断言方法
    }

    /**
     * Runs when the proxy reports that a rationale is due. It requests the permission again with
     * requestOnRationale, and the proxy returns true for code 1 so that case counts as handled.
     */
    @PermissionsCustomRationale({EXTERNAL_STORAGE_WRITE})
    public void cusRationale(int code) {
        switch (code) {
            case EXTERNAL_STORAGE_WRITE:
                Permissions4M.get(LoginActivity.this)
                        .requestOnRationale()
                        .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .requestCodes(EXTERNAL_STORAGE_WRITE)
                        .request();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a centred dialog sized to 80% of the screen width and 36% of its height with the given
     * text. Cancel is hidden and taps outside do not close it, so Confirm is the visible way to
     * act.
     */
    @Override
    public void showDialog(String content) {
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_customize)
                .setScreenWidthAspect(this, 0.8f)
                .setScreenHeightAspect(this, 0.36f)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.6f)
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.content, content);
                        viewHolder.setText(R.id.submit, getResources().getString(R.string.common_confirm));
                        viewHolder.getView(R.id.cancel).setVisibility(View.GONE);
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
                                // Confirm requests the storage permission again, then dismisses
                                // the dialog.
                                Permissions4M.get(LoginActivity.this)
                                        .requestOnRationale()
                                        .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .requestCodes(EXTERNAL_STORAGE_WRITE)
                                        .request();
                                tDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Starts the Intent that the generated proxy passes in for code 1.
     */
    @PermissionsNonRationale(EXTERNAL_STORAGE_WRITE)
    public void writeExtStorageNonRationale(Intent intent) {
        startActivity(intent);
    }

    /**
     * Runs the superclass clear, then empties both fields; the text-change handlers then hide both
     * clear buttons.
     */
    @Override
    public void clear() {
        super.clear();
        mUName.setText("");
        mPwd.setText("");
    }
}
