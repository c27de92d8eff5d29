/*
 * Turns vertical drags into volume and brightness changes for one activity. A drag that starts on
 * the right half of the screen changes music volume, and one that starts on the left half changes
 * the window brightness. onScroll picks the direction and side on each scroll event and calls
 * adjustVolume or adjustBrightness with a fixed step. A fractional volume is kept between calls so
 * small steps can add up.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class VolumeBrightnessGestureListener implements GestureDetector.OnDoubleTapListener,GestureDetector.OnGestureListener{
    private Activity activity;

    public VolumeBrightnessGestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Holds the fractional volume between scroll events, because the stream volume itself is an
     * integer.
     */
    private float currentVolume; //当前音量
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // The side is judged from where the drag started, not from where the finger is now.
        float x1 = e1.getX(); //当前之前的x
        float y2 = e2.getY(); //当前之后的y

        //获得屏幕宽度
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        //上滑
        if(e1.getY()-y2 > 0.5 && Math.abs(distanceY) >0.5 ){
            if(x1>width/2){
                //增加音量
                adjustVolume(0.1f);
            }else{
                //增加亮度
                adjustBrightness(10);
            }
        }

        //下滑
        if(e1.getY()-y2 < 0.5 && Math.abs(distanceY) >0.5){
            if(x1>width/2){
                //减小音量
                adjustVolume(-0.1f);
            }else{
                //减小亮度
                adjustBrightness(-10);
            }
        }

        return false;
    }

    public void adjustVolume(float delta){
        AudioManager am =((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //获得最大音量

        // Also re-reads after reaching zero or after the system volume changed elsewhere, so the
        // next step starts from the system value.
        if(currentVolume == 0 || (int)currentVolume != am.getStreamVolume(AudioManager.STREAM_MUSIC)){
            currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC); //currentVolume赋初始值为当前音量
        }

        // With a step of 0.1, roughly ten raises are needed to move one integer level. A single
        // lowering from 5.0 gives 4.9, which casts to 4 at once.
        currentVolume += delta;
        if(currentVolume > maxVolume){
            currentVolume = maxVolume;
        }else if(currentVolume < 0){
            currentVolume = 0;
        }
        // Flag 0 changes the volume without showing the system volume UI.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)currentVolume, 0);
    }

    public void adjustBrightness(float delta){
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();//获得WindowManager.LayoutParams窗口参数
        // The delta is given in 0–255 units: 10 adds about 0.039. The window default of -1 (no
        // override) starts from the system brightness setting, and 0.01 keeps the screen from going
        // fully dark.
        if(lp.screenBrightness < 0){
            try {
                lp.screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
            } catch (Settings.SettingNotFoundException ignored) {
            }
        }
        // If the setting could not be read, the value is still -1. Then -1 + 10/255 ≈ -0.96 is
        // clamped to 0.01.
        lp.screenBrightness += delta/255;
        if(lp.screenBrightness > 1){
            lp.screenBrightness = 1;
        }else if(lp.screenBrightness < 0.01){
            lp.screenBrightness = 0.01f;
        }
        // The change takes effect only when the modified params are set back on the window.
        this.activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
