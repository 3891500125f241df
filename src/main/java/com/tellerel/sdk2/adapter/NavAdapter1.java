/*
 * Shows Nav entries as icon-only grid cells from the kyzh_item_ball_type3 layout. A tap marks the
 * item as going back. Type "999" then opens through NavUtils.navH5Utils, which needs the context
 * to be an Activity, and any other item is posted as Gson JSON on the EventBus. setGridView is
 * optional; when set, setData follows the data change with a layout request on that grid.
 */
package com.tellerel.sdk2.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.utils.NavUtils;
import com.tellerel.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

public class NavAdapter1 extends BaseAdapter {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

    Context context;
    ArrayList<Nav> beans;
    private GridView gridView;

    public NavAdapter1(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setData(ArrayList<Nav> beans) {
        this.beans = beans;
        notifyDataSetChanged();
        // Without a grid, nothing happens beyond the notify, so the adapter still works if
        // setGridView was never called.
        if (this.gridView != null) {
            // post puts the request on the grid's message queue, so it runs after the current call
            // returns rather than inside it.
            this.gridView.post(new Runnable() {
                @Override
                public void run() {
                    // Asks the grid to measure and lay out again, so its size follows the new
                    // number of cells.
                    NavAdapter1.this.gridView.requestLayout();
                }
            });
        }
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
            convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_ball_type3"), null, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = convertView.findViewById(CPResourceUtil.getId("ivIcon"));
            // The holder is kept in the tag so a recycled cell reuses its looked-up icon view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Nav item = beans.get(position);
        ImageUtils.loadImage(item.getIcon(), viewHolder.ivIcon);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the branch, so the H5 route also gets an item flagged to
                // go back.
                item.setBack(true);
                if (TextUtils.equals(item.getType(), "999")) {
                    NavUtils.navH5Utils((Activity) context, item);
                } else {
                    EventBus.getInstance().post(new Gson().toJson(item));
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
    }
}
