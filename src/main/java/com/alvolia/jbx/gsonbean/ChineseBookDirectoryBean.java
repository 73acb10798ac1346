/*
 * Gson target for a Chinese book's table of contents: a list of units, each with a name and with
 * chapters that carry name, status and haslrc strings. Gson fills fields by matching JSON keys to
 * field names, so renaming a field changes the JSON it expects.
 */
package com.alvolia.jbx.gsonbean;

import java.util.List;

/**
 * 语文课本目录：单元及其章节（章名、学习状态，有朗读音频的章节带haslrc）
 */
public class ChineseBookDirectoryBean {
    private List<UnitBean> units;

    public List<UnitBean> getUnits() {
        return units;
    }

    public static class UnitBean {
        private String name;
        private List<ChapterBean> chapters;

        public String getName() {
            return name;
        }

        public List<ChapterBean> getChapters() {
            return chapters;
        }

        public static class ChapterBean {
            private String name;
            private String status;
            private String haslrc;

            public String getName() {
                return name;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getHaslrc() {
                return haslrc;
            }
        }
    }
}
