/*
 * Screen that binds this device to the user's account with a verification code. It takes the user
 * name, password, a result code and a message from saved state or the launching intent. It then
 * asks the server for a code and posts the entered code with the device id to get a ticket. OkHttp
 * callbacks run on a worker thread, so view updates and toasts are passed along with modelWorker.
 * After a successful bind it stores the ticket and a login state of 1, loads the app list and
 * settings, and opens ClientTabActivity. The result code "err_210" hides the phone field and drops
 * the phone from the code request.
 */
package com.zalnonia.mobileplatform.business.activity.devicebind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.common.activity.IHandlerCallback;
import com.zalnonia.mobileplatform.common.activity.InitializationData;
import com.zalnonia.mobileplatform.common.config.WebApplicationConfig;
import com.zalnonia.mobileplatform.common.handler.IHandlerOperation;
import com.zalnonia.mobileplatform.common.handler.ModelWorker;
import com.zalnonia.mobileplatform.common.utils.PhoneInfoUtil;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.OkHttpCenter;
import com.zalnonia.mobileplatform.network.PlatformResponseData;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 设备绑定功能页面
 */
public class DeviceBindActivity extends SuperActivity implements View.OnClickListener {
    private static final String TAG = "DeviceBindActivity";

    private TextView titleBack;
    private TextView bindMsg;//绑定错误信息
    private TextView phoneNum;//绑定的手机号码
    private TextView verCode;//验证码
    private Button verCodeBtn;//验证码请求按钮

    private String uName = "";//用户名
    private String uPwd = "";//密码

    /**
     * Result code passed in by the caller; only "err_210" changes behaviour here.
     */
    private String code = "";
    /**
     * Message shown in bindMsg as soon as the screen opens.
     */
    private String information = "";
    /**
     * Becomes false only when code is "err_210"; in that case the phone check is skipped and
     * requestVerCode uses the non-phone URL.
     */
    private boolean showPhoneNum = true;
    private Context context;
    private UserInfoDao uDao;
    private TimeCount time;//倒计时
    private ModelWorker modelWorker;//消息提示的handler
    private InitializationData initData;//应用相关数据初始化对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);

        // Saved state takes precedence, so the four values survive recreation; onSaveInstanceState
        // writes the same keys.
        if (savedInstanceState != null) {
            uName = savedInstanceState.getString("uName");
            uPwd = savedInstanceState.getString("uPwd");
            code = savedInstanceState.getString("code");
            information = savedInstanceState.getString("message");
        } else {
            uName = getIntent().getStringExtra("uName");
            uPwd = getIntent().getStringExtra("uPwd");
            code = getIntent().getStringExtra("code");
            information = getIntent().getStringExtra("message");
        }

        context = this;
        modelWorker = new ModelWorker(context);
        uDao = new UserInfoDao(context);
        initData = new InitializationData(context, modelWorker);
        // The config gives the resend interval in seconds, e.g. 60 becomes a 60000 ms countdown
        // that ticks every 1000 ms.
        int interval = WebApplicationConfig.getInstance().getVerCodeInterval() * 1000;
        time = new TimeCount(interval, 1000);
        //进入页面显示的统一系统提示
        bindMsg = findViewById(R.id.device_bind_msg);
        bindMsg.setText(information);

        phoneNum = findViewById(R.id.device_bind_phoneNum);
        verCode = findViewById(R.id.device_bind_verCode);

        titleBack = findViewById(R.id.device_bind_back);
        titleBack.setOnClickListener(this);

        // equals is called on code, so the intent or saved state must supply a non-null code.
        if (code.equals("err_210")) {
            showPhoneNum = false;//说明不需要用户输手机号码进行绑定
            //隐藏手机号码输入框
            phoneNum.setVisibility(View.GONE);
        }

        //验证码倒计时请求按钮
        verCodeBtn = findViewById(R.id.device_bind_bt1);
        verCodeBtn.setOnClickListener(this);

