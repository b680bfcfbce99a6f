/*
 * Shows one mail message in full. onCreate reads the stored account settings and the intent extras
 * and fills the header at once from the passed EmailTitle. It then starts a worker thread that
 * opens the mail store, fetches the message and parses it with MailUtils. The worker reaches the
 * UI only through the Handler, whose messages toggle the progress view and the reply button and,
 * once the parsed ListItemEmail is in itemEmail, render the body into the WebView and the
 * attachment grid. Reply, reply-all and forward hand the rendered HTML, attachments and title to
 * SendActivity. Delete returns a result to the caller and removes the mail on a background thread.
 */
package com.zalnonia.mobileplatform.email.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.MailInfoDao;
import com.zalnonia.mobileplatform.email.Model.MailOtherModel;
import com.zalnonia.mobileplatform.email.adapter.AttachmentAdapter;
import com.zalnonia.mobileplatform.email.bean.Attachment;
import com.zalnonia.mobileplatform.email.bean.EmailTitle;
import com.zalnonia.mobileplatform.email.bean.ListItemEmail;
import com.zalnonia.mobileplatform.email.bean.MailInfo;
import com.zalnonia.mobileplatform.email.utils.MailUtils;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;
import javax.mail.internet.MimeMessage;

public class DetailMessageActivity extends AppCompatActivity {
    private WebView webView;
    private RecyclerView recycler;
    private ImageView back;
    private LinearLayout reply,forward,delete,replyall;
    private TextView msg_post, msg_recive, msg_subject, msg_mailbox, msg_visible, msg_details, msg_cc, msg_date, box_type;
    private LinearLayout ll_cc;
    private AttachmentAdapter adapter;
    /**
     * Assigned on the worker thread in getEmailByNumber and parsed right away there, so other
     * methods use only the resulting itemEmail.
     */
    private MimeMessage message = null;//邮件message

    private MailInfoDao mMailInfoDao;
    /**
     * Filled in setData from the parsed mail. setWebView reads it to resolve inline images and
     * turnSendActivity passes it on, so it stays null until loading ends.
     */
    ArrayList<Attachment> attachments;
    private URLName mUrlName;
    private String mEmailPwd, mEmail;
    private MailInfo mMailInfo;
    private Session mSession;//会话session
    private boolean isSSL;
    private String mEmailType = "";//邮箱类型
    private String mFolderName;//邮件所在目录文件夹的名称
    private View mProgressView;//加载进度
    ArrayList<String> naviteAttachPath;//本地附件路径
    private EmailTitle emailTitle;
    /**
     * Position of the mail in the caller's list, from the "delIndex" extra. -1 means none was
     * given, which changes the result the delete action returns.
     */
    private int index = 0;
    ListItemEmail itemEmail;
    /**
     * Rendered body HTML, null until setWebView runs; the reply buttons stay disabled until then.
     */
    private String htmlContent;
    /**
     * Message number from the "msgnumber" extra, used only when the folder is a POP3Folder, where
     * a message is fetched by number instead of by UID.
     */
    private int msgNumber;
    private Date emailData;
    private String uid;
    private static final int EMAIL_OK = 1000;
    private static final int EMAIL_TItle_OK = 1001;
    private static final int EMAIL_PROCESS_START = 2000;
    private static final int EMAIL_PROCESS_STOP = 3000;
    private LinearLayout attach_line;
    private LinearLayout visible_linear_1, visible_linear_2;

