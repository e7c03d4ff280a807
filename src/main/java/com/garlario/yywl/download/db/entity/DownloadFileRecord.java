/*
 * Mutable row object for one downloaded file: its identity, source URL, local path, size counters,
 * a status string and four timestamps. toString lists all twelve fields in the order they are
 * declared.
 */
package com.garlario.yywl.download.db.entity;

/**
 * Description: 表downloaded_file_info的实体，一个下载文件的记录
 */
public class DownloadFileRecord {

    private long id;
    private String name;
    private String url;
    private String localPath;
    /**
     * Total size of the file, as opposed to finished, which counts the part received so far.
     */
    private long length;
    private long finished;
    private String tag;
    /**
     * A free-form string; nothing in this class limits it to particular values.
     */
    private String status;
    /**
     * The time fields are plain longs, and this class fixes no unit or epoch for them.
     */
    private long lastDownloadTime;
    private long accumulativeTime;
    private long createTime;
    private long modifyTime;

    /**
     * Leaves every long at 0 and every string null, so the record can be filled in field by field
     * through the setters.
     */
    public DownloadFileRecord() {
    }

    /**
     * Leaves finished, lastDownloadTime, accumulativeTime and modifyTime at 0, so a record built
     * this way starts with nothing downloaded.
     */
    public DownloadFileRecord(long id, String name, String url, String localPath, long length, String tag,
                              String status, long createTime) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.localPath = localPath;
        this.length = length;
        this.tag = tag;
        this.status = status;
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastDownloadTime() {
        return lastDownloadTime;
    }

    public void setLastDownloadTime(long lastDownloadTime) {
        this.lastDownloadTime = lastDownloadTime;
    }

    public long getAccumulativeTime() {
        return accumulativeTime;
    }

    public void setAccumulativeTime(long accumulativeTime) {
        this.accumulativeTime = accumulativeTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public String toString() {
        return "DownloadFileRecord{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", localPath='" + localPath + '\'' +
                ", length=" + length +
                ", finished=" + finished +
                ", tag='" + tag + '\'' +
                ", status='" + status + '\'' +
                ", lastDownloadTime=" + lastDownloadTime +
                ", accumulativeTime=" + accumulativeTime +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                '}';
    }
}
