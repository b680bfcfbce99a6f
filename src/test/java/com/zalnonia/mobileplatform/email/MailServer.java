package com.zalnonia.mobileplatform.email;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Date;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * GreenMail (SMTP, POP3, IMAP on 127.0.0.1) with the platform user at the home grid's fallback domain
 * (mail.example, IMAP) and at the app centre's (corp.example, POP3), each with the folders INBOX, 已发送, 草稿箱,
 * 已删除 and seeded mails: 15 plain mails from bob and one HTML mail with an inline image, a
 * text alternative and an attachment (16 in INBOX: more than one page of 14). Folders and mails
 * are made through the app's own javax.mail client, so names are encoded as the app sends them.
 * README: mvn -q test-compile exec:java -Dexec.mainClass=com.zalnonia.mobileplatform.email.MailServer
 * [-Dexec.args="account password"]: ports 3025/3110/3143; run the app with
 * -Dmobileplatform.mailhost=127.0.0.1 -Dmobileplatform.mailport.offset=3000.
 */
public class MailServer {
    public static final String DOMAIN = "mail.example", STORE_DOMAIN = "corp.example";
    public static final String BOB = "bob@" + DOMAIN;
    public static final String CAROL = "carol@" + DOMAIN;
    public static final String[] FOLDERS = {"已发送", "草稿箱", "已删除"};
    public static final String HTML_SUBJECT = "项目周报";

    public final GreenMail greenMail;
    public final String pwd;
    public final String[] users;

    private MailServer(GreenMail greenMail, String pwd, String[] users) {
        this.greenMail = greenMail;
        this.pwd = pwd;
        this.users = users;
    }

    /** Starts on the given ports (0 = free ports) and sets the properties MailInfo reads. */
    public static MailServer start(String pwd, int smtp, int pop3, int imap, String... users) throws Exception {
        // javax.mail's mailcap comes first on the class path; GreenMail's jakarta side needs its own handlers.
        jakarta.activation.MailcapCommandMap map = (jakarta.activation.MailcapCommandMap) jakarta.activation.CommandMap.getDefaultCommandMap();
        for (String type : new String[]{"text/plain", "text/html", "text/xml", "multipart/*", "message/rfc822"}) {
            String handler = type.startsWith("multipart") ? "multipart_mixed" : type.replace('/', '_');
            map.addMailcap(type + ";; x-java-content-handler=org.eclipse.angus.mail.handlers." + handler);
        }
        ServerSetup[] setups = {new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
                new ServerSetup(pop3, "127.0.0.1", ServerSetup.PROTOCOL_POP3),
                new ServerSetup(imap, "127.0.0.1", ServerSetup.PROTOCOL_IMAP)};
        GreenMail gm = new GreenMail(smtp == 0 ? ServerSetup.dynamicPort(setups) : setups);
        gm.start();
        for (String user : users) {
            gm.setUser(user, user, pwd);
        }
        gm.setUser(BOB, BOB, "bob");
        gm.setUser(CAROL, CAROL, "carol");
        System.setProperty("mobileplatform.mailhost", "127.0.0.1");
        System.setProperty("mobileplatform.mailport.25", String.valueOf(gm.getSmtp().getPort()));
        System.setProperty("mobileplatform.mailport.110", String.valueOf(gm.getPop3().getPort()));
        System.setProperty("mobileplatform.mailport.143", String.valueOf(gm.getImap().getPort()));
        MailServer server = new MailServer(gm, pwd, users);
        server.seed();
        return server;
    }

    /** Empties every mailbox, makes the folders and puts the seed mails into INBOX. */
    public void seed() throws Exception {
        greenMail.purgeEmailFromAllMailboxes();
        for (String user : users) {
            seed(user);
        }
    }

