/*
 * Gson target for a result list whose entries each carry a title string.
 */
package com.alvolia.jbx.gsonbean;

import java.util.List;

/**
 * 历史上的今天
 */
public class HistoryBean {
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
