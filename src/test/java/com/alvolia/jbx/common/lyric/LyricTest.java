/*
 * Checks the Lyric parser on a temporary LRC file and on a missing file.
 */
package com.alvolia.jbx.common.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class LyricTest {

    @Test
    public void readsTimedLinesInTimeOrder() throws Exception {
        File lrc = File.createTempFile("lyric", ".lrc");
        lrc.deleteOnExit();
        // Header tags such as [ti:] and lines with no time tag give no entry. A line with two tags
        // gives one entry per tag, sorted by time: [01:02.25] is 62×1000+250 = 62250 ms. A missing
        // file gives an empty list, even with a null play-list item.
        Files.write(lrc.toPath(), ("[ti:春晓]\n[00:03.50]处处闻啼鸟\n[00:01.00][01:02.25]春眠不觉晓\n没有时间标签的行\n")
                .getBytes(StandardCharsets.UTF_8));

        Lyric lyric = new Lyric(lrc, new PlayListItem("春晓", "春晓.mp3", 0, true));

        assertEquals(3, lyric.list.size());
        assertEquals(1000, lyric.list.get(0).fromTime);
        assertEquals("春眠不觉晓", lyric.list.get(0).content);
        assertEquals(3500, lyric.list.get(1).fromTime);
        assertEquals(62250, lyric.list.get(2).fromTime);
        assertEquals("春眠不觉晓", lyric.list.get(2).content);
    }

    @Test
    public void aMissingFileGivesNoSentences() {
        assertTrue(new Lyric(new File("no-such.lrc"), null).list.isEmpty());
    }
}