    private void seed(String user) throws Exception {
        Store store = store(user, pwd);
        for (String name : FOLDERS) {
            Folder f = store.getFolder(name);
            if (!f.exists()) f.create(Folder.HOLDS_MESSAGES);
        }
        Folder inbox = store.getFolder("INBOX");
        Session s = Session.getInstance(new Properties());
        long t = System.currentTimeMillis() - 86400000L;
        for (int i = 1; i <= 15; i++) {
            MimeMessage m = new MimeMessage(s);
            m.setFrom(new InternetAddress(BOB, "Bob"));
            m.setRecipients(Message.RecipientType.TO, user);
            m.setSubject("通知 " + i, "UTF-8");
            m.setSentDate(new Date(t + i * 60000L));
            m.setText("第" + i + "封通知的正文", "UTF-8");
            inbox.appendMessages(new Message[]{m});
        }
        inbox.appendMessages(new Message[]{htmlMail(s, t + 3600000L, user)});
        store.close();
    }

    private MimeMessage htmlMail(Session s, long time, String user) throws Exception {
        MimeMessage m = new MimeMessage(s);
        m.setFrom(new InternetAddress(BOB, "Bob"));
        m.setRecipients(Message.RecipientType.TO, user + ", " + BOB);
        m.setRecipients(Message.RecipientType.CC, CAROL);
        m.setSubject(HTML_SUBJECT, "UTF-8");
        m.setSentDate(new Date(time));
        MimeMultipart alt = new MimeMultipart("alternative");
        MimeBodyPart text = new MimeBodyPart();
        text.setText("本周进度正常", "UTF-8");
        MimeBodyPart html = new MimeBodyPart();
        html.setContent("<p>本周<b>进度</b>正常</p><img src=\"cid:logo\">", "text/html; charset=UTF-8");
        alt.addBodyPart(text);
        alt.addBodyPart(html);
        MimeBodyPart altPart = new MimeBodyPart();
        altPart.setContent(alt);
        // The inline image sits at the top level: GreenMail serves no MIME headers of nested parts.
        MimeMultipart mixed = new MimeMultipart("mixed");
        mixed.addBodyPart(altPart);
        MimeBodyPart img = new MimeBodyPart();
        img.setDataHandler(new javax.activation.DataHandler(new ByteArrayDataSource(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, "image/png")));
        img.setHeader("Content-ID", "<logo>");
        img.setDisposition(MimeBodyPart.INLINE);
        img.setFileName("logo.png");
        mixed.addBodyPart(img);
        MimeBodyPart att = new MimeBodyPart();
        att.setText("季度数据 1,2,3", "UTF-8");
        att.setFileName("report.txt");
        att.setDisposition(MimeBodyPart.ATTACHMENT);
        mixed.addBodyPart(att);
        m.setContent(mixed);
        m.saveChanges();
        return m;
    }

    /** An IMAP store of that user on this server, connected. */
    public Store store(String login, String password) throws Exception {
        Properties p = new Properties();
        Store store = Session.getInstance(p).getStore("imap");
        store.connect("127.0.0.1", greenMail.getImap().getPort(), login, password);
        return store;
    }

    /** The messages of a folder of that user, read with their content loaded. */
    public Message[] messages(String login, String password, String folder) throws Exception {
        Store store = store(login, password);
        Folder f = store.getFolder(folder);
        f.open(Folder.READ_ONLY);
        Message[] msgs = f.getMessages();
        for (Message m : msgs) {
            m.getContent();
        }
        return msgs;
    }

    /** How many messages the folder of that user holds. */
    public int count(String login, String password, String folder) {
        try {
            Store store = store(login, password);
            Folder f = store.getFolder(folder);
            f.open(Folder.READ_ONLY);
            int n = f.getMessageCount();
            store.close();
            return n;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void main(String[] args) throws Exception {
        String account = args.length > 0 ? args[0] : "zhangsan";
        String pwd = args.length > 1 ? args[1] : "Zs@2026";
        MailServer server = start(pwd, 3025, 3110, 3143, account + "@" + DOMAIN, account + "@" + STORE_DOMAIN);
        System.out.println("GreenMail: " + String.join(", ", server.users) + " SMTP 3025 POP3 3110 IMAP 3143 on 127.0.0.1");
        System.out.println("App: -Dmobileplatform.mailhost=127.0.0.1 -Dmobileplatform.mailport.offset=3000");
        Thread.currentThread().join();
    }
}
