package com.zalnonia.mobileplatform.email.Parser;

import com.zalnonia.mobileplatform.email.utils.LogUtils;
import com.zalnonia.mobileplatform.email.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Reads one MimeMessage eagerly in the constructor and keeps only decoded strings and dates. The
 * getters never touch the message again.
 */
public class MailParser {

  private static final String TAG = "邮件解析器";

  enum EnumRecipientType {
    TO("To"), CC("Cc"), BCC("Bcc");
    private String code;

    private EnumRecipientType(String code) {
      this.code = code;
    }

    public String code() {
      return code;
    }
  }

  /**
   * MimeMessage
   */
  private MimeMessage mimeMessage = null;
  /*
     * 邮件内容
     */
  private String body = "";
  /*
   * 发送人
   */
  private String from;
  /*
   * 发送到
   */
  private String to;
  /*
   * 抄送
   */
  private String cc;

  private String bcc;

  private String messageID;

  private String subject;

  private Date sentDate;

  private Date receivedDate;

  private String box;

  public MailParser(MimeMessage mimeMessage) {
    this.mimeMessage = mimeMessage;
    LogUtils.d(TAG, "创建解析器对象");

    // All fields are filled here. If parsing fails partway, the fields set before the failure keep
    // their values and the rest stay null, except body, which stays "".
    parser();
  }

  private void parser() {
    Folder folder = mimeMessage.getFolder();
    try {
      // The folder is opened read-only when needed. It is always closed in the finally block, even
      // if it was already open on entry, so callers cannot rely on it staying open.
      if (!folder.isOpen()) {
        folder.open(Folder.READ_ONLY);
      }
      from = genFrom();
      to = address(getMailAddress(EnumRecipientType.TO));
      cc = address(getMailAddress(EnumRecipientType.CC));
      bcc = address(getMailAddress(EnumRecipientType.BCC));
      // Encoded-word subjects are decoded here, so "=?UTF-8?B?...?=" comes out as readable text.
      // A message without a Subject header gets "".
      subject = mimeMessage.getSubject() == null ? "" : javax.mail.internet.MimeUtility.decodeText(mimeMessage.getSubject());
      sentDate = mimeMessage.getSentDate();
      receivedDate = mimeMessage.getReceivedDate();
      LogUtils.d(TAG, "邮件内容解析开始>>>>>>>存放邮件内容的StringBuffer对象");
      // Only text/html parts are collected. Plain-text parts are skipped, so a message with no
      // HTML part ends with an empty body.
      StringBuffer bodyTextBuf = new StringBuffer();
      Map<String, String> imgs = new HashMap<>();
      getMailContent(bodyTextBuf, imgs, mimeMessage);
      String tmpContent = bodyTextBuf.toString();
      for (String contentId : imgs.keySet()) {
        // Content-ID values carry angle brackets, but HTML refers to them without them. The ID
        // "<a1@x>" is therefore matched as "cid:a1@x" and replaced by the saved file path.
        String replacedText = "cid:" + contentId.replace("<", "").replace(">", "");
        tmpContent = tmpContent.replace(replacedText, imgs.get(contentId));
      }
      body = tmpContent;
      messageID = mimeMessage.getMessageID();
      // The box name is read before the finally block closes the folder.
      box = mimeMessage.getFolder().getName();
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.e(TAG, e.getMessage());
    } finally {
      try {
        folder.close(false);
      } catch (MessagingException e) {
        e.printStackTrace();
      }
    }
  }

  private String genFrom() throws MessagingException {
    // Only the first From address is used. A message without a From header gives "".
    Address[] froms = mimeMessage.getFrom();
    String from = froms == null || froms.length == 0 ? null : ((InternetAddress) froms[0]).getAddress();
    if (from == null) {
      from = "";
      LogUtils.w(TAG, "发送人邮箱地址为空!");
    }
    return from;
  }

  /**
   * Takes a "name<addr>" list and returns only the bracketed addresses, joined with ';'. For
   * example, "Ann<a@x>" becomes "a@x". Entries without brackets are dropped.
   */
  public static String address(String personaddress) {
    if (StringUtils.isEmpty(personaddress)) {
      return "";
    }

    String regex = ".*<(.*)>.*";
    Pattern p = Pattern.compile(regex);
    List<String> list = new ArrayList<>();
    // The input is split on ';', as getMailAddress joins its entries.
    for (String pa : personaddress.split(";")) {
      Matcher matcher = p.matcher(pa);
      if (matcher.matches()) {
        String addr = matcher.group(1);
        list.add(addr);
      }
    }
    return StringUtils.join(list.toArray(new String[0]), ';');
  }

