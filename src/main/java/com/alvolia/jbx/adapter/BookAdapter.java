/*
 * Base adapter for a book's table of contents in an expandable list: each group row shows a unit
 * name, and each child row shows a chapter name above its study status. Subclasses supply the
 * counts, the group and child strings and the status. This class inflates the two standard Android
 * row layouts and fills them in.
 */
package com.alvolia.jbx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * 课本目录列表：单元为组，章节名和学习状态为子项
 */
public abstract class BookAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater mInflater;

    protected BookAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    protected abstract String getChapterStatus(int groupPosition, int childPosition);

    /**
     * Ids are just positions and hasStableIds is false, so the list does not track rows across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * getGroup must return a String, because its result is cast before being set as the row text.
     * A view is inflated only when there is none to recycle; a recycled view just gets its text
     * replaced.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(getChapterStatus(groupPosition, childPosition));
        return convertView;
    }
}
