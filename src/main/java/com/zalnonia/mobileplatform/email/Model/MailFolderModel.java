/*
 * Lists a mail store's folders on a background thread and reports to a callback on the main
 * thread. getFolders keeps the callback and starts a thread that posts -1, runs getMailMenu, then
 * posts -3. getMailMenu posts either 1 with the folder array or -2 for each failure. All codes go
 * through mainHandler, so the callback sees start, then result or errors, then completion. mStore
 * and mFolder are overwritten on each call.
 */
package com.zalnonia.mobileplatform.email.Model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalnonia.mobileplatform.email.CallBack.MailFolderCallBack;

import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;

public class MailFolderModel {
    private Session mSession;
    private URLName mUrlName;
    private Store mStore;
    private Folder mFolder;
    /**
     * Replaced by each getFolders call; mainHandler reports to the callback set when it handles a
     * message.
     */
    private MailFolderCallBack<Folder> callBack;

    public MailFolderModel(Session session, URLName urlName) {
        mSession = session;
        mUrlName = urlName;

    }

    public void getFolders(MailFolderCallBack<Folder> callback) {
        this.callBack = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(-1);
                getMailMenu(mSession,mUrlName);
                // Posted after getMailMenu's result or error messages, which it catches itself.
                mainHandler.sendEmptyMessage(-3);
            }
        }).start();
    }

    /**
     * Maps codes to callback calls on the main looper: 1 success with a Folder[], 0 failure with a
     * String, -1 start, -2 error, -3 complete. Other codes are ignored.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Folder[] folders = (Folder[]) msg.obj;
                    Log.w("加载文件夹", "getMailMenu: " + folders.length);
                    // Copied into a new ArrayList because onSuccess takes an ArrayList.
                    ArrayList<Folder> fs = new ArrayList<>(Arrays.asList(folders));
                    callBack.onSuccess(fs);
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

    /**
     * A failed list followed by a failed close posts -2 twice.
     */
    private void getMailMenu(Session session, URLName urlName) {
        try {
            mStore = session.getStore(urlName);
            mStore.connect();
            mFolder = mStore.getDefaultFolder();
            // list() with no pattern returns the direct children of the default folder.
            Folder[] folders = mFolder.list();
            Log.w("加载文件夹", "getMailMenu: "+folders.length);
            Message msg = new Message();
            msg.obj = folders;
            msg.what = 1;
            mainHandler.sendMessage(msg);
        } catch (NoSuchProviderException e) {
            mainHandler.sendEmptyMessage(-2);
            e.printStackTrace();
        } catch (MessagingException e) {
            mainHandler.sendEmptyMessage(-2);
            e.printStackTrace();
        }finally {
            // Runs after success and failure alike.
            if (mStore!=null){
                try {
                    mStore.close();
                }catch (MessagingException e){
                    mainHandler.sendEmptyMessage(-2);
                    e.printStackTrace();
                }
            }
            // close(true) expunges deleted messages; it runs only on an open folder.
            if (mFolder != null && mFolder.isOpen()){
                try {
                    mFolder.close(true);
                }catch (MessagingException e){
                    mainHandler.sendEmptyMessage(-2);
                    e.printStackTrace();
                }
            }
        }
    }
}
