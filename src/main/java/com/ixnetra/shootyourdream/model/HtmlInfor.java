/*
 * Carries a success flag and a content string, reachable directly or through the plain accessors.
 */
package com.ixnetra.shootyourdream.model;

public class HtmlInfor {
    /**
     * Boxed Boolean, so it stays null until set.
     */
    public Boolean success;
    public String content;

    public void setSuccess(Boolean success) { this.success = success; }
    public void setContent(String content) { this.content = content; }

    public Boolean getSuccess() { return this.success; }
    public String getContent() { return this.content; }
}
