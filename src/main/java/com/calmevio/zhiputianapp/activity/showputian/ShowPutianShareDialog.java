/*
 * Bottom share popup. The constructor inflates the share layout at full width and content height.
 * Taps on its two share entries go to the caller's click listener, and touches outside the popup
 * go to the caller's touch listener. setShareInfo stores the share payload in the public fields,
 * so the caller fills them before showing the popup and its click listener can read them back from
 * this instance.
 */
package com.calmevio.zhiputianapp.activity.showputian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calmevio.zhiputianapp.R;

/**
 * 分享菜单（微信好友、朋友圈），从底部弹出；点选交给调用者的监听，触到菜单外由 touchListener 处理。
 */
public class ShowPutianShareDialog extends PopupWindow {

    public int type, module, storeId, isSend, shareType;
    public String title, text, imageUrl, linkUrl;

    public ShowPutianShareDialog(Context context, View.OnClickListener clickListener,
                                 final View.OnTouchListener touchListener, boolean focusable) {
        super(LayoutInflater.from(context).inflate(R.layout.show_putian_share_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        getContentView().findViewById(R.id.layout_weixin).setOnClickListener(clickListener);
        getContentView().findViewById(R.id.layout_weixinFriend).setOnClickListener(clickListener);
        setOutsideTouchable(true);
        // Only ACTION_OUTSIDE events reach touchListener, and its result is returned. Every other
        // action returns false and is left to normal popup handling.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE && touchListener.onTouch(v, event);
            }
        });
    }

    public void setShareInfo(int type, int module, int storeId, String title, String text,
                             String imageUrl, String linkUrl, int isSend, int shareType) {
        this.type = type;
        this.module = module;
        this.storeId = storeId;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.isSend = isSend;
        this.shareType = shareType;
    }
}
