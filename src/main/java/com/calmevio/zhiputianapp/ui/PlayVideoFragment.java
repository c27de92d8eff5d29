/*
 * Plays one video in a fragment. setVideo and setCover store the url, start offset and cover, and
 * onCreateView wires the texture view, controller and listeners. A tap on the play icon hides the
 * cover and starts playback. The host drives pause, resume and destroy through the onHost methods,
 * and resumeOnHostResume carries across a pause whether playback was running. Setters may run
 * before the view exists, in which case coverPath and fullScreenGroup are applied in onCreateView.
 */
package com.calmevio.zhiputianapp.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.views.SspVideoTextureView;
import com.calmevio.zhiputianapp.widget.MediaController;

/**
 * 播放一个视频：先显示封面和播放键，点播放键开始播放；视频准备好后交给 OnVideoReadyListener
 * （页面可把视频视图移到全屏容器里，再移回来）。播完或停止后重新显示封面。
 */
public class PlayVideoFragment extends Fragment {

    /**
     * Hands the prepared video view and controller to the host, for example so it can move them
     * into the full-screen container.
     */
    public interface OnVideoReadyListener {
        void onVideoPrepared(SspVideoTextureView videoView, MediaController mediaController);
    }

    private SspVideoTextureView videoView;
    private MediaController mediaController;
    private ImageView coverIv;
    private ImageView playIv;
    /**
     * May be set before or after onCreateView; either way it reaches the video view.
     */
    private FrameLayout fullScreenGroup;
    private OnVideoReadyListener onVideoReadyListener;
    private String videoUrl;
    private String coverPath;
    /**
     * Millisecond offset applied on each prepare; 0 or less plays from the start.
     */
    private long startPosition;
    /** 页面暂停时正在播放，回来时接着播 */
    private boolean resumeOnHostResume;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_play_video, container, false);
        videoView = (SspVideoTextureView) root.findViewById(R.id.play_video_view);
        mediaController = (MediaController) root.findViewById(R.id.play_media_controller);
        coverIv = (ImageView) root.findViewById(R.id.play_cover_iv);
        playIv = (ImageView) root.findViewById(R.id.play_iv);
        // This is null here unless setFullScreenGroup ran before the view was created.
        videoView.setFullScreenView(fullScreenGroup);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek waits until the player is prepared. For example, setVideo(url, cover,
                // 5000) starts at 5 s. startPosition is never reset, so every later prepare,
                // including a replay after completion, seeks to the same point.
                if (startPosition > 0) {
                    videoView.seekTo(startPosition);
                }
                if (onVideoReadyListener != null) {
                    onVideoReadyListener.onVideoPrepared(videoView, mediaController);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showCover(true);
            }
        });
        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // Applies a cover that was set before the view existed, when setCover could only store the
        // path.
        if (coverPath != null) {
            setCover(coverPath);
        }
        return root;
    }

    /** 全屏时放视频的容器 */
    public void setFullScreenGroup(FrameLayout fullScreenGroup) {
        this.fullScreenGroup = fullScreenGroup;
        if (videoView != null) {
            videoView.setFullScreenView(fullScreenGroup);
        }
    }

    public void setOnVideoReadyListener(OnVideoReadyListener listener) {
        onVideoReadyListener = listener;
    }

    /**
     * @param url           本地路径或网址
     * @param coverUrl      封面，空时不换
     * @param startPosition 从第几毫秒开始播
     */
    public void setVideo(String url, String coverUrl, int startPosition) {
        videoUrl = url;
        this.startPosition = startPosition;
        // An empty or null cover keeps the current one.
        if (!TextUtils.isEmpty(coverUrl)) {
            setCover(coverUrl);
        }
    }

    public void setCover(String path) {
        coverPath = path;
        if (coverIv != null) {
            // The placeholder and the error image are the same transparent shape.
            ImageLoader3.displayImage(path, coverIv, R.drawable.shape_00000000_bg, R.drawable.shape_00000000_bg);
        }
    }

    private void play() {
        // Without a url the tap does nothing and the cover stays visible.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        showCover(false);
        // The path is set again on each tap, which reloads the video and fires the prepared
        // listener again.
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    public void stopPlayback() {
        // Cleared first, so a stop during a pause is not undone by the next onHostResume.
        resumeOnHostResume = false;
        if (videoView != null) {
            videoView.stopPlayback();
            showCover(true);
        }
    }

    private void showCover(boolean show) {
        coverIv.setVisibility(show ? View.VISIBLE : View.GONE);
        playIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only resumes playback that onHostPause itself paused; a video that was already paused when
     * the host paused stays paused.
     */
    public void onHostResume() {
        if (resumeOnHostResume) {
            resumeOnHostResume = false;
            videoView.start();
        }
    }

    public void onHostPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            resumeOnHostResume = true;
        }
    }

    public void onHostDestroy() {
        stopPlayback();
    }

    /** 这里不拦返回键，全屏的返回由页面处理 */
    public boolean canGoBack() {
        return true;
    }
}
