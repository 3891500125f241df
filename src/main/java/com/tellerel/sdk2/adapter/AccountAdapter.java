/*
 * Lists saved member accounts by name and lets a row's image save that account again through
 * AccountUtils. setData swaps in the list and redraws, and until it is called the list has no
 * rows. Tapping a row's image calls AccountUtils.save with that account's name, password and true.
 * It then checks the saved set and reports to the NoticeListener: error with an empty message if
 * the set is null or empty, success otherwise. setListener must be called before any tap, since
 * the click handler calls the listener directly.
 */
package com.tellerel.sdk2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellerel.sdk2.beans.MemberUserBean;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.account.AccountUtils;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局

    private Context context;
    ArrayList<MemberUserBean> beans;

    public AccountAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<MemberUserBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    private NoticeListener listener;

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing before setData.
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
            convertView = mInflater.inflate(CPResourceUtil.getLayoutId("kyzh_item_account"), null, false);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = convertView.findViewById(CPResourceUtil.getId("tv1"));
            viewHolder.iv1 = convertView.findViewById(CPResourceUtil.getId("iv1"));
            // The holder rides in the view tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean is final so the click handler captures the one bound now. Each bind installs a
        // new handler, so a recycled row never acts on its previous account.
        final MemberUserBean item = beans.get(position);
        viewHolder.tv1.setText(item.getName());
        viewHolder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtils.save(item.getName(), item.getPassword(), true);
                if (AccountUtils.getSave() == null || AccountUtils.getSave().size() == 0) {
                    listener.error("");
                } else {
                    listener.success();
                }
                // Redraws the rows after the save so they reflect the saved state.
                notifyDataSetChanged();//刷新状态
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv1;
        ImageView iv1;
    }
}
