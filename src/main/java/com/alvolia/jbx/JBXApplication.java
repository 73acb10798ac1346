/*
 * Holds the app-wide reading state in static fields: the application context, the chosen grade and
 * semester, the loaded Chinese and math books, and the unit, chapter and chapter name the user is
 * on in each book. Callers write this state through the static setters and read it back later. A
 * book and a chapter must therefore be set before a screen such as the read-aloud one builds file
 * paths from them. saveBooksAndStudyRecord turns both book directories into JSON files under the
 * app's folder on external storage.
 */
package com.alvolia.jbx;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.alvolia.jbx.chinese.ChineseBook;
import com.alvolia.jbx.math.MathBook;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 全局状态：当前年级、学期、课本以及当前单元和章节
 */
public class JBXApplication extends Application {
    /**
     * Set in onCreate, so it stays null until the Application object has been created.
     */
    private static Context mContext;
    /**
     * Stays -1 until a grade is set, the same value JBXConfig returns when no grade is cached.
     */
    private static int mGrade = -1;
    private static boolean mIsFirstSemester = true;
    private static ChineseBook mChineseBook;
    private static MathBook mMathBook;
    private static int mCurrentChineseUnitId;
    private static int mCurrentChineseChapterId;
    private static String mCurrentChineseChapterName;
    private static int mCurrentMathUnitId;
    private static int mCurrentMathChapterId;
    private static String mCurrentMathChapterName;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getWebFileBaseHome() {
        return "http://www.jbx-files.example/content";
    }

    public static String getFileRelativeBaseHome() {
        return "/jbx";
    }

    public static String getAppAbsoluteAddressHome() {
        // Joins the external storage root with "/jbx"; book paths are appended directly after this
        // result with no separator added.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + getFileRelativeBaseHome();
    }

    /**
     * 把两本课本的目录（含学习状态）以JSON写到课本读取目录文件的本地位置
     */
    public static void saveBooksAndStudyRecord(Context context) {
        // The semester letter comes from the cached JBXConfig setting, not from mIsFirstSemester:
        // "f" for the first semester, otherwise "s".
        String semester = JBXConfig.isFirstSemester(context) ? "f" : "s";
        Gson gson = new Gson();
        try {
            // Needs both books to be set. For grade 3 in the first semester the files are named
            // 3f_chinese_directory.json and 3f_math_directory.json inside each book's folder, and
            // FileUtils creates any missing parent folders.
            FileUtils.writeStringToFile(new File(getAppAbsoluteAddressHome() + mChineseBook.getChineseBookPath()
                    + "/" + mGrade + semester + "_chinese_directory.json"),
                    gson.toJson(mChineseBook.getChineseBookDirectory()), "UTF-8");
            FileUtils.writeStringToFile(new File(getAppAbsoluteAddressHome() + mMathBook.getMathBookFilePath()
                    + "/" + mGrade + semester + "_math_directory.json"),
                    gson.toJson(mMathBook.getMathBookDirectory()), "UTF-8");
        } catch (IOException e) {
            // Both writes share one try block, so if the Chinese file fails the math file is not
            // written either.
            e.printStackTrace();
        }
    }

    public static int getmGrade() {
        return mGrade;
    }

    public static void setmGrade(int grade) {
        mGrade = grade;
    }

    public static void setmIsFirstSemester(boolean isFirstSemester) {
        mIsFirstSemester = isFirstSemester;
    }

    public static ChineseBook getmChineseBook() {
        return mChineseBook;
    }

    public static void setmChineseBook(ChineseBook chineseBook) {
        mChineseBook = chineseBook;
    }

    public static MathBook getmMathBook() {
        return mMathBook;
    }

    public static void setmMathBook(MathBook mathBook) {
        mMathBook = mathBook;
    }

    public static int getmCurrentChineseUnitId() {
        return mCurrentChineseUnitId;
    }

    public static void setmCurrentChineseUnitId(int unitId) {
        mCurrentChineseUnitId = unitId;
    }

    public static int getmCurrentChineseChapterId() {
        return mCurrentChineseChapterId;
    }

    public static void setmCurrentChineseChapterId(int chapterId) {
        mCurrentChineseChapterId = chapterId;
    }

    public static String getmCurrentChineseChapterName() {
        return mCurrentChineseChapterName;
    }

    public static void setmCurrentChineseChapterName(String chapterName) {
        mCurrentChineseChapterName = chapterName;
    }

    public static void setmCurrentMathUnitId(int unitId) {
        mCurrentMathUnitId = unitId;
    }

    public static void setmCurrentMathChapterId(int chapterId) {
        mCurrentMathChapterId = chapterId;
    }

    public static String getmCurrentMathChapterName() {
        return mCurrentMathChapterName;
    }

    public static void setmCurrentMathChapterName(String chapterName) {
        mCurrentMathChapterName = chapterName;
    }
}
