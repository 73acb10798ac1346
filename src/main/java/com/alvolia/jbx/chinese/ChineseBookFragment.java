/*
 * Shows the Chinese book screen: a rotating banner of three remote images with captions, above an
 * expandable list of units and their chapters. The list comes from the book already loaded in
 * JBXApplication. All setup runs in onStart after onCreateView has inflated the layout, so the
 * views are rebuilt each time the fragment starts. Tapping a chapter stores its unit index,
 * chapter index and name in JBXApplication, then opens ChineseChapterActivity, which reads those
 * values back to find the chapter.
 */
package com.alvolia.jbx.chinese;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvolia.jbx.JBXApplication;
import com.alvolia.jbx.R;
import com.alvolia.jbx.adapter.ChineseBookAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChineseBookFragment extends Fragment {
    private View rootView;
    private ChineseBookAdapter mChineseBookAdapter;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager; the view is only
        // returned here.
        rootView = inflater.inflate(R.layout.fragment_chinese, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // These steps run in onStart rather than onCreateView because they look views up through
        // getView(), which is only set after onCreateView returns.
        initBanner();
        initHeadView();
        initDataAndView();
    }
    void initBanner(){
        List<String> images=new ArrayList<>();
        // Each image URL is the app's web file base plus a fixed banner path, so the images depend
        // on the network.
        images.add(JBXApplication.getWebFileBaseHome()+"/banner/banner_chinese_01_1024_250.jpg");
        images.add(JBXApplication.getWebFileBaseHome()+"/banner/banner_chinese_02_1024_250.jpg");
        images.add(JBXApplication.getWebFileBaseHome()+"/banner/banner_chinese_03_1024_250.jpg");
        List<String> titles=new ArrayList<>();
        titles.add("语文是对秦砖汉瓦的向往");
        titles.add("语文是对唐诗宋词的热爱");
        titles.add("爱上语文，做有修养的人。愿文学之美，围绕你我");

        // The banner view is taken from the layout inflated in onCreateView.
        Banner banner = getView().findViewById(R.id.chinesebook_banner);
        //设置banner样式
        banner.setBannerStyle(4);

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置轮播要显示的图片
        banner.setImages(images);
        //设置轮播要显示的标题
        banner.setBannerTitles(titles);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（小点点，左中右）
        banner.setIndicatorGravity(7);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }
    private void initHeadView() {
    }

    /**
     * 数据初始化包括界面数据
     */
    void initDataAndView() {
        // The adapter receives the units list from the shared book directory, so groups are units
        // and children are their chapters.
        mChineseBookAdapter = new ChineseBookAdapter(getContext(),JBXApplication.getmChineseBook().getChineseBookDirectory().getUnits());
        final ExpandableListView chineseBookListView = getView().findViewById(R.id.chineseBookListView);
        // Passing null removes the default expand and collapse arrow from each group row.
        chineseBookListView.setGroupIndicator(null);
        chineseBookListView.setAdapter(mChineseBookAdapter);
        // With every group still collapsed, the item count equals the number of units, so this
        // loop expands each unit exactly once.
        int groupCount = chineseBookListView.getCount();
        for (int i=0; i<groupCount; i++) {
            chineseBookListView.expandGroup(i);
        }
        //注册列表项目监听事件
        chineseBookListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
           @Override
           public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
               // 将单元下标，章下标和章名称写到APPlication里
               JBXApplication.setmCurrentChineseUnitId(groupPosition);
               JBXApplication.setmCurrentChineseChapterId(childPosition);
               JBXApplication.setmCurrentChineseChapterName(
                       JBXApplication.getmChineseBook().getChineseBookDirectory().getUnits().get(groupPosition).getChapters().get(childPosition).getName());
               //将界面切换到语文单元培训层
               Intent intent = new Intent(getActivity().getApplicationContext(), ChineseChapterActivity.class);
               startActivity(intent);
               // Returning true marks the click as handled.
               return true;
           }
        });
    }

    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The same drawable is shown while an image loads and if it fails, so a failed
            // download still leaves a background.
            Glide.with(context).load(path).placeholder(R.drawable.bg_chinese).error(R.drawable.bg_chinese).into(imageView);
        }
    }
}