        //马上绑定按钮
        Button bindingBtn = findViewById(R.id.device_bind_bt2);
        bindingBtn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate.
        outState.putString("uName", uName);
        outState.putString("uPwd", uPwd);
        outState.putString("code", code);
        outState.putString("message", information);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_bind_back://返回
                finish();
                break;
            case R.id.device_bind_bt1://验证码按钮
                // The phone is required only while its field is shown; an empty field shows a
                // toast and breaks out before the timer starts.
                if (showPhoneNum) {
                    if (TextUtils.isEmpty(phoneNum.getText())) {
                        ToastUtils.INSTANCE.show(getResources().getString(R.string.device_bind_write_phone_num), context);
                        break;
                    }
                }
                //调倒计时函数
                time.start();
                //发送验证码进行绑定请求
                requestVerCode(showPhoneNum);
                break;
            case R.id.device_bind_bt2://马上绑定
                if (showPhoneNum) {
                    if (TextUtils.isEmpty(phoneNum.getText())) {
                        ToastUtils.INSTANCE.show(getResources().getString(R.string.device_bind_write_phone_num), context);
                        break;
                    }
                }
                if (TextUtils.isEmpty(verCode.getText())) {
                    ToastUtils.INSTANCE.show(getResources().getString(R.string.device_bind_write_ver_code), context);
                    break;
                }
                //开始绑定设备
                bindingDevice();
                break;
        }
    }

    /**
     * 请求获取验证码
     */
    private void requestVerCode(boolean usePhoneNum) {
        // Only catches exceptions thrown while building and sending the request; the callbacks run
        // later on another thread and are outside this try.
        try {
            // 获得验证码的接口地址
            String verCodeUrl = WebApplicationConfig.getInstance().getVerCodeUrl(usePhoneNum);
            // 组装参数
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("userId", uName);
            jsonObj.addProperty("pwd", uPwd);
            // Phone and an empty Email are added only in phone mode, while authWay is always sent
            // empty.
            if (usePhoneNum) {
                jsonObj.addProperty("phone", phoneNum.getText().toString());
                jsonObj.addProperty("Email", "");
            }
            jsonObj.addProperty("authWay", "");
            jsonObj.addProperty("deviceUDID", PhoneInfoUtil.INSTANCE.getDeviceId(context));
            jsonObj.addProperty("deviceName", PhoneInfoUtil.INSTANCE.getPhoneName());

            Log.d(TAG, "onClick: " + verCodeUrl);

            // 发送接口请求
            OkHttpCenter.INSTANCE.sendPost2Platform(verCodeUrl, jsonObj.toString(), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Called on an OkHttp worker thread; the toast goes through toastMessage with
                    // modelWorker rather than touching views here.
                    String errorMsg = String.format(getResources().getString(R.string.error_network_request), e.getMessage());
                    toastMessage(modelWorker, errorMsg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 获得返回的参数
                    String respBody = response.body().string();
                    // The body is read fully into a string before the response is closed, so the
                    // parsing below no longer needs the connection.
                    response.close();

                    Gson gson = new Gson();
                    JsonObject resp = gson.fromJson(respBody, JsonObject.class);
                    // This local code shadows the field of the same name; the field is left
                    // untouched.
                    int code = resp.get("code").getAsInt();
                    String message = resp.get("message").getAsString();
                    // A positive code means the code was sent and its message replaces bindMsg;
                    // zero or negative shows an error toast with the server message.
                    if (code > 0) {
                        // bindMsg is a view, so its update is wrapped in an IHandlerOperation
                        // handed over with modelWorker instead of being set from this thread.
                        otherMessage(modelWorker, new IHandlerOperation() {
                            @Override
                            public void operation(Bundle bundle) {
                                // 显示发送验证码的信息
                                bindMsg.setText(message);
                            }
                        });
                    } else {
                        String errorMsg = String.format(getResources().getString(R.string.error_device_bind_vercode), message);
                        toastMessage(modelWorker, errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            String errorMsg = String.format(getResources().getString(R.string.error_network_request), e.getMessage());
            toastMessage(modelWorker, errorMsg);
        }
    }

    /**
     * 设备绑定请求
     */
    private void bindingDevice() {
        // 获得绑定设备的接口地址
        String bindingDeviceUrl = WebApplicationConfig.getInstance().getDeviceBindUrl();
        // 组装参数
        JsonObject jsonObj = new JsonObject();
        // Sends the credentials, the device id and the entered code as authCode; the phone number
        // is not part of this request.
        jsonObj.addProperty("userId", uName);
        jsonObj.addProperty("pwd", uPwd);
        jsonObj.addProperty("deviceUDID", PhoneInfoUtil.INSTANCE.getDeviceId(context));
        jsonObj.addProperty("authCode", verCode.getText().toString());

        // 发送接口请求
        OkHttpCenter.INSTANCE.sendPost2Platform(bindingDeviceUrl, jsonObj.toString(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String errorMsg = String.format(getResources().getString(R.string.error_network_request), e.getMessage());
                toastMessage(modelWorker, errorMsg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 获取返回的对象
                PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> success) {
                        // 获取凭证
                        Gson gson = new Gson();
                        // data is a JSON string inside the map, and its ticket field is what gets
                        // saved under the key "ticket".
                        String data = (String) success.get("data");
                        String ticket = gson.fromJson(data, JsonObject.class).get("ticket").getAsString();
                        uDao.put("ticket", ticket, false);
                        uDao.put("login_state", 1, false);

                        // 跳转到首页
                        initData.initAppListAndSetting(DeviceBindActivity.this,
                                new IHandlerOperation() {
                                    @Override
                                    public void operation(Bundle bundle) {
                                        boolean customizable = bundle.getBoolean("isCustomizable");
                                        Intent intent = new Intent(context, ClientTabActivity.class);
                                        intent.putExtra("customizable", customizable);
                                        context.startActivity(intent);
                                    }
                                });
                    }

                    @Override
                    public void onError(Map<String, Object> error) {
                        String errorMsg = String.format(getResources().getString(R.string.error_device_bind_binding), error.get("errorMsg"));
                        toastMessage(modelWorker, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * 点击验证码按钮后的倒计时，控制按钮的显示和可点击状态
     */
    class TimeCount extends CountDownTimer {
        /**
         * The constructor takes the total time and the tick step, both in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//倒计时时间，时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//倒计时期间 显示信息
            verCodeBtn.setBackgroundResource(R.drawable.device_bind_vercode_btn2);
            verCodeBtn.setClickable(false);
            verCodeBtn.setText(millisUntilFinished / 1000 + " 秒后重新发送");
        }

        @Override
        public void onFinish() {//倒计时结束后 显示信息
            verCodeBtn.setText(R.string.device_bind_btn1);
            verCodeBtn.setClickable(true);
            verCodeBtn.setBackgroundResource(R.drawable.device_bind_vercode_btn1);
        }
    }
}
