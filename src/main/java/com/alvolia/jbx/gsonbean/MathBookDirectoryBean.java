/*
 * Gson target for a math book's table of contents: a reason string plus units, each with a name
 * and with chapters that carry name and status. Unlike the Chinese bean, chapters have no haslrc
 * field, and status is the only field with a setter.
 */
package com.alvolia.jbx.gsonbean;

import java.util.List;

/**
 * 数学课本目录：单元及其章节（章名、学习状态）
 */
public class MathBookDirectoryBean {
    private String reason;
    private List<UnitBean> units;

    public String getReason() {
        return reason;
    }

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

            public String getName() {
                return name;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
