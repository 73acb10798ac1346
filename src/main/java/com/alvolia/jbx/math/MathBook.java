/*
 * Loads the table of contents of one math textbook, chosen by grade and semester, and keeps it in
 * static fields shared by every instance. The constructor builds a relative book path such as
 * /3f/math and a file name such as 3f_math_directory.json. It reads that file from the app's home
 * folder, or from the bundled assets when it is absent there, and parses the JSON into a
 * MathBookDirectoryBean. It then flattens the chapter names of all units into one array in unit
 * order. Because the fields are static, creating a new MathBook replaces the path, directory and
 * chapter array seen through any older instance.
 */
package com.alvolia.jbx.math;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.gsonbean.MathBookDirectoryBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * 数学课本类，包含课本路径、目录等属性，并读取课本目录
 */
public class MathBook {
    /**
     * A chapter's index here counts across units: with units of 3 and 4 chapters, the second
     * unit's first chapter is at index 3.
     */
    private static String[] mathChapterArray; //当前课本内章节文件名数组
    private static String mMathBookFilePath;
    private static String mMathBookFileName;
    private static MathBookDirectoryBean mMathBookDirectory;

    public static String getmMathBookFilePath() {
        return mMathBookFilePath;
    }

    public static void setmMathBookFilePath(String mMathBookFilePath) {
        MathBook.mMathBookFilePath = mMathBookFilePath;
    }

    public MathBookDirectoryBean getMathBookDirectory() {
        return mMathBookDirectory;
    }

    public void setMathBookDirectory(MathBookDirectoryBean mMathBookDirectory) {
        // Assigning through this still writes the static field, so the change is visible through
        // every instance.
        this.mMathBookDirectory = mMathBookDirectory;
    }

    /**
     * The book path and the directory file name both come from the arguments.
     */
    public MathBook(int grade, boolean isFirstSemester, Context context) {

        // For grade 3 the path is /3f/math in the first semester and /3s/math in the second; the
        // file name below follows the same f/s rule.
        if (isFirstSemester) {
            mMathBookFilePath = "/"+Integer.toString(grade) + "f/math";
        } else {
            mMathBookFilePath = "/"+Integer.toString(grade) + "s/math";
        }
        if (isFirstSemester) {
            mMathBookFileName = Integer.toString(grade) + "f_math_directory.json";
        } else {
            mMathBookFileName = Integer.toString(grade) + "s_math_directory.json";

        }

        // getMathBookFilePath returns the static path set just above, so the local file is home +
        // /3f/math + /3f_math_directory.json.
        String localPathAndFile = JBXApplication.getAppAbsoluteAddressHome()  + getMathBookFilePath() + "/" + mMathBookFileName;
        File bookDirectoryFile = new File(localPathAndFile);
        InputStream is = null;
        // 本地没有目录文件时读取assets中的目录文件
        if (!bookDirectoryFile.exists()){

            try {
                is = context.getResources().getAssets().open(mMathBookFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            try {
                is = new FileInputStream(bookDirectoryFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            //解析Json文件成Bean
            Gson gson = new Gson();
            // IOUtils.toString reads the whole stream into one string before Gson parses it.
            mMathBookDirectory = gson.fromJson(IOUtils.toString(is), MathBookDirectoryBean.class);
            List<String> chapterNames = new ArrayList<>();
            for (MathBookDirectoryBean.UnitBean unit : mMathBookDirectory.getUnits()) {
                for (MathBookDirectoryBean.UnitBean.ChapterBean chapter : unit.getChapters()) {
                    chapterNames.add(chapter.getName());
                }
            }
            // Names keep unit order and then chapter order, which is what chapterId values used
            // elsewhere index into.
            mathChapterArray = chapterNames.toArray(new String[0]);
            Log.i("TAG",mMathBookDirectory.getReason());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeQuietly closes whichever stream was opened and ignores a null stream or an
            // error on close.
            IOUtils.closeQuietly(is);
        }
    }

    public String getMathBookFilePath() {
        return mMathBookFilePath;
    }

    public void setMathBookFilePath(String mathBookFilePath) {
        this.mMathBookFilePath = mathBookFilePath;
    }

    public String[] getMathChapterArray() {
        return mathChapterArray;
    }

    public void setMathChapterArray(String[] mathChapterArray) {
        this.mathChapterArray = mathChapterArray;
    }
}
