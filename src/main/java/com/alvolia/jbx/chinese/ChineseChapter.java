package com.alvolia.jbx.chinese;

import com.alvolia.jbx.common.lyric.Lyric;

import java.io.Serializable;

public class ChineseChapter implements Serializable {
    private String chineseChapterTitle;
    private int chineseChapterId;
    private Lyric chineseChapterLyric;

    public ChineseChapter(ChineseBook chineseBook,int chapterId){
        chineseChapterId=chapterId;
        chineseChapterTitle=chineseBook.getChineseChapterArray()[chapterId];
        initChineseChapterLyric(chineseBook,chapterId);
    }
    private void initChineseChapterLyric(ChineseBook chineseBook,int chapterId){

    }
    public String getChineseChapterTitle() {
        return chineseChapterTitle;
    }


}
