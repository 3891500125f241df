/*
 * Binds a list of payment methods into list rows, showing each method's name and icon and styling
 * the row as selected or unselected from its select flag. setData swaps in a new list and asks the
 * view to rebuild, and getView reuses inflated rows through a holder kept in the row's tag,
 * restyling the row on every bind.
 */
package com.tellerel.sdk2.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellerel.sdk2.beans.PayConfigBean.Data.PayMent;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.utils.StyleUtil;

import java.util.ArrayList;

public class PayWayAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	ArrayList<PayMent> beans;

	/**
	 * The context is later cast to Activity for image loading, so it must be an Activity or
	 * binding a row throws ClassCastException.
	 */
	public PayWayAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference instead of copying it; passing null makes the view show no
	 * rows.
	 */
	public void setData(ArrayList<PayMent> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (beans == null) {
			return 0;
		} else {
			return beans.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this has no null check, so it needs data set and a position below
		// getCount.
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the root's XML layout params are not applied; the
			// child views are looked up once here and kept in the holder for reuse.
			convertView = mInflater.inflate(
					CPResourceUtil.getLayoutId("kyzh_item_payway"), null, false);
			viewHolder = new ViewHolder();
			viewHolder.tvPayName = convertView.findViewById(CPResourceUtil.getId("tvPayName"));
			viewHolder.payIcon = convertView
					.findViewById(CPResourceUtil.getId("payIcon"));
			viewHolder.ivSelect = convertView
					.findViewById(CPResourceUtil.getId("ivSelect"));
			viewHolder.linSelect = convertView
					.findViewById(CPResourceUtil.getId("linSelect"));
			viewHolder.linRoot = convertView
					.findViewById(CPResourceUtil.getId("linRoot"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PayMent item = beans.get(position);
		viewHolder.tvPayName.setText(item.getName());
		ImageUtils.loadImage((Activity) context, item.getIcon(),viewHolder.payIcon);
		// Both backgrounds must be GradientDrawable shapes or the cast fails; each row's own copy is
		// changed in place, so every rendered row must set both colours again.
		GradientDrawable bgRoot = (GradientDrawable) viewHolder.linRoot.getBackground().mutate();
		GradientDrawable bgSelect = (GradientDrawable) viewHolder.linSelect.getBackground().mutate();
		// A selected row takes its colour from StyleUtil for both the check fill and the 1 px root
		// border, plus the agree icon; an unselected row takes its colours and icon from
		// resources.
		if (item.getSelect()) {
			bgSelect.setColor(StyleUtil.getBtnBgColor());
			bgRoot.setStroke(1, StyleUtil.getBtnBgColor());
			viewHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(CPResourceUtil.getDrawableId("kyzh_ic_agree_bg")));
		}else {
			bgSelect.setColor(  context.getResources().getColor(CPResourceUtil.getColorId("kyzh_00")));
			bgRoot.setStroke(1, context.getResources().getColor(CPResourceUtil.getColorId("kyzh_eeeeee")));
			viewHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(CPResourceUtil.getDrawableId("kyzh_ic_noagree")));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvPayName;
		ImageView payIcon;
		LinearLayout linRoot;
		ImageView ivSelect;
		LinearLayout linSelect;
	}

}
