/*
 * Turns one account's address, password, protocol type and SSL choice into JavaMail settings.
 * base() supplies the UTF-8 charset, and each protocol method adds host, port and timeouts. Each
 * SSL variant reuses its plain version, overriding the port and enabling SSL. getSession and
 * getURLName then choose among these by type.
 */
package com.zalnonia.mobileplatform.email.bean;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.URLName;

/**
 * 类描述：邮箱账户信息，按协议给出服务器地址、端口和会话配置
 * The server host is "<prefix>.<domain>" from the address (imap., pop., smtp.); the system
 * property mobileplatform.mailhost replaces it, and mobileplatform.mailport.<standard port> or
 * mobileplatform.mailport.offset (added to every standard port) move the ports, so runs and
 * tests reach a mail server on this machine.
 */
public class MailInfo {
    /**
     * Milliseconds, used as both the connect timeout and the read timeout for every protocol.
     */
    private static final int TIMEOUT = 15000;

    private String email;
    private String password;
    private boolean ssl;
    private String type;

    public MailInfo(String email, String pwd, boolean ssl, String type) {
        this.email = email;
        this.password = pwd;
        this.ssl = ssl;
        this.type = type;
    }

    /**
     * SSL defaults to off.
     */
    public MailInfo(String email, String pwd, String type) {
        this(email, pwd, false, type);
    }

    /**
     * 标准端口（143/993/110/995/25/465），可由配置改为其他端口
     */
    public static int port(int standard) {
        // Example: with mobileplatform.mailport.offset=10000 and no per-port entry, port(993)
        // gives 10993; setting mobileplatform.mailport.993=3993 gives 3993 whatever the offset. A
        // missing or non-numeric property falls back to the default.
        int offset = Integer.getInteger("mobileplatform.mailport.offset", 0);
        return Integer.getInteger("mobileplatform.mailport." + standard, standard + offset);
    }

    public String getMailServerHost() {
        String host = System.getProperty("mobileplatform.mailhost");
        if (host != null && host.length() > 0) {
            return host;
        }
        // Example: an address ending in @example.org with type pop3 gives pop.example.org. With no
        // "@" the whole string is taken as the domain, and a null email gives "smtp.". Any type
        // other than imap and pop3, null included, uses the smtp prefix.
        String domain = email == null ? "" : email.substring(email.lastIndexOf("@") + 1);
        String prefix = "smtp";
        if ("imap".equalsIgnoreCase(type)) {
            prefix = "imap";
        } else if ("pop3".equalsIgnoreCase(type)) {
            prefix = "pop";
        }
        return prefix + "." + domain;
    }

    public String getUserName() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public Properties getIMAPProperties() {
        Properties props = base();
        props.put("mail.store.protocol", "imap");
        props.put("mail.imap.host", getMailServerHost());
        props.put("mail.imap.port", String.valueOf(port(143)));
        props.put("mail.imap.connectiontimeout", String.valueOf(TIMEOUT));
        props.put("mail.imap.timeout", String.valueOf(TIMEOUT));
        return props;
    }

    public Properties getIMAPSSLProperties() {
        // Starts from the plain settings and only replaces the port and turns on SSL, so host and
        // timeouts stay in step with the plain version.
        Properties props = getIMAPProperties();
        props.put("mail.imap.port", String.valueOf(port(993)));
        props.put("mail.imap.ssl.enable", "true");
        return props;
    }

    public Properties getPOP3Properties() {
        Properties props = base();
        props.put("mail.store.protocol", "pop3");
        props.put("mail.pop3.host", getMailServerHost());
        props.put("mail.pop3.port", String.valueOf(port(110)));
        props.put("mail.pop3.connectiontimeout", String.valueOf(TIMEOUT));
        props.put("mail.pop3.timeout", String.valueOf(TIMEOUT));
        return props;
    }

    public Properties getPOP3SSLProperties() {
        Properties props = getPOP3Properties();
        props.put("mail.pop3.port", String.valueOf(port(995)));
        props.put("mail.pop3.ssl.enable", "true");
        return props;
    }

    public Properties getSMTPProperties() {
        Properties props = base();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", getMailServerHost());
        props.put("mail.smtp.port", String.valueOf(port(25)));
        // SMTP login is required, so the session needs credentials such as those MyAuthenticator
        // supplies.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.connectiontimeout", String.valueOf(TIMEOUT));
        props.put("mail.smtp.timeout", String.valueOf(TIMEOUT));
        return props;
    }

    public Properties getSMTPSSLProperties() {
        Properties props = getSMTPProperties();
        props.put("mail.smtp.port", String.valueOf(port(465)));
        props.put("mail.smtp.ssl.enable", "true");
        return props;
    }

    /**
     * 按协议和SSL选择配置创建会话
     */
    public Session getSession() {
        Properties props;
        if ("imap".equalsIgnoreCase(type)) {
            props = ssl ? getIMAPSSLProperties() : getIMAPProperties();
        } else if ("smtp".equalsIgnoreCase(type)) {
            props = ssl ? getSMTPSSLProperties() : getSMTPProperties();
        } else {
            // Every type other than imap and smtp, null included, gets POP3 settings.
            props = ssl ? getPOP3SSLProperties() : getPOP3Properties();
        }
        // Session.getInstance builds a new session on each call instead of sharing the default
        // one.
        return Session.getInstance(props);
    }

    /**
     * 与LoadingActivity相同：协议为type，IMAP 993/143，POP3 995/110
     */
    public URLName getURLName() {
        int p;
        if ("imap".equalsIgnoreCase(type)) {
            // Any type other than imap, smtp included, takes the POP3 standard ports.
            p = ssl ? 993 : 143;
        } else {
            p = ssl ? 995 : 110;
        }
        // The protocol is the type string as given, and the port goes through port(), so any
        // overrides apply here too.
        return new URLName(type, getMailServerHost(), port(p), null, email, password);
    }

    private Properties base() {
        Properties props = new Properties();
        props.put("mail.mime.charset", "UTF-8");
        return props;
    }
}
