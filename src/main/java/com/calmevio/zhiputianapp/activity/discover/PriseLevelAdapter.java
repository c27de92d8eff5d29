/*
 * Lists prize levels, one row per entry, showing the level, the prize name and its money value.
 * Row views are recycled through a holder kept in the view tag.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.PriseLevelBO;

import java.util.List;

public class PriseLevelAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Must be non-null, because getCount, getItem and getView all read it without a check.
	 */
	private List<PriseLevelBO> levels;
	
	private class PriseLevelHolder {
		public TextView nameText, levelText, priceText;
	}
	
	public PriseLevelAdapter(Context context, List<PriseLevelBO> levels) {
		this.context = context;
		this.levels = levels;
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		PriseLevelHolder holder;
		PriseLevelBO priseLevelBO = levels.get(position);
		
		if (convertView == null) {
			// Inflated without a parent, so the list does not apply the layout's root layout
			// parameters.
			view = LayoutInflater.from(context).inflate(R.layout.game_level_item_layout, null);
			holder = new PriseLevelHolder();
			holder.nameText = (TextView)view.findViewById(R.id.prise_name_tv);
			holder.levelText = (TextView)view.findViewById(R.id.prise_level_tv);
			holder.priceText = (TextView)view.findViewById(R.id.prise_price_tv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PriseLevelHolder)view.getTag();
		}
		
		// When the entry is null, the row keeps the texts from the item it last displayed.
		if (priseLevelBO != null) {
			holder.levelText.setText(priseLevelBO.priseLevel);
			holder.nameText.setText(priseLevelBO.priseName);
			// The money value becomes text by concatenation with an empty string, so a value of 50
			// shows as "50".
			holder.priceText.setText(""+priseLevelBO.priseMoney);
		}
		
		return view;
	}

}
