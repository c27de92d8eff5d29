/*
 * Static UI helpers shared across screens. Several touch shared App state: goHome sets
 * App.targetTab before starting MainActivity, and logout clears App.user, App.sessionKey and the
 * whole file named by TencentTokenStore.USER_PREFS. showToast is the helper written to be called
 * from any thread.
 */
package com.calmevio.zhiputianapp.util;

import com.calmevio.zhiputianapp.ui.MainActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calmevio.zhiputianapp.App;

/**
 * 界面常用操作：提示、页面跳转、软键盘、列表高度等
 */
public class UiUtil {

    /** 防止重复点击：按钮禁用的时长（毫秒） */
    private static final long CLICK_BLOCK_MS = 1000;

    public static void showToast(Context context, String text) {
        // A duration of 0 picks the short toast.
        showToast(context, text, 0);
    }

    /** 可在任意线程调用；时长超过 2 秒用长提示 */
    public static void showToast(final Context context, final String text, int durationMs) {
        // Toast offers only two lengths, so 2500 gives LENGTH_LONG and 2000 or less gives
        // LENGTH_SHORT; the exact milliseconds are never used.
        final int length = durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, length).show();
            }
        };
        // On the main thread the toast shows at once; on any other thread it is posted to the main
        // looper, because Toast needs a looper to show.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs NEW_TASK or the platform refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startActivityAndFinish(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // finish comes after the start, so the new screen takes this one's place in the back
        // stack.
        activity.finish();
    }

    public static void finishActivity(Activity activity) {
        // A null activity is ignored rather than throwing.
        if (activity != null) {
            activity.finish();
        }
    }

    /** 回到主界面的首页标签 */
    public static void goHome(Activity activity) {
        App.targetTab = MainActivity.TAB_HOME;
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityAndFinish(activity, intent);
    }

    /** 打开拨号界面，由用户确认拨出 */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number, so no call permission is needed.
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** 退出登录：清除当前用户和本地保存的用户信息 */
    public static void logout(Context context) {
        App.user = null;
        App.sessionKey = null;
        // clear() wipes every key in USER_PREFS, meaning the saved user, user name and password
        // digest together.
        context.getSharedPreferences(TencentTokenStore.USER_PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window works here, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A context that is not an Activity has no focus to read, so it falls through to the
        // forced toggle.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // toggleSoftInput shows the keyboard when hidden but hides it when it is already
            // shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** 点击后短时间内禁用该控件，防止重复提交 */
    public static void preventDoubleClick(final View view) {
        // A disabled view receives no clicks, so a second tap within CLICK_BLOCK_MS of the first
        // does nothing.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, CLICK_BLOCK_MS);
    }

    /** 嵌在滚动视图中的列表：按所有行的高度设置列表高度 */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // Each row is built fresh with no convertView, one getView per row; measure(0, 0) passes
        // UNSPECIFIED for both sides, so each row takes its wrapped size.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers go only between rows: three rows of 50 with a 2-pixel divider give 150 + 2 * 2
        // = 154, and max keeps an empty adapter at 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void scrollToBottom(final ListView listView) {
        // Posted so the selection runs after the list has laid out any rows just added.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getCount() - 1);
            }
        });
    }
}