    /**
     * Created on the main thread, so handleMessage runs there; it is the only path by which the
     * worker thread's results reach the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // setData is skipped while itemEmail is null, and any exception from rendering is
                // printed and dropped.
                case EMAIL_OK://邮件内容获取完成
                    if (itemEmail != null) {
                        try {
                            setData(itemEmail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Disabling reply, reply-all and forward keeps turnSendActivity from running before
                // htmlContent and attachments exist.
                case EMAIL_PROCESS_START:
                    reply.setEnabled(false);
                    replyall.setEnabled(false);
                    forward.setEnabled(false);
                    showProgress(true);
                    break;
                case EMAIL_PROCESS_STOP:
                    showProgress(false);
                    reply.setEnabled(true);
                    replyall.setEnabled(true);
                    forward.setEnabled(true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailmessage_detail);
        naviteAttachPath = new ArrayList<>();
        findView();
        mMailInfoDao = new MailInfoDao(this);
        // Defaults when nothing is stored: no SSL, "imap", and empty account strings; every read
        // passes false as its last argument.
        isSSL = (Boolean) mMailInfoDao.get("mail_ssl", false, false);
        mEmailType = (String) mMailInfoDao.get("mail_type", "imap", false);
        mEmail = (String) mMailInfoDao.get("mail_au", "", false);
        mEmailPwd = (String) mMailInfoDao.get("mail_ap", "", false);
        // mSession and mUrlName built here are used only by the delete action; getEmailByNumber
        // builds its own session from the stored values.
        mMailInfo = new MailInfo(mEmail, mEmailPwd, isSSL, mEmailType);
        mSession = mMailInfo.getSession();
        mUrlName = mMailInfo.getURLName();
        mSession.setDebug(false);


        Intent intent = getIntent();
        // The UID arrives as a string and is parsed with Integer.parseInt for IMAP, so a
        // non-numeric value makes the worker throw, and the load fails as below.
        uid = intent.getStringExtra("uid");
        msgNumber = intent.getIntExtra("msgnumber", -1);
        index = intent.getIntExtra("delIndex", -1);
        String boxType = intent.getStringExtra("boxType");
        mFolderName = intent.getStringExtra("folderName");
        box_type.setText(boxType);
        // With an empty or missing uid nothing is loaded and setEmailTtitle is not called, so the
        // header keeps its layout defaults.
        if (!TextUtils.isEmpty(uid)) {
            emailTitle = (EmailTitle) intent.getSerializableExtra("emailTitle");
            setEmailTtitle(emailTitle);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The label "收件箱" is mapped to "INBOX" and any other label is used as the
                        // folder name itself; boxType must be non-null or this thread throws
                        // NullPointerException. mFolderName is read only by the delete action.
                        getEmailByNumber(uid, boxType.equals("收件箱") ? "INBOX" : boxType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing was loaded: the progress view stops and the user is told, while
                        // reply, reply-all and forward stay disabled.
                        handler.post(() -> showProgress(false));
                        ToastUtils.INSTANCE.show("加载失败", DetailMessageActivity.this);
                    }
                }
            }).start();
        }

    }

    /**
     * Runs on the worker thread. It picks properties and port from the protocol and SSL flag,
     * connects, fetches one message, parses it and posts EMAIL_OK. Any exception propagates to the
     * Runnable in onCreate, which stops the progress view and shows a failure toast.
     */
    private void getEmailByNumber(String uId, String folderName) throws Exception {
        handler.sendEmptyMessage(EMAIL_PROCESS_START);
        Session session;
        Properties properties;
        URLName urlName;
        String email = (String) mMailInfoDao.get("mail_au", "", false);
        String password = (String) mMailInfoDao.get("mail_ap", "", false);
        MailInfo mailInfo = new MailInfo(email, password, mEmailType);
        String host = mailInfo.getMailServerHost();
        // Ports are the standard mail ports: IMAP 993 with SSL or 143 without, POP3 995 or 110,
        // moved by MailInfo's configured offset.
        // Any type other than "imap" (case-insensitive) takes the POP3 branch.
        if ("imap".equalsIgnoreCase(mEmailType)) {//IMAP
            if (isSSL) {//如果开启了SSL
                properties = mailInfo.getIMAPSSLProperties();
                session = Session.getInstance(properties);//通过配置生成会话
                urlName = new URLName(mEmailType, host, MailInfo.port(993), null, email, password);//封装urlname
            } else {
                properties = mailInfo.getIMAPProperties();
                session = Session.getInstance(properties);
                urlName = new URLName(mEmailType, host, MailInfo.port(143), null, email, password);
            }
        } else {//POP3
            if (isSSL) {//如果开启了SSL
                properties = mailInfo.getPOP3SSLProperties();
                session = Session.getInstance(properties);
                urlName = new URLName(mEmailType, host, MailInfo.port(995), null, email, password);
            } else {
                properties = mailInfo.getPOP3Properties();
                session = Session.getInstance(properties);
                urlName = new URLName(mEmailType, host, MailInfo.port(110), null, email, password);
            }
        }

        Store store = session.getStore(urlName);//获取store对象
        store.connect();
        Folder folder = store.getFolder(folderName);//获取文件夹
        // Opened READ_WRITE; the folder is later closed with expunge set to true.
        folder.open(Folder.READ_WRITE);

        // If the folder is neither an IMAPFolder nor a POP3Folder, message keeps its previous
        // value, null on first load, and MailUtils receives that.
        if (folder instanceof IMAPFolder) {
            message = (MimeMessage) ((IMAPFolder) folder).getMessageByUID(Integer.parseInt(uId));
        } else if (folder instanceof POP3Folder) {
            message = (MimeMessage) ((POP3Folder) folder).getMessage(msgNumber);
        }
        handler.sendEmptyMessage(EMAIL_TItle_OK);
        MailUtils mailUtils = new MailUtils(message);
        mailUtils.mailReceiver();
        itemEmail = new ListItemEmail();
        // The UID reported by MailUtils is stored in the msgNumber field of ListItemEmail.
        itemEmail.setMsgNumber(mailUtils.getUId());
        itemEmail.setAttachments(mailUtils.getAttachments());
        itemEmail.setHtmlContent(mailUtils.getHtmlContent());
        itemEmail.setTextContent(mailUtils.getTextContent());
        // itemEmail is fully filled on this thread before the message is posted, so the Handler
        // sees the complete object.
        handler.sendEmptyMessage(EMAIL_OK);
        // Close failures are printed and ignored, since the parsed content has already been handed
        // to the main thread.
        if (store != null) {
            try {
                store.close();
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
        // close(true) expunges messages marked deleted in this folder as it closes.
        if (folder != null && folder.isOpen()) {
            try {
                folder.close(true);
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread from EMAIL_OK. attachments must be set before setWebView, which
     * loops over it to resolve cid: images. The final EMAIL_PROCESS_STOP message hides the progress
     * view and re-enables reply.
     */
    private void setData(ListItemEmail email) throws Exception {
        attachments = email.getAttachments();
        setWebView(email);
        setAttachments(attachments);
        handler.sendEmptyMessage(EMAIL_PROCESS_STOP);
    }

    /**
     * With a null or empty list, attach_line keeps its layout visibility and no adapter is set;
     * otherwise attachments show two per row.
     */
    private void setAttachments(List<Attachment> attachs) throws MessagingException {
        boolean hasAttach = false;
        if (attachs != null && attachs.size() > 0) {
            hasAttach = true;
        }
        if (hasAttach) {
            attach_line.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager manager = new GridLayoutManager(this, 2);
            recycler.setLayoutManager(manager);
            adapter = new AttachmentAdapter(this, attachs);
            recycler.setAdapter(adapter);
        }

    }


    private void setWebView(ListItemEmail email) throws IOException, MessagingException {
        // The body is wrapped in a 32px div before either branch. This wrapper is part of
        // htmlContent in both branches and in what SendActivity receives.
        // A plain-text mail has no HTML part, so its text is shown instead.
        String body = email.getHtmlContent() == null && email.getTextContent() != null
                ? TextUtils.htmlEncode(email.getTextContent()) : email.getHtmlContent();
        htmlContent = "<div style=\"font-size:32px\">" + body + "</div>";
        String plainContent = email.getTextContent();
        // cid: replacement runs only when the mail also has a plain-text part; otherwise the else
        // branch loads the body with its cid: references unchanged.
        if (!TextUtils.isEmpty(plainContent)) {
            StringBuffer images = new StringBuffer();
            // Captures the src value of every img tag, quoted with ' or ", case-insensitively.
            // Only values containing "cid:" are collected, each followed by a comma.
            Pattern p = Pattern.compile("<\\s*img[^>]+src\\s*=\\s*['\"]([^\"'>]+)['\"][^>]*>", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(htmlContent);
            while (m.find()) {
                if (m.group(1).contains("cid:")) {
                    images.append(m.group(1));
                    images.append(",");
                }
            }

            // Example: two inline images give "cid:a,cid:b," and split yields ["cid:a","cid:b"],
            // since trailing empty strings are dropped. With no images split returns one empty
            // string, which the isEmpty check skips.
            String strings[] = images.toString().split(",");
            for (int i = 0; i < strings.length; i++) {
                String cid = strings[i];
                if (!TextUtils.isEmpty(cid)) {
                    for (Attachment attachment :
                            attachments) {
                        // The whole src value is compared, so a match needs getCid to return the
                        // value including its "cid:" prefix.
                        if (!TextUtils.isEmpty(attachment.getCid()) && attachment.getCid().equals(cid)) {
                            htmlContent = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                                    "<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\">" +
                                    "<meta name=\"format-detection\" content=\"telephone=no,email=no,adress=no\"/></head><body>" +
                                    htmlContent.replace(cid, "file://" + attachment.getFilePath()) + "</body></html>";
                        }
                    }
                }
            }
            // Whatever htmlContent holds after the loop, wrapped or not, is also what reply and
            // forward later pass on.
            webView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", null);
        } else {
            // htmlContent itself is left unchanged here; only the loaded page gets the document
            // wrapper, so SendActivity receives the bare div.
            String base_url = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                    "<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no, width=device-width\"><meta name=\"format-detection\" content=\"telephone=no,email=no,adress=no\"/></head><body>" + htmlContent + "</body></html>";
            webView.loadDataWithBaseURL("", base_url, "text/html", "UTF-8", null);
        }
    }


    private void findView() {
        back = findViewById(R.id.back);
        reply = findViewById(R.id.reply);
        forward = findViewById(R.id.forward);
        delete = findViewById(R.id.delete);
        replyall = findViewById(R.id.replyall);
        mProgressView = findViewById(R.id.login_progress);

        msg_subject = findViewById(R.id.msg_subject);
        visible_linear_1 = findViewById(R.id.visible_linear_1);
        msg_mailbox = findViewById(R.id.msg_mailbox);
        msg_details = findViewById(R.id.msg_details);
        visible_linear_2 = findViewById(R.id.visible_linear_2);
        msg_post = findViewById(R.id.msg_post);
        msg_recive = findViewById(R.id.msg_recive);
        ll_cc = findViewById(R.id.ll_cc);
        msg_cc = findViewById(R.id.msg_cc);
        msg_date = findViewById(R.id.msg_date);
        msg_visible = findViewById(R.id.msg_visible);
        attach_line = findViewById(R.id.attach_line);
        // The two rows swap: details hides visible_linear_1 and shows visible_linear_2, and
        // msg_visible reverses that.
        msg_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visible_linear_1.setVisibility(View.GONE);
                visible_linear_2.setVisibility(View.VISIBLE);
            }
        });
        msg_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visible_linear_1.setVisibility(View.VISIBLE);
                visible_linear_2.setVisibility(View.GONE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSendActivity("reply");
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSendActivity("forward");
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On "是" a thread starts whose first act posts the result and finish to the main
                // thread. The delete by mFolderName and uid then runs on that same background
                // thread with the session built in onCreate.
                new AlertDialog.Builder(DetailMessageActivity.this).setTitle("提示")
                        .setMessage("是否删除邮件").setPositiveButton("是", (dialogInterface, i) ->
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Result code 1 with "del" carries the caller's list
                                            // position; without a position only the code is
                                            // returned.
                                            if (index != -1) {
                                                Intent resIntent = new Intent();
                                                resIntent.putExtra("del", index);
                                                setResult(1, resIntent);
                                                finish();
                                            } else {
                                                setResult(1);
                                                finish();
                                            }
                                        }
                                    });
                                    MailOtherModel otherModel = new MailOtherModel(mSession, mUrlName);
                                    otherModel.deleteMail(mFolderName, uid);
                                }
                            }).start()
                        ).setNegativeButton("否", null).show();
            }
        });
        replyall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSendActivity("replyall");
            }
        });

        recycler = findViewById(R.id.recycler);

        box_type = findViewById(R.id.box_type);


        //设置webview
        webView = findViewById(R.id.messageview_detail);
        WebSettings setting = webView.getSettings();
        // JavaScript stays off for mail bodies while zoom support is on.
        setting.setJavaScriptEnabled(false);
        setting.setSupportZoom(true);// 启用对缩放的支持
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDPI = dm.densityDpi;
        // Initial scale, in percent, grows with screen density. A 480 dpi screen falls in the >450
        // band and starts at 160%, a 320 dpi screen at 140%, and anything up to 300 dpi at 100%.
        if (densityDPI > 650) {
            webView.setInitialScale(190);
        } else if (densityDPI > 520) {
            webView.setInitialScale(170);
        } else if (densityDPI > 450) {
            webView.setInitialScale(160);
        } else if (densityDPI > 300) {
            webView.setInitialScale(140);
        } else {
            webView.setInitialScale(100);
        }
    }

    /**
     * Sends the current htmlContent, attachments and emailTitle; the extra key "replay" carries
     * "reply", "forward" or "replyall".
     */
    private void turnSendActivity(String type) {
        Intent intent = new Intent(this, SendActivity.class);
        intent.putExtra("htmlcontent", htmlContent);
        intent.putExtra("attachments", attachments);
        intent.putExtra("replay", type);
        intent.putExtra("emailTitle", emailTitle);
        startActivity(intent);
    }

    /**
     * From API 13 on, visibility is set both before and after an alpha fade lasting the system
     * short animation time. Older versions only switch visibility.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called on the main thread before loading starts. The header name is the display text before
     * the first "<", so "Name <addr>" shows "Name " followed by the suffix. getDisplayName and
     * getTime must be non-null or this throws.
     */
    public void setEmailTtitle(EmailTitle email) {
        String fromAdress = email.getDisplayName();
        // 发件人名称为 "<" 之前的部分，没有 "<" 时使用整个地址
        int nameEnd = fromAdress.indexOf("<");
        msg_mailbox.setText((nameEnd >= 0 ? fromAdress.substring(0, nameEnd) : fromAdress) + "  发至  我");
        msg_subject.setText(email.getSubject());
        msg_post.setText(fromAdress);
        String to = email.getAdressTO();
        msg_recive.setText(to);
        String cc = email.getAdressCC();
        // The CC row is hidden when there is no CC, and nothing here shows it again.
        if (!TextUtils.isEmpty(cc)) {
            msg_cc.setText(cc);
        } else {
            ll_cc.setVisibility(View.GONE);
        }
        emailData = email.getTime();
        // Formatted as year-month-day and 24-hour time in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        msg_date.setText(simpleDateFormat.format(emailData));
    }
}
