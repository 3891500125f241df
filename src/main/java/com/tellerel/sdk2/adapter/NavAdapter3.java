/*
 * Builds a settings list from Nav entries using the kyzh_item_ball_type4 layout. Entries of type
 * "13" and "14" show a switch tied to SPUtils, "13" to the floating-ball flag and "14" to
 * auto-login, and toggles are written straight back. Every other entry shows its content in tvEdit
 * with a grey right arrow and reacts to a row tap. "999" opens through NavUtils.navH5Utils; "11"
 * and "12" post a new Nav carrying the phone; the rest post the item itself, all as Gson JSON on
 * the EventBus. The phone from setPhone is read at tap time, not at bind time.
 */
package com.tellerel.sdk2.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.utils.NavUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ViewUtils;
import com.tellerel.sdk2.utils.dialog.QuickDialog;
import com.tellerel.sdk2.utils.eventbus.EventBus;
import com.google.gson.Gson;

import java.util.ArrayList;

public class NavAdapter3 extends BaseAdapter {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

    Context context;
    ArrayList<Nav> beans;
    private String phone;


    public NavAdapter3(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<Nav> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setPhone(String phone) {
        this.phone = phone;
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
            convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_ball_type4"), null, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = convertView.findViewById(CPResourceUtil.getId("tvTitle"));
            viewHolder.icon = convertView.findViewById(CPResourceUtil.getId("icon"));
            viewHolder.sw = convertView.findViewById(CPResourceUtil.getId("sw"));
            viewHolder.tvEdit = convertView.findViewById(CPResourceUtil.getId("tvEdit"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        final Nav item = beans.get(position);
        viewHolder.tvTitle.setText(item.getName());
        viewHolder.tvEdit.setText(item.getContent());
        ImageUtils.loadImage(item.getIcon(), viewHolder.icon);
        // The listener is attached after setChecked below, so binding a recycled row fires none
        // and writes nothing back to SPUtils.
        CompoundButton.OnCheckedChangeListener onChecked = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TextUtils.equals("13", item.getType())) {
                    SPUtils.setFloatShow(isChecked);
                    // Only turning the ball off shows the notice, in a dialog whose only listener
                    // closes it.
                    if (!isChecked) {
                        QuickDialog build = new QuickDialog.Builder()
                                .setContent("摇一摇即可打开悬浮球")
                                .setRightText("确定")
                                .setLeftText("")
                                .setSureListener(new QuickDialog.buttonClick() {
                                    @Override
                                    public void click(AlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).build(context);
                        build.show();
                    }

                } else if (TextUtils.equals("14", item.getType())) {
                    // Type "14" only persists the auto-login flag and shows no dialog.
                    SPUtils.setSPAutoLogin(isChecked);
                }
            }
        };
        // Drops the listener left over from the row's previous item, which setChecked would
        // otherwise call with that old item, writing its setting.
        viewHolder.sw.setOnCheckedChangeListener(null);
        if (TextUtils.equals("13", item.getType())) {
            viewHolder.sw.setChecked(SPUtils.getFloatShow());
            ViewUtils.setVisibility(false, viewHolder.tvEdit);
            ViewUtils.setVisibility(true, viewHolder.sw);
            // Disabling the row keeps a tap on it from running the click handler set below, so
            // switch rows respond only through the switch.
            convertView.setEnabled(false);
        } else if (TextUtils.equals("14", item.getType())) {
            viewHolder.sw.setChecked(SPUtils.getSPAutoLogin());
            ViewUtils.setVisibility(false, viewHolder.tvEdit);
            ViewUtils.setVisibility(true, viewHolder.sw);
            convertView.setEnabled(false);
        } else {
            ViewUtils.setVisibility(true, viewHolder.tvEdit);
            ViewUtils.setVisibility(false, viewHolder.sw);
            // Re-enabled because a recycled view may have been a disabled switch row.
            convertView.setEnabled(true);
        }
        viewHolder.sw.setOnCheckedChangeListener(onChecked);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(item.getType(), "999")) {
                    NavUtils.navH5Utils((Activity) context, item);
                } else {
                    if (TextUtils.equals(item.getType(), "11") || TextUtils.equals(item.getType(), "12")) {
                        // A new Nav is posted instead of the item: titled 手机号/密码, with the same
                        // type, the phone as content and the back flag set. The item itself is
                        // left unchanged.
                        Nav nav = new Nav.NavBuilder("手机号/密码", item.getType()).setContent(phone).setBack(true).build();
                        EventBus.getInstance().post(new Gson().toJson(nav));
                    } else {
                        // Other rows mark the item itself as going back before it is serialised.
                        item.setBack(true);
                        EventBus.getInstance().post(new Gson().toJson(item));
                    }

                }
            }
        });

        // The arrow is set or cleared on every bind, so a recycled tvEdit does not keep it from a
        // row of the other kind.
        setDrawable(!(TextUtils.equals("13", item.getType()) || TextUtils.equals("14", item.getType())), viewHolder.tvEdit);
        return convertView;
    }

    /**
     * Adds or removes the right arrow as tv's end drawable, with 8dp of padding when shown and
     * none when removed.
     */
    void setDrawable(boolean show, TextView tv) {
        if (show) {
            Drawable arrow = context.getResources().getDrawable(CPResourceUtil.getDrawableId("right_arrow"));
            arrow.setTint(Color.parseColor("#999999"));
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            // Converts 8dp to pixels, truncated by the cast: density 2.0 gives 16 and density
            // 2.625 gives 21.
            int dp8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            tv.setCompoundDrawablePadding(dp8);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv.setCompoundDrawablePadding(0);
        }
    }

    class ViewHolder {
        TextView tvTitle;
        Switch sw;
        TextView tvEdit;
        ImageView icon;
    }
}
