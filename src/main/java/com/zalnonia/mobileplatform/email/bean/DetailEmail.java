/*
 * Serializable holder for one message's header fields, text and HTML bodies, read flag and
 * attachment data. It is filled through setters and read by MailListAdapter for each row, and has
 * no logic beyond plain get and set.
 */
package com.zalnonia.mobileplatform.email.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 类描述：邮件列表中的一封邮件
 */
public class DetailEmail implements Serializable {
    /**
     * A fixed version id lets serialized instances still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identifies the message as text next to the numeric msgNumber; this class neither checks nor
     * keeps either one unique.
     */
    private String uid;
    private int msgNumber;
    private Date email_sentTime;
    /**
     * This is the time the list shows; email_sentTime is kept separately.
     */
    private Date email_time;
    private String subject;
    private boolean flag;//未读
    /**
     * The list trims this to the part before the first "<", so it may hold a display name followed
     * by an address.
     */
    private String email_from;
    private String email_to;
    private String email_cc;
    private String email_bcc;
    private String context;
    private String muiltmsg;
    private int status;
    /**
     * The plain-text body; the list shows it as the row preview, or as empty when it is null.
     */
    private String textContent;
    private String htmlContent;
    /**
     * The list decides the attachment marker from this flag alone, not from the attachment list
     * below.
     */
    private boolean attachs;
    private ArrayList<Attachment> attachmentses;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(int msgNumber) {
        this.msgNumber = msgNumber;
    }

    public void setEmail_sentTime(Date email_sentTime) {
        this.email_sentTime = email_sentTime;
    }

    public Date getEmail_time() {
        return email_time;
    }

    public void setEmail_time(Date email_time) {
        this.email_time = email_time;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getEmail_from() {
        return email_from;
    }

    public void setEmail_from(String email_from) {
        this.email_from = email_from;
    }

    public String getEmail_to() {
        return email_to;
    }

    public void setEmail_to(String email_to) {
        this.email_to = email_to;
    }

    public String getEmail_cc() {
        return email_cc;
    }

    public void setEmail_cc(String email_cc) {
        this.email_cc = email_cc;
    }

    public String getEmail_bcc() {
        return email_bcc;
    }

    public void setEmail_bcc(String email_bcc) {
        this.email_bcc = email_bcc;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getMuiltmsg() {
        return muiltmsg;
    }

    public void setMuiltmsg(String muiltmsg) {
        this.muiltmsg = muiltmsg;
    }

    public int getStatus() {
        return status;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public boolean isAttachs() {
        return attachs;
    }

    public void setAttachs(boolean attachs) {
        this.attachs = attachs;
    }

    public ArrayList<Attachment> getAttachmentses() {
        return attachmentses;
    }

}
