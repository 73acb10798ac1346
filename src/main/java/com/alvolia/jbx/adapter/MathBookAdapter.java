/*
 * Works like the Chinese adapter but over math units, and it also hands back the unit list it was
 * given, so callers can read or change the chapter beans behind the rows.
 */
package com.alvolia.jbx.adapter;

import android.content.Context;

import com.alvolia.jbx.gsonbean.MathBookDirectoryBean;

import java.util.List;

/**
 * 数学课本目录列表
 */
public class MathBookAdapter extends BookAdapter {
    private final List<MathBookDirectoryBean.UnitBean> mUnits;

    public MathBookAdapter(Context context, List<MathBookDirectoryBean.UnitBean> units) {
        super(context);
        mUnits = units;
    }

    /**
     * Returns the same list object that was passed to the constructor, so edits made through it
     * change what the list shows.
     */
    public List<MathBookDirectoryBean.UnitBean> getUnitBeanList() {
        return mUnits;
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
