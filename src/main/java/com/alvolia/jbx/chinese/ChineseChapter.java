/*
 * Represents one chapter of a loaded ChineseBook: its index, its title and a Lyric. The Lyric
 * pairs the chapter's local .lrc file with a playlist item for the .mp3 of the same name in the
 * book's local folder.
 */
package com.alvolia.jbx.chinese;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.common.lyric.Lyric;
import com.alvolia.jbx.common.lyric.PlayListItem;

import java.io.File;
import java.io.Serializable;

public class ChineseChapter implements Serializable {
    private String chineseChapterTitle;
    private int chineseChapterId;
    private Lyric chineseChapterLyric;

    public ChineseChapter(ChineseBook chineseBook,int chapterId){
        chineseChapterId=chapterId;
        // chapterId indexes the flattened chapter array across all units; a value outside it
        // throws.
        chineseChapterTitle=chineseBook.getChineseChapterArray()[chapterId];
        initChineseChapterLyric(chineseBook,chapterId);
    }
    private void initChineseChapterLyric(ChineseBook chineseBook,int chapterId){
        String filePath = JBXApplication.getAppAbsoluteAddressHome() + chineseBook.getChineseBookPath() + "/" + chineseChapterTitle;
        // Worked example: for title T in book folder "/3f/chinese", the files are home +
        // "/3f/chinese/T.lrc" and ".../T.mp3".
        chineseChapterLyric = new Lyric(new File(filePath + ".lrc"), new PlayListItem(chineseChapterTitle, filePath + ".mp3", 0, true));
    }
    public String getChineseChapterTitle() {
        return chineseChapterTitle;
    }

    public Lyric getChineseChapterLyric() {
        return chineseChapterLyric;
    }


}
