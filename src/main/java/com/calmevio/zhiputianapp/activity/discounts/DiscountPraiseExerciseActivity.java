/*
 * Lists flash-sale rows fetched once in initView into exercises, and the adapter redraws after
 * each notify. setRemind and cancelRemind change only the local is_remind flag of one row and
 * redraw. Nothing is sent to the server from here, so the flag is reset by the next load.
 */
package com.calmevio.zhiputianapp.activity.discounts;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discounts.adapter.DiscountPraiseExerciseAdapter;
import com.calmevio.zhiputianapp.activity.discounts.utils.DiscountListLoader;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.DiscountPraiseExerciseBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抢购列表：最简页面，显示标题和传入的数据，下面是从后台取的抢购行（DiscountPraiseExerciseAdapter）；未开抢时
 * 点“提醒我/取消提醒”由 setRemind/cancelRemind 改这一行的提醒状态。
 */
public class DiscountPraiseExerciseActivity extends PlainActivity {

    /**
     * Refilled in place by DiscountListLoader; setRemind and cancelRemind index into it by row
     * position.
     */
    private List<DiscountPraiseExerciseBO> exercises = new ArrayList<DiscountPraiseExerciseBO>();
    private DiscountPraiseExerciseAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        // Assigned to the field before load starts, so the success callback and the remind methods
        // always find it set.
        adapter = new DiscountPraiseExerciseAdapter(this, exercises, false);
        DiscountListLoader.addList(this, R.id.exercise_lv, adapter);
        // Empty params: the whole list is requested with no filter.
        DiscountListLoader.load(this, ServiceInterface.getDiscountPraiseExerciseList, new HashMap<String, Object>(),
                new TypeToken<List<DiscountPraiseExerciseBO>>() {}.getType(), exercises, new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.store_title_exercise;
    }

    /**
     * Sets is_remind to 1 for one row and redraws. position must be a valid index into exercises,
     * otherwise get throws IndexOutOfBoundsException.
     */
    public void setRemind(int position, int activityId, boolean isSearch) {
        exercises.get(position).is_remind = 1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as setRemind, but sets is_remind back to 0.
     */
    public void cancelRemind(int position, int activityId, boolean isSearch) {
        exercises.get(position).is_remind = 0;
        adapter.notifyDataSetChanged();
    }
}
