/*
 * Serves two parallel lists, where mChild.get(i) holds the children of mGroup.get(i). Each row
 * view is inflated once and reused after that.
 */
package com.telroro.LeListening.activity.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Two-level list for TestRefreshActivity: one row per group name, and under it one row per
 * child name of that group. Rows are the platform's one-line list items.
 */
public class CommentsListAdapter extends BaseExpandableListAdapter {

    private List<String> mGroup;
    private List<List<String>> mChild;
    private LayoutInflater mInflater;

    /**
     * The lists are kept as passed, so mChild needs an entry for every group index in mGroup.
     */
    public CommentsListAdapter(Context context, List<String> group, List<List<String>> child) {
        mGroup = group;
        mChild = child;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If mChild has fewer lists than mGroup has groups, this throws IndexOutOfBoundsException
        // for the groups past the end.
        return mChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Positions serve as ids, so a child id is unique only within its group, e.g. the first child
     * of every group has id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse. The text is still set on
        // every call, so a reused row shows the item now at this position.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mGroup.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mChild.get(groupPosition).get(childPosition));
        return convertView;
    }

    /**
     * Returning true lets taps on children reach a child-click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
