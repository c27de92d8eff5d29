/*
 * Binds each feed post to a reused row view and routes the row's actions. Follow, praise and share
 * go to the page through ShowPutianItemListener, inline video goes through
 * ShowPutianVideoCallback, and an avatar tap opens the author's profile. Only one inline player is
 * tracked at a time: playingView and playingLayout hold it, stopPlaying tears it down before a new
 * one starts, and pause and resume keep the paused flag in step with the player. Local posts that
 * are sending or have failed show a status bar; its resend and delete buttons update the local
 * table and the backing list.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterMainActivity;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.SspVideoTextureView;
import com.calmevio.zhiputianapp.widget.MediaController;
import com.calmevio.zhiputianapp.widget.praiseView.ThumbsUpCountView;

import java.util.List;

/**
 * 晒莆田首页的帖子行：作者与关注、标题、正文、图片（视频帖可在行内播放）、赞、回复数、分享；
 * 点头像打开作者的主页；本地发送失败的帖子显示失败条，可重发或删除。点一行打开详情。
 */
public class ShowPutianAdapter extends BaseAdapter {

    /** 行里的操作交给所在页面 */
    public interface ShowPutianItemListener {
        /**
         * Called from the follow button with the wanted new state, which is the opposite of
         * is_subscribe, and with the row's praise view as countView.
         */
        void onSubscribeWithView(ShowPutianMainBO item, boolean subscribe, ThumbsUpCountView countView);

        /**
         * Called on finger-up over the praise view with the wanted new state and the raw screen
         * coordinates of the touch; rows always pass fullScreen as false.
         */
        void onPraise(ShowPutianMainBO item, boolean praise, ThumbsUpCountView countView, boolean fullScreen, float x, float y);

        void onShare(ShowPutianMainBO item);

        void onSubscribe(ShowPutianMainBO item, boolean subscribe);
    }

    /** 行内视频交给所在页面（全屏、下一个、分享） */
    public interface ShowPutianVideoCallback {
        /**
         * Receives the row's live player and controller when its full-screen button is pressed;
         * rows pass portrait as false.
         */
        void onVideoAttached(SspVideoTextureView videoView, MediaController mediaController, boolean portrait);

        /**
         * Receives the adapter position of the row whose video was just tapped, before playback
         * starts.
         */
        void selectPlayPosition(int position);

        void showPlayEndOverlay();

        int getNextPlayPosition(int index);

        void shareItem(ShowPutianMainBO bo);
    }

    private final Context context;
    /**
     * The same list object the caller passed in, so the delete button's removal also changes the
     * caller's list.
     */
    private final List<ShowPutianMainBO> items;
    private final DisplayMetrics displayMetrics;
    private final boolean firstCategory;
    private int displayMode;
    private int categoryId;
    private ShowPutianItemListener itemListener;
    private ShowPutianVideoCallback videoCallback;
    /**
     * Player created on the last video tap, or null when nothing is tracked.
     */
    private SspVideoTextureView playingView;
    /** 正在播放的那一行的视频区 */
    private FrameLayout playingLayout;
    /**
     * Set by pausePlayer and cleared by resumePlayer, resetPlayEnd and each new video tap.
     * isPlaying reports false while it is set.
     */
    private boolean paused;

