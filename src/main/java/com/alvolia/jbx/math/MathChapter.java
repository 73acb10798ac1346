/*
 * Holds the title of one chapter and makes sure the chapter's preview guide page, named chapter +
 * _yxdg.html, exists locally. The title is looked up by chapterId in the book's flat chapter-name
 * array, so the id counts chapters across all units. If the guide file is missing under the app
 * home and book path, a download from the web base into the book's folder is started. The calling
 * thread then blocks for two seconds, and the download callbacks only print messages.
 */
package com.alvolia.jbx.math;

import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.service.OkJBXHttpUtil;

import java.io.File;

/**
 * 数学课本章节类，初始化章节标题及预习导纲文件
 */
public class MathChapter {
    private String chapterTitle;

    /*
     * 初始化数学课本“预习导纲”文件（和课本文件名一样放在本地）
     */
    public MathChapter(MathBook mathBook, int chapterId)  {
        // chapterId must lie within the chapter array, or the array lookup throws.
        this.chapterTitle =mathBook.getMathChapterArray()[chapterId];
        initMathChapterYXDG (mathBook,chapterId);


    }

    private void initMathChapterYXDG (MathBook mathBook,int chapterId){
        // The folder comes from the application's current book, but the chapter name comes from
        // the book passed in.
        String mathChapterYXDGPath = JBXApplication.getAppAbsoluteAddressHome()+ JBXApplication.getmMathBook().getMathBookFilePath() + "/" +mathBook.getMathChapterArray()[chapterId] +"_yxdg.html";

        File yxdgFile = new File(mathChapterYXDGPath);
        // 本地不存在时从网上下载
        if (yxdgFile.exists() == false){
            String stringURL = JBXApplication.getWebFileBaseHome() + JBXApplication.getmMathBook().getMathBookFilePath() + "/" + chapterTitle + "_yxdg.html";
            OkJBXHttpUtil.get().download(stringURL, JBXApplication.getFileRelativeBaseHome()+JBXApplication.getmMathBook().getMathBookFilePath(), new OkJBXHttpUtil.OnDownloadListener() {
                /**
                 * 下载成功
                 */
                @Override
                public void onDownloadSuccess() {
                    System.out.println("JBX:JH:下载完成");
                }

                /**
                 * @param progress 下载进度
                 */
                @Override
                public void onDownloading(int progress) {
                    System.out.println("JBX:JH:正在下载，请稍后");
                }

                /**
                 * 下载失败
                 */
                @Override
                public void onDownloadFailed() {
                    System.out.println("JBX:JH:下载失败");
                }
            });
            try {
                // Blocks the calling thread for 2000 ms after starting the download; any
                // interruption is ignored.
                Thread.sleep(2000);
            }catch (Exception e){
            }

        }


    }
}
