/*
 * Static helpers shared by the discount pages. addList appends a weighted ListView under the plain
 * content view. load posts an encoded request, refills a caller-owned list in place and then runs
 * a callback. Because rows is cleared and refilled rather than replaced, an adapter reading that
 * same list sees the new data once notified.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;

import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠各列表页（商家、惠币、优惠、抢购）的加载：向后台取一页列表放进 rows，再执行 onLoaded
 * （页面刷新它的适配器）；失败时提示。这些页面的加载代码缺失，服务按列表的数据类取名。
 */
public class DiscountListLoader {

	/** 在最简页面（base.PlainActivity）的文字下面加一个列表，各列表平分余下的高度 */
	public static ListView addList(Activity activity, int id, ListAdapter adapter) {
		// Each call appends to the parent of plain_content_tv. With height 0 and weight 1 the
		// added lists split the remaining height equally, so three lists take a third each.
		ListView list = new ListView(activity);
		list.setId(id);
		list.setAdapter(adapter);
		((ViewGroup) activity.findViewById(R.id.plain_content_tv).getParent()).addView(list,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return list;
	}

	/**
	 * type must describe List<T>, so the parsed list matches rows.
	 */
	public static <T> void load(final Activity activity, ServiceInterface service, HashMap<String, Object> params,
			final Type type, final List<T> rows, final Runnable onLoaded) {
		ApiClient.postAsync(RequestCodec.encode(service, params), service, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The response is decoded before it is parsed; a null result means the body could
				// not be read.
				ResultBO result = JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
				if (result != null && result.getResultId() == 1) {
					List<T> list = JsonUtil.fromJson(result.getResultData(), type);
					// rows is cleared even when the parse yields null, so a success with no data
					// empties the list.
					rows.clear();
					if (list != null) {
						rows.addAll(list);
					}
					// The callback runs only on success. On failure it is skipped and rows keeps
					// its old contents.
					onLoaded.run();
				} else {
					// Non-success result ids show the server's message.
					UiUtil.showToast(activity, result == null ? "网络刚才在开小差，检查后再试吧" : result.getResultMsg());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				UiUtil.showToast(activity, "网络刚才在开小差，检查后再试吧");
			}
		});
	}
}
