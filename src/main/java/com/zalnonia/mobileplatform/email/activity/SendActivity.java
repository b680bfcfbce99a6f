/*
 * Composes and sends an email from a form with To, Cc and Bcc fields, a subject, a body and an
 * attachment grid, which can be pre-filled from an existing message for reply, reply-all, forward
 * or edit. onCreate reads the mode and the original message from the Intent and the stored account
 * settings, then builds a quoted-header HTML block. initView then wires the views and pre-fills
 * recipients, subject, attachments and the quoted WebView. Sending or saving a draft runs
 * sendMessage on a worker thread, which builds a MimeMessage, sends it over SMTP and files a copy
 * through MailOtherModel. After a real send it posts message 1000 to handler, which stores the
 * used addresses for autocomplete and shows a success dialog.
 */
package com.zalnonia.mobileplatform.email.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.MailInfoDao;
import com.zalnonia.mobileplatform.email.Model.MailOtherModel;
import com.zalnonia.mobileplatform.email.adapter.GridViewAdapter;
import com.zalnonia.mobileplatform.email.bean.Attachment;
import com.zalnonia.mobileplatform.email.bean.EmailTitle;
import com.zalnonia.mobileplatform.email.bean.MailInfo;
import com.zalnonia.mobileplatform.email.bean.MyAuthenticator;
import com.zalnonia.mobileplatform.email.db.DBUtils;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Fields filled during onCreate and initView, such as replay, html_header, webviewContent and
 * attachments, are read later by sendMessage on a background thread, so they must be set before
 * either send button can be pressed.
 */
