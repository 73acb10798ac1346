/*
 * Parses an LRC-style text file into timed sentences, sorted by start time in milliseconds, and
 * keeps the play list item it belongs to.
 */
package com.alvolia.jbx.common.lyric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * 读取"[mm:ss.xx]歌词"格式的lrc文件，按时间排序成句子列表
 */
public class Lyric {
    /**
     * Matches a [minutes:seconds] tag whose seconds may have a fraction, such as [01:02.50].
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
    public final List<Sentence> list = new ArrayList<>();
    public final PlayListItem playListItem;

    public Lyric(File lrcFile, PlayListItem playListItem) {
        this.playListItem = playListItem;
        try {
            for (String line : FileUtils.readLines(lrcFile, "UTF-8")) {
                parseLine(line);
            }
        } catch (IOException e) {
            // 没有lrc文件时句子列表为空
            e.printStackTrace();
        }
        // LyricView finds the current sentence by scanning up to the first later start, so this
        // order is needed; the sort is stable, so sentences with equal times keep their file
        // order.
        Collections.sort(list, new Comparator<Sentence>() {
            @Override
            public int compare(Sentence a, Sentence b) {
                return Long.compare(a.fromTime, b.fromTime);
            }
        });
    }

    /**
     * 一行开头可以有多个时间标签，每个标签对应一句；没有时间标签的行（如[ti:标题]）忽略
     */
    private void parseLine(String line) {
        Matcher matcher = TIME_TAG.matcher(line);
        List<Long> times = new ArrayList<>();
        int end = 0;
        // Only tags that follow each other from the very start of the line count. For example,
        // "[00:12.5][01:03]Text" yields two sentences, "Text" at 12500 ms and at 63000 ms, while a
        // line that starts with text adds nothing.
        while (matcher.find() && matcher.start() == end) {
            // Minutes times 60000 plus seconds times 1000, rounded: [01:02.50] becomes 60000 +
            // 2500 = 62500.
            times.add(Long.parseLong(matcher.group(1)) * 60000 + Math.round(Double.parseDouble(matcher.group(2)) * 1000));
            end = matcher.end();
        }
        String content = line.substring(end).trim();
        for (Long time : times) {
            list.add(new Sentence(time, content));
        }
    }

    public static class Sentence {
        public final long fromTime;
        public final String content;

        public Sentence(long fromTime, String content) {
            this.fromTime = fromTime;
            this.content = content;
        }
    }
}
