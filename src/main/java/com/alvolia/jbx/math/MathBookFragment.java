/*
 * Shows the math textbook contents screen: a rotating banner of three remote images with titles,
 * and an expandable list with one group per unit and one child per chapter. Each time the fragment
 * starts, onStart rebuilds the banner and a new adapter from the units of the application's
 * current book, then expands every group. Tapping a chapter marks it 已学习 in the shared directory
 * and stores its unit position, chapter position and name in the application. It then opens
 * MathChapterActivity with the chapter's web page URL and saves the books and study record.
 */
package com.alvolia.jbx.math;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.R;
import com.alvolia.jbx.adapter.MathBookAdapter;
import com.alvolia.jbx.bean.ChapterBean;
import com.alvolia.jbx.bean.UnitBean;
import com.alvolia.jbx.gsonbean.MathBookDirectoryBean;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 数学课本目录Fragment类，包括Banner及数学目录
 */
public class MathBookFragment extends Fragment {


    /**
     * Created in initDataAndView; the click handler reads its unit list to find the tapped
     * chapter.
     */
    private MathBookAdapter mBookAdapter;

    /**
     * 加载视图
     */
    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_math, container, false);
    }

    /**
     * 1.初始化Banner
     * 2.初始化数学目录列表并展开所有单元
     */
    @Override
    public void onStart() {
        super.onStart();
        initBanner();
        // onStart runs after onCreateView, so getView returns the inflated fragment_math layout
        // here.
        ExpandableListView myListView = getView().findViewById(R.id.mathBookListView);
        myListView.setGroupIndicator(null);
        // Must run before setAdapter, or the list would get no adapter on the first start and the
        // previous one on later starts.
        initDataAndView();
        myListView.setAdapter(mBookAdapter);
        //展开所有
        int groupCount = myListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            myListView.expandGroup(i);
        }
        myListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView,
                                        View view, int groupPosition, int childPosition, long id)
            {
                // groupPosition and childPosition index the adapter's unit list and that unit's
                // chapter list.
                MathBookDirectoryBean.UnitBean unitBean = mBookAdapter.getUnitBeanList().get(groupPosition);
                MathBookDirectoryBean.UnitBean.ChapterBean chapterBean = unitBean.getChapters().get(childPosition);

                // The same positions are applied to the application book's directory, so they name
                // the same chapter only while that book is unchanged since initDataAndView.
                JBXApplication.getmMathBook().getMathBookDirectory().getUnits().get(groupPosition).getChapters().get(childPosition).setStatus("已学习");
                JBXApplication.setmCurrentMathUnitId(groupPosition);
                JBXApplication.setmCurrentMathChapterId(childPosition);

                JBXApplication.setmCurrentMathChapterName(JBXApplication.getmMathBook().getMathBookDirectory().getUnits().get(groupPosition).getChapters().get(childPosition).getName());

                // For book path /3f/math the URL is web base + /3f/math/ + chapter name + .html.
                String myURL = JBXApplication.getWebFileBaseHome() + JBXApplication.getmMathBook().getMathBookFilePath() + "/" + chapterBean.getName()+ ".html";
                Intent intent = new Intent(getActivity().getApplicationContext(), MathChapterActivity.class);
                intent.putExtra("URL", myURL);
                startActivity(intent);
                // Saving comes after the status and current positions are updated, so the saved
                // record includes this click.
                JBXApplication.saveBooksAndStudyRecord(getContext());

                // Returning true marks the click as handled.
                return true;
            }
        });

    }

    /**
     * 初始化Banner
     */
    void initBanner() {
        // Images and the titles below pair by index, so both lists must keep the same length and
        // order.
        List<String> images = new ArrayList<>();
        images.add(JBXApplication.getWebFileBaseHome()+"/banner/banner_math_01_1024_250.jpg");
        images.add(JBXApplication.getWebFileBaseHome()+"/banner/banner_math_02_1024_250.jpg");
        images.add(JBXApplication.getWebFileBaseHome()+"/banner/banner_math_03_1024_250.jpg");
        List<String> titles = new ArrayList<>();
        titles.add("数学是宇宙的语言");
        titles.add("数学是逻辑思维的起点");
        titles.add("爱上数学，用逻辑思考，一生的价值");

        Banner banner = getView().findViewById(R.id.mathbook_banner);
        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());

        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置图片和标题集合
        //设置轮播时间
        banner.setImages(images);
        banner.setBannerTitles(titles);
        // Each slide stays for 5000 ms before the banner moves on.
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);

        //banner设置方法全部调用完毕时最后调用
        banner.start();

    }
    void initDataAndView() {
        //初始化Book的结构
         // The adapter takes the units list of the current application book, so a book replaced
         // later is not reflected until initDataAndView runs again.
         mBookAdapter = new MathBookAdapter(getContext(), JBXApplication.getmMathBook().getMathBookDirectory().getUnits());
    }
    /**
     * On failure the stack trace is printed and null is returned.
     */
    private InputStream getAssetsStream (String fileName){
        InputStream is = null;
        try {
            is = getResources().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
    /**
     * Builds one UnitBean per unit element and adds it to the result at the unit's end tag, with
     * the chapters collected since its start tag. Each chapter element adds a ChapterBean at once,
     * and later name and status elements fill in that most recent chapter. If parsing throws, the
     * list built so far is returned.
     */
    private List<UnitBean> parseUnitsXml(InputStream is){
        XmlPullParser parser;
        UnitBean unitbean = null;
        List<UnitBean> list = null;
        ChapterBean chapterBean=null;
        List<ChapterBean> listChapterBean=null;
        try {
            parser = Xml.newPullParser();
            parser.setInput(is,"utf-8");
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<UnitBean>();
                        break;
                    case XmlPullParser.START_TAG:
                        if("unit".equals(parser.getName())){
                            unitbean= new UnitBean();
                            // Attribute order matters: the first attribute is read as the id and
                            // the second as the name, whatever their names.
                            unitbean.setId(parser.getAttributeValue(0));
                            unitbean.setName(parser.getAttributeValue(1));
                            listChapterBean=new ArrayList<ChapterBean>();
                        }
                        else if("chapter".equals(parser.getName())){
                            chapterBean=new ChapterBean();
                            chapterBean.setId(parser.getAttributeValue(0));
                            // The chapter is added before its name and status are read; the bean
                            // is filled in place by the following tags.
                            listChapterBean.add(chapterBean);
                        }
                        else if("name".equals(parser.getName())){
                            chapterBean.setName(parser.nextText());
                        }
                        else if("status".equals(parser.getName())){
                            chapterBean.setStatus(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if("unit".equals(parser.getName())){
                            // The chapter list collected since this unit's start tag is attached
                            // before the unit joins the result.
                            unitbean.setList(listChapterBean);
                            list.add(unitbean);
                            unitbean=null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Banner image loader: Glide loads the given path into the view, showing bg_math while loading
     * and when loading fails.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).placeholder(R.drawable.bg_math).error(R.drawable.bg_math).into(imageView);
        }

    }
}
