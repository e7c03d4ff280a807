/*
 * Serializable holder that travels inside intents, for example as the start extra sent to
 * DownloadService. Its mutable fields cover identity, paths, size counters, status and display
 * text. The three *Txt strings are left out of toString, which prints the other nine fields.
 */
package com.garlario.yywl.download.model;

import java.io.Serializable;

/**
 * 下载文件信息（在界面、下载服务和下载任务之间传递）
 */
public class FileInfo implements Serializable {

    private long id;
    private String url;
    private String fileName;
    /** 文件的完整本地路径 */
    private String localPath;
    /**
     * Free-form label stored and printed as is; nothing here interprets it.
     */
    private String tag;
    private long length;
    private long finished;
    /**
     * CourseIntentDownloadVideoAdapter compares this with DownloadFileStatus.DOWNLOADING and sets
     * it to that value when it starts a download.
     */
    private String status;
    /** 千分比进度 */
    private int progress;
    /**
     * Text already formatted for display. Nothing in this class keeps it in step with length,
     * finished or progress.
     */
    private String totalSizeTxt;
    private String downloadedSizeTxt;
    /**
     * Like the two size texts, a stored string only; no speed is measured here.
     */
    private String downloadSpeedTxt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTotalSizeTxt() {
        return totalSizeTxt;
    }

    public void setTotalSizeTxt(String totalSizeTxt) {
        this.totalSizeTxt = totalSizeTxt;
    }

    public String getDownloadedSizeTxt() {
        return downloadedSizeTxt;
    }

    public void setDownloadedSizeTxt(String downloadedSizeTxt) {
        this.downloadedSizeTxt = downloadedSizeTxt;
    }

    public String getDownloadSpeedTxt() {
        return downloadSpeedTxt;
    }

    public void setDownloadSpeedTxt(String downloadSpeedTxt) {
        this.downloadSpeedTxt = downloadSpeedTxt;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", localPath='" + localPath + '\'' +
                ", tag='" + tag + '\'' +
                ", length=" + length +
                ", finished=" + finished +
                ", status='" + status + '\'' +
                ", progress=" + progress +
                '}';
    }
}
