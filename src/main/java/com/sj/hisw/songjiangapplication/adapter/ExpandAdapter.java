/*
 * Feeds an expandable list whose groups are strings. Each group has one child row: a three-column
 * grid of that group's child strings. getGroupView shows the expand or collapse hint only for
 * groups with more than three children. getChildView gives the grid a new ExpertGridAdapter and a
 * boolean array of checked flags; MyOnItemClick shares that array and adapter, so a tap toggles
 * one flag and redraws the grid. groups and childs are indexed in parallel, so childs needs an
 * entry for every group position.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.view.MyGridView;

import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter
{
    private List<String> groups;

    /**
     * Entry i holds the grid items of group i.
     */
    private List<List<String>> childs;

    private LayoutInflater mInflater;

    private Context context;

    public ExpandAdapter(Context context, List<String> group, List<List<String>> child)
    {
        this.groups = group;
        this.childs = child;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getGroupCount()
    {
        return (null == groups) ? 0 : groups.size();
    }

    public int getChildrenCount(int groupPosition)
    {
        // One child per group, because the whole grid is a single child row rather than one row
        // per string.
        return 1;
    }

    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition)
    {
        // childPosition is used directly as an index into the group's strings.
        return childs.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    public boolean hasStableIds()
    {
        // false tells the list that these position-based ids may not identify the same group or
        // child after the data changes.
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder groupViewHolder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_expand_group,parent,false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvGroup =(TextView)convertView.findViewById(R.id.tv_groups);
            groupViewHolder.tvopen =(TextView)convertView.findViewById(R.id.tv_opne);
            groupViewHolder.ivOpen = (ImageView)convertView.findViewById(R.id.iv_open);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder = (GroupViewHolder)convertView.getTag();
        }
        //当列表小于等于三个item的时候就不显示“展开”、“收起”
        if (childs.get(groupPosition).size() <= 3) {
            groupViewHolder.ivOpen.setVisibility(View.GONE);
            groupViewHolder.tvopen.setVisibility(View.GONE);
        } else {
            // For example, a group with 5 children shows the down arrow and 展开 while collapsed,
            // and the up arrow and 收起 while expanded.
            groupViewHolder.ivOpen.setVisibility(View.VISIBLE);
            groupViewHolder.tvopen.setVisibility(View.VISIBLE);
            if (isExpanded) {
                groupViewHolder.ivOpen.setImageResource(R.mipmap.arrow_top);
                groupViewHolder.tvopen.setText("收起");
            } else {
                groupViewHolder.ivOpen.setImageResource(R.mipmap.arrow_bottom);
                groupViewHolder.tvopen.setText("展开");
            }
        }

        groupViewHolder.tvGroup.setText(groups.get(groupPosition));

        return convertView;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final ChildViewHolder childViewHolder;
        if(convertView == null){
            childViewHolder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.item_expand_child,parent,false);
            childViewHolder.gridView =(MyGridView)convertView.findViewById(R.id.gridview);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder = (ChildViewHolder)convertView.getTag();
        }

        //自定义属性无法直接设置， 设置GridView的列数
        childViewHolder.gridView.setNumColumns(3);
        // These settings are applied on every bind because the row may be a recycled one.
        childViewHolder.gridView.setGravity(Gravity.CENTER);// 位置居中
        childViewHolder.gridView.setHorizontalSpacing(10);// 水平间隔
        childViewHolder.gridView.setVerticalSpacing(10);// 垂直间隔

        // A null or empty group list sets no adapter or listener, leaving the grid as it was.
        if (null != childs.get(groupPosition) && childs.get(groupPosition).size() > 0)
        {
            // One flag per child string, indexed like the grid positions. The array is created
            // anew on each bind, so every flag starts false whenever the child row is bound again.
            final boolean[] checked = new boolean[childs.get(groupPosition).size()];  //动态创建容器来记录向用户当前数据的状态
            final ExpertGridAdapter adapter = new ExpertGridAdapter(context, childs.get(groupPosition), checked);
            childViewHolder.gridView.setAdapter(adapter);
            childViewHolder.gridView.setOnItemClickListener(new MyOnItemClick(groupPosition, checked, adapter));
        }

        return convertView;
    }

    /**
     * 自己定义的一个ItemClick类连接adapter 因为要用adapter中的变量（数据和状态）所以重新定义了类继承了OnItemClickListener
     *
     */
    private class MyOnItemClick implements AdapterView.OnItemClickListener
    {
        private int groupPosition;

        private boolean[] checked;

        private ExpertGridAdapter adapter;

        public MyOnItemClick(int groupPosition, boolean[] checked, ExpertGridAdapter expertAdapter) {
            this.groupPosition = groupPosition;
            this.checked = checked;
            this.adapter = expertAdapter;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position is the same index as the group's string list, so the toast names
            // the tapped item.
            Toast.makeText(context, groupPosition + "当前选中的是:" + childs.get(groupPosition).get(position), Toast.LENGTH_SHORT).show();
            checked[position] = !checked[position];    //改变和用户数据想用的状态Boolean值
            adapter.notifyDataSetChanged(); //每次改变后都要通知adapter数据改变了，adpater就会再刷新绑定其的view.
        }
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // true lets child rows be selected and clicked.
        return true;
    }
    class GroupViewHolder{
        TextView tvGroup;
        TextView tvopen;
        ImageView ivOpen;
    }

    class ChildViewHolder{
        MyGridView gridView;
    }

}
