package com.zalnonia.mobileplatform.email.Model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalnonia.mobileplatform.email.CallBack.MailListLoadCallBack;
import com.zalnonia.mobileplatform.email.bean.DetailEmail;
import com.zalnonia.mobileplatform.email.utils.MessageUtils;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;
import javax.mail.internet.MimeMessage;

/**
 * Loads one page of messages from a folder, reports the headers first, then parses bodies on the
 * io scheduler and reports each message as it finishes.
 */
public class MailListModel {
    private Session mSession;
    private URLName mUrlName;
    private Store mStore;
    private Folder mFolder;
    private ArrayList<DetailEmail> mEmails = new ArrayList<>();
    /**
     * Pages whose bodies are still being parsed on the current connection.
     */
    private final AtomicInteger mParsing = new AtomicInteger();
    private MailListLoadCallBack<DetailEmail> callBack;
    /**
     * Page size.
     */
    private static int REFRESH_COUNT = 14;
    /**
     * Holds the last page fetched; it is replaced on each load.
     */
    private javax.mail.Message[] msgs;

    public MailListModel(Session mSession, URLName mUrlName, MailListLoadCallBack<DetailEmail> callBack) {
        this.mSession = mSession;
        this.mUrlName = mUrlName;
        this.callBack = callBack;
    }

    /**
     * Runs on the worker thread from getMailList. Page 0 always opens a new connection, and later
     * pages reuse the store and folder when they are still present.
     */
    private void loadList(String folderName, int page) {
        Log.w("邮件列表请求","folderName"+folderName+"\npage :"+page);
        try {
            if (page == 0) {
                mStore = mSession.getStore(mUrlName);
                mStore.connect();
                mFolder = mStore.getFolder(folderName);
                mFolder.open(Folder.READ_WRITE);
            }else {
                if (mStore == null){
                    mStore = mSession.getStore(mUrlName);
                }
                if (!mStore.isConnected()) {
                    mStore.connect();
                }
                if (mFolder == null){
                    mFolder = mStore.getFolder(folderName);
                }
                if (!mFolder.isOpen()) {
                    mFolder.open(Folder.READ_WRITE);
                }
            }
            int mailCount = mFolder.getMessageCount();
            // An empty folder closes everything and signals only complete, without onSuccess.
            if (mailCount == 0) {
                mFolder.close(true);
                mStore.close();
                mainHandler.sendEmptyMessage(-3);
            } else {

                int start = 0;
                int end = 0;
                // Message numbers run from 1 to mailCount. With no more than REFRESH_COUNT messages
                // page 0 takes the whole folder.
                if (mailCount <=REFRESH_COUNT && page == 0){
                    msgs = mFolder.getMessages();
                }else {
                    // Taken when the page runs past the oldest message: nothing is left to load.
                    if (REFRESH_COUNT*(page) >= mailCount) {
                        msgs = new javax.mail.Message[0];
                    } else {
                        // With 30 messages page 0 takes 17..30, page 1 takes 3..16 and page 2 1..2.
                        end = mailCount - REFRESH_COUNT * page;
                        start = Math.max(1, end - REFRESH_COUNT + 1);
                        Log.w("查看count", "loadList: "+start+"====="+end );
                        msgs = mFolder.getMessages(start, end);
                    }
                }

                // The utils stay in fetch order, matched one-to-one with mEmails before the
                // reverse below.
                ArrayList<MessageUtils> utils = new ArrayList<>();

                // Each load fills a list of its own: an earlier page's parser may still be
                // working through its list.
                final ArrayList<DetailEmail> emails = new ArrayList<>();
                mEmails = emails;
                for (javax.mail.Message msg : msgs) {
                    MimeMessage message = (MimeMessage) msg;
                    MessageUtils util = new MessageUtils(message);
                    DetailEmail email = mailParser(message, util);
                    util.setParID(email.getUid());
                    utils.add(util);
                    Log.w("加载测试------------4", "loadList: "+email.getUid() );
                    emails.add(email);
                }
                // Reversed so the newest message comes first; JavaMail message numbers go up with
                // arrival.
                Collections.reverse(emails);
                // Posted through mainHandler so the callback runs on the main thread.
                mainHandler.obtainMessage(1, emails).sendToTarget();

                // Parsing starts only after onSuccess, so onFinshParser updates entries the caller
                // already holds.
                loadMailDetail(utils, emails);

            }
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            mainHandler.sendEmptyMessage(-2);
            mainHandler.sendEmptyMessage(-3);
        }  catch (MessagingException e) {
            e.printStackTrace();
            // A connection that no page is still reading from closes; a later page reconnects.
            if (mParsing.get() == 0) clear();
            mainHandler.sendEmptyMessage(-2);
            mainHandler.sendEmptyMessage(-3);
        }catch (Exception e){
            e.printStackTrace();
            if (mParsing.get() == 0) clear();
            mainHandler.sendEmptyMessage(-2);
            mainHandler.sendEmptyMessage(-3);
        }
    }


