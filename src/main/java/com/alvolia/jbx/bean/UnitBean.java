/*
 * Holds one unit's id, name and chapter list; like the chapter bean, it offers only setters.
 */
package com.alvolia.jbx.bean;

import java.util.List;

/**
 * XML目录中的单元
 */
public class UnitBean {
    private String id;
    private String name;
    private List<ChapterBean> list;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setList(List<ChapterBean> list) {
        this.list = list;
    }
}
