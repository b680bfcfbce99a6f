/*
 * Serializable carrier for one message's header data: subject, display name, the three recipient
 * strings, sender address and time. It has plain getters and setters and no checks.
 */
package com.zalnonia.mobileplatform.email.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 类描述：邮件头信息，在列表、详情和发送界面之间传递
 */
public class EmailTitle implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String subject;
    private String displayName;
    /**
     * Recipients are held as single strings; any splitting into addresses is left to the code that
     * reads them.
     */
    private String adressTO;
    private String adressCC;
    private String adressBCC;
    private String fromAddress;
    /**
     * The Date is mutable and is stored exactly as given.
     */
    private Date time;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAdressTO() {
        return adressTO;
    }

    public void setAdressTO(String adressTO) {
        this.adressTO = adressTO;
    }

    public String getAdressCC() {
        return adressCC;
    }

    public void setAdressCC(String adressCC) {
        this.adressCC = adressCC;
    }

    public String getAdressBCC() {
        return adressBCC;
    }

    public void setAdressBCC(String adressBCC) {
        this.adressBCC = adressBCC;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
