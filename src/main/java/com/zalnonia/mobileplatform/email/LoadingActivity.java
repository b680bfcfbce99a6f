/*
 * Checks mail credentials passed in the starting Intent before opening the mailbox. After a
 * one-second delay it reads the extras, and if any required value is missing it returns to
 * LoginActivity. Otherwise UserInboxTask connects to the IMAP or POP3 store, and only on success
 * does SMTPTask connect to the SMTP server. When both succeed the account is saved through
 * MailInfoDao and MailMainActivity opens. Both tasks share the activity's type field, its dao and
 * the progress bar.
 */
package com.zalnonia.mobileplatform.email;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.dao.shared.MailInfoDao;
import com.zalnonia.mobileplatform.email.activity.MailMainActivity;
import com.zalnonia.mobileplatform.email.bean.MailInfo;
import com.zalnonia.mobileplatform.email.bean.MyAuthenticator;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.URLName;

/**
 * 类描述：等待服务器反馈结果
 */
public class LoadingActivity extends AppCompatActivity {
    private MailInfoDao dao;
    /**
     * Set from the Intent extras and read by both tasks: UserInboxTask uses it as the store
     * protocol and SMTPTask saves it as MAIL_TYPE.
     */
    private String type;
    boolean isSSL = false;
    ProgressBar progressBar2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailloading);
        progressBar2 = findViewById(R.id.progressBar2);
        dao = new MailInfoDao(this);
        // The Handler is bound to the main thread, so after 1000 ms the extras are read and the
        // task is started there; a missing "ssl" extra reads as false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                if (intent != null && intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras();
                    String uname = bundle.getString("email");
                    String pwd = bundle.getString("pwd");
                    isSSL = bundle.getBoolean("ssl");
                    type = bundle.getString("type");
                    // Email and password must both be non-empty and a type must be given; any
                    // missing value sends the user back to the login screen.
                    if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
                        launchApp();
                    } else if (TextUtils.isEmpty(type)) {
                        launchApp();
                    } else {
                        UserInboxTask userInboxTask = new UserInboxTask(uname, pwd, isSSL, type);
                        userInboxTask.execute();
                    }
                } else {
                    launchApp();
                }
            }
        }, 1000);
    }

    private void launchApp() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 查看收件箱，登录验证
     */
    public class UserInboxTask extends AsyncTask<Void, Void, Boolean> {

        private final String mEmail;
        private final String mPassword;
        private boolean ssl;
        private Session session;

        /**
         * doInBackground reads the activity's type field, which onCreate set before this task was
         * created.
         */
        UserInboxTask(String email, String password, boolean isSSL, String type) {
            mEmail = email;
            mPassword = password;
            this.ssl = isSSL;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar2.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // 构建MailInfo对象
            MailInfo mailInfo = new MailInfo(mEmail, mPassword, ssl, type);
            URLName url = null;
            // Only "imap", in any letter case, selects IMAP; every other value takes the POP3
            // branch. The ports are the standard ones: 993 for IMAP over SSL, 143 for IMAP, 995
            // for POP3 over SSL and 110 for POP3, moved by MailInfo's configured offset.
            if ("imap".equalsIgnoreCase(type)) {
                if (ssl) {
                    session = Session.getInstance(mailInfo.getIMAPSSLProperties());
                    url = new URLName(type, mailInfo.getMailServerHost(), MailInfo.port(993), null, mEmail, mPassword);
                } else {
                    session = Session.getInstance(mailInfo.getIMAPProperties());
                    url = new URLName(type, mailInfo.getMailServerHost(), MailInfo.port(143), null, mEmail, mPassword);
                }
            } else {
                if (ssl) {
                    session = Session.getInstance(mailInfo.getPOP3SSLProperties());
                    url = new URLName(type, mailInfo.getMailServerHost(), MailInfo.port(995), null, mEmail, mPassword);
                } else {
                    session = Session.getInstance(mailInfo.getPOP3Properties());
                    url = new URLName(type, mailInfo.getMailServerHost(), MailInfo.port(110), null, mEmail, mPassword);
                }
            }
            try {
                Store store = session.getStore(url);
                // connect() without arguments uses the user name and password held in the URLName.
                store.connect();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
                // Any provider or connection failure reports false, which onPostExecute turns into
                // a toast and a return to the login screen.
                return false;
            } catch (MessagingException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                // The SMTP check starts only after the store check succeeds, so both must pass
                // before anything is saved.
                SMTPTask smtpTask = new SMTPTask(mEmail, mPassword, ssl);
                smtpTask.execute();
            } else {
                progressBar2.setVisibility(View.GONE);
                Toast.makeText(LoadingActivity.this, "账户验证失败", Toast.LENGTH_LONG).show();

                launchApp();
            }

        }
    }

    /**
     * 发件箱，登录验证
     */
    public class SMTPTask extends AsyncTask<Void, Void, Boolean> {
        private final String mEmail;
        private final String mPassword;

        //邮箱服务器地址
        private final String host;
        private boolean ssl;

        SMTPTask(String email, String password, boolean isSSL) {
            mEmail = email;
            mPassword = password;
            ssl = isSSL;
            // The saved host comes from the text after the last @: an address ending in @x.org
            // gives "smtp.x.org", and with no @, lastIndexOf gives -1 so the whole string follows
            // "smtp.".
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
                // Connecting the transport is the whole credential check; no mail is sent.
                ts.connect(mailInfo.getMailServerHost(), mailInfo.getUserName(), mailInfo.getPassword());
            } catch (MessagingException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            progressBar2.setVisibility(View.GONE);

            if (success) {
                // The String values here go through BaseShared.put and are stored encrypted, while
                // ssl is stored as a plain boolean.
                dao.put(MailInfoDao.MAIL_AU, mEmail, false);
                dao.put(MailInfoDao.MAIL_AP, mPassword, false);
                dao.put(MailInfoDao.SERVER_HOST, host, false);
                dao.put(MailInfoDao.MAIL_SSL, ssl, false);
                dao.put(MailInfoDao.MAIL_TYPE, type, false);
                Intent intent = new Intent(LoadingActivity.this, MailMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Unlike an inbox failure, an SMTP failure closes this screen without opening
                // LoginActivity.
                Toast.makeText(LoadingActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
