/*
 * Holds one file's record as a Serializable bean: an id, path, name, size, a text form of the
 * size, a time string, int type and state codes and a checked flag, each with a plain getter and
 * setter. The class also collects the int codes for type and state and the file extension strings
 * as constants. No setter checks or derives anything, so size and sizeDesc, or type and the
 * extension of name, agree only if callers set them together.
 */
package com.jalrotor.lib_tool.bean;

import java.io.Serializable;

/**
 * Des：文件信息
 */
public class FileInfo implements Serializable {
    /**
     * Kept fixed so that an instance serialized before a compatible change to the fields can still
     * be read back; changing it makes previously serialized data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -9177186941722957557L;

    /**
     * TYPE_TRANS_SENT and TYPE_JPG are both 1, so an int type value alone can't say which of these
     * two families it came from; only the place it is stored or read tells them apart.
     */
    public static final int TYPE_TRANS_RECEIVED = 0;
    public static final int TYPE_TRANS_SENT = 1;
    /**
     * Kind codes run from 1 to 8. The default type of 0, left by the no-arg constructor, equals
     * TYPE_TRANS_RECEIVED and none of these.
     */
    public static final int TYPE_JPG = 1;
    public static final int TYPE_MP4 = 2;
    public static final int TYPE_CONTACT = 3;
    public static final int TYPE_MP3 = 4;
    public static final int TYPE_DOC = 5;
    public static final int TYPE_APK = 6;
    public static final int TYPE_ZIP = 7;
    public static final int TYPE_SMS = 8;

    /**
     * State codes run from 2 to 7: sending, then receiving, each as in progress, success and
     * failure. An object built with the no-arg constructor has state 0, which is none of them.
     */
    public static final int STATE_SEND_ING = 2;
    public static final int STATE_SEND_SUCCESS = 3;
    public static final int STATE_SEND_FAILED = 4;
    public static final int STATE_RECEIVE_ING = 5;
    public static final int STATE_RECEIVE_SUCCESS = 6;
    public static final int STATE_RECEIVE_FAILED = 7;

    /**
     * Each extension constant is lower case and includes its leading dot. They are grouped as
     * documents, then images, video, audio, the Android package format and archives.
     */
    public static final String EXTEND_TXT = ".txt";
    public static final String EXTEND_PDF = ".pdf";
    public static final String EXTEND_DOC = ".doc";
    public static final String EXTEND_DOCX = ".docx";
    public static final String EXTEND_XLS = ".xls";
    public static final String EXTEND_XLSX = ".xlsx";
    public static final String EXTEND_PPT = ".ppt";
    public static final String EXTEND_PPTX = ".pptx";

    public static final String EXTEND_HEIC = ".heic";
    public static final String EXTEND_JPG = ".jpg";
    public static final String EXTEND_JPEG = ".jpeg";
    public static final String EXTEND_PNG = ".png";
    public static final String EXTEND_GIF = ".gif";
    public static final String EXTEND_BMP = ".bmp";

    public static final String EXTEND_MP4 = ".mp4";
    public static final String EXTEND_MKV = ".mkv";
    public static final String EXTEND_RM = ".rm";
    public static final String EXTEND_RMVB = ".rmvb";
    public static final String EXTEND_WMV = ".wmv";
    public static final String EXTEND_AVI = ".avi";
    public static final String EXTEND_MPG = ".mpg";
    public static final String EXTEND_MPEG = ".mpeg";
    public static final String EXTEND_FLV = ".flv";
    public static final String EXTEND_MOV = ".mov";

    public static final String EXTEND_MP3 = ".mp3";
    public static final String EXTEND_AAC = ".aac";
    public static final String EXTEND_WAV = ".wav";
    public static final String EXTEND_FLAC = ".flac";
    public static final String EXTEND_APE = ".ape";
    public static final String EXTEND_OGG = ".ogg";
    public static final String EXTEND_WMA = ".wma";
    public static final String EXTEND_CDA = ".cda";
    public static final String EXTEND_MIDI = ".midi";

    public static final String EXTEND_APK = ".apk";

    public static final String EXTEND_ZIP = ".zip";
    public static final String EXTEND_RAR = ".rar";
    public static final String EXTEND_7Z = ".7z";
    public static final String EXTEND_ARJ = ".arj";
    public static final String EXTEND_LZH = ".lzh";
    public static final String EXTEND_GZ = ".gz";
    public static final String EXTEND_BZ2 = ".bz2";
    public static final String EXTEND_CAB = ".cab";
    public static final String EXTEND_JAR = ".jar";
    public static final String EXTEND_ISO = ".iso";
    public static final String EXTEND_UUE = ".uue";
    public static final String EXTEND_ACE = ".ace";
    public static final String EXTEND_MPQ = ".mpq";
    public static final String EXTEND_RAM = ".ram";
    public static final String EXTEND_TAR = ".tar";
    public static final String EXTEND_SWF = ".swf";

    /**
     * fileID stays 0 unless it is set through the five-argument constructor or setFileID.
     */
    private long fileID;
    private String filePath;
    private String name;
    /**
     * size and sizeDesc are set separately; they start at 0 and null, and setting one leaves the
     * other unchanged.
     */
    private long size;
    private String sizeDesc;
    private String time;
    private int state;
    private int type;
    /**
     * The accessors for this flag are isChecked and setChecked, the naming that bean tools expect
     * for a boolean.
     */
    private boolean isChecked;

    public FileInfo() {
    }

    /**
     * Leaves fileID, size, sizeDesc and time at 0 or null, and isChecked false.
     */
    public FileInfo(String name, String filePath, int state, int type) {
        this.name = name;
        this.filePath = filePath;
        this.state = state;
        this.type = type;
    }

    public FileInfo(String name, String filePath, int state, int type, long fileID) {
        this.name = name;
        this.filePath = filePath;
        this.state = state;
        this.type = type;
        this.fileID = fileID;
    }

    public long getFileID() {
        return fileID;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public int getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

}
