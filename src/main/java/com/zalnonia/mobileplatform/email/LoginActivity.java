/*
 * Collects an email address and password, checks their format, then verifies them by connecting to
 * the SMTP server in UserLoginTask. On success it saves the account, a host derived from the
 * address, the SSL flag and the type "imap" through MailInfoDao, then opens MailMainActivity. On
 * failure a toast is shown and the form stays. mAuthTask holds the single task in flight and
 * blocks a second one from starting.
 */
package com.zalnonia.mobileplatform.email;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.dao.shared.MailInfoDao;
import com.zalnonia.mobileplatform.email.activity.MailMainActivity;
import com.zalnonia.mobileplatform.email.bean.MailInfo;
import com.zalnonia.mobileplatform.email.bean.MyAuthenticator;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * 类描述：登录邮箱界面
 */
public class LoginActivity extends AppCompatActivity {

    private Context context;

    // UI references.
    @BindView(R.id.email)
    AutoCompleteTextView email;//邮箱地址
    @BindView(R.id.password)
    EditText password;//邮箱密码
    @BindView(R.id.login_progress)
    ProgressBar loginProgress;//进度成
    @BindView(R.id.email_sign_in_button)
    Button emailSignInButton;//确定登录按钮
    @BindView(R.id.close)
    ImageView close;// 关闭叉

    /**
     * Non-null while a login task runs; onPostExecute and onCancelled clear it so a new attempt
     * can start.
     */
    private UserLoginTask mAuthTask = null;
    /**
     * Nothing in this class changes it, so login always uses the non-SSL SMTP properties.
     */
    private Boolean isSSL = false;
    private MailInfoDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emaillogin);
        // Binding must follow setContentView so that the annotated views exist.
        ButterKnife.bind(this);
        context = this;
        dao = new MailInfoDao(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.email_sign_in_button)
    public void loginClick() {
        attemptLogin();
    }

    /**
     * 登录判断格式是否正确
     */
    private void attemptLogin() {
        // Taps are ignored while a task is in flight.
        if (mAuthTask != null) {
            return;
        }
        // Reset errors.
        email.setError(null);
        password.setError(null);
        // Store values at the time of the login attempt.
        String mail = email.getText().toString();
        String pwd = password.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // An empty password is not flagged here, and isPasswordValid accepts any non-empty text.
        if (!TextUtils.isEmpty(pwd) && !isPasswordValid(pwd)) {
            password.setError(getString(R.string.error_invalid_password));
            focusView = password;
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(mail)) {
            email.setError(getString(R.string.error_field_required));
            focusView = email;
            cancel = true;
        } else if (!isEmailValid(mail)) {
            email.setError(getString(R.string.error_invalid_email));
            focusView = email;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            loginProgress.setVisibility(View.VISIBLE);
            mAuthTask = new UserLoginTask(mail, pwd, isSSL);
            mAuthTask.execute();
        }
    }

    private boolean isEmailValid(String email) {
        // Any text containing an @ counts as valid.
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 0;
    }

    /**
     * 第一步：验证用户名和密码是否对
     * 第二步：存储用户名和密码
     * 第三步：转到邮件主界面
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        private final String mPassword;

        //邮箱服务器地址
        private final String host;
        private boolean ssl;

        UserLoginTask(String email, String password, boolean isSSL) {
            mEmail = email;
            mPassword = password;
            ssl = isSSL;
            // isEmailValid has already required an @, so the part after the last one is used: an
            // address ending in @x.org gives the saved host "smtp.x.org".
            host = "smtp." + mEmail.substring(mEmail.lastIndexOf("@") + 1);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            MailInfo mailInfo = new MailInfo(mEmail, mPassword, ssl, "smtp");

            Properties props = null;
            if (ssl) {
                props = mailInfo.getSMTPSSLProperties();
            } else {
                props = mailInfo.getSMTPProperties();
            }

            // 设置邮件服务器的基本信息
            MyAuthenticator authenticator = new MyAuthenticator(mEmail, mPassword);
            // A session of its own: the process-wide default session would keep the first
            // caller's props and fall back to that caller's authenticator when these credentials fail.
            Session sendMailSession = Session.getInstance(props, authenticator);
            Transport ts = null;
            try {
                ts = sendMailSession.getTransport("smtp");
                // Connecting is the whole check; the server host, user name and password come from
                // MailInfo.
                ts.connect(mailInfo.getMailServerHost(), mailInfo.getUserName(), mailInfo.getPassword());
            } catch (MessagingException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Clearing the task first lets the user retry after a failure.
            mAuthTask = null;
            loginProgress.setVisibility(View.INVISIBLE);

            if (success) {
                dao.put(MailInfoDao.MAIL_AU, mEmail, false);
                dao.put(MailInfoDao.MAIL_AP, mPassword, false);
                dao.put(MailInfoDao.SERVER_HOST, host, false);
                dao.put(MailInfoDao.MAIL_SSL, ssl, false);
                // The type is always saved as "imap", whatever protocol the SMTP check used.
                dao.put(MailInfoDao.MAIL_TYPE, "imap", false);
                Intent intent = new Intent(LoginActivity.this, MailMainActivity.class);
                startActivity(intent);

                finish();
            } else {
                // The activity stays open, so the user can correct the fields and try again.
                Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }

}
