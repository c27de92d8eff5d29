/*
 * Static helpers shared across the app: logging and toasts, null and empty checks, window
 * settings, network and location probes, time formatting, media scanning, QR and Base64 bitmaps,
 * and in-app navigation. The only state kept here is one process-wide external-storage receiver
 * with one listener. registerStorageListener creates and registers that receiver once, each media
 * broadcast refreshes two readable/writable flags and forwards them to the listener, and
 * unregisterStorageListener tears it down only when given the same context. addRichTextView turns
 * text markers that start with '<jump' and carry a JSON object and a label into clickable spans,
 * and their clicks go to jumpToModule. jumpToModule maps an integer module code plus an id to the
 * Activity it starts through UiUtil.startActivity, reading and setting static fields on App before
 * each start.
 */
package com.calmevio.zhiputianapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pili.pldroid.player.AVOptions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.DetailWebViewActivity;
import com.calmevio.zhiputianapp.activity.AccountSettings;
import com.calmevio.zhiputianapp.activity.ActiveInfo;
import com.calmevio.zhiputianapp.activity.CoinChartsInfo;
import com.calmevio.zhiputianapp.activity.CoinDesc;
import com.calmevio.zhiputianapp.activity.CoinExchange;
import com.calmevio.zhiputianapp.activity.DiscountInfo;
import com.calmevio.zhiputianapp.activity.GameActivity;
import com.calmevio.zhiputianapp.activity.GrouponInfo;
import com.calmevio.zhiputianapp.activity.Home;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.TabMain;
import com.calmevio.zhiputianapp.activity.TabStore;
import com.calmevio.zhiputianapp.activity.bobing.BoBingAdLinkActivity;
import com.calmevio.zhiputianapp.activity.bobing.BoBingHomePageActivity;
import com.calmevio.zhiputianapp.activity.discover.MoneyTreeActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryDealersDetialActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryHomePageActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryMainActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActiveInfo;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivitiesDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCoinChartsDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCouponDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStorePopularizeActivity;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterPrivateLetterActivity;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianCampaignActivityNew;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianZhuantiActivity;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.StoreBO;
import com.calmevio.zhiputianapp.model.TextLinkBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.user.InviteFriendActivity;
import com.calmevio.zhiputianapp.ui.user.MyAttentActivity;
import com.calmevio.zhiputianapp.ui.user.MyHuibiActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so nothing here is tied to one screen; the shared state is the
 * storage-receiver fields further down plus the App fields that jumpToModule reads and writes.
 */
public class AppUtils {

    /**
     * Public and non-final, so any caller can change it, and every later logVerbose and logError
     * line then uses the new tag.
     */
    public static String logTag = "TangYu";
    public static void logVerbose(String logText) {
        Log.v(logTag, logText);
    }

    public static void logError(String logText) {
        Log.e(logTag, logText);
    }

