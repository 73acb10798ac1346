/*
 * Gson target for a page whose data list holds entries with a title string.
 */
package com.alvolia.jbx.gsonbean;

import java.util.List;

/**
 * 学习经验列表的一页
 */
public class NewsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
