/*
 * Builds a short list-view summary of one MimeMessage: subject, sender display name, unread state,
 * HH:mm sent time, whether the message is multipart, and a plain-text preview. The constructor
 * runs one parse step after another, each storing its result in a field, and the getters only
 * return those fields. The preview comes from textContextParser, which walks at most two levels of
 * multipart and passes each part to rePart. rePart keeps text/plain as is and runs text/html
 * through delHTMLTag. If a step throws, the later steps do not run, and their fields keep their
 * default values (null or false).
 */
package com.zalnonia.mobileplatform.email.Parser;

import android.util.Log;

import com.zalnonia.mobileplatform.email.utils.LogUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 邮件解析器
 */
public class MineMailParser {
    private static final String TAG = "MineMailParser";

    //html正则
    private static final String REGEX_HTML = "<[^>]+>";
    //script正则
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    //style正则
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    //空格正则
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";

    /**
     * Read by every parse step and printed by toString. It is kept for the life of this object.
     */
    private MimeMessage mimeMessage;
    /***
     * 邮件题目
     */
    private String mailTitle;
    /**
     * 发件人名称
     */
    private String sendName;
    /**
     * 是否未读（没有SEEN标志时为true）
     */
    private boolean isUnread;
    /***
     * 发件时间
     */
    private String time;
    /**
     * 邮件内容是否是复合型（主要为图片和文字混合）
     */
    private boolean isMultipart;
    /***
     * 邮件正文
     */
    private String context;