    /**
     * true selects Toast.LENGTH_SHORT and false selects LENGTH_LONG; like any Toast.makeText call,
     * this must run on a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String text, boolean shortDuration) {
        Toast.makeText(context, text, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Same as showToast, but the text comes from a string resource id, so an id that does not
     * exist fails inside Toast.makeText.
     */
    public static void showToastResId(Context context, int stringId, boolean shortDuration) {
        Toast.makeText(context, stringId, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Treats null and a list of size 0 alike, so callers can skip a separate null check before
     * iterating.
     */
    public static boolean isListEmpty(List<?> items) {
        if (items == null || items.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to TextUtils.isEmpty, which is true for both null and a zero-length string;
     * whitespace-only text counts as non-empty.
     */
    public static boolean isStringEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Linear scan that returns the first matching index, so duplicates report their earliest
     * position: {4, 7, 7} searched for 7 gives 1. A null array or no match both give -1.
     */
    public static int indexOfInt(int[] array, int toFind) {
        if (isNull(array)) {
            return -1;
        }

        for (int i=0; i<array.length; ++i) {
            if (array[i] == toFind) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares with equals on each element, so an element class that overrides equals can match a
     * different instance. Null entries are skipped, a null or empty list gives -1, and a null
     * toFind also gives -1, so a null can never be found.
     */
    public static int indexOfObject(List<? extends Object> array, Object toFind) {
        if (isListEmpty(array)) {
            return -1;
        }

        if (isNull(toFind)) {
            return -1;
        }

        for (int i=0; i<array.size(); ++i) {
            if (isNull(array.get(i))) {
                continue;
            }
            if (array.get(i).equals(toFind)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only when every bit of mask is set in value. With value 0b0110, mask 0b0010 gives true,
     * but mask 0b1010 gives false because 0110 & 1010 = 0010 ≠ 1010. A mask of 0 is always true.
     */
    public static boolean hasFlag(int value, int mask) {
        return (value & mask) == mask;
    }

    public static boolean isNull(Object obj) {
        return null == obj;
    }

    /**
     * Touches only this activity's window, so other activities keep their own keep-screen-on
     * setting.
     */
    public static void setKeepScreenOn(Activity activity, int screenOn) {
        if (screenOn == 0) {
            // 0 sets FLAG_KEEP_SCREEN_ON and any other value clears it.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount (MEDIA_MOUNTED_READ_ONLY) counts as not
     * mounted here.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    /**
     * The single writer of externalReadable and externalWritable; the receiver calls it before
     * notifying the listener, so the listener always gets flags that match the storage state at
     * delivery time.
     */
    private static void updateStorageState(Context context) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            externalWritable = true;
            externalReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalReadable = true;
            externalWritable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            externalWritable = false;
            externalReadable = false;
        }
    }

    /**
     * Synchronized on the class, so registration and unregistration cannot interleave. Only one
     * listener exists at a time: a new call replaces the previous listener. The listener is not
     * called here; it hears only from later media broadcasts. The flags are computed at the end,
     * so they are valid even before the first broadcast.
     */
    public static synchronized void registerStorageListener(Context context, StorageListener requester) {
        // Compares references, so a second call with the same context keeps the existing
        // registration and only swaps the listener. A different context first tears down the old
        // registration, which also clears the old listener.
        if (registeredContext != null && registeredContext != context) {
            unregisterStorageListener(registeredContext);
        }

        storageListener = requester;
        registeredContext = context;

        // A new receiver object is built only while none is registered, so the receiver passed to
        // unregisterReceiver later is always the one that was registered.
        if (!receiverRegistered) {
        storageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads storageListener at delivery time rather than capturing it, so a listener
                // set by a later register call, or by assigning the public field, is the one
                // notified.
                updateStorageState(context);
                if (storageListener != null) {
                    storageListener.onStorageStateChanged(externalReadable, externalWritable);
                }
            }
        };
        }

        // Subscribes to five media events covering unmount, mount, removal, bad removal and eject;
        // any of them triggers a fresh state read.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);

        // The registered flag is what prevents registering the same receiver twice when the same
        // context calls again.
        if (receiverRegistered) {
            // receiver registered already
        } else {
            context.registerReceiver(storageReceiver, filter);
            receiverRegistered = true;
        }

        // Runs after registration so the flags reflect the current state even if no broadcast ever
        // arrives.
        updateStorageState(context);
    }

    /**
     * Does nothing unless a receiver is registered and context is the very object it was
     * registered with. It clears the listener but leaves registeredContext set, so a later
     * register call with another context compares against this old one.
     */
    public static synchronized void unregisterStorageListener(Context context) {
        if (receiverRegistered && registeredContext == context) {
            context.unregisterReceiver(storageReceiver);
            receiverRegistered = false;
            storageListener = null;
        }
    }

    /**
     * Writing the field alone does not apply it; setAttributes hands the changed attributes back
     * to the window. Per the Android API, values from 0 to 1 override the brightness for this
     * window only, and a negative value returns to the system setting.
     */
    public static void setScreenBrightness(Activity context, float brightness) {
        WindowManager.LayoutParams param = context.getWindow().getAttributes();
        param.screenBrightness = brightness;
        context.getWindow().setAttributes(param);
    }

    /**
     * Returns this window's override, not the system brightness, so it is negative when the window
     * has not set one.
     */
    public static float getScreenBrightness(Activity context) {
        WindowManager.LayoutParams param = context.getWindow().getAttributes();
        return param.screenBrightness;
    }

    /**
     * Locks the current orientation when lockCurrent is true, otherwise releases the lock.
     */
    public static void setScreenOrientation(Activity context, boolean lockCurrent) {
        if (lockCurrent) {
            // Only portrait and landscape are handled; any other configuration value leaves the
            // requested orientation as it was. Landscape locks to the normal landscape
            // orientation, so a device held in reverse landscape rotates when the lock is applied.
            switch (context.getResources().getConfiguration().orientation) {
                case   Configuration.ORIENTATION_PORTRAIT:
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
            }
        } else {
            // UNSPECIFIED hands the orientation choice back to the system, which undoes either
            // lock above.
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Float-input versions of the conversions, and both of them round, unlike the outer pxToDp,
     * which returns an unrounded float.
     */
    public static class DensityUtils {
        public static int dpToPx(Context context, float dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to nearest for non-negative values: 3dp at
            // density 2.625 is 7.875, plus 0.5 is 8.375, giving 8. For negative values the cast
            // truncates toward zero instead.
            return (int) (dp * scale + 0.5f);
        }

        public static int pxToDp(Context context, float px) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding on the way back: 100px at density 3 is 33.33, plus 0.5 is 33.83,
            // giving 33.
            return (int) (px / scale + 0.5f);
        }
    }

    /**
     * Called from the receiver's onReceive, which runs on the main thread for a receiver
     * registered without a Handler, so implementations should not block.
     */
    public interface StorageListener {
        void onStorageStateChanged(boolean readable, boolean writable);
    }

    /**
     * Guards both directions: register skips a second registerReceiver call, and unregister skips
     * unregisterReceiver when nothing is registered.
     */
    private static boolean receiverRegistered = false;
    /**
     * The context the receiver was registered with; it is held in a static field until another
     * registration replaces it, and unregister succeeds only for this same object.
     */
    private static Context registeredContext;

    private static BroadcastReceiver storageReceiver;
    /**
     * Public, so it can also be assigned directly; the receiver reads it on each broadcast, and a
     * null value simply means no one is notified.
     */
    public static StorageListener storageListener;

    /**
     * Both start false and change only in updateStorageState, so they stay false until the first
     * registerStorageListener call.
     */
    private static boolean externalReadable;
    private static boolean externalWritable;


    /**
     *    To check network availability.
     * 
     * @param context
     *            The context of the calling Activity
     * @return true if the active network is available, false otherwise.
     */
    public static boolean isNetworkAvailable(Context context) { // 判断是否有网络可用
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // isAvailable reports that a connection is possible, which is a weaker test than the
            // CONNECTED state that isOnline checks, so the two can disagree while a network is
            // still connecting.
            if (cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isAvailable();
            }
        }
        return false;
    }

    /**
     * Check if location is enabled in the device.
     * 
     * @return true if location is enabled, otherwise, false.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // The true argument asks only for enabled providers.
        List<String> providers = locationManager.getProviders(true);
        // The passive provider only receives fixes that other providers produce, so a list holding
        // just the passive provider counts as disabled. ["passive"] gives false, ["passive",
        // "network"] gives true, and a single non-passive provider gives true.
        if (providers == null || providers.size() <= 0 || (providers.size() == 1 && providers.contains(LocationManager.PASSIVE_PROVIDER))) {
            return false;
        }
        return true;
    }

    /**
     * To check network's online status
     * 
     * @return - true if the active network is connected or the phone network type is UMTS.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // Either test alone is enough: an active network in the CONNECTED state gives true, and so
        // does a phone network type of UMTS even with no active network. With no connected network
        // on any other cellular type, such as LTE, the result is false.
        return ((cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) || tm
                .getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS); // 3G
    }

    /**
     *    Sends the "custom:3" broadcast to the settings app widget provider.
     * 
     * @param context The context of the calling Activity
     */
    public static final void sendSettingsWidgetIntent(Context context) {
        // An explicit component in the system settings package receives the broadcast, with the
        // ALTERNATIVE category and the data URI passed as given. Wrapping it in a PendingIntent
        // and sending it right away makes the broadcast go out through the PendingIntent
        // mechanism; a CanceledException is only printed.
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * To check mobile data connection in the device.
     * 
     * @param context The context of the calling Activity.
     * @return - true if the active network is a mobile network, false otherwise.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 连接管理器
        NetworkInfo nInfo = cm.getActiveNetworkInfo(); // 获取网络信息
        // Only the type of the active network is tested, not its connection state; with Wi-Fi
        // active this is false even if mobile data is also on.
        if (nInfo != null && nInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * To check WiFi availability in the device.
     * 
     * @param context The context of the calling Activity.
     * @return - true if the network is connected to WIFi, false otherwise.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 连接管理器
        NetworkInfo nInfo = cm.getActiveNetworkInfo(); // 获取网络信息
        // Uses the same single active network as isMobileConnected, so at most one of the two can
        // be true at a time.
        if (nInfo != null && nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 格式化时间
     * @param timeInSeconds 秒数（从1970年至今）
     * @param timeOnly 为true时只返回时分秒
     */
    public static String formatTime(long timeInSeconds, boolean timeOnly) {

        // The zone is fixed to GMT+8 whatever the device zone, and the input is seconds, scaled to
        // milliseconds on the next line. For example, 0 gives "1970-01-01 08:00:00", or "08:00:00"
        // when timeOnly is true.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.setTimeInMillis(timeInSeconds*1000);

        int month = cal.get(Calendar.MONTH) + 1;
        String sMonth=(month + "");
        // Each field below one digit gets a leading zero so the output has a fixed width: month 3
        // becomes "03". The year is not padded.
        if(month<10){
            sMonth = ("0" + month);
        }

        int day=cal.get(Calendar.DATE);
        String sDay = (day + "");
        if(day<10){
            sDay = ("0" + day);
        }

        int hour=cal.get(Calendar.HOUR_OF_DAY);
        String sHour = (hour + "");
        if(hour<10){
            sHour = ("0" + hour);
        }

        int minute=cal.get(Calendar.MINUTE);
        String sMinute =(minute + "") ;
        if(minute < 10){
            sMinute = ("0" + minute);
        }

        int second=cal.get(Calendar.SECOND);
        String sSecond =(second + "");
        if(second<10){
            sSecond = ("0" + second);
        }

        if(timeOnly){
            return sHour+":"+ sMinute + ":" + sSecond;
        }else{
            return  cal.get(Calendar.YEAR) + "-" + sMonth + "-" + sDay + " " + sHour + ":"+ sMinute + ":" + sSecond;
        }

    }

    /**
     * 格式化回复帖子的时间
     */

    public static String formatReplyTime(long timeInMillis){
        // Unlike formatTime, this takes milliseconds and drops the seconds. It uses the same fixed
        // GMT+8 zone, so 0 gives "系统将在1970年01月01日08时00分前回复".
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.setTimeInMillis(timeInMillis);

        int month = cal.get(Calendar.MONTH) + 1;
        String sMonth=(month + "");
        if(month<10){
            sMonth = ("0" + month);
        }

        int day=cal.get(Calendar.DATE);
        String sDay = (day + "");
        if(day<10){
            sDay = ("0" + day);
        }

        int hour=cal.get(Calendar.HOUR_OF_DAY);
        String sHour = (hour + "");
        if(hour<10){
            sHour = ("0" + hour);
        }

        int minute=cal.get(Calendar.MINUTE);
        String sMinute =(minute + "") ;
        if(minute < 10){
            sMinute = ("0" + minute);
        }

        return  "系统将在"+cal.get(Calendar.YEAR) + "年" + sMonth + "月" + sDay + "日" + sHour + "时"+ sMinute + "分" + "前回复";

    }

    /**
     * The same rounding as DensityUtils.dpToPx, for whole dp values; addRichTextView uses it for
     * its 19dp top margin.
     */
    public static int dpToPx(Context context, int dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    /**
     * No rounding, so the result keeps its fraction: 100px at density 3 gives 33.333.
     */
    public static float pxToDp(Context context, int pixels) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return pixels / scale;
    }

    /**
     * densityDpi / 160 gives the density scale from the dpi value, but the cast truncates rather
     * than rounds: 3dp at densityDpi 420 is 2.625 × 3 = 7.875, giving 7, where dpToPx gives 8.
     */
    public static int dpFloatToPx(Context context, float dps) {
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return (int)(dps * scale);
    }

    /**
     * 扫描媒体文件，以让系统媒体库更新，不需要重启
     * */

    public static void scanMediaFile(String path , Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                             Uri.parse("file://" + path)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True on API level 19 and higher; this is the same version test that scanMediaFile performs
     * inline.
     */
    public static boolean isKitKatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;

    }

    /**
     * 需要扫描文件为照片的，使用此API更新文件系统，以便可以在相册中直接显示
     */
    public static void scanImageFile(final String path, final Context context) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{path},
                new String[]{"image/*"},
                new MediaScannerConnection.OnScanCompletedListener(){
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = new Intent("android.hardware.action.NEW_PICTURE", uri);
                        context.sendBroadcast(mediaScanIntent);
                        Intent intent = new Intent("com.android.camera.NEW_PICTURE", uri);
                        context.sendBroadcast(intent);
                    }
                });
        // Runs at once, without waiting for the scan above, so listeners can receive this
        // broadcast before the new-picture broadcasts.
        broadcastScanFile(path, context);

    }

    public static void broadcastScanFile(final String path, final Context context) {

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri;

        // Both branches build the same file URI; on API 24 and later the intent also carries
        // FLAG_GRANT_READ_URI_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = Uri.fromFile(new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }

        intent.setData(uri);
        context.sendBroadcast(intent);

    }

    /**
     * An empty or null side gives false, so two empty strings are not equal here; otherwise this
     * is a case-sensitive equals.
     */
    public static boolean isEqualNonEmpty(String str1, String str2) {
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * 回复时间的显示
     * @param dateStr 时间字符串（格式如 yyyy.MM.dd HH:mm）
     * @return formateStr 处理过的时间
     */
    public static String formatRelativeDate(String dateStr){
        // Null or empty input is returned as it came in, so null stays null. Non-empty input must
        // follow "yyyy.MM.dd HH:mm": the fixed indices read the year at 0-3, month at 5-6 and day
        // at 8-9, so a string shorter than 13 characters throws StringIndexOutOfBoundsException.
        // Hour and minute are taken from the last five characters.
        String formateStr = "";
        //判断时间是否为空
        if(!TextUtils.isEmpty(dateStr)){
            //发表的时间
            String date = dateStr.substring(0, 10);
            String monthAndDay = dateStr.substring(5, 10);
            String dateAndTime = dateStr.substring(0, 13);
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(5,7);
            String day = dateStr.substring(8,10);
            String hour = dateStr.substring(dateStr.length() - 5, dateStr.length() - 3);
            String minute = dateStr.substring(dateStr.length() - 2, dateStr.length());
            //当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");    //不加入秒
            // The current time is formatted with the same pattern in the device's default zone, so
            // every comparison below is a plain string comparison between matching layouts.
            String curStr = sdf.format(new Date());
            String curDate = curStr.substring(0,10);
            String curDateAndTime = curStr.substring(0, 13);
            String currentYear = curStr.substring(0,4);
            String currentMonth = curStr.substring(5,7);
            String currentDay = curStr.substring(8,10);
            String currentHour = curStr.substring(curStr.length() - 5, curStr.length() - 3);
            String currentMinute = curStr.substring(curStr.length() - 2, curStr.length());
            // Same date and hour: only the minutes are subtracted. Posted 10:05, now 10:20 gives
            // "15分钟前", and a post in the current minute gives "0分钟前".
            if(dateAndTime.equals(curDateAndTime)){
                formateStr = Integer.valueOf(currentMinute) - Integer.valueOf(minute)+ "分钟前";
            }else if(date.equals(curDate)){
                if(!dateAndTime.equals(curDateAndTime)){
                    // Same day, different hour. Posted 09:50, now 10:20: 30 minutes, so "30分钟前".
                    // Posted 08:50, now 10:20: 90 ≥ 60, so the hour difference 10-8 gives "2小时前".
                    int minuteGap = (Integer.parseInt(currentHour) - Integer.parseInt(hour)) * 60
                            - Integer.parseInt(minute) + Integer.parseInt(currentMinute);
                    if(minuteGap >= 60){
                        formateStr = Integer.valueOf(currentHour) - Integer.valueOf(hour) + "小时前";
                    }else{
                        formateStr = minuteGap + "分钟前";
                    }
                }
            }else if(year.equals(currentYear) && month.equals(currentMonth)){
                int dayInt = Integer.parseInt(day);
                if(Integer.parseInt(currentDay)- dayInt == 1){
                    int hourGap = 24 - Integer.parseInt(hour) + Integer.parseInt(currentHour);
                    if(hourGap > 24){
                       formateStr = monthAndDay;
                    }else{
                        formateStr = hourGap + "小时前";
                    }
                }else {
                    formateStr = monthAndDay;
                }

            }else if(year.equals(currentYear)){
                formateStr = monthAndDay;
            }else{
                formateStr = dateStr;
            }
        }else{
            formateStr = dateStr;
        }

        return  formateStr;
    }

    /**
     * 当天时间的相对显示
     * @param dateStr 时间字符串（格式如 yyyy.MM.dd HH:mm）
     * @return formateStr 处理过的时间
     */
    public static String formatRelativeDateShort(String dateStr){
        // Splits from the end rather than at fixed indices: date drops the last six characters ("
        // HH:mm") and dateAndTime drops the last three (":mm"). Input shorter than six characters
        // throws. The date part still has to match the "yyyy.MM.dd" layout of the current time to
        // ever be equal.
        String formateStr = "";
        //判断时间是否为空
        if(!TextUtils.isEmpty(dateStr)){
            //发表的时间
            String date = dateStr.substring(0, dateStr.length() - 6);
            String dateAndTime = dateStr.substring(0, dateStr.length() - 3);
            String hour = dateStr.substring(dateStr.length() - 5, dateStr.length() - 3);
            String minute = dateStr.substring(dateStr.length() - 2, dateStr.length());
            //当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");    //不加入秒
            String curStr = sdf.format(new Date());
            String curDate = curStr.substring(0,curStr.length() - 6);
            String curDateAndTime = curStr.substring(0, curStr.length() - 3);
            String currentHour = curStr.substring(curStr.length() - 5, curStr.length() - 3);
            String currentMinute = curStr.substring(curStr.length() - 2, curStr.length());
            // Same hour gives the minute difference. Same day gives the plain hour difference with
            // no minute check, so posted 09:50, now 10:05 gives "1小时前". Any other day returns the
            // input unchanged.
            if(dateAndTime.equals(curDateAndTime)){
                formateStr = Integer.valueOf(currentMinute) - Integer.valueOf(minute)+ "分钟前";
            }else if(date.equals(curDate)){
                if(!dateAndTime.equals(curDateAndTime)){
                    formateStr = Integer.valueOf(currentHour) - Integer.valueOf(hour) + "小时前";
                }
            }else{
                formateStr = dateStr;
            }
        }else{
            formateStr = dateStr;
        }

        return  formateStr;
    }

    /**
     * 创建二维码
     */
    public static Bitmap createQrCode(String content, int widthPix, int heightPix) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }

            // 把输入的文本转为二维码
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // The encoder is asked for exactly widthPix × heightPix, so the loop below reads the
            // matrix with the same bounds it uses for the pixel array.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index y × width + x: with width 200, the cell at x 3, y 2
                        // lands at index 403. Set cells become opaque black and clear cells opaque
                        // white.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }

                }
            }

            // ARGB_8888 stores the 32-bit colour ints as written, and the stride of widthPix
            // matches the row length used to fill the array.
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;


        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * base64转为图片
     */
    public static Bitmap decodeBase64Bitmap(String imageStr) {
        Bitmap bitmapImg = null;
        try {
            byte[] decodedString = Base64.decode(imageStr, Base64.DEFAULT);
            bitmapImg = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapImg;
    }


    /** Broadcast Action:  start the media scanner to scan a directory file. */
    public static final String mediaScanDirAction = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

    /**
     * 扫描文件夹的文件，一次扫描整个文件夹
     */
    public static void scanDirectory(Context ctx, String path) {
        Intent scanIntent = new Intent(mediaScanDirAction);
        Uri uri;
        // Uses a FileProvider content URI on SDK 24 and later and a file URI before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".fileprovider", so a FileProvider with that
            // authority, and a path entry covering the directory, must be declared; otherwise
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }

       scanIntent.setData(uri);
        ctx.sendBroadcast(scanIntent);
        return;
    }

    public static void scanExternalStorage(Context context) {
        String sdState = android.os.Environment.getExternalStorageState();
        // Returns silently unless storage is fully mounted; a read-only mount also skips the scan.
        if(!sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return;
        }

        // Concatenating with "" turns the directory File into its path string; the whole external
        // storage root is then handed to scanDirectory.
        File file = new File(Environment.getExternalStorageDirectory()+"");
        AppUtils.scanDirectory(context, file.getPath());
    }

    /**
     * Builds one TextView from textLink, turns each marker into a blue clickable span and appends
     * it to ll. Each marker starts at '<jump' and ends at the next 'jump>'. Inside, the JSON runs
     * from the first '{' to the first '}', so nested objects are cut short, and the label runs
     * from the first '>' to the first '<'. Plain text between markers is appended unchanged.
     */
    public static void addRichTextView(final Activity activity, LinearLayout ll, final String textLink, int contentSize) {
        TextView textView = new TextView(activity);
        textView.setTextColor(0xFF1A1A1A);
        textView.setTextSize(contentSize);
        LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_tv.topMargin = AppUtils.dpToPx(activity,19);
        textView.setLayoutParams(params_tv);
        int start = 0;
        int tS = 0;
        int tE = 0;
        // tS: position after the last "<jump", tE: position of the last closing "jump>"
        while (textLink.substring(tE==0?0:tE-"jump>".length()).contains("<jump")){
            // Trace for "See <jump{\"module\":10}>here</jump> now": tS is 9, "See " is appended,
            // and tE is 29. str_temp is then {"module":10}>here</, which yields the JSON and the
            // label "here". The loop then ends, and the tail " now" is appended after the loop.
            tS = textLink.indexOf("<jump",tS)+"<jump".length();
            textView.append(textLink.substring(tE==0?0:tE+"jump>".length(),tS-"<jump".length()));
            tE = textLink.indexOf("jump>",tS);
            String str_temp = textLink.substring(tS,tE);
            final int s = str_temp.indexOf("{");
            final int e = str_temp.indexOf("}")+"}".length();
            final String ss = str_temp.substring(s, e);
            int c1 = str_temp.indexOf(">")+">".length();
            int c2 = str_temp.indexOf("<");
            final String s1 = str_temp.substring(c1, c2);
            // If the JSON does not parse to a bean, the label is still shown in blue but clicking
            // it does nothing.
            final TextLinkBO bean = JsonUtil.fromJson(ss, TextLinkBO.class);
            SpannableString spannableString= new SpannableString(s1);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super replaces the default link style, so the
                    // label is blue but not underlined.
                    ds.setColor(Color.BLUE);
                }

                @Override
                public void onClick(View view) {
                    if (bean!=null) {
                        // Only module, relation_id and link_url come from the marker; titles and
                        // share fields are null and no return to the main screen is requested.
                        jumpToModule(activity, bean.module, bean.relation_id, bean.link_url, null, null, null,false);
                    }
                }
            }, 0, s1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
            // Without LinkMovementMethod the ClickableSpan never receives taps; setting it on
            // every pass has the same effect as setting it once.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // An empty text here means no marker was found, so the raw string, marker text included,
        // is shown as-is; otherwise the text after the last closing 'jump>' is appended.
        if (TextUtils.isEmpty(textView.getText().toString())) {
            textView.setText(textLink);
        } else {
            textView.append(textLink.substring(tE!=0?tE+"jump>".length():start));
        }

        textView.setLineSpacing(0,1.3f);
        ll.addView(textView);
    }

    /**
     * Any input the pattern rejects gives false, including numbers with spaces or a country
     * prefix.
     */
    public static boolean isPhoneNumber(String phone) {
        boolean result = false;
        try{
            // The whole string must match. Mobile: 11 digits starting 13, 15 (not 154), or 18
            // followed by 0 or 5-9. Landline: 0 plus 2 digits, "-", 8 digits, or 0 plus
            // 3 digits, "-", 7 digits. A null phone throws inside the try and gives false.
            Pattern pattern = Pattern.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[05-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
            Matcher matcher = pattern.matcher(phone);
            result = matcher.matches();
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Logs every call at error level, then opens the screen for module. A relation_id of 0 usually
     * means a list or home page, and a non-zero id a detail page. link_url, title_name, share_text
     * and share_img are read only by code 10, and backToMain2GetNewData only by codes 5 and 6.
     * Codes with no case, such as 22, do nothing.
     */
    public static void jumpToModule(final Activity activity, final int module, final int relation_id, String link_url, String title_name, String share_text, String share_img, boolean backToMain2GetNewData){
        Log.e("jumpModule","module:"+module+";relation_id:"+relation_id);
        switch (module){
            case 0://0.首页
                // App.isNewVersion chooses between the newer screens and the older TabMain and
                // Home screens in most cases below.
                if(App.isNewVersion) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    UiUtil.startActivity(activity, intent);
                }else{
                    UiUtil.startActivity(activity,new Intent(activity, Home.class));
                }
                break;
            case 1:
                if(App.isNewVersion){
                    // The new store screen receives an "item" extra choosing its page: 1 here and
                    // 0 for code 3. A non-zero id opens the matching detail with the id as
                    // "discountId".
                    if(relation_id==0){
                        Intent intent = new Intent(activity, OnlineStoreActivity.class);
                        intent.putExtra("item",1);
                        UiUtil.startActivity(activity, intent);
                    }else {
                        Intent intent = new Intent(activity, OnlineStoreCouponDetailActivity.class);
                        intent.putExtra("discountId",relation_id);
                        UiUtil.startActivity(activity, intent);
                    }
                }else{
                    if(relation_id==0){
                        UiUtil.startActivity(activity,new Intent(activity, TabMain.class));
                    }else {
                        Intent intent = new Intent(activity, DiscountInfo.class);
                        intent.putExtra("discountId", relation_id);
                        UiUtil.startActivity(activity, intent);
                    }
                }
                break;
            case 2://2.拼团活动
                // Only the old version handles code 2; with the new version it falls through to
                // break and opens nothing.
                if(!App.isNewVersion){
                    if(relation_id==0){
                        UiUtil.startActivity(activity, new Intent(activity, TabMain.class).putExtra("activity",1));
                    }else {
                        Intent intent = new Intent(activity, GrouponInfo.class);
                        intent.putExtra("discountId", relation_id);
                        UiUtil.startActivity(activity, intent);
                    }
                }
                break;
            case 3:
                if(App.isNewVersion){
                    if(relation_id==0){
                        Intent intent = new Intent(activity, OnlineStoreActivity.class);
                        intent.putExtra("item",0);
                        UiUtil.startActivity(activity, intent);
                    }else {
                        Intent intent = new Intent(activity, OnlineStoreActiveInfo.class);
                        intent.putExtra("discountId", relation_id);
                        UiUtil.startActivity(activity, intent);
                    }
                }else{
                    if(relation_id==0){
                        UiUtil.startActivity(activity, new Intent(activity, TabMain.class).putExtra("activity",2));
                    }else{
                        Intent intent = new Intent(activity, ActiveInfo.class);
                        intent.putExtra("discountId", relation_id);
                        UiUtil.startActivity(activity, intent);
                    }
                }
                break;
            case 4://4.门店详情
                if(App.isNewVersion){
                    // With the new version and id 0 this case opens nothing. The old version
                    // passes the id wrapped in a StoreBO under "storeBO" rather than as a plain
                    // int.
                    if(relation_id==0){

                    }else {
                        Intent intent = new Intent(activity, OnlineStoreActivitiesDetailActivity.class);
                        intent.putExtra("store_id",relation_id);
                        UiUtil.startActivity(activity, intent);
                    }
                }else {
                    if(relation_id==0){
                        UiUtil.startActivity(activity, new Intent(activity, TabStore.class));
                    }else{
                        Intent intent = new Intent(activity, TabStore.class);
                        StoreBO informationBO = new StoreBO();
                        informationBO.setStoreId(relation_id);
                        intent.putExtra("storeBO", informationBO);
                        UiUtil.startActivity(activity, intent);
                    }
                }
                break;
            case 5:
                if(relation_id==0){
                    // targetTab must be set before MainActivity starts, so it opens on that
                    // tab.
                    App.targetTab=MainActivity.TAB_DISCOVER;
                    Intent intent=new Intent(activity, MainActivity.class);
                    UiUtil.startActivity(activity,intent);
                }else {
                    // When set, MainActivity is started with the tab chosen first and the detail
                    // screen right after it, so both start requests are issued back to back.
                    if(backToMain2GetNewData){
                        App.targetTab=MainActivity.TAB_DISCOVER;
                        Intent intent=new Intent(activity, MainActivity.class);
                        UiUtil.startActivity(activity,intent);
                    }
                    Intent intent = new Intent(activity, ZhiPutianDetailActivityNew.class);
                    QuestionBO questionBO = new QuestionBO();
                    questionBO.setId(relation_id);
                    intent.putExtra("data", questionBO);
                    UiUtil.startActivity(activity, intent);
                }
                break;
            case 6:
                if(relation_id==0){
                    App.targetTab=MainActivity.TAB_HOME;
                    Intent intent=new Intent(activity,MainActivity.class);
                    UiUtil.startActivity(activity,intent);
                }else {
                    if(backToMain2GetNewData){
                        App.targetTab=MainActivity.TAB_HOME;
                        Intent intent=new Intent(activity, MainActivity.class);
                        UiUtil.startActivity(activity,intent);
                    }
                    Intent intent = new Intent(activity, ShowPutianDetialActivityNew.class);
                    // Unlike code 5, the id goes in "data" as a plain int rather than wrapped in a
                    // model object.
                    intent.putExtra("data",relation_id);
                    UiUtil.startActivity(activity, intent);
                }
                break;
            case 7:
                if(App.isNewVersion){
                    // As with code 4, the new version with id 0 opens nothing.
                    if(relation_id==0){

                    }else {
                        Intent intent = new Intent(activity, OnlineStoreCoinChartsDetailActivity.class);
                        intent.putExtra("coincharts_id",relation_id);
                        UiUtil.startActivity(activity, intent);
                    }
                }else {
                    if(relation_id==0){
                        UiUtil.startActivity(activity,new Intent(activity, TabMain.class).putExtra("activity",1));
                    }else{
                        Intent intent = new Intent(activity, CoinChartsInfo.class);
                        intent.putExtra("coincharts_id",relation_id);
                        UiUtil.startActivity(activity, intent);
                    }
                }
                break;
            case 8:
                // The login-gated codes (8, 11, 13, 14, 15, 20, 24, 25, 26 and 28) all open Login
                // and show the same toast instead of the target when isNotLoggedIn is true.
                if(isNotLoggedIn()) {
                    UiUtil.startActivity(activity, new Intent(activity, Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                }else{
                    UiUtil.startActivity(activity,new Intent(activity,MoneyTreeActivity.class));
                }
                break;
            case 9:
                // Only the old version handles code 9; it reuses TabMain with extra flags and
                // passes the id as "group_id".
                if(!App.isNewVersion){
                    Intent intent=new Intent(activity,TabMain.class);
                    intent.putExtra("activity",1);
                    intent.putExtra("isNewCharts",1);
                    intent.putExtra("group_id",relation_id);
                    UiUtil.startActivity(activity,intent);
                }
                break;
            case 10://10第三方链接
                // The optional extras are added only when non-empty, so the web screen sees them
                // as absent rather than empty; the url is always passed, even when it is null.
                Intent intent=new Intent(activity,DetailWebViewActivity.class);
                intent.putExtra("url",link_url);
                if(!TextUtils.isEmpty(title_name)){
                    intent.putExtra("titleName", title_name);
                }
                if(!TextUtils.isEmpty(share_text)){
                    intent.putExtra("share_text",share_text);
                }
                if(!TextUtils.isEmpty(share_img)){
                    intent.putExtra("share_img",share_img);
                }
                UiUtil.startActivity(activity,intent);
                break;
            case 11://11跳转至波饼页面
                if(isNotLoggedIn()) {
                    UiUtil.startActivity(activity, new Intent(activity, Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                }else{
                    // Both bo-bing flags are reset to false before the home page starts, so it
                    // begins from a fresh state.
                    App.boBingStarted=false;
                    App.boBingLoaded=false;
                    Intent intent1 = new Intent(activity, BoBingHomePageActivity.class);
                    UiUtil.startActivity(activity,intent1);
                }
                break;
            case 12://12波饼活动跳转
                Intent intent1 = new Intent(activity, BoBingAdLinkActivity.class);
                intent1.putExtra("adLinkId",relation_id);
                UiUtil.startActivity(activity, intent1);
                break;
            case 13://13我的吾币
                if(isNotLoggedIn()){
                    UiUtil.startActivity(activity,new Intent(activity,Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                }else {
                    Intent intent3 = new Intent(activity, MyHuibiActivity.class);
                    UiUtil.startActivity(activity, intent3);
                }
                break;
            case 14://14吾币兑换
                if(isNotLoggedIn()){
                    UiUtil.startActivity(activity,new Intent(activity,Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                }else {
                    Intent intent2 = new Intent(activity, CoinExchange.class);
                    UiUtil.startActivity(activity, intent2);
                }
                break;
            case 15://15吾币规则说明
                if(isNotLoggedIn()){
                    UiUtil.startActivity(activity,new Intent(activity,Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                }else {
                    // coinPageSource is set to 1 before this page starts, as in code 20; code 14
                    // opens the exchange page without setting it.
                    App.coinPageSource=1;
                    Intent intent2 = new Intent(activity, CoinDesc.class);
                    UiUtil.startActivity(activity, intent2);
                }
                break;
            case 16://16抽奖首页
                Intent intent4 = new Intent(activity, LotteryHomePageActivity.class);
                UiUtil.startActivity(activity, intent4);
                break;
            case 17://17抽奖桌详情
                // This check is the inverse of isNotLoggedIn, written out inline. On failure it
                // also sets fromLotteryLogin before Login starts.
                if (App.user != null && App.user.getUserId() > 0) {
                    Intent intent5 = new Intent(activity, LotteryDealersDetialActivity.class);
                    intent5.putExtra("store_id", relation_id);
                    UiUtil.startActivity(activity, intent5);
                } else {
                    App.fromLotteryLogin = true;
                    UiUtil.startActivity(activity, new Intent(activity, Login.class));
                    UiUtil.showToast(activity, "请先登录！");
                }
                break;
            case 18:
                // Resets the lottery tab index and both lottery flags before starting, and asks
                // for the lottery image with the extra set to 1.
                App.lotteryTabIndex=0;
                App.fromLotteryLogin = false;
                App.lotteryNeedRefresh = false;
                Intent intent6=new Intent(activity,LotteryMainActivity.class);
                intent6.putExtra("should_get_lottery_bmp",1);
                UiUtil.startActivity(activity,intent6);
                break;
            case 19://19活动详情
                Intent intent7=new Intent(activity,ShowPutianCampaignActivityNew.class);
                intent7.putExtra("data", relation_id);
                UiUtil.startActivity(activity,intent7);
                break;
            case 20://20进入吾币商城
                if(isNotLoggedIn()) {
                    UiUtil.startActivity(activity, new Intent(activity, Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                }else{
                    App.coinPageSource=1;
                    UiUtil.startActivity(activity, new Intent(activity, CoinExchange.class));
                }
                break;
            case 21:
                // An id of 0 returns without opening anything.
                if (relation_id==0) return;
                Intent intent8=new Intent(activity,ShowPutianZhuantiActivity.class);
                intent8.putExtra("group_id",relation_id);
                UiUtil.startActivity(activity,intent8);
                break;
            case 23://点击跳入游戏页面
                UiUtil.startActivity(activity,new Intent(activity,GameActivity.class));
                break;
            case 24://我的关注
                if(isNotLoggedIn()){
                    UiUtil.startActivity(activity,new Intent(activity,Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                } else {
                    UiUtil.startActivity(activity,new Intent(activity,MyAttentActivity.class));
                }
                break;
            case 25://私信对方
                if(isNotLoggedIn()){
                    UiUtil.startActivity(activity,new Intent(activity,Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                } else {
                    Intent intent9 = new Intent(activity, PersonalCenterPrivateLetterActivity.class);
                    intent9.putExtra("be_member_id", relation_id);
                    UiUtil.startActivity(activity,intent9);
                }
                break;
            case 26://跳转至邀请好友
                if(isNotLoggedIn()) {
                UiUtil.startActivity(activity, new Intent(activity, Login.class));
                UiUtil.showToast(activity,"请先登录！");
                } else {
                    UiUtil.startActivity(activity,new Intent(activity, InviteFriendActivity.class));
                }
                break;
            case 27:
                // Starts without any login check and passes the id as "application_id".
                Intent intent9 = new Intent(activity, OnlineStorePopularizeActivity.class);
                intent9.putExtra("application_id", relation_id);
                UiUtil.startActivity(activity, intent9);
                break;
            case 28://跳转账户设置页面
                if(isNotLoggedIn()){
                    UiUtil.startActivity(activity,new Intent(activity,Login.class));
                    UiUtil.showToast(activity,"请先登录！");
                } else {
                    UiUtil.startActivity(activity,new Intent(activity, AccountSettings.class));
                }
                break;
        }
    }

    /**
     * True when there is no user or the user id is not positive; it is the single gate shared by
     * the login-gated codes in jumpToModule.
     */
    public static boolean isNotLoggedIn() {
        return App.user == null || App.user.getUserId() <= 0;
    }

    public static boolean isWeChatInstalled(Context context) {
        // The SDK is created and registered with the app id on every call, and its own
        // installed-and-supported answer is tried first.
        IWXAPI api =  WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            return true;
        }

        // Fallback: scans the installed packages for the client's package name, compared
        // case-insensitively.
        List<PackageInfo> pinfos=context.getPackageManager().getInstalledPackages(0);
        if (pinfos != null) {
            for (int i = 0; i < pinfos.size(); i++) {
                String pn = pinfos.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.mm"))
                {
                    return true;
                }
            }
        }

        // On failure this shows a toast as a side effect, so calling it as a silent probe still
        // shows a message to the user.
        UiUtil.showToast(context, "您还未安装微信，无法进行分享");
        return false;
    }


	/** 
     * 过滤特殊字符 
     */
    public static String removeSpecialChars(String str){
        // Deletes every character in the class, both ASCII punctuation and full-width punctuation,
        // plus newline, tab, plus, hyphen, underscore and space; letters, digits and CJK
        // characters stay. "a-b c！" becomes "abc".
        String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？\"\n\t+\\-_ %’《》]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 解决日志长度被截断的问题
     */
    public static void logLongText(String TAG,String content) {
        // Splits long text into 2000-character pieces logged at error level under the given tag.
        // 4500 characters log as 2000, 2000 and 500; text of at most 2000 characters logs as one
        // line.
        int maxLogSize = 2000;
        if(content.length()<2000||content.length()==2000) {
            Log.e(TAG,content);
        }else{
            while (content.length() > maxLogSize) {
                String c = content.substring(0, maxLogSize);
                content = content.substring(maxLogSize);
                Log.e(TAG,c);
            }
            Log.e(TAG,content);
        }
    }

    public static AVOptions createPlayerOptions() {
        // Builds a new options object on each call, so callers may change it without affecting
        // others. It sets timeout to 10 × 1000, and live-streaming, mediacodec and log-level to 0.
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("mediacodec", 0);
        options.setInteger("log-level", 0);
        return options;
    }

    /**
     * Only an 11-character value is masked, keeping the first three and last four characters:
     * "12345678901" becomes "123****8901". Other lengths come back unchanged, null or empty gives
     * "", and the characters are not checked to be digits.
     */
    public static String maskPhoneNumber(String phone){
        if(!TextUtils.isEmpty(phone)){
            int length = phone.length();
            if(length!=11){
                return phone;
            }else{
                return phone.substring(0,3)+"****"+phone.substring(7,phone.length());
            }
        }else{
            return "";
        }
    }
}