  /**
   * 获得邮件内容，内嵌图片写入文件并记录在imgs中
   */
  public static void getMailContent(StringBuffer sb, Map<String, String> imgs, Part p)
          throws Exception {
    // Walks the MIME tree depth-first and appends every HTML part to sb in document order. Nested
    // multiparts and attached messages are recursed into.
    if (p.isMimeType("text/plain")) {
      LogUtils.w(TAG, "skip text plain");
    } else if (p.isMimeType("text/html")) {
      sb.append(p.getContent());
    } else if (p.isMimeType("multipart/*")) {
      Multipart mp = (Multipart) p.getContent();
      int count = mp.getCount();
      for (int i = 0; i < count; i++) {
        getMailContent(sb, imgs, mp.getBodyPart(i));
      }
    } else if (p.isMimeType("message/rfc822")) {
      getMailContent(sb, imgs, (Part) p.getContent());
    } else if (p.isMimeType("image/*") && p.getHeader("Content-ID") != null) {
      Object content = p.getContent();
      // The first Content-ID header is the key in imgs. An image part without one is not shown
      // inline and falls to the unknown-type branch below.
      String contentID = p.getHeader("Content-ID")[0];
      InputStream in = (InputStream) content;
      // 创建一个Buffer
      ByteArrayOutputStream bOut = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // 将inputStream文件内容读到缓冲区，直到流结束
      int read;
      while ((read = in.read(buf)) != -1) {
        bOut.write(buf, 0, read);
      }
      byte[] bArray = bOut.toByteArray();
      in.close();
      // The file name is the count of images saved so far, so names run 0.jpg, 1.jpg, and so on.
      // Every image gets a .jpg extension whatever its subtype, and a later parse reuses the same
      // names. They go to the temporary folder, which on Android is the app's cache folder.
      String fileName = new File(System.getProperty("java.io.tmpdir"), imgs.size() + ".jpg").getPath();
      FileOutputStream fileOut = new FileOutputStream(fileName);
      fileOut.write(bArray);
      fileOut.close();
      in.close();
      imgs.put(contentID, fileName);
    } else {
      LogUtils.w(TAG, "This is an unknown type:" + p.getContentType());
    }
  }

  /**
   * 获得邮件地址信息
   */
  private String getMailAddress(EnumRecipientType type)
          throws MessagingException, UnsupportedEncodingException {
    // Entries are built as "personal<address>" with an empty personal part when none is given, and
    // joined with ';'. The method returns "" when there are no recipients of this type.
    String mailAddr = "";
    InternetAddress[] address = null;
    switch (type) {
    case TO:
      address = (InternetAddress[]) mimeMessage.getRecipients(Message.RecipientType.TO);
      break;
    case CC:
      address = (InternetAddress[]) mimeMessage.getRecipients(Message.RecipientType.CC);
      break;
    case BCC:
      address = (InternetAddress[]) mimeMessage.getRecipients(Message.RecipientType.BCC);
      break;
    default:
      break;
    }
    if (address != null) {
      String[] addrs = new String[address.length];
      int count = 0;
      for (InternetAddress addr : address) {
        String emailAddr = javax.mail.internet.MimeUtility.decodeText(addr.getAddress());
        String personal = addr.getPersonal() == null ? ""
                : javax.mail.internet.MimeUtility.decodeText(addr.getPersonal());
        addrs[count++] = personal + "<" + emailAddr + ">";
      }
      mailAddr = StringUtils.join(addrs, ';');
    }
    return mailAddr;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public String getCc() {
    return cc;
  }

  public String getBcc() {
    return bcc;
  }

  public String getSubject() {
    return subject;
  }

  public Date getSentDate() {
    return sentDate;
  }

  public Date getReceivedDate() {
    return receivedDate;
  }

  public String getBodyText() {
    return body;
  }

  public String getMessageId() {
    return messageID;
  }

  public String getBox() {
    return box;
  }

  /**
   * 输出邮件头
   */
  public void printHeaders() {
    try {
      Enumeration<Header> allHeaders = mimeMessage.getAllHeaders();
      while (allHeaders.hasMoreElements()) {
        Header header = allHeaders.nextElement();
        System.out.println(header.getName() + "-->" + header.getValue());
      }
    } catch (MessagingException e) {
      e.printStackTrace();
    }
  }

}
