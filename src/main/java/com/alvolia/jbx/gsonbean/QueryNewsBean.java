/*
 * Gson target for a result list whose entries each have a title string.
 */
package com.alvolia.jbx.gsonbean;

import java.util.List;

/**
 * 新闻检索结果
 */
public class QueryNewsBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
