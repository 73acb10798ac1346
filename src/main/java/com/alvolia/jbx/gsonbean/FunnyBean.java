/*
 * Gson target for a page whose data list holds entries with a content string; JokeBean reuses this
 * shape.
 */
package com.alvolia.jbx.gsonbean;

import java.util.List;

/**
 * 课外趣闻的一页
 */
public class FunnyBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
