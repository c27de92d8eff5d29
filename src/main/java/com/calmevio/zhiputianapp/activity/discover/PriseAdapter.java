/*
 * Lists prizes a user has won, one row per entry. Each row shows the prize name behind a fixed
 * prefix and the formatted time it was won. Row views are recycled through a holder kept in the
 * view tag.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.PriseBO;
import com.calmevio.zhiputianapp.util.StringUtil;

import java.util.List;

public class PriseAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<PriseBO> prises;
	
	private class PriseHolder {
		public TextView nameText, dateText;
	}
	
	public PriseAdapter(Context context, List<PriseBO> prises) {
		this.context = context;
		this.prises = prises;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem returns null for positions past the end.
		if (null != prises) {
			return prises.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (null != prises && prises.size() > position) {
			return prises.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		PriseHolder holder;
		// The entry is read before the view is prepared; getCount keeps position within the list.
		PriseBO priseBO = prises.get(position);
		
		if (null == convertView) {
			view = LayoutInflater.from(context).inflate(R.layout.instruction_item_layout, null);
			holder = new PriseHolder();
			holder.nameText = (TextView)view.findViewById(R.id.prise_name_tv);
			holder.dateText = (TextView)view.findViewById(R.id.prise_date_tv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PriseHolder)view.getTag();
		}
		
		// A null entry leaves the recycled row's old text in place.
		if (null != priseBO) {
			holder.nameText.setText("获得奖励"+priseBO.priseName);
			// StringUtil.formatDate converts the raw priseTime value to display text.
			holder.dateText.setText(StringUtil.formatDate(priseBO.priseTime));
		}
		
		return view;
	}

}
