/*
 * Extracts the readable parts of one JavaMail MimeMessage. The constructor parses the charset from
 * the Content-Type header. `mailReceiver` then walks the content, recursing through nested
 * multiparts with `reMultipart`. `rePart` saves each part that has both a disposition and a file
 * name into the external Download/email directory as an Attachment, and stores text/plain and
 * text/html bodies in fields. The content getters only return data after `mailReceiver` has run.
 * `getFrom` and `getMailAddress` format sender and recipients independently of that walk.
 */
package com.zalnonia.mobileplatform.email.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalnonia.mobileplatform.email.bean.Attachment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class MailUtils implements Serializable {
	private static final String TAG = "MailUtils";
	private static final long serialVersionUID = 7634297024814569904L;
	/**
	 * 主要属性：
	 * mimeMessage数据
	 * textContent 获取邮件文本内容
	 * htmlContent 获取邮件HTML类型的内容
	 * charset 字符集
	 * dataFormat 格式化时间格式
	 * attchments 附件信息
	 */
    private MimeMessage mimeMessage = null;
    private String textContent;
    private String htmlContent;
    private String charset;
    private String dataFormat = "yyyy-MM-dd HH:mm";
    private ArrayList<Attachment> attachments;
    
    private String savecid;
    
    public MailUtils(MimeMessage mimeMessage)
    {
        this.mimeMessage = mimeMessage;
        try {
            // Stays null when the header lacks "charset" or reading it throws. A null charset
            // later makes getFrom re-encode the sender name.
            charset = parseCharset(mimeMessage.getContentType());
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        attachments = new ArrayList<>();
    }

	public String getTextContent() {
		return textContent;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}
	
	/**
	 * Returns JavaMail's message number, the message's position in its folder, not a server UID.
	 */
	public int getUId()
	{
	    return mimeMessage.getMessageNumber();
	}
    
    public String getFrom() throws Exception
    {
        // Only the first From address is read.
        InternetAddress[] address = (InternetAddress[])mimeMessage.getFrom();
        String addr = address[0].getAddress();
        String name = address[0].getPersonal();
        if(addr == null)
            addr = "";
        if(name == null)
            name = "";
        else if(charset == null)
        {
            name = TranCharsetUtil.TranEncodeTOGB(name);
        }            
        String realname = name + "<" + addr + ">";
        // 没有显示名时用邮箱地址@前的部分
        if(TextUtils.isEmpty(name)||name.length()==0){
          // For an address local@domain this returns "local". An address without '@' makes
          // substring throw StringIndexOutOfBoundsException.
          name = addr.substring(0,addr.indexOf("@"));
        }
        return name;
    }

    /**
     * 获取收件人、CC、抄送人地址
     * 
     * @param type
     *            收件人类型，取值如下：
     * 
     * TO 收件人(直接收件人) CC 抄送人 BCC 密送人
     * @return
     * @throws Exception
     */
    public String getMailAddress(String type) throws Exception {
        String mailaddr = "";
        // Matching is case-insensitive because the type is upper-cased first, so "cc" works. Any
        // value other than TO, CC or BCC throws.
        String addType = type.toUpperCase(Locale.CHINA);
        InternetAddress[] address = null;
        if (addType.equals("TO")) {
            address = (InternetAddress[]) mimeMessage
                    .getRecipients(Message.RecipientType.TO);
        } else if (addType.equals("CC")) {
            address = (InternetAddress[]) mimeMessage
                    .getRecipients(Message.RecipientType.CC);
        } else if (addType.equals("BCC")) {
            address = (InternetAddress[]) mimeMessage
                    .getRecipients(Message.RecipientType.BCC);
        } else {
            System.out.println("error type!");
            throw new Exception("Error emailaddr type!");
        }

        if (address != null) {
            for (int i = 0; i < address.length; i++) {
                String emailaddr = address[i].getAddress();
                if (emailaddr == null) {
                    emailaddr = "";
                } else {
                    // decodeText turns RFC 2047 encoded-words back into text. Two recipients
                    // produce "name1<addr1>;name2<addr2>", with an empty name where none is given.
                    emailaddr = MimeUtility.decodeText(emailaddr);
                }
                String name = address[i].getPersonal();
                if (name == null) {
                    name = "";
                } else {
                    name = MimeUtility.decodeText(name);
                }
                // Recipients are joined with ";".
                mailaddr += (mailaddr.length() > 0 ? ";" : "") + name + "<" + emailaddr + ">";
            }
        }
        return mailaddr;
    }

    /**
     * 解析邮件数据的字符集，主要用于获取from和recipient的字符集
     * @param contentType
     * @return
     */
	private String parseCharset(String contentType)
	{
		// For 'text/plain; charset="utf-8"; format=flowed' the +8 skips "charset=", leaving
		// 'utf-8"; format=flowed'. The quotes are removed and the text is cut at ';', giving
		// "utf-8". The checks are case-sensitive, so "CHARSET=" gives null and only lowercase
		// "gbk" maps to GBK.
		String charset = null;
		if(contentType.contains("charset")){
			if(contentType.contains("gbk")){
				charset = "GBK";
			}else if(contentType.contains("GB2312") || contentType.contains("gb18030")){
				charset = "gb2312";
			}else{
			    charset = contentType.substring(contentType.indexOf("charset") + 8).replace("\"", "");
			    if(charset.contains(";"))
			        charset = charset.substring(0,charset.indexOf(";"));
			}
		}
		return charset;
	}

	public void mailReceiver() throws Exception
	{
		Object object = mimeMessage.getContent();
        // Multipart content goes through reMultipart, a single Part through rePart. Anything else,
        // normally a String body, is handled by content type below.
        if (object instanceof Multipart) {
            Multipart multipart = (Multipart)object;
            reMultipart(multipart);
        } else if (object instanceof Part) {
            Part part = (Part)object;
            rePart(part);
        }
        else
		{
		    System.out.println("类型=====>>>>mailReceiver："+mimeMessage.getContentType());
		    System.out.println("大小=====>>>>mailReceiver："+mimeMessage.getSize());
			if(mimeMessage.getContentType().contains("text/plain") || mimeMessage.getContentType().contains("TEXT/PLAIN"))
			{
				// Newlines are removed and lines are joined with no separator. Any "\r" remains.
				this.textContent = ((String) mimeMessage.getContent()).replace("\n","");
				Log.e("textcontent===>>>", "" + textContent.length());
			}
			else if(mimeMessage.getContentType().contains("text/html") || mimeMessage.getContentType().contains("TEXT/HTML"))
			{
				this.htmlContent = (String) mimeMessage.getContent();
				Log.e("htmlContent===>>>", "" + htmlContent.length());
			}else{
			    Log.e("未识别的邮件内容===>>>", mimeMessage.getContentType());
			}
		}
	}

    /**
     * 解析邮件数据主体部分
     * @param part
     * @throws MessagingException
     * @throws IOException
     */
	private void rePart(Part part) throws MessagingException, IOException
	{
	    // A part counts as an attachment only when it has both a disposition and a file name.
	    // Anything else is read as a body, and non-text bodies are ignored.
	    if(part.getDisposition()!= null && part.getFileName() != null)
	    {
	        Attachment attachment = new Attachment();
	        String cid = null;
	        String[] pcid = part.getHeader("Content-id");
	        if(pcid != null && pcid.length > 0)
	        {
	            String cidraw = pcid[0];
	            if(cidraw.startsWith("<") && cidraw.endsWith(">"))
	            {
	                // "<abc>" becomes "cid:abc", the form an HTML body uses to reference the
	                // inline image.
	                cid = "cid:"+cidraw.substring(1, cidraw.length() - 1);
	            }
	            else
	                cid = "cid:"+cidraw;
	            // When the cid equals savecid the attachment stays non-inline and no cid is set.
	            if(!cid.equals(savecid))
	            {
	                attachment.setInLine(true);
	                attachment.setCid(cid);
	            }
	        }
	        else 
	        {
	            attachment.setInLine(false);
	        }
	        String fileName = MimeUtility.decodeText(part.getFileName());	        
	        String ecoding = Encoding.getEncoding(fileName);
	        String d_encoding = ecoding;
	        // When the name is judged ISO-8859-1, its bytes are re-read as gb2312. Other encodings
	        // round-trip the bytes and leave the text unchanged.
	        if(ecoding.equals("ISO-8859-1"))
	            d_encoding = "gb2312";
	        fileName = new String(fileName.getBytes(ecoding),d_encoding);

	        attachment.setFileName(fileName);	        
	        // Every attachment goes into one directory, so a later file with the same name
	        // overwrites an earlier one.
	        String path = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "email";//附件保存的位置
	        try {
	            File file=new File(path);
	            if(!file.exists())
	                file.mkdirs();
	            // Backslashes are turned into '/' and only the last path element is kept. The
	            // canonical check then rejects names such as ".." that would resolve outside the
	            // directory; the exception is caught below and the attachment is dropped.
	            String saveName = new File(fileName.replace('\\', '/')).getName();
	            File target = new File(file, saveName);
	            if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator))
	                throw new IOException("Invalid attachment name: " + fileName);
	            String attach_file = path + File.separator + saveName;
	            attachment.setFilePath(attach_file);
	            ((MimeBodyPart) part).saveFile(attach_file);//路径自带文件名
	            // An attachment is added only after its file is saved.
	            attachments.add(attachment);
	        } catch (Exception e) {
	            Log.e(TAG, "FileNotFoundException==>"+path+ File.separator +fileName);
	        }
	    }
        else {
			String type = part.getContentType();
			System.err.println(type);
			if (part.isMimeType("text/plain")) 
			{
				// When several text/plain parts exist, the last one walked overwrites the earlier
				// ones. The same holds for html below.
				this.textContent = ((String) part.getContent()).replace("\n","");
				Log.e("textcontent===>>>", "" + textContent.length());
			}
			else if (part.isMimeType("text/html")) 
			{
				this.htmlContent = (String) part.getContent();
				Log.e("htmlContent===>>>", "" + htmlContent.length());
			}
		}
	}
	
	private void reMultipart(Multipart multipart) throws Exception
	{
		System.out.println("邮件共有" + multipart.getCount() + "部分组成");
		int count = multipart.getCount();
		// Parts are visited depth-first in order, so a nested alternative inside a mixed multipart
		// is fully read before the next sibling.
		for (int j = 0; j < count; j++) {
			System.out.println("处理第" + j + "部分-------------------------------------------");
			Part part = multipart.getBodyPart(j);
            if (part.getContent() instanceof Multipart) {
                Multipart p = (Multipart)part.getContent();
                reMultipart(p);
            } else {
                rePart(part);
            }

			System.out.println("处理第" + j + "部分-------------------------------------------");
		}		
	}
}
