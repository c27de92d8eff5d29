/*
 * Lists a user's won prizes, one row per LotteryMyAwardBO, showing the win time and the prize
 * name. Rows are recycled through a tag-held ViewHolder2, so both text fields are rewritten on
 * each bind.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.LotteryMyAwardBO;
import com.calmevio.zhiputianapp.util.AppUtils;

import java.util.List;

public class MyAwardAdapter extends BaseAdapter {

	private Context context;
	private List<LotteryMyAwardBO> awards;

	public MyAwardAdapter(Context context, List<LotteryMyAwardBO> awards) {
		this.context = context;
		this.awards = awards;
	}

	@Override
	public int getCount() {
		return awards.size();
	}

	@Override
	public Object getItem(int position) {
		return awards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LotteryMyAwardBO award = awards.get(position);
		ViewHolder2 holder = null;
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lottery_myaward_item_list, null);
			holder.winTime = (TextView) convertView.findViewById(R.id.win_time);
			holder.winPrize = (TextView) convertView.findViewById(R.id.win_jiangpin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		// A null entry skips binding entirely, so a recycled row keeps the previous award's text.
		if (award != null) {
			// With no prize_time, the time view is cleared.
			if (!TextUtils.isEmpty(award.prize_time)) {
				// prize_time must be a decimal long; any other text makes Long.parseLong throw
				// NumberFormatException.
				String timeString = AppUtils.formatTime(Long.parseLong(award.prize_time) , false);
				// Dashes become dots and the last three characters are cut off, so a formatted
				// "a-b-c:dd" shows as "a.b.c".
				timeString = timeString.replace("-", ".");
				holder.winTime.setText(timeString.subSequence(0,
						timeString.length() - 3));
			} else {
				holder.winTime.setText("");
			}
			// Set on every non-null bind, unlike the time, which is cleared separately.
			holder.winPrize.setText(award.prize_name);
		}
		return convertView;
	}

	static class ViewHolder2 {
		public TextView winTime,winPrize;
	}
}