    public ShowPutianAdapter(Context context, List<ShowPutianMainBO> items, DisplayMetrics displayMetrics, boolean firstCategory) {
        this.context = context;
        this.items = items;
        this.displayMetrics = displayMetrics;
        this.firstCategory = firstCategory;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setItemListener(ShowPutianItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setVideoCallback(ShowPutianVideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row gets every view and listener set again below, because its old values
        // belong to a different post.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_show_putian_main, parent, false);
        final ShowPutianMainBO item = items.get(position);
        ImageLoader3.displayImage(item.member_avatar, (ImageView) view.findViewById(R.id.show_item_avatar_iv));
        view.findViewById(R.id.show_item_avatar_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterMainActivity.class);
                intent.putExtra("member_id", item.userId);
                UiUtil.startActivity(context, intent);
            }
        });
        ((TextView) view.findViewById(R.id.show_item_name_tv)).setText(item.member_name);
        ((TextView) view.findViewById(R.id.show_item_title_tv)).setText(item.title);
        ((TextView) view.findViewById(R.id.show_item_content_tv)).setText(item.content);
        ((TextView) view.findViewById(R.id.show_item_reply_tv)).setText(String.valueOf(item.replyCount));
        ImageView image = (ImageView) view.findViewById(R.id.show_item_image_iv);
        // A post with an empty thumbnail url collapses the image view.
        image.setVisibility(TextUtils.isEmpty(item.thumbnailUrl) ? View.GONE : View.VISIBLE);
        ImageLoader3.displayImage(item.thumbnailUrl, image);
        final ThumbsUpCountView praise = (ThumbsUpCountView) view.findViewById(R.id.show_item_praise_tucv);
        praise.setThumbsUp(item.is_support == 1, item.supportCount);
        TextView subscribe = (TextView) view.findViewById(R.id.show_item_subscribe_tv);
        // The follow button is hidden on the user's own posts and on any post whose sendStatus is
        // not 0. With no logged-in user, own stays false.
        boolean own = App.user != null && App.user.getUserId() == item.userId;
        subscribe.setVisibility(own || item.sendStatus != 0 ? View.GONE : View.VISIBLE);
        subscribe.setText(item.is_subscribe == 1 ? "已关注" : "关注");
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onSubscribeWithView(item, item.is_subscribe != 1, praise);
                }
            }
        });
        // A touch listener rather than a click listener, so the raw screen position of the
        // finger-up can reach onPraise. Returning true consumes every event. Posts with sendStatus
        // other than 0 ignore praise.
        praise.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && item.sendStatus == 0 && itemListener != null) {
                    itemListener.onPraise(item, item.is_support != 1, praise, false, event.getRawX(), event.getRawY());
                }
                return true;
            }
        });
        view.findViewById(R.id.show_item_share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onShare(item);
                }
            }
        });
        // Video and send-status binding run after the common fields, and each sets the visibility
        // of its own part for this post.
        bindVideo(view, item, position);
        bindSendStatus(view, item);
        // The tap is set on the whole row view. When it is forwarded, performItemClick counts
        // header views, so with one header, row 0 goes out as list position 1 with id 0.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a list that takes its own item taps (the profile's posts tab) gets the tap
                if (parent instanceof ListView && ((ListView) parent).getOnItemClickListener() != null) {
                    ((ListView) parent).performItemClick(v, ((ListView) parent).getHeaderViewsCount() + position, position);
                } else {
                    // Used when the parent is not a ListView or has no item click listener.
                    openDetail(item, position);
                }
            }
        });
        return view;
    }

    /** 本地帖子：发送中、发送失败（可重发、删除） */
    private void bindSendStatus(View view, final ShowPutianMainBO item) {
        TextView status = (TextView) view.findViewById(R.id.show_item_status_tv);
        View failLayout = view.findViewById(R.id.show_item_fail_layout);
        // sendStatus 2 and 4 both count as failed and show the resend/delete bar, and 4 has its
        // own message. A status of 1 shows only the sending text, and any other value hides both.
        boolean failed = item.sendStatus == 2 || item.sendStatus == 4;
        status.setVisibility(item.sendStatus == 1 || failed ? View.VISIBLE : View.GONE);
        status.setText(item.sendStatus == 1 ? "发送中…" : item.sendStatus == 4 ? "图片已不存在，发送失败" : "发送失败");
        failLayout.setVisibility(failed ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.show_item_resend_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the post as sending and stamps a new post time, writes both to the local
                // table row matched by seq, and then hands the post to the posting service.
                // notifyDataSetChanged rebinds the row, so it shows the sending text.
                item.setSendStatus(1);
                item.setPostTime((int) System.currentTimeMillis());
                App.db.update(item, "seq='" + item.getSeq() + "'");
                Intent intent = new Intent(context, ShowPutianPostIntentServiceNew.class);
                intent.putExtra("info", item);
                context.startService(intent);
                notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.show_item_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the post from the local table by seq and from the backing list, then
                // redraws the list.
                App.db.deleteByWhere(ShowPutianMainBO.class, "seq='" + item.getSeq() + "'");
                items.remove(item);
                notifyDataSetChanged();
            }
        });
    }

    /** 视频帖（display_type 13、16）：点缩略图在行内播放 */
    private void bindVideo(View view, final ShowPutianMainBO item, final int position) {
        final FrameLayout videoLayout = (FrameLayout) view.findViewById(R.id.show_item_video_layout);
        // Any other display_type hides the video area and binds nothing further.
        boolean video = item.display_type == 13 || item.display_type == 16;
        videoLayout.setVisibility(video ? View.VISIBLE : View.GONE);
        if (!video) {
            return;
        }
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and clears any earlier player first, so one player is tracked at a time.
                // Each tap builds a new player instead of reusing one.
                stopPlaying();
                playingView = new SspVideoTextureView(context);
                // the video in a layer of its own: full screen takes it out of there and puts it back
                FrameLayout videoHolder = new FrameLayout(context);
                videoHolder.addView(playingView);
                videoLayout.addView(videoHolder);
                // Recorded so that stopPlaying can empty this row's video area later.
                playingLayout = videoLayout;
                paused = false;
                if (videoCallback != null) {
                    videoCallback.selectPlayPosition(position);
                }
                // the row plays the post's video; its controls take it to full screen
                final MediaController controller = (MediaController) LayoutInflater.from(context)
                        .inflate(R.layout.show_item_media_controller, videoLayout, false);
                // The controller is inflated against videoLayout for its layout params but
                // attached here by hand. Because it is added after the video holder, it sits above
                // the video.
                videoLayout.addView(controller);
                controller.findViewById(R.id.show_item_full_screen_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoCallback != null) {
                            videoCallback.onVideoAttached(playingView, controller, false);
                        }
                    }
                });
                playingView.setMediaController(controller);
                playingView.setVideoPath(item.video_url);
                // Playback of the post's video_url starts as soon as the row is tapped.
                playingView.start();
            }
        });
    }

    private void openDetail(ShowPutianMainBO item, int position) {
        ShowPutianActivity.currentCategoryId = categoryId;
        ShowPutianActivity.currentIndex = position;
        Intent intent = new Intent(context, ShowPutianDetialActivityNew.class);
        if (item.sendStatus == 0) {
            intent.putExtra("data", item.getId());
        } else {
            intent.putExtra("is_bd", true);
            intent.putExtra("info", item);
        }
        UiUtil.startActivity(context, intent);
    }

    /**
     * Stops playback, detaches the player from its holder, and then empties the row's video area,
     * which also drops the holder and the controller. With nothing started, it changes nothing.
     */
    public void stopPlaying() {
        if (playingView != null) {
            playingView.stopPlayback();
        }
        if (playingView != null && playingView.getParent() != null) {
            ((ViewGroup) playingView.getParent()).removeView(playingView);
        }
        if (playingLayout != null) {
            playingLayout.removeAllViews();
            playingLayout = null;
        }
        playingView = null;
    }

    /**
     * Only delegates to stopPlaying.
     */
    public void releasePlayer() {
        stopPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying(boolean fullScreen) {
        // Returns false when there is no player, and false while paused, whatever the player
        // itself reports.
        return playingView != null && !paused && playingView.isPlaying();
    }

    public void pausePlayer() {
        // The flag is set even when no player exists, so isPaused can be true with nothing playing
        // until resumePlayer, resetPlayEnd or a new video tap clears it.
        paused = true;
        if (playingView != null) {
            playingView.pause();
        }
    }

    public void resumePlayer() {
        paused = false;
        if (playingView != null) {
            playingView.start();
        }
    }

    public void resetPlayEnd() {
        // Clears only the paused flag; it neither starts nor stops the player.
        paused = false;
    }
}
