/*
 * Shows Goods as amount cells in the kyzh_item_paymoney layout and draws the selected one
 * differently. It has no click handling of its own. Selection comes from each bean's getSelect, so
 * a caller changes those flags and calls setData or notifyDataSetChanged to redraw.
 */
package com.tellerel.sdk2.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellerel.sdk2.beans.Goods;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.StyleUtil;

import java.util.ArrayList;

public class PayMoneyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

    private Context context;
    ArrayList<Goods> beans;

    public PayMoneyAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<Goods> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells until setData supplies one.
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
            convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_paymoney"), null, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(CPResourceUtil.getId("tvPayMoney"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Goods item = beans.get(position);
        viewHolder.tvName.setText(item.getName());
        // Selected cells are styled by StyleUtil.setTextStyle. The else branch sets the grey tint
        // and dark text on every bind, so a recycled cell that was selected goes back to the plain
        // look.
        if (item.getSelect()) {
            StyleUtil.setTextStyle(viewHolder.tvName);
        } else {
            // Tinting recolours the view's existing background drawable rather than replacing it.
            viewHolder.tvName.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(CPResourceUtil.getColorId("kyzh_f5f5f5"))));
            viewHolder.tvName.setTextColor(context.getColor(CPResourceUtil.getColorId("kyzh_font_33")));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
    }
}
