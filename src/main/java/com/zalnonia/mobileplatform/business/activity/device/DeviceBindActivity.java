/*
 * Screen that binds this device to a user account with a verification code. The user name,
 * password, server code and message arrive in the launching intent or saved state; initView reads
 * them and hides the phone field when the code is err_210. The first button starts a cooldown
 * timer and asks the verification-code presenter for a code, the second sends the entered code to
 * the bind presenter. Presenter results come back through the IDeviceBindView methods, which post
 * to a handler so toasts and text changes run on the UI thread; a successful bind opens
 * ClientTabActivity.
 */
package com.zalnonia.mobileplatform.business.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.business.activity.devicebind.IDeviceBindView;
import com.zalnonia.mobileplatform.business.activity.devicebind.presenter.DeviceBindPresenterImpl;
import com.zalnonia.mobileplatform.business.activity.devicebind.presenter.DeviceBindVerCodePresenterImpl;
import com.zalnonia.mobileplatform.common.config.WebApplicationConfig;
import com.zalnonia.mobileplatform.common.utils.PhoneInfoUtil;

import java.lang.ref.WeakReference;

public class DeviceBindActivity extends SuperActivity implements IDeviceBindView{

    @BindView(R.id.device_bind_phoneNum)
    EditText mPhoneNum;
    @BindView(R.id.device_bind_msg)
    TextView mPromptMessage;
    @BindView(R.id.device_bind_verCode)
    EditText mVerCode;
    @BindView(R.id.device_bind_bt1)
    Button mVerCodeBtn;

    /**
     * Taken from the launch intent or restored state in initView and written back in
     * onSaveInstanceState under the keys uName, uPwd, code and message.
     */
    private String mMsgCode;
    private String mMsg;
    private String mUName;
    private String mPwd;
    private Context mContext;

    private Handler mHandler;
    private IPresenter mVerCodePresenter;
    private IPresenter mBindPresenter;

    /**
     * False when the server code is err_210; then the phone field is hidden and no phone number is
     * checked or sent.
     */
    private boolean mShowPhoneNum = true;

    /**
     * Moves presenter results onto the thread that created it, the UI thread since it is built in
     * onCreate, and holds the activity only weakly so pending messages do not keep it reachable.
     */
    static class DeviceBindActivityHandler extends Handler {
        static final int promptMessage = 98;
        static final int errorMessage = 99;
        static final int changeVerCodeResult = 80;

        private WeakReference<DeviceBindActivity> weakReference;
        DeviceBindActivityHandler(DeviceBindActivity reference) {
            this.weakReference = new WeakReference<DeviceBindActivity>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = weakReference.get().mContext;
            // promptMessage and errorMessage both end in the same centred toast;
            // changeVerCodeResult instead replaces the prompt text on the screen.
            if (msg.what == promptMessage) {
                String message = (String) msg.obj;
                ToastUtils.INSTANCE.show(message, context);
            }
            if (msg.what == errorMessage) {
                String message = (String) msg.obj;
                ToastUtils.INSTANCE.show(message, context);
            }
            if (msg.what == changeVerCodeResult) {
                String message = (String) msg.obj;
                weakReference.get().mPromptMessage.setText(message);
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);

        mContext = this;
        mHandler = new DeviceBindActivityHandler(this);
        // Both presenters get this activity as their view, so their results return through
        // showMessage, showErrorMessage, getVerCodeResult and toHome.
        mVerCodePresenter = new DeviceBindVerCodePresenterImpl(mContext, this);
        mBindPresenter = new DeviceBindPresenterImpl(mContext, this);

        // Binding must come after setContentView so the views exist, and before initView, which
        // uses the bound fields.
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys initView reads, so a recreated activity keeps its credentials
        // and server message without the intent.
        outState.putString("uName", mUName);
        outState.putString("uPwd", mPwd);
        outState.putString("code", mMsgCode);
        outState.putString("message", mMsg);
    }

    @OnClick(R.id.device_bind_bt1)
    void getVerCode() {
        // The phone number is required only while the phone field is shown.
        if (mShowPhoneNum && TextUtils.isEmpty(mPhoneNum.getText())) {
            ToastUtils.INSTANCE.show(getResources().getString(R.string.device_bind_write_phone_num), mContext);
        } else {
            // 启动倒计时
            int times = WebApplicationConfig.getInstance().getVerCodeInterval();
            // The configured interval is in seconds; with 60 the timer runs 60000 ms with a tick
            // every second, keeping the button disabled until it finishes.
            TimeCount timer = new TimeCount(times * 1000, 1000);
            timer.start();
            // 获取验证码
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userId", mUName);
            jsonObject.addProperty("pwd", mPwd);
            // Phone and an empty Email are added only in phone mode; usePhoneNum carries the same
            // mode flag.
            if (mShowPhoneNum) {
                jsonObject.addProperty("phone", mPhoneNum.getText().toString());
                jsonObject.addProperty("Email", "");
            }
            jsonObject.addProperty("authWay", "");
            jsonObject.addProperty("deviceUDID", PhoneInfoUtil.INSTANCE.getDeviceId(mContext));
            jsonObject.addProperty("deviceName", PhoneInfoUtil.INSTANCE.getPhoneName());
            jsonObject.addProperty("usePhoneNum", mShowPhoneNum);
            mVerCodePresenter.operation(jsonObject);
        }
    }

