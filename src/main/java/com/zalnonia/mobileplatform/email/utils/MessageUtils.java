/*
 * Parses one MimeMessage for a mail-list row. mailReceiver walks the MIME tree once to fill a
 * preview text and an attachment flag, while the header getters (subject, sender, recipients, SEEN
 * flag) read straight from the message each time. getTextContent, getIsAttachments and getContext
 * depend on mailReceiver having run first; before that they give null, false and "" respectively.
 * parID is only carried along for the caller and is not used in parsing.
 */
package com.zalnonia.mobileplatform.email.utils;

import android.text.TextUtils;

import java.util.Locale;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * 类描述：邮件列表用的解析工具。与MailUtils不同，它只读取正文文字和是否有附件，不把附件保存到本地
 */
public class MessageUtils {
    private MimeMessage mimeMessage;
    /**
     * 对应列表中DetailEmail的uid
     */
    private String parID;
    private String textContent;
    /**
     * First text/html leaf with tags stripped; it is used only when no usable plain text was
     * found.
     */
    private String htmlText;
    private boolean isAttachments = false;

    public MessageUtils(MimeMessage mimeMessage) {
        this.mimeMessage = mimeMessage;
    }

    public void setParID(String parID) {
        this.parID = parID;
    }

    public String getParID() {
        return parID;
    }

    /**
     * 解析正文：优先取text/plain，没有时取HTML去掉标签后的文字
     */
    public void mailReceiver() throws Exception {
        rePart(mimeMessage);
        // TextUtils.isEmpty covers both no plain part (null) and a blank one (""), so a message
        // whose text/plain part is only whitespace falls back to the HTML text.
        if (TextUtils.isEmpty(textContent) && htmlText != null) {
            textContent = htmlText;
        }
        // 读过的邮件正文不为null(没有文字时为""),null表示还未读取
        if (textContent == null) {
            textContent = "";
        }
    }

    /**
     * Depth-first walk in which multipart containers recurse into every child in order. Leaves are
     * tested in the order below, so a part with a file name or an attachment disposition only sets
     * the flag, even when it is text/plain or text/html, and never feeds the preview.
     */
    private void rePart(Part part) throws Exception {
        String disposition = part.getDisposition();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                rePart(multipart.getBodyPart(i));
            }
        } else if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(disposition)) {
            isAttachments = true;
        } else if (part.isMimeType("text/plain") && textContent == null) {
            textContent = ((String) part.getContent()).replace("\r", "").replace("\n", " ").trim();
        } else if (part.isMimeType("text/html") && htmlText == null) {
            htmlText = delHTMLTag((String) part.getContent());
        }
    }

    public String getTextContent() {
        return textContent;
    }

    public boolean getIsAttachments() {
        return isAttachments;
    }

    public String getSubject() throws Exception {
        String subject = mimeMessage.getSubject();
        // Decodes MIME encoded words in the header; a missing subject gives "".
        return subject == null ? "" : MimeUtility.decodeText(subject);
    }

    /**
     * 未读（没有SEEN标志）时为true
     */
    public boolean isFlag() throws Exception {
        Flags flags = mimeMessage.getFlags();
        return !flags.contains(Flags.Flag.SEEN);
    }

    /**
     * 返回 "名称<地址>"，没有名称时用地址@前的部分
     */
    public String getFrom() throws Exception {
        InternetAddress[] address = (InternetAddress[]) mimeMessage.getFrom();
        // A missing or empty From header yields "" instead of failing; only the first sender is
        // formatted.
        if (address == null || address.length == 0) {
            return "";
        }
        return format(address[0]);
    }

    /**
     * 收件人、抄送、密送，多个地址用";"连接，每个为 "名称<地址>"
     */
    public String getMailAddress(String type) throws Exception {
        // Upper-casing makes the type case-insensitive, so "cc" and "Cc" both select CC; any other
        // text throws.
        String addType = type.toUpperCase(Locale.CHINA);
        Message.RecipientType recipientType;
        if (addType.equals("TO")) {
            recipientType = Message.RecipientType.TO;
        } else if (addType.equals("CC")) {
            recipientType = Message.RecipientType.CC;
        } else if (addType.equals("BCC")) {
            recipientType = Message.RecipientType.BCC;
        } else {
            throw new Exception("Error emailaddr type!");
        }
        InternetAddress[] address = (InternetAddress[]) mimeMessage.getRecipients(recipientType);
        StringBuilder sb = new StringBuilder();
        if (address != null) {
            for (InternetAddress a : address) {
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append(format(a));
            }
        }
        return sb.toString();
    }

    /**
     * 预览文字，最多100个字符
     */
    public String getContext() {
        if (textContent == null) {
            return "";
        }
        // Truncates by UTF-16 char count, so a 150-char text gives its first 100 chars.
        return textContent.length() > 100 ? textContent.substring(0, 100) : textContent;
    }

    private String format(InternetAddress a) throws Exception {
        String addr = a.getAddress() == null ? "" : a.getAddress();
        String name = a.getPersonal();
        if (TextUtils.isEmpty(name)) {
            name = addr.contains("@") ? addr.substring(0, addr.indexOf("@")) : addr;
        } else {
            name = MimeUtility.decodeText(name);
        }
        return name + "<" + addr + ">";
    }

    /**
     * 去掉script、style和HTML标签，合并空白
     */
    private static String delHTMLTag(String html) {
        // Order matters here. Script and style blocks go first together with their content,
        // because the generic tag strip would leave their code as text; (?is) lets them span lines
        // in any case. Line breaks and closing p/div tags become spaces so words from adjacent
        // blocks don't join, e.g. "<p>A</p><p>B</p>" ends as "A B".
        String text = html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("(?i)<br\\s*/?>|</p>|</div>", " ")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ");
        // Collapses the spaces left by removed tags and by source indentation into single spaces.
        return text.replaceAll("\\s+", " ").trim();
    }
}
