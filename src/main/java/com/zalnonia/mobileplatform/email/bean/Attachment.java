/*
 * Plain serializable record for one mail attachment: file location, display name, byte size,
 * content type, and whether it is inline with its content id or belongs to a replied message. The
 * static helpers build an instance either from a file on disk or from a given name and size, and
 * `convertStorage` formats a byte count for display.
 */
package com.zalnonia.mobileplatform.email.bean;

import java.io.File;
import java.io.Serializable;

public class Attachment implements Serializable{

    private static final long serialVersionUID = 1L;

    private String filePath;

    private String fileName;

    private long fileSize;

    private String fileContentType;

    /**
     * True when the part carried a Content-ID and is referenced from the HTML body; `cid` then
     * holds that id prefixed with "cid:".
     */
    private boolean inLine; //图片内联
    private String cid;
    private boolean reply;      //回复的邮件的附件

    /**
     * Uses binary units (1 KB = 1024 B). Values above 100 in the MB or KB range drop the decimal:
     * 1536 gives "1.5 KB", 150*1024*1024 gives "150 MB". The GB branch always keeps one decimal.
     * Formatting follows the default locale, so the decimal separator can be a comma.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    /**
     * 根据文件路径获取文件名
     *
     * @param filepath
     * @return
     */
    public static String getNameFromFilepath(String filepath) {
        // Only '/' counts as a separator, so "dir/a.txt" gives "a.txt" while a bare "a.txt" gives
        // an empty string.
        int pos = filepath.lastIndexOf('/');
        if (pos != -1) {
            return filepath.substring(pos + 1);
        }
        return "";
    }

    /**
     * 获取文件信息
     *
     * @param filePath
     * @return
     */
    public static Attachment GetFileInfo(String filePath) {
        File file = new File(filePath);
        // A missing file yields null. Otherwise content type, inline flag and cid keep their
        // defaults.
        if (!file.exists()) {
            return null;
        }
        Attachment fileInfo = new Attachment();
        fileInfo.fileName = getNameFromFilepath(filePath);
        fileInfo.filePath = filePath;
        fileInfo.fileSize = file.length();
        return fileInfo;
    }

    /**
     * No file check is made, and the name doubles as the path.
     */
    public static Attachment getFileInfo(String fileName, long fileSize) {
        Attachment fileInfo = new Attachment();
        fileInfo.fileName = fileName;
        fileInfo.filePath = fileName;
        fileInfo.fileSize = fileSize;

        return fileInfo;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    public boolean isInLine() {
        return inLine;
    }

    public void setInLine(boolean inLine) {
        this.inLine = inLine;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
