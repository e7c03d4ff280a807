/*
 * Value object for one thread row: the file it belongs to, the URL, the byte range from start to
 * end, and how many bytes are finished. Only end and finished have setters; id, fileId, url and
 * start are fixed when the object is built.
 */
package com.garlario.yywl.download.db.entity;

/**
 * Description: 表download_thread_info的实体，一个下载线程负责的字节区间及其进度
 */
public class DownloadThreadInfo {

    private long id;
    private long fileId;
    private String url;
    private long start;
    private long end;
    private long finished;

    /**
     * The argument order matches the columns DownloadThreadInfoDao.cursorToList reads: _id,
     * file_id, url, start, end, finished.
     */
    public DownloadThreadInfo(long id, long fileId, String url, long start, long end, long finished) {
        this.id = id;
        this.fileId = fileId;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public long getId() {
        return id;
    }

    public long getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        return "DownloadThreadInfo{" +
                "id=" + id +
                ", fileId=" + fileId +
                ", url='" + url + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", finished=" + finished +
                '}';
    }
}
