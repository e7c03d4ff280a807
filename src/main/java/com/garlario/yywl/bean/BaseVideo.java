/*
 * Plain mutable holder for one playable video, with only getters and setters.
 */
package com.garlario.yywl.bean;

import com.garlario.yywl.bean.enums.BaseVideoType;

/**
 * A video handed to the player: a stream URL, or a local path when downloaded is true.
 */
public class BaseVideo extends BaseModel {

    private String url;

    private String title;

    private BaseVideoType type;

    /**
     * Boxed Long, so an unset duration is null rather than 0, and unboxing it without a check
     * throws a NullPointerException.
     */
    private Long duration;

    /**
     * Boxed Boolean, so null means the flag was never set, which is different from false.
     */
    private Boolean downloaded;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseVideoType getType() {
        return type;
    }

    public void setType(BaseVideoType type) {
        this.type = type;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }
}