    @OnClick(R.id.device_bind_bt2)
    void bindDevice() {
        // Checks run in order: phone number first when shown, then the verification code; the
        // request is built only when both pass.
        if (mShowPhoneNum && TextUtils.isEmpty(mPhoneNum.getText())) {
            ToastUtils.INSTANCE.show(getResources().getString(R.string.device_bind_write_phone_num), mContext);
        } else if (TextUtils.isEmpty(mVerCode.getText())) {
            ToastUtils.INSTANCE.show(getResources().getString(R.string.device_bind_write_ver_code), mContext);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userId", mUName);
            jsonObject.addProperty("pwd", mPwd);
            // The same device id as in the code request is sent, together with the code the user
            // typed.
            jsonObject.addProperty("deviceUDID", PhoneInfoUtil.INSTANCE.getDeviceId(mContext));
            jsonObject.addProperty("authCode", mVerCode.getText().toString());
            mBindPresenter.operation(jsonObject);
        }
    }

    @OnClick(R.id.device_bind_back)
    void cancel() {
        finish();
    }

    @Override
    public void showProgress(String informationShow) {
        showDialog(informationShow);
    }

    @Override
    public void hideProgress() {
        hideDialog();
    }

    @Override
    public void showMessage(String message) {
        // Posted to the handler rather than shown here, so a presenter may call it from any
        // thread.
        Message msg = new Message();
        msg.what = DeviceBindActivityHandler.promptMessage;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    @Override
    public void showErrorMessage(String errorMSG) {
        Message msg = new Message();
        msg.what = DeviceBindActivityHandler.errorMessage;
        msg.obj = errorMSG;
        mHandler.sendMessage(msg);
    }

    @Override
    public void toHome(JsonObject responseMSGJson) {
        Intent intent = new Intent(mContext, ClientTabActivity.class);
        mContext.startActivity(intent);
        finish();
    }

    @Override
    public void getVerCodeResult(JsonObject responseMSGJson) {
        // Reads the result string from the response; a response without result makes get return
        // null and this line throw.
        String message = responseMSGJson.get("result").getAsString();
        Message msg = new Message();
        msg.what = DeviceBindActivityHandler.changeVerCodeResult;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    private void initView(Bundle savedInstanceState) {
        // 获取intent参数
        if (savedInstanceState != null) {
            mUName = savedInstanceState.getString("uName");
            mPwd = savedInstanceState.getString("uPwd");
            mMsgCode = savedInstanceState.getString("code");
            mMsg = savedInstanceState.getString("message");
        } else {
            mUName = getIntent().getStringExtra("uName");
            mPwd = getIntent().getStringExtra("uPwd");
            mMsgCode = getIntent().getStringExtra("code");
            mMsg = getIntent().getStringExtra("message");
        }
        // 初始化
        if (mMsgCode.equals("err_210")) {
            mShowPhoneNum = false;
            mPhoneNum.setVisibility(View.GONE);
        }
        mPromptMessage.setText(mMsg);
        SpannableString ss1 = new SpannableString(getResources().getString(R.string.device_bind_phone_number)); //定义hint的值
        // Both hints are set to 15 sp across their whole text without changing the size of what
        // the user types.
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(15, true); //设置字体大小 true表示单位是sp
        ss1.setSpan(ass1, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPhoneNum.setHint(ss1);
        SpannableString ss2 = new SpannableString(getResources().getString(R.string.device_bind_ver_code)); //定义hint的值
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(15, true); //设置字体大小 true表示单位是sp
        ss2.setSpan(ass2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVerCode.setHint(ss2);
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick disables the verification-code button and shows the remaining whole
            // seconds through the device_bind_btn_wait format; onFinish restores its label,
            // background and clickability.
            mVerCodeBtn.setBackgroundResource(R.drawable.device_bind_vercode_btn2);
            mVerCodeBtn.setClickable(false);
            // millisUntilFinished / 1000 truncates, so with 59400 ms left the button shows 59.
            String msg = String.format(getResources().getString(R.string.device_bind_btn_wait), millisUntilFinished / 1000);
            mVerCodeBtn.setText(msg);
        }
        @Override
        public void onFinish() {//计时完毕时触发
            mVerCodeBtn.setText(R.string.device_bind_btn1);
            mVerCodeBtn.setClickable(true);
            mVerCodeBtn.setBackgroundResource(R.drawable.device_bind_vercode_btn1);
        }
    }

}