public class SendActivity extends AppCompatActivity {
    private AutoCompleteTextView send_to,chs_text,ms_text;
    private EditText edit_subject,content_text,default_text;
    private Button send_btn;
    private ImageView close_btn,attach_image;
    private TextView csms;
    private LinearLayout visible_ms;
    private View visible_line;
    private GridView gridView;
    private WebView webView;
    private Date emai_data;
    /**
     * webviewContent starts empty, so a new message concatenates nothing where a reply would
     * insert the quoted original.
     */
    private String emailFrom, webviewContent = "",htmlcontent,textcontext;
    private EmailTitle emailTitle;
    private MailInfoDao mMailInfoDao;
    /**
     * replay holds the compose mode taken from the Intent: "reply", "replyall", "forward" or
     * "edit". Any other value, including null, is treated as a new message.
     */
    private String mEmail,mEmailPwd,mEmailType,replay,from,subject;
    private MailInfo mMailInfo;
    private Session mSession;
    private URLName mUrlName;
    /**
     * The grid's adapter list is what sendMessage reads as the set of attachments to send. Both
     * carried-over originals and files the user picks end up in it.
     */
    private GridViewAdapter<Attachment> adapter=null;
    private List<String> attaPaths;
    /**
     * The reply branches of initView copy entries of this list into the grid.
     */
    private ArrayList<Attachment> attachments;//原邮件中的附件
    /**
     * Stays empty in edit mode, for new messages, and when building the header throws.
     */
    private String html_header="";
    /**
     * Separator placed in front of the quoted header of the original message.
     */
    private String replayHtml="<br/><br/><div  style=\"text-align:center;color:#ccc;font-size:24px\">-----------------------  原始邮件  -----------------------</div><br/>";
    /**
     * Original HTML body. It is spliced directly into the sent HTML in reply, reply-all and
     * forward modes.
     */
    private String replyHtmlContent;
    private boolean isSSL;
    /**
     * Created by the send button and cancelled by handler after success, by sendMessage when the
     * To field is empty, or by the send thread when sending fails.
     */
    private ProgressDialog dialog;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Because the field
     * is initialised while the activity is built on the main thread, handleMessage runs there and
     * may touch dialogs.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1000 is the only code this activity posts, sent by sendMessage after the
                // transport has delivered the message.
                case 1000:
                    Bundle bundle =  msg.getData();
                    // A key is missing when its field was empty, so getString returns null, and
                    // setEmailAddressToDB skips null values through TextUtils.isEmpty.
                    final String e1 = bundle.getString("email1");
                    final String e2 = bundle.getString("email2");
                    final String e3 = bundle.getString("email3");
                    setEmailAddressToDB(e1,e2,e3);
                    // The progress dialog is dismissed before the result dialog appears, so the
                    // two are never shown together.
                    dialog.cancel();
                    // The dialog cannot be cancelled, so its only button is the way out, and that
                    // button closes the activity.
                    new AlertDialog.Builder(SendActivity.this).
                            setMessage("发送成功")
                            .setCancelable(false)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                    break;
            }
        };
    };

    private void setEmailAddressToDB(String e1,String e2,String e3){
        ArrayList<String> arr = new ArrayList<>();
        if(!TextUtils.isEmpty(e1)){
            String[] tos = e1.split("[,;]");
            for(int i = 0;i<tos.length;i++){
                arr.add(tos[i]);
            }
        }
        if(!TextUtils.isEmpty(e2)){
            String[] tos = e2.split("[,;]");
            for(int i = 0;i<tos.length;i++){
                arr.add(tos[i]);
            }
        }
        if(!TextUtils.isEmpty(e3)){
            String[] tos = e3.split("[,;]");
            for(int i = 0;i<tos.length;i++){
                arr.add(tos[i]);
            }
        }

        // Hands the merged list to DBUtils. The TextWatchers query the same store for suggestions.
        DBUtils dbUtils = new DBUtils(this);
        dbUtils.addEmailAddress(arr);
    }


    /**
     * Order matters: the mode and the original message must be read, and html_header built, before
     * initView, because initView's pre-fill branch reads them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailsend);
        mMailInfoDao = new MailInfoDao(this);
        Intent intent = getIntent();
        replay = intent.getStringExtra("replay");
        emailTitle = (EmailTitle)intent.getSerializableExtra("emailTitle");
        htmlcontent = intent.getStringExtra("htmlcontent");
        textcontext = intent.getStringExtra("textcontent");
        // The defaults are no SSL, the "imap" type and an empty account.
        isSSL = (boolean) mMailInfoDao.get("mail_ssl",false,false);
        mEmailType = (String) mMailInfoDao.get("mail_type","imap",false);
        mEmail = (String) mMailInfoDao.get("mail_au","",false);
        mEmailPwd = (String) mMailInfoDao.get("mail_ap","",false);
        mMailInfo = new MailInfo(mEmail,mEmailPwd,isSSL,mEmailType);
        // This session and URL are for the mailbox store, not for sending. They are passed to
        // MailOtherModel later to file drafts and sent copies.
        mSession = mMailInfo.getSession();
        mUrlName = mMailInfo.getURLName();
        mSession.setDebug(false);

        if("reply".equals(replay)||"forward".equals(replay)||"replyall".equals(replay) ||"edit".equals(replay)){

            // attachments is null when the Intent carries no such extra. Only the forward branch
            // of initView checks for that.
            attachments = (ArrayList<Attachment>)intent.getSerializableExtra("attachments");
            // This reads the same extra as htmlcontent. It is kept separately for the reply body
            // that sendMessage builds.
            replyHtmlContent = intent.getStringExtra("htmlcontent");
            if(emailTitle == null){
                finish();
            }
            try {
                from = emailTitle.getDisplayName();
                String cc = emailTitle.getAdressCC();
                String to = emailTitle.getAdressTO();
                subject = emailTitle.getSubject();
                emailFrom = emailTitle.getFromAddress();

                emai_data = emailTitle.getTime();
                // Formats the original send time, for example as "2020-01-31 09:05" for minute
                // precision.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // In edit mode the draft is being reopened, so no quoted header is built.
                if(!"edit".equals(replay)){
                    // The Cc row appears only when the original had Cc recipients. Otherwise the
                    // shorter header without that row is used.
                    if (!TextUtils.isEmpty(cc)) {
                        html_header = replayHtml+"<div style=\"background-color:#eee;font-size:24px\"><div style=\"font-size:28px\">" + htmlText(subject) + "</div><div>发件人：" + htmlText(emailFrom) + "</div>" +
                                "<div>收件人：" + htmlText(to) + "</div><div>抄送:" + htmlText(cc) + "</div>" +
                                "<div>时间：" + simpleDateFormat.format(emai_data) + "</div></div>";
                    } else {
                        html_header = replayHtml+"<div style=\"background-color:#eee;font-size:24px\"><div style=\"font-size:28px\">" + htmlText(subject) + "</div><div>发件人：" + htmlText(emailFrom) + "</div>" +
                                "<div>收件人：" + htmlText(to) + "</div><div>时间：" + simpleDateFormat.format(emai_data) + "</div></div>";
                    }

                }

            } catch (Exception e) {
                // html_header is assigned in a single statement, so any failure, such as a null
                // time passed to format, leaves it at its empty initial value.
                e.printStackTrace();
            }
        }
        // Errors from initView are only logged, so the screen may stay partly set up.
        try {
            initView();
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Binds the views, sets up the WebView and grid, attaches all listeners, and then pre-fills
     * the form when the mode comes from an existing message.
     */
    private void initView() throws MessagingException, IOException {
        visible_line = findViewById(R.id.visible_line);
        csms = findViewById(R.id.csms);
        visible_ms = findViewById(R.id.visible_ms);
        send_to = findViewById(R.id.send_to);
        chs_text = findViewById(R.id.chs_text);
        ms_text = findViewById(R.id.ms_text);
        edit_subject = findViewById(R.id.edit_subject);
        content_text = findViewById(R.id.content_text);
        // The body field takes focus at start so the user can type immediately.
        content_text.setFocusable(true);
        content_text.setFocusableInTouchMode(true);
        content_text.requestFocus();
        content_text.requestFocusFromTouch();
        default_text = findViewById(R.id.default_text);
        send_btn = findViewById(R.id.send_btn);
        close_btn = findViewById(R.id.close_btn);
        attach_image = findViewById(R.id.attach_image);
        webView = findViewById(R.id.webview);
        WebSettings setting = webView.getSettings();
        // JavaScript stays off because the WebView only shows quoted mail HTML.
        setting.setJavaScriptEnabled(false);
        //按屏幕密度设置初始缩放
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Picks the initial zoom from the density band. A 480 dpi screen fails the 650 and 520
        // checks, passes 450, and gets scale 160.
        int densityDpi = metrics.densityDpi;
        if (densityDpi > 650) {
            webView.setInitialScale(190);
        } else if (densityDpi > 520) {
            webView.setInitialScale(170);
        } else if (densityDpi > 450) {
            webView.setInitialScale(160);
        } else if (densityDpi > 300) {
            webView.setInitialScale(140);
        } else {
            webView.setInitialScale(100);
        }
        setting.setDomStorageEnabled(true);
        gridView = findViewById(R.id.pre_view);
        adapter = new GridViewAdapter<Attachment>(this);
        gridView.setAdapter(adapter);
        // Tapping a grid item offers to remove that attachment.
        gridView.setOnItemClickListener(new MyOnItemClickListener());
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing asks whether to keep the message as a draft.
                new AlertDialog.Builder(SendActivity.this)
                        .setTitle("提示")
                        .setMessage("是否保存为草稿")
                        .setPositiveButton("是", (dialogInterface, which) ->
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // With true, sendMessage skips the empty-recipient
                                            // check and files the message in the drafts folder
                                            // instead of sending it. It runs off the main thread
                                            // because it does network I/O.
                                            sendMessage(true);
                                        } catch (MessagingException e) {
                                            e.printStackTrace();
                                            // The draft was not stored: the screen stays open with
                                            // its content and the user is told.
                                            ToastUtils.INSTANCE.show("草稿保存失败", MyApplication.getContext());
                                            return;
                                        }
                                        //在主线程中更新UI
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    }
                                }).start())
                        .setNegativeButton("否", (dialogInterface, which) -> SendActivity.this.finish()).show();
            }
        });
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is stored in the field before the thread starts so that handler and
                // sendMessage can cancel it later.
                dialog = new ProgressDialog(SendActivity.this);
                dialog.setMessage("正在发送");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // false means a real send: recipients are checked, the transport is
                            // used, and success is reported through handler.
                            sendMessage(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed send closes the progress dialog and tells the user.
                            runOnUiThread(() -> dialog.cancel());
                            ToastUtils.INSTANCE.show("发送失败", MyApplication.getContext());
                        }
                    }
                }).start();
            }
        });
        // Focusing Cc reveals the Bcc row and relabels the line for Cc only.
        chs_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    csms.setText("抄送：");
                    visible_ms.setVisibility(View.VISIBLE);
                    visible_line.setVisibility(View.VISIBLE);
                }
            }
        });

        // When focus moves to the subject, the Bcc row collapses again if either Cc or Bcc is
        // blank.
        edit_subject.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (chs_text.getText().toString().trim().length() <= 0 || ms_text.getText().toString().trim().length() <= 0) {
                        csms.setText("抄送/密送：");
                        visible_ms.setVisibility(View.GONE);
                        visible_line.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Same collapse rule as for the subject field, applied when the body gains focus.
        content_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (chs_text.getText().toString().trim().length() <= 0 || ms_text.getText().toString().trim().length() <= 0) {
                        csms.setText("抄送/密送：");
                        visible_ms.setVisibility(View.GONE);
                        visible_line.setVisibility(View.GONE);
                    }
                }
            }
        });
        attach_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAttachment();
            }
        });
        // Pre-fills recipients, subject, attachments and the quoted view from the original
        // message, depending on the mode.
        if("reply".equals(replay)||"forward".equals(replay)||"replyall".equals(replay) ||"edit".equals(replay)){
            if("replyall".equals(replay)){
                StringBuilder sb = new StringBuilder();
                // The user's own account address. Any recipient entry containing it is dropped, so
                // a reply-all does not go back to the sender themselves.
                String eName = (String) mMailInfoDao.get("mail_au","",false);
                String to = emailTitle.getAdressTO();
                String cc = emailTitle.getAdressCC();
                // To entries split on ";" if present, otherwise on ",", and are rejoined with ";".
                // Take "a@x;me@y;b@z" with own address "me@y": this gives "a@x;" then "b@z", so
                // "a@x;b@z". If the last entry is dropped, the trailing ";" stays.
                if(to.contains(";")){
                    String[] to_arr = to.split(";");
                    for(int i=0;i<to_arr.length;i++){
                        if(!to_arr[i].contains(eName)){
                            sb.append(to_arr[i]);
                            if(i<to_arr.length-1){
                                sb.append(";");
                            }
                        }
                    }
                }else if(to.contains(",")){
                    String[] to_arr = to.split(",");
                    for(int i=0;i<to_arr.length;i++){
                        if(!to_arr[i].contains(eName)){
                            sb.append(to_arr[i]);
                            if(i<to_arr.length-1){
                                sb.append(";");
                            }
                        }
                    }
                }else{
                    if(!to.contains(eName)){
                        sb.append(to);
                    }
                }
                // Makes sure a separator sits between the To part and the Cc part. With "a@x"
                // built so far, a ";" is added, giving "a@x;".
                char[] chars = sb.toString().toCharArray();
                if(sb.toString().length()>0 && cc!=null && chars[chars.length-1]!=';'){
                    sb.append(";");
                }
                // Cc entries are filtered the same way and also rejoined with ";", the separator
                // the To part uses. A missing Cc adds nothing.
                if(cc!=null && cc.contains(";")){
                    String[] cc_arr = cc.split(";");
                    for(int i=0;i<cc_arr.length;i++){
                        if(!cc_arr[i].contains(eName)){
                            sb.append(cc_arr[i]);
                            if(i<cc_arr.length-1){
                                sb.append(";");
                            }
                        }
                    }
                }else if(cc!=null && cc.contains(",")){
                    String[] cc_arr = cc.split(",");
                    for(int i=0;i<cc_arr.length;i++){
                        if(!cc_arr[i].contains(eName)){
                            sb.append(cc_arr[i]);
                            if(i<cc_arr.length-1){
                                sb.append(";");
                            }
                        }
                    }
                }else{
                    if(cc!=null && !cc.contains(eName)){
                        sb.append(cc);
                    }
                }
                // The original sender goes in front unless it is the user's own address.
                if(emailFrom.contains(eName)){
                    send_to.setText(sb.toString());
                }else{
                    send_to.setText(emailFrom+";"+sb.toString());
                }
                edit_subject.setText("回复："+subject);
                // Only inline attachments, such as images referenced in the quoted HTML, are
                // carried into a reply. The grid grows in rows of 4 at 282 px each: 5 items give
                // ceil(1.25) = 2 rows, so 564 px.
                for (Attachment attachment : attachments) {
                    if (attachment.isInLine()) {
                        adapter.appendToList(attachment);
                        int itemCount = adapter.getList().size();
                        int count = (int) Math.ceil(itemCount / 4.0);
                        gridView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, count * 282));
                    }
                }

            }else if("reply".equals(replay)){
                // A plain reply addresses only the original sender.
                send_to.setText(emailFrom);
                edit_subject.setText("回复："+subject);
                for (Attachment attachment : attachments) {
                    if (attachment.isInLine()) {
                        adapter.appendToList(attachment);
                        int itemCount = adapter.getList().size();
                        int count = (int) Math.ceil(itemCount / 4.0);
                        gridView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, count * 282));
                    }
                }
            }else if("forward".equals(replay)){
                // A forward starts with no recipients and carries every original attachment,
                // including non-inline ones. It uses the same 4-per-row, 282 px sizing.
                send_to.setText("");
                edit_subject.setText("转发："+subject);
                if(attachments!=null){
                    for (Attachment attachment : attachments) {
                        adapter.appendToList(attachment);
                        int itemCount = adapter.getList().size();
                        int count = (int) Math.ceil(itemCount / 4.0);
                        gridView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, count * 282));
                    }
                }

            } else {
                // Edit restores a draft's recipients, subject and plain body into the fields.
                String to = emailTitle.getAdressTO();
                String cc = emailTitle.getAdressCC();
                String bcc = emailTitle.getAdressBCC();
                send_to.setText(to);
                chs_text.setText(cc);
                ms_text.setText(bcc);
                edit_subject.setText(emailTitle.getSubject());
                // Removes the dashed separator line that sendMessage writes before the default
                // text, and a fixed phrase, so re-sending the draft does not repeat them.
                // textcontext comes straight from the Intent extra.
                String text = textcontext.replace("----------------------------------------------------------","");
                text = text.replace("来自手机邮箱","");
                content_text.setText(text);
            }

            Log.w("编辑","html_header: "+html_header);
            // Only reply and forward modes show the quoted header and original body.
            // webviewContent, set here, is reused by sendMessage as the quoted part when no
            // attachments remain.
            if(!"edit".equals(replay)){
                webviewContent = html_header + "<br/><br/><div style=\"background-color:#eee\">" + htmlcontent + "</div>";
                // An empty base URL means relative links in the quoted HTML do not resolve against
                // any site.
                webView.loadDataWithBaseURL("", webviewContent + "<br/>", "text/html", "utf-8", null);
            }
        }
        //联想功能实现
        send_to.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    DBUtils dbUtils = new DBUtils(SendActivity.this);
                    List<String> d = dbUtils.queryEmailAddress(s.toString());
                    // The array is sized to the result, so toArray fills it in place.
                    String[] strs = new String[d.size()];
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(SendActivity.this, android.R.layout.simple_dropdown_item_1line, d.toArray(strs));
                    send_to.setAdapter(adapter);
                }
            }
        });

        // Same suggestion lookup as the To field, applied to Cc.
        chs_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    DBUtils dbUtils = new DBUtils(SendActivity.this);
                    List<String> d = dbUtils.queryEmailAddress(s.toString());
                    String[] strs = new String[d.size()];
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(SendActivity.this, android.R.layout.simple_dropdown_item_1line, d.toArray(strs));
                    chs_text.setAdapter(adapter);
                }
            }
        });

        // Same suggestion lookup as the To field, applied to Bcc.
        ms_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    DBUtils dbUtils = new DBUtils(SendActivity.this);
                    List<String> d = dbUtils.queryEmailAddress(s.toString());
                    String[] strs = new String[d.size()];
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(SendActivity.this, android.R.layout.simple_dropdown_item_1line, d.toArray(strs));
                    ms_text.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Runs on a worker thread. isBack true saves a draft and false sends and reports through
     * handler. It reads view text directly and throws MessagingException for bad addresses,
     * transport failures or a draft that could not be stored.
     */
    private void sendMessage(Boolean isBack) throws MessagingException {
        // Credentials are read again on every call and used with the "smtp" type, separately from
        // the store session built in onCreate.
        String email = (String) mMailInfoDao.get("mail_au","",false);
        String password = (String) mMailInfoDao.get("mail_ap","",false);
        boolean isSSL = (boolean) mMailInfoDao.get("mail_ssl",false,false);

        MailInfo mailInfo = new MailInfo(email,password,isSSL,"smtp");
        Properties props;
        if(isSSL){
            props = mailInfo.getSMTPSSLProperties();
        }else{
            props = mailInfo.getSMTPProperties();
        }

        // Session.getInstance creates a new session each time, with MyAuthenticator supplying the
        // account credentials when the SMTP server asks for login.
        Session session = Session.getInstance(props, new MyAuthenticator(email,password));
        session.setDebug(false);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(email);//发件人
        message.setSentDate(new Date());//日期
        String toAddress = send_to.getText().toString().trim();//收件人,多个用；或，分开
        String ccAddress = chs_text.getText().toString().trim();//抄送
        String bccAddress = ms_text.getText().toString().trim();//密送
        // Only a real send needs a To address. Drafts may be saved with no recipients.
        if (!isBack && TextUtils.isEmpty(toAddress)) {
            ToastUtils.INSTANCE.show("请填写邮件发送地址", MyApplication.getContext());
            // The progress dialog belongs to the main thread, so it is cancelled through
            // runOnUiThread before returning.
            runOnUiThread(() -> dialog.cancel());
            return;
        }
        // Comma takes priority over semicolon. A mixed value such as "a@x,b@y;c@z" splits only on
        // commas, leaving "b@y;c@z" as one element.
        String [] tos = null;
        if(toAddress.contains(",")){
            tos = toAddress.split(",");
        }else if(toAddress.contains(";")){
            tos = toAddress.split(";");
        }else {
            tos = new String[1];
            tos[0] = toAddress;
        }

        String [] ccs = null;
        if(ccAddress.contains(",")){
            ccs = ccAddress.split(",");
        }else if(ccAddress.contains(";")){
            ccs = ccAddress.split(";");
        }else {
            ccs = new String[1];
            ccs[0] = ccAddress;
        }

        String [] bccs = null;
        if(bccAddress.contains(",")){
            bccs = bccAddress.split(",");
        }else if(bccAddress.contains(";")){
            bccs = bccAddress.split(";");
        }else {
            bccs = new String[]{bccAddress};
        }

        ArrayList<Address> toArray = new ArrayList<Address>();
        // An empty field would split into a single "" element, so empty fields add no addresses.
        if(!TextUtils.isEmpty(toAddress)){
            for (int i = 0; i < tos.length; i++) {
                String to_adress = tos[i].substring(tos[i].indexOf("<") + 1, tos[i].length());
                Address toadd = new InternetAddress(to_adress.replace(">", ""));
                toArray.add(toadd);
            }
        }

        Address[] toAddrs = toArray.toArray(new InternetAddress[]{});
        ArrayList<Address> ccArray = new ArrayList<Address>();
        if(!TextUtils.isEmpty(ccAddress)) {
            for (int i = 0; i < ccs.length; i++) {
                String cc_adress = ccs[i].substring(ccs[i].indexOf("<") + 1, ccs[i].length());
                Address ccadd = new InternetAddress(cc_adress.replace(">", ""));
                ccArray.add(ccadd);
            }
        }
        Address[] ccAddrs = ccArray.toArray(new InternetAddress[]{});
        ArrayList<Address> bccArray = new ArrayList<Address>();
        if(!TextUtils.isEmpty(bccAddress)) {
            for (int i = 0; i < bccs.length; i++) {
                String bcc_adress = bccs[i].substring(bccs[i].indexOf("<") + 1, bccs[i].length());
                Address bccadd = new InternetAddress(bcc_adress.replace(">", ""));
                bccArray.add(bccadd);
            }
        }
        Address[] bccAddrs = bccArray.toArray(new InternetAddress[]{});
        // TO is always set, even to an empty array, as happens for a draft with no recipients. CC
        // and BCC are set only when their fields have text.
        message.setRecipients(javax.mail.Message.RecipientType.TO, toAddrs);//设置收件人
        if (!TextUtils.isEmpty(ccAddress)) {//设置抄送
            message.setRecipients(javax.mail.Message.RecipientType.CC, ccAddrs);
        }
        if (!TextUtils.isEmpty(bccAddress)) {//设置密送
            message.setRecipients(javax.mail.Message.RecipientType.BCC, bccAddrs);
        }
        String subject_text = edit_subject.getText().toString().trim();
        message.setSubject(subject_text);//设置主题
        // This is the grid's current list, which holds both attachments carried from the original
        // and files the user picked.
        List<Attachment> list = adapter.getList();//获取附件
        String content_edittext = content_text.getText().toString().trim();//发送的内容
        String default_edittext = default_text.getText().toString().trim();//默认的内容

        // The typed body is wrapped in a paragraph, and the default text follows after a grey
        // dashed separator.
        String bodyHtml = "<p>"+content_edittext+"</p>";
        String defaultHtml = "<p><br/><br/><div  style=\"text-align:center;color:#ccc\">----------------------------------------------------------</div><br/>"+default_edittext+"</p>";
        // Reply, reply-all and forward embed the quoted header and original body. Edit and new
        // messages take the later branch.
        if("reply".equals(replay)||"forward".equals(replay)||"replyall".equals(replay)){
            // Shrinks the on-screen sizes, 24px in the header and 32px in the original body, to
            // 14px for the sent copy.
            String replyContent = bodyHtml+html_header.replace("font-size:24px","font-size:14px")+replyHtmlContent.replace("font-size:32px","font-size:14px")+defaultHtml;
            if(list!=null && list.size()>0){
                // Any regular file attachment makes the message multipart/mixed. If only inline
                // images remain, the message becomes multipart/related instead.
                if(isContaintAtta(list)){
                    // The first mixed part wraps a related multipart holding the HTML and the
                    // inline images it references. Files are added to the outer mixed multipart.
                    MimeMultipart multipart = new MimeMultipart("mixed");
                    MimeBodyPart contentPart = new MimeBodyPart();
                    multipart.addBodyPart(contentPart);
                    MimeMultipart bodyMultipart = new MimeMultipart("related");
                    MimeBodyPart htmlBodyPart = new MimeBodyPart();
                    htmlBodyPart.setContent(replyContent,"text/html; charset=utf-8");
                    bodyMultipart.addBodyPart(htmlBodyPart);
                    for(int i=0;i<list.size();i++){
                        Attachment att = list.get(i);
                        if(att.isInLine()){
                            MimeBodyPart inlineBodyPart = new MimeBodyPart();
                            //设置ContentID 并与HTML标签对应
                            String cid = att.getCid();
                            String filePath = att.getFilePath();
                            DataSource ds =   //邮件中的数据
                                    new FileDataSource(new File(filePath));
                            DataHandler dataHandler =  //数据处理器
                                    new DataHandler(ds);
                            inlineBodyPart.setDataHandler(dataHandler);//将数据纳入到inline中
                            // The "cid:" prefix is stripped so that the header value matches the
                            // src="cid:..." references inside the quoted HTML.
                            inlineBodyPart.setHeader("Content-ID",cid.replace("cid:",""));//重新设置Content-ID

                            bodyMultipart.addBodyPart(inlineBodyPart);
                        }else{
                            MimeBodyPart attachPart = new MimeBodyPart();
                            DataSource ds = new FileDataSource(new File(att.getFilePath()));
                            DataHandler dh = new DataHandler(ds);
                            attachPart.setDataHandler(dh);
                            attachPart.setFileName(att.getFileName());
                            multipart.addBodyPart(attachPart);
                        }
                    }
                    // The nested related body is attached only after the loop. contentPart was
                    // already added to the multipart as its first part.
                    contentPart.setContent(bodyMultipart);
                    message.setContent(multipart);
                }else{
                    // Only inline images: the HTML is the first related part, followed by one part
                    // per grid entry, each with its Content-ID.
                    MimeMultipart multipart = new MimeMultipart("related");//内嵌
                    MimeBodyPart contentPart = new MimeBodyPart();
                    multipart.addBodyPart(contentPart);
                    for(int i = 0;i<list.size();i++){
                        Attachment attachment = list.get(i);
                        String cid = attachment.getCid();
                        String filePath = attachment.getFilePath();
                        MimeBodyPart inlineBodyPart = new MimeBodyPart();
                        DataSource ds =   //邮件中的数据
                                new FileDataSource(new File(filePath));
                        DataHandler dataHandler =  //数据处理器
                                new DataHandler(ds);
                        inlineBodyPart.setDataHandler(dataHandler);//将数据纳入到inline中
                        inlineBodyPart.setHeader("Content-ID",cid.replace("cid:",""));//重新设置Content-ID

                        multipart.addBodyPart(inlineBodyPart);
                    }
                    contentPart.setContent(replyContent,"text/html; charset=utf-8");
                    message.setContent(multipart);
                }

            }else{
                // With no attachments, webviewContent already holds the header and original body.
                // All three display sizes, 24px, 28px and 32px, are reduced to 14px.
                message.setContent(bodyHtml+webviewContent.replace("font-size:24px","font-size:14px")
                        .replace("font-size:28px","font-size:14px")
                        .replace("font-size:32px","font-size:14px")+defaultHtml,"text/html;charset=utf-8");//设置邮件内容
            }

        }else{
            // Edit and new messages send every grid entry as a plain file attachment after the
            // HTML part.
            if(list!=null && list.size()>0){
                MimeMultipart multipart = new MimeMultipart("mixed");
                MimeBodyPart contentPart = new MimeBodyPart();
                multipart.addBodyPart(contentPart);
                for (int i = 0; i < list.size(); i++) {
                    Attachment at = list.get(i);
                    MimeBodyPart attachPart = new MimeBodyPart();
                    DataSource ds = new FileDataSource(new File(at.getFilePath()));
                    DataHandler dh = new DataHandler(ds);
                    attachPart.setDataHandler(dh);
                    attachPart.setFileName(at.getFileName());
                    multipart.addBodyPart(attachPart);
                }
                // In these modes webviewContent is still "", so the body is just the typed text
                // plus the default block.
                contentPart.setContent(bodyHtml+webviewContent+defaultHtml,"text/html; charset=utf-8");
                message.setContent(multipart);
            }else{

                        Log.w("发送","sendMessage: "+bodyHtml+webviewContent+defaultHtml);
                        message.setContent(bodyHtml+webviewContent+defaultHtml,"text/html; charset=utf-8");
            }

        }
        // saveChanges updates the MIME headers to match the content set above, before the message
        // is sent or filed.
        message.saveChanges();

        try {
            Log.w("发送","sendMessage: "+message.getContent().toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Filing uses the store session from onCreate, not the SMTP session.
        MailOtherModel otherModel = new MailOtherModel(mSession,mUrlName);
        if(isBack){
            // Drafts are only stored in a folder and never go through the transport. A draft
            // that could not be stored is reported to the caller as a failure.
            if(!otherModel.saveDrafts("草稿箱",message)){
                throw new MessagingException("草稿保存失败");
            }
        }else{
            // getTransport picks the protocol from the SMTP properties chosen above.
            Transport transport = session.getTransport();
            transport.connect();
            // getAllRecipients includes BCC addresses, so they receive the mail even though the
            // message content does not expose them.
            transport.sendMessage(message, message.getAllRecipients());
            transport.close();
            // The sent copy is filed only after delivery succeeds. A transport exception skips
            // this step and the success message.
            otherModel.saveDrafts("已发送",message);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // Only non-empty fields are placed in the bundle, so handler sees null for the others.
            if(send_to.getText().length()>0){
                bundle.putString("email1",send_to.getText().toString());
            }
            if(chs_text.getText().length()>0){
                bundle.putString("email2", chs_text.getText().toString());
            }
            if(ms_text.getText().length()>0){
                bundle.putString("email3",ms_text.getText().toString());
            }
            msg.setData(bundle);
            msg.what = 1000;
            // Control returns to the main thread through handler, which cancels the progress
            // dialog and shows the result.
            handler.sendMessage(msg);
        }
    }

    /**
     * Opens the file picker with request code 1, which onActivityResult matches. The pattern
     * ".*\\.*" matches any name because the dot part may occur zero times.
     */
    private void addAttachment(){
        new MaterialFilePicker()
                .withActivity(this)
                .withRequestCode(1)
                .withFilter(Pattern.compile(".*\\.*"))
                .withFilterDirectories(true)
                .withHiddenFiles(true)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns another result code, so nothing is added.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:                                          //接收文件选择器返回的文件路径
                // The picker returns the chosen path in the "result_file_path" extra.
                String filePath = data.getStringExtra("result_file_path");
                Attachment affInfos = Attachment.GetFileInfo(filePath);
                adapter.appendToList(affInfos);
                int itemCount = adapter.getList().size();
                // Here the grid is sized in rows of 3 at 336 px each: 4 files give ceil(1.33) = 2
                // rows, so 672 px.
                int count = (int) Math.ceil(itemCount / 3.0);
                gridView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 112 * 3 * count));
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles a tap on an attachment by asking whether to remove it from the grid, which also
     * drops it from the next send.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // The delete callback reuses the tapped position, so removal targets the same index.
            Attachment infos = (Attachment) adapter.getItem(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(SendActivity.this);
            builder.setTitle(infos.getFileName());
            builder.setMessage("是否删除当前附件");
            // The negative button confirms the deletion. The positive button only dismisses the
            // dialog.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adapter.clearPositionList(position);
                    int itemCount = adapter.getList().size();
                    // After removal the grid uses rows of 4 at 141 px each: 5 remaining items give
                    // 2 rows, so 282 px.
                    int count = (int) Math.ceil(itemCount/4.0);
                    gridView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 47 * 3 * count));
                }
            });
            builder.setPositiveButton("取消", null);
            builder.create().show();

        }
    }

    /**
     * Returns true as soon as one non-inline attachment is found. An empty list or one with only
     * inline images gives false, which selects the related-only layout in sendMessage.
     */
    private boolean isContaintAtta(List<Attachment> list){
        boolean hasFile = false;
        for(int i =0;i<list.size();i++){
            if(!list.get(i).isInLine()){
                hasFile = true;
                break;
            }
        }
        return hasFile;
    }
}