    /**
     * Each call starts its own thread, and all threads share mStore and mFolder.
     */
    public void getMailList(String folderName, int page) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadList(folderName,page);
            }
        }).start();
    }

    private Observable<DetailEmail> obs;
    /**
     * A message whose body cannot be read keeps no preview, and the others are still read. When
     * the last page parsing on the connection ends, clear() drops mEmails and closes it, unless a
     * later load has opened another one meanwhile.
     */
    private void loadMailDetail(ArrayList<MessageUtils> utils, ArrayList<DetailEmail> emails) {
        // The connection these messages came from; a later load may have replaced it by the end.
        final Store store = mStore;
        mParsing.incrementAndGet();
        obs = mailParserTask(utils, emails).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        obs.subscribe(new Observer<DetailEmail>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DetailEmail detailEmail) {
                callBack.onFinshParser(detailEmail);
            }

            @Override
            public void onError(Throwable e) {
                onComplete();
            }

            @Override
            public void onComplete() {
                if (mParsing.decrementAndGet() == 0 && store == mStore) {
                    clear();
                }
            }
        });
    }

    /**
     * Walks utils from newest to oldest so the results arrive in the same order as the reversed
     * list.
     */
    private Observable<DetailEmail> mailParserTask(ArrayList<MessageUtils> utils, ArrayList<DetailEmail> emails) {


        return Observable.create(new ObservableOnSubscribe<DetailEmail>() {
            @Override
            public void subscribe(ObservableEmitter<DetailEmail> emitter) throws Exception {
                for (int i = utils.size()-1;i>=0;i--) {
                    MessageUtils util = utils.get(i);
                    try {
                        util.mailReceiver();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    Log.w("解析哈哈", "subscribe: "+mFolder.getName() );

                    // Matches on UID. Each matching DetailEmail is changed in place and emitted,
                    // so a duplicate UID emits more than once.
                    for (int j = 0;j<emails.size();j++){
                        if (util.getParID().equals(emails.get(j).getUid())) {
                            emails.get(j).setTextContent(util.getTextContent());
                            emails.get(j).setAttachs(util.getIsAttachments());
                            emitter.onNext(emails.get(j));
                        }
                    }
                }
                // Emptied so the MessageUtils and the messages they hold are not kept after
                // parsing.
                utils.clear();
                emitter.onComplete();
            }
        });
    }

    /**
     * The UID is taken from the IMAP or POP3 folder type. For any other folder type it stays
     * unset, and the match in mailParserTask then depends on getUid.
     */
    private DetailEmail mailParser(javax.mail.Message message, MessageUtils util) throws Exception {
        DetailEmail email = new DetailEmail();
        if (mFolder instanceof IMAPFolder) {
            email.setUid(((IMAPFolder) mFolder).getUID(message)+"");
        }else if (mFolder instanceof POP3Folder){
            email.setUid(((POP3Folder) mFolder).getUID(message));
        }
        email.setMsgNumber(message.getMessageNumber());
        email.setEmail_sentTime(message.getSentDate());
        // POP3 has no received date, so the sent date stands in for it.
        email.setEmail_time(message.getReceivedDate() != null ? message.getReceivedDate() : message.getSentDate());
        email.setSubject(util.getSubject());//主题
        email.setFlag(util.isFlag());
        email.setEmail_from(util.getFrom());//寄件人
        email.setEmail_to(util.getMailAddress("TO"));
        email.setEmail_cc(util.getMailAddress("CC"));//抄送
        email.setEmail_bcc(util.getMailAddress("BCC"));//密送
        email.setContext(util.getContext());
        // Anything that is not multipart/mixed, including a single-part message, is recorded as
        // "related".
        email.setMuiltmsg(message.isMimeType("multipart/mixed") ? "mixed" : "related");
        return email;
    }

    /**
     * Same codes as in MailFolderModel; code 1 sends the page's list it carries.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    callBack.onSuccess((ArrayList<DetailEmail>) msg.obj);
                    break;
                case 0:
                    callBack.onFailure((String) msg.obj);
                    break;
                case -1:
                    callBack.onStartLoad();
                    break;
                case -2:
                    callBack.onError();
                    break;
                case -3:
                    callBack.onComplete();
                    break;
            }
        }
    };

    public void dis(){

    }

    /**
     * Runs after parsing completes. The list is dropped on the caller's thread and the network
     * close runs on a new thread. A later page then reconnects because the store is no longer
     * connected.
     */
    public void clear() {
        // A new list, as a page's parser may still be walking the last one on the io thread.
        mEmails = new ArrayList<>();
        // The closing thread works on the connection current now, not one a later load opens.
        final Store store = mStore;
        final Folder folder = mFolder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The folder closes before its store; a POP3 folder asked after its store closed throws.
                if (folder != null && folder.isOpen()) {
                    try {
                        folder.close(true);
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    }
                }
                if (store != null) {
                    try {
                        store.close();
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();



    }
}
