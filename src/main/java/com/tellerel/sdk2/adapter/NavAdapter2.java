/*
 * Shows Nav entries as rows with a title and an icon from the kyzh_item_ball_type2 layout. A tap
 * on type "999" opens through NavUtils.navH5Utils, which needs the context to be an Activity.
 * Other items follow the type given to the constructor. With 0, the back flag is cleared and
 * KyzhWealActivity.startNav is started. With any other value, the flag is set and the item is
 * posted as Gson JSON on the EventBus.
 */
package com.tellerel.sdk2.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class NavAdapter2 extends BaseAdapter {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private int type;

    Context context;
    ArrayList<Nav> beans;

    public NavAdapter2(Context context, int type) {
        this.type = type;
        this.context = context;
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
        if (convertView == null) {
            convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_ball_type2"), null, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(CPResourceUtil.getId("tvTitle"));
            viewHolder.ivIcon = convertView.findViewById(CPResourceUtil.getId("ivIcon"));
            // The holder is kept in the tag so a recycled row reuses its looked-up views.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Nav item = beans.get(position);
        viewHolder.tvTitle.setText(item.getName());
        // Each bind replaces the row's listener, so the handler acts on the item captured here,
        // not on one the view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(item.getType(), "999")) {
                    NavUtils.navH5Utils((Activity) context, item);
                } else {
                    // The type is fixed per adapter, so every row in one list takes the same
                    // route. For example, an adapter built with 1 posts every non-H5 item as an
                    // event instead of opening the activity.
                    if (type == 0) {
                        item.setBack(false);
                        KyzhWealActivity.startNav(context, item);
                    } else {
                        item.setBack(true);
                        EventBus.getInstance().post(new Gson().toJson(item));
                    }
                }

            }
        });
        // The icon is requested on every bind, so a recycled row is pointed at this item's image.
        ImageUtils.loadImage(item.getIcon(), viewHolder.ivIcon);
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
    }
}
