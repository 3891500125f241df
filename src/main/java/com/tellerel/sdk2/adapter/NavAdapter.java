/*
 * Shows Nav entries as tiles built from the kyzh_item_ball_type1 layout wrapped in a FrameLayout,
 * and routes a tap on a tile. Items of type "3" first get setO("1"). Type "999" opens through
 * NavUtils.navH5Utils, which needs the context to be an Activity. Other items depend on the type
 * passed to the constructor. With 0, the item is marked as not going back and
 * KyzhWealActivity.startNav is started. With any other value, it is marked as going back and
 * posted as Gson JSON on the EventBus.
 */
package com.tellerel.sdk2.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.utils.NavUtils;
import com.tellerel.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

public class NavAdapter extends BaseAdapter {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private Context context;
    ArrayList<Nav> beans;
    private int type;

    public NavAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<Nav> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // With attachToRoot true, inflate returns root itself, so view and root are the same
        // FrameLayout, and the lookups below search the inflated content inside it.
        if (convertView == null) {

            //生成FrameLayout
            FrameLayout root = new FrameLayout(context);
            //导入布局
            View view = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_ball_type1"), root, true);

            // 获取原始布局参数
            ViewGroup.MarginLayoutParams originalParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (originalParams != null) {

                // 从原始布局参数中提取宽高和边距
                int originalLeftMargin = originalParams.leftMargin;
                int originalTopMargin = originalParams.topMargin;
                int originalRightMargin = originalParams.rightMargin;
                int originalBottomMargin = originalParams.bottomMargin;
                int originalWidth = originalParams.width;
                int originalHeight = originalParams.height;

                // 移除旧的布局
                root.removeView(view);

                // 用原始宽高创建列表项布局参数
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(originalWidth, originalHeight);

                root.setLayoutParams(params);
                root.setPadding(originalLeftMargin, originalTopMargin, originalRightMargin, originalBottomMargin); // 把子View的margin转换为父View的padding

                // 子 View 的 margin 归零
                originalParams.leftMargin = 0;
                originalParams.topMargin = 0;
                originalParams.rightMargin = 0;
                originalParams.bottomMargin = 0;

                // 将调整后的布局添加回父 View
                root.addView(view, originalParams);  // 将原始子 View 重新添加到父 View 中
            } else {
                // 宽为 WRAP_CONTENT，高为 MATCH_PARENT
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // AbsListView.LayoutParams is the params type that list and grid parents use for
                // their cells.
                root.setLayoutParams(params);
            }

            viewHolder = new ViewHolder();
            viewHolder.tvTips = view.findViewById(CPResourceUtil.getId("tvTips"));
            viewHolder.tvName = view.findViewById(CPResourceUtil.getId("tvName"));
            viewHolder.ivBG = view.findViewById(CPResourceUtil.getId("ivBG"));
            root.setTag(viewHolder);//view绑定ViewHolder
            // The wrapper is what gets returned, so recycled views arrive as that FrameLayout
            // carrying the holder in its tag.
            convertView = root;
        } else {
            // The cast holds as long as this adapter's list only recycles views created in the
            // branch above.
            FrameLayout root = (FrameLayout) convertView;
            viewHolder = (ViewHolder) root.getTag();
        }
        final Nav item = beans.get(position);
        viewHolder.tvName.setText(item.getName());
        // An empty or null content falls back to the name, and setText runs on every bind, so a
        // recycled tile never keeps the previous item's tips.
        if (TextUtils.isEmpty(item.getContent())) {
            viewHolder.tvTips.setText(item.getName());
        } else {
            viewHolder.tvTips.setText(item.getContent());
        }
        ImageUtils.loadImage(item.getIcon(), viewHolder.ivBG);
        // A fresh listener on each bind ties the tap to this position's item and replaces the one
        // a recycled view carried.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setO runs before routing, so the flag is already on the item whichever branch
                // uses it, including the JSON posted below.
                if (TextUtils.equals(item.getType(),"3")){
                    item.setO("1");
                }

                if (TextUtils.equals(item.getType(),"999")){
                    NavUtils.navH5Utils((Activity) context,item);
                }else{
                    if (type ==0){
                        item.setBack(false);
                        KyzhWealActivity.startNav(context, item);
                    }else{
                        item.setBack(true);
                        // The event carries a JSON snapshot, so changes made to item after posting
                        // are not seen by the receiver.
                        EventBus.getInstance().post(new Gson().toJson(item));
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView ivBG;
        TextView tvTips;
        TextView tvName;

    }
}
