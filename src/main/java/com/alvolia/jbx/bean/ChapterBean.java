/*
 * Holds one chapter's id, name and status as strings, with setters but no getters.
 */
package com.alvolia.jbx.bean;

/**
 * XML目录中的章节
 */
public class ChapterBean {
    private String id;
    private String name;
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
