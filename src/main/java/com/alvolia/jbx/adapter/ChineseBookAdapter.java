/*
 * Feeds a Chinese book's units into the shared book list: each unit is a group, its chapters are
 * the children, and each child row shows the chapter's name and status string.
 */
package com.alvolia.jbx.adapter;

import android.content.Context;

import com.alvolia.jbx.gsonbean.ChineseBookDirectoryBean;

import java.util.List;

/**
 * 语文课本目录列表
 */
public class ChineseBookAdapter extends BookAdapter {
    private final List<ChineseBookDirectoryBean.UnitBean> mUnits;

    public ChineseBookAdapter(Context context, List<ChineseBookDirectoryBean.UnitBean> units) {
        super(context);
        // Keeps the caller's list object itself, so a status changed in a chapter bean shows the
        // next time its row is drawn.
        mUnits = units;
    }

    @Override
    public int getGroupCount() {
        return mUnits.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mUnits.get(groupPosition).getChapters().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mUnits.get(groupPosition).getName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mUnits.get(groupPosition).getChapters().get(childPosition).getName();
    }

    @Override
    protected String getChapterStatus(int groupPosition, int childPosition) {
        return mUnits.get(groupPosition).getChapters().get(childPosition).getStatus();
    }
}
