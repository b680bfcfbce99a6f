/*
 * Holds a message's parsed body as HTML and plain text, its attachment list and its message
 * number. Unlike DetailEmail it is not Serializable, so it cannot be put into an Intent as a
 * Serializable extra.
 */
package com.zalnonia.mobileplatform.email.bean;

import java.util.ArrayList;

/**
 * 类描述：详情界面解析后的邮件内容
 */
public class ListItemEmail {
    private int msgNumber;
    private ArrayList<Attachment> attachments;
    private String htmlContent;
    private String textContent;

    public int getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(int msgNumber) {
        this.msgNumber = msgNumber;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