    /**
     * The steps run in this order. A MessagingException from, say, mailTitleParser leaves the
     * title, read state, time, multipart flag and context at their defaults, with nothing logged.
     * An IOException, which can only come from textContextParser, is printed.
     */
    public MineMailParser(MimeMessage mimeMessage) {
        this.mimeMessage = mimeMessage;
        LogUtils.d(TAG, "创建解析器对象");
        try {
            parser();
            sendNameParser();
            mailTitleParser();
            readParser();
            mailTimeParser();
            isMultipartParser();
            textContextParser();
        } catch (MessagingException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void parser() {
    }

    /**
     * 获取邮件主题
     */
    private void mailTitleParser() throws MessagingException {
        //获得信件的主题
        this.mailTitle = mimeMessage.getSubject();
    }

    /**
     * 获取发件人名称
     */
    private void sendNameParser() throws MessagingException {
        //获得信件的发件人名称，没有发件人时为空
        Address[] from = mimeMessage.getFrom();
        // A From address with no display name also gives "", and so does a message with no From
        // header. Only the first From entry is read.
        String name = from == null || from.length == 0 ? null : ((InternetAddress) from[0]).getPersonal();
        if (name == null) {
            name = "";
            LogUtils.w(TAG, "发送人邮箱地址为空!");
        }
        this.sendName = name;
    }

    /**
     * 信件是否未读
     */
    private void readParser() throws MessagingException {
        //获得信件的Flags
        Flags flags = mimeMessage.getFlags();
        //获得信件是否已读
        boolean isSeen = flags.contains(Flags.Flag.SEEN);
        //判断当期信件是否是未读则取反
        // The stored value is the negation of SEEN, so it reads true for unread mail.
        this.isUnread = !isSeen;
    }

    /***
     * 邮件发件时间
     */
    private void mailTimeParser() throws MessagingException {
        Date sentDate = mimeMessage.getSentDate();
        // Only hour and minute are kept, in the device's default time zone. A message without a
        // Date header has no sent date and an empty time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        this.time = sentDate == null ? "" : simpleDateFormat.format(sentDate);
    }

    /**
     * 判断邮件内容是否是复合型 主要判断是否有文字和图文混合
     */
    private void isMultipartParser() throws MessagingException {

        // Any multipart subtype matches, so a multipart/alternative message holding only text and
        // HTML is also true.
        this.isMultipart = mimeMessage.isMimeType("multipart/*");
    }

    /***
     * 获取文字内容
     */
    private void textContextParser() throws MessagingException, IOException {
        // A multipart message yields a Multipart here, and a text message yields a String. A
        // String goes to the last branch, where rePart reads the message itself as a single part.
        Object content = mimeMessage.getContent();
        if (content instanceof Multipart) {
            Multipart multipart = (Multipart) content;
            Log.w(TAG, "计时开始");
            // Goes two levels deep; the text parts it finds set the context field.
            reMultipart(multipart);
            Log.w(TAG, "计时结束");

        } else if (content instanceof Part) {
            Part part = (Part) content;
        } else {
            rePart(mimeMessage);
        }
    }

    /**
     * Static and stateless. It only logs the part count of the given multipart and of each
     * directly nested multipart. It returns nothing and reads no text.
     */
    public static void contextParser(Object object) throws MessagingException, IOException {
        if (object instanceof Multipart) {
            Multipart multipart = (Multipart) object;
            //计算包裹体的数量
            Log.w(TAG, "计时开始");
            int n = multipart.getCount();
            for (int j = 0; j < n; j++) {
                Log.w(TAG, "处理第" + j + "部分");
                Part bodyPart = multipart.getBodyPart(j);
                if (bodyPart.getContent() instanceof Multipart) {
                    Multipart innerMultipart = (Multipart) bodyPart.getContent();
                    Log.w(TAG, "小包裹中有" + innerMultipart.getCount() + "部分");
                }
            }

            Log.w(TAG, "计时结束");

        } else if (object instanceof Part) {
            Part part = (Part) object;
        }
    }

    /**
     * 解析包裹体
     */
    private void reMultipart(Multipart multipart) throws MessagingException, IOException {

        // Body parts that are themselves multipart are opened one level; every text part found,
        // top-level or inside, goes to rePart. Only sizes and types are logged, never contents.
        int n = multipart.getCount();
        // Each text part that rePart accepts overwrites context, so the last one wins. For an
        // alternative body of text/plain then text/html, the preview comes from the HTML.
        for (int j = 0; j < n; j++) {
            Log.w(TAG, "处理第" + j + "部分");
            Part bodyPart = multipart.getBodyPart(j);
            if (bodyPart.getContent() instanceof Multipart) {
                Multipart innerMultipart = (Multipart) bodyPart.getContent();
                Log.w(TAG, "小包裹中有" + innerMultipart.getCount() + "部分");

                for (int k = 0; k < innerMultipart.getCount(); k++) {
                    Log.w(TAG, "小包裹大小:" + innerMultipart.getBodyPart(k).getSize());
                    Log.w(TAG, "内容类型:" + innerMultipart.getBodyPart(k).getContentType());
                    rePart(innerMultipart.getBodyPart(k));
                }

            } else {
                rePart(bodyPart);
            }
        }
    }

    /***
     * 解析小包装部分
     */
    private void rePart(Part part) throws MessagingException, IOException {
        // A part that has both a disposition and a file name is taken as an attachment and
        // skipped. A part missing either one is examined.
        if ((part.getDisposition() == null) || (part.getFileName() == null)) {
            String contentType = part.getContentType();

            System.err.println(contentType);
            if (part.isMimeType("text/plain")) {
                // Only '\n' is removed, so a CRLF body keeps its '\r' characters. The whole text
                // is kept, with no length limit here.
                context = ((String) part.getContent()).replace("\n", "");
            } else if (part.isMimeType("text/html")) {
                // The HTML is cut to its first 200 characters before tags are stripped, which can
                // split a tag. Shorter input is taken whole.
                String html = (String) part.getContent();
                context = delHTMLTag(html.substring(0, Math.min(200, html.length())));
            }
        }
    }


    public String getMailTitle() {
        return mailTitle;
    }

    public String getSendName() {
        return sendName;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public String getTime() {
        return time;
    }

    public boolean isMultipart() {
        return isMultipart;
    }

    public String getContext() {
        return context;
    }

    /**
     * Also prints the MimeMessage's own toString, but not the full body.
     */
    @Override
    public String toString() {
        return "MineMailParser{" +
                "mailTitle='" + mailTitle + '\'' +
                ", sendName='" + sendName + '\'' +
                ", isUnread=" + isUnread +
                ", time='" + time + '\'' +
                ", isMultipart=" + isMultipart +
                ", context='" + context + '\'' +
                ", mimeMessage=" + mimeMessage +
                '}';
    }

    /**
     * 清除HTML标签
     **/
    public String delHTMLTag(String htmlStr) {
        // Script and style blocks are removed before the generic tag pass. Otherwise that pass
        // would strip only their tags and leave the code inside as preview text.
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE); //定义script的正则表达式
        Matcher m_script = p_script.matcher(htmlStr); //定义script的正则表达式匹配对象
        htmlStr = m_script.replaceAll("");      //过滤script标签

        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE); //定义style的正则表达式
        Matcher m_style = p_style.matcher(htmlStr); //定义style的正则表达式匹配对象
        htmlStr = m_style.replaceAll("");      //过滤style标签

        // Removes anything from '<' to the next '>'. For example, "<p>Hi</p>" becomes "Hi".
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE); //定义HTML标签的正则表达式
        Matcher m_html = p_html.matcher(htmlStr); //定义HTML标签的正则表达式匹配对象
        htmlStr = m_html.replaceAll("");        //过滤html标签

        // The first alternative can match an empty string, and \s already covers tab, CR and LF.
        // So this removes every whitespace character, including spaces between words.
        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE); //定义空格回车换行符的正则表达式
        Matcher m_space = p_space.matcher(htmlStr); //定义空格回车换行符的正则表达式匹配对象
        htmlStr = m_space.replaceAll("");        //过滤空格回车标签
        // After the whitespace pass, trim only drops control characters below U+0020 that \s does
        // not match.
        htmlStr = htmlStr.trim(); //返回文本字符串
        // The &nbsp; entity is removed after whitespace stripping. Other entities stay as they
        // are.
        htmlStr = htmlStr.replace("&nbsp;", "");
        return htmlStr;
    }
}
