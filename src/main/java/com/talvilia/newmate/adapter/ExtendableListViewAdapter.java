/*
 * Drives an ExpandableListView from a list of catalog groups: each group row shows the group's
 * date underlined, and each child row shows an entry title with an icon. Counts, items and views
 * all read directly from the same list, held by reference. That list and each group's inner list
 * must be non-null. The two try-list getters return the children of the first and second groups
 * directly, so callers of them rely on at least two groups being present. Group and child rows are
 * recycled through separate holder classes stored in view tags.
 */
package com.talvilia.newmate.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvilia.newmate.R;
import com.talvilia.newmate.model.CatalogModel;

import java.util.List;

public class ExtendableListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<CatalogModel.DataBean> mList;



    public ExtendableListViewAdapter(Context context, List<CatalogModel.DataBean> list) {
        mContext = context;
        mList = list;

    }

    /**
     * Ids are plain positions (see getGroupId and getChildId), so an id stays tied to its item
     * only while the list contents do not change.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns only the date string used as the group label, not the group bean. getChild
        // likewise returns only the child's title.
        return mList.get(groupPosition).getDate();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getList().get(childPosition).getTitle();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child index alone, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the layout's parameters without
            // adding the view, because the list adds the view itself.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.parent_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = convertView.findViewById(R.id.label_group_normal);
            groupViewHolder.parentLayout = convertView.findViewById(R.id.parent_layout);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.tvTitle.setText(mList.get(groupPosition).getDate());
        // setFlags replaces the paint's whole flag set with the underline flag, and this is redone
        // on every bind.
        groupViewHolder.tvTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Done on every bind, so a recycled group row always ends up in the same disabled state.
        groupViewHolder.parentLayout.setEnabled(false);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvTitle = convertView.findViewById(R.id.expand_child);
            childViewHolder.catalogIcon=convertView.findViewById(R.id.catalog_icon);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Children of the group at index 1 get the lock icon. This matches getDisTryList, which
        // also reads group 1. A reused row of group 1 gets the play icon back for other groups.
        if (groupPosition==1){
            childViewHolder.catalogIcon.setImageResource(R.mipmap.catalog_play_lock);
        } else {
            childViewHolder.catalogIcon.setImageResource(R.mipmap.catalog_play);
        }
        childViewHolder.tvTitle.setText(mList.get(groupPosition).getList().get(childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and receive click events from the list.
        return true;
    }

    static class GroupViewHolder {
        TextView tvTitle;
        RelativeLayout parentLayout;
    }

    static class ChildViewHolder {
        TextView tvTitle;
        ImageView catalogIcon;
    }

    /**
     * Children of group 0. This throws when the list has no groups.
     */
    public List<CatalogModel.DataBean.ListBean> getEnableTryList(){
        return mList.get(0).getList();
    }

    /**
     * Children of group 1. This needs at least two groups, and it is the same group whose rows get
     * the lock icon in getChildView.
     */
    public List<CatalogModel.DataBean.ListBean> getDisTryList(){
        return mList.get(1).getList();
    }
}
