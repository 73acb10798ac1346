/*
 * Loads the Chinese textbook's table of contents for one grade and semester. It reads a JSON
 * directory file from the app's home folder if present, otherwise from the bundled assets, and
 * parses it with Gson into a ChineseBookDirectoryBean. It then flattens every unit's chapter names
 * into one array, in unit order and then chapter order. All fields are static, so each
 * construction overwrites what earlier instances and the static accessors see. The instance
 * getters return null until a constructor has run.
 */
package com.alvolia.jbx.chinese;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.gsonbean.ChineseBookDirectoryBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ChineseBook {
    /**
     * Relative folder of this book, such as "/3f/chinese"; it is shared by the local home folder
     * and the web base URL.
     */
    private static String mChineseBookFilePath;
    private static String mChineseBookFileName;
    private static ChineseBookDirectoryBean mChineseBookDirectory;
    /**
     * Chapter names across all units, so an index here counts chapters from the first unit onward
     * rather than within one unit.
     */
    private static String[] chineseChapterArray;
    public ChineseBook(int grade, boolean isFirstSemester, Context context){
        Resources resources = context.getResources();
        if(isFirstSemester){
            // Worked example: grade 3 and first semester give "/3f/chinese", and the second
            // semester gives "/3s/chinese".
            mChineseBookFilePath = "/"+Integer.toString(grade)+"f"+"/chinese";
        }else {
            mChineseBookFilePath = "/"+Integer.toString(grade)+"s"+"/chinese";
        }

        if(isFirstSemester){
            // Same grade and semester tag as the folder, for example "3f_chinese_directory.json".
            mChineseBookFileName =Integer.toString(grade)+"f"+"_chinese_directory.json";
        }else {
            mChineseBookFileName =Integer.toString(grade)+"s"+"_chinese_directory.json";
        }

        // The local copy sits at home + folder + "/" + file name, for example home +
        // "/3f/chinese/3f_chinese_directory.json".
        String localfilePath = JBXApplication.getAppAbsoluteAddressHome()+getChineseBookPath()+"/"+
                mChineseBookFileName;

        File bookDirectoryFile = new File(localfilePath);
        InputStream is = null;  //创建输入流对象
        // The asset fallback is opened by bare file name from the asset root, not from the grade
        // folder.
        if(!bookDirectoryFile.exists()){
            //本地不存在，则从asset中读取目录文件
            try {
                AssetManager assetManager = resources.getAssets();
                is = assetManager.open(mChineseBookFileName);
            } catch (IOException e) {
                // When the asset cannot be opened, the stream stays null and is still passed to
                // the parsing step below.
                e.printStackTrace();
            }
        }else {
            //此时只做存储数据获取，不检测网络数据是否更新
            try {
                //从本地sd卡文件夹目录中读取目录文件
                is= new FileInputStream(bookDirectoryFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        try {
            //将Json数据封装到bean对象中
            Gson gson =new Gson();
            // The whole stream is read into one string before Gson maps it onto the bean.
            mChineseBookDirectory = gson.fromJson(IOUtils.toString(is),ChineseBookDirectoryBean.class);
            List<String> chapterNames = new ArrayList<>();
            for (ChineseBookDirectoryBean.UnitBean unit : mChineseBookDirectory.getUnits()) {
                for (ChineseBookDirectoryBean.UnitBean.ChapterBean chapter : unit.getChapters()) {
                    chapterNames.add(chapter.getName());
                }
            }
            // Replaces the shared array, so chapter indexes from an earlier book no longer apply.
            chineseChapterArray = chapterNames.toArray(new String[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            //关闭流
            IOUtils.closeQuietly(is);
        }
    }

    public static String getmChineseBookFilePath() {
        return mChineseBookFilePath;
    }

    public static void setmChineseBookFilePath(String mChineseBookFilePath) {
        ChineseBook.mChineseBookFilePath = mChineseBookFilePath;
    }

    public static String getmChineseBookFileName() {
        return mChineseBookFileName;
    }

    public static void setmChineseBookFileName(String mChineseBookFileName) {
        ChineseBook.mChineseBookFileName = mChineseBookFileName;
    }

    public ChineseBookDirectoryBean getChineseBookDirectory() {
        return mChineseBookDirectory;
    }

    public static void setmChineseBookDirectory(ChineseBookDirectoryBean mChineseBookDirectory) {
        ChineseBook.mChineseBookDirectory = mChineseBookDirectory;
    }
    public static void setChineseChapterArray(String[] chineseChapterArray) {
        ChineseBook.chineseChapterArray = chineseChapterArray;
    }

    /**
     * Returns the same static field as getmChineseBookFilePath, through an instance call.
     */
    public  String getChineseBookPath(){
        return mChineseBookFilePath;
    }
    public String[] getChineseChapterArray() {
        return chineseChapterArray;
    }
}
