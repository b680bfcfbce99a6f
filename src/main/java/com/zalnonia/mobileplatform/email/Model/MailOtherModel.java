package com.zalnonia.mobileplatform.email.Model;

import android.util.Log;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;
import javax.mail.internet.MimeMessage;

/**
 * Each operation opens its own store connection and closes it when done.
 */
public class MailOtherModel {
    private static final String TAG = "MailOtherModel";
    private Session mSession;
    private URLName mUrlName;
    private Store mStore;
    private Folder mFolder;

    public MailOtherModel(Session mSession, URLName mUrlName) {
        this.mSession = mSession;
        this.mUrlName = mUrlName;
    }

    /**
     * Appends the message to the named folder. It is used for drafts and also to copy a message
     * into the deleted folder. It works on a connection of its own, leaving mStore and mFolder to
     * getMessage, and returns whether the folder took the message.
     */
    public boolean saveDrafts(String folderName,MimeMessage msg){
        try {
            Store store = mSession.getStore(mUrlName);
            store.connect();
            Folder folder = store.getFolder(folderName);
            folder.open(Folder.READ_WRITE);
            Message[] msgs = {msg};
            Log.w(TAG, "saveDrafts: "+folder );
            folder.appendMessages(msgs);
            Log.w(TAG, "saveDrafts: 保存" );
            folder.close(true);
            store.close();
            return true;
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Outside "已删除" the message is first copied there and then looked up again to be flagged. A
     * message that cannot be found is neither copied nor flagged.
     */
    public void deleteMail(String folderName,String uid) {
        if (folderName.equals("已删除")){
            deleteMessage(getMessage(folderName,uid));
        }else {
            // The copy reads the message over this getMessage's connection, which deleteMessage(null)
            // closes. The original goes only once 已删除 holds the copy; POP3 has no such folder.
            MimeMessage message = getMessage(folderName,uid);
            boolean kept = message != null && (saveDrafts("已删除",message) || mFolder instanceof POP3Folder);
            deleteMessage(null);
            if (kept) {
                deleteMessage(getMessage(folderName,uid));
            }
        }

    }

    /**
     * close(true) expunges, so the DELETED flag takes effect when the folder closes. The folder
     * and store come from the last getMessage call; with a null message they only close.
     */
    private void deleteMessage(MimeMessage message){
        try {
            if (message != null) {
                message.setFlag(Flags.Flag.DELETED,true);
            }
            if (mFolder != null && mFolder.isOpen()) {
                mFolder.close(true);
            }
            mStore.close();

        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the store and folder open so the message can still be changed; the caller must close
     * them. Returns null when the message is not found or the connection fails. A non-numeric
     * IMAP uid throws NumberFormatException, which is not caught here.
     */
    private MimeMessage getMessage(String folderName,String uid){
        try {
            mStore = mSession.getStore(mUrlName);
            mStore.connect();
            mFolder = mStore.getFolder(folderName);
            mFolder.open(Folder.READ_WRITE);
            MimeMessage message = null;
            // IMAP looks the UID up directly; POP3 compares the UIDL of each message
            if (mFolder instanceof IMAPFolder){
                message  = (MimeMessage) ((IMAPFolder)mFolder).getMessageByUID(Integer.parseInt(uid));
            } else if (mFolder instanceof POP3Folder) {
                for (Message m : mFolder.getMessages()) {
                    if (uid.equals(((POP3Folder) mFolder).getUID(m))) message = (MimeMessage) m;
                }
            }
            return message;
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        return null;
    }
}
