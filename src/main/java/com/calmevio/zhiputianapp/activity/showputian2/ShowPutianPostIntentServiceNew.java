/*
 * Sends a queued post in the background: it collects the post's non-empty local image paths,
 * compresses and uploads them one at a time, joins the returned image names with "#", and then
 * sends the post text along with that list. Every exit path writes a send status to the post's
 * database row, matched by seq: 4 when an image file is missing, 2 for any upload or send failure,
 * and 3 on success. The urls and retryCount fields are reset at the start of each intent.
 * IntentService runs intents one after another on a single worker thread, so one post never sees
 * another post's state.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.app.IntentService;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.model.ImageURLBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.ImageCompressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShowPutianPostIntentServiceNew extends IntentService {
    String logTag = "IntentService";

    public ShowPutianPostIntentServiceNew() {
        // The name passed to IntentService is used for its worker thread.
        super("ShowPutianPostIntentService");
    }

    /**
     * Local image paths in slot order, with empty slots left out. It is a field, so onHandleIntent
     * clears it before each post.
     */
    private List<String> urls = new ArrayList<String>();

    /**
     * Counts consecutive null replies for the current image. Any non-null reply resets it, so each
     * image gets one attempt plus up to three retries.
     */
    private int retryCount = 0;

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null){
            return;
        }

        // isSimple set means no picture descriptions are collected or sent.
        ShowPutianMainBO info = (ShowPutianMainBO) intent.getSerializableExtra("info");
        boolean isSimple = intent.getBooleanExtra("isSimple", false);

        if (info == null) {
            Log.e("ShowPutianMainBO","ShowPutianMainBO---> info  is null");
           return;
        }

        urls.clear();
        retryCount = 0;
        // When not simple, this list stays parallel to urls. For example, if only slots 1 and 3
        // are filled, urls holds two paths and this list holds imageMessage1 and imageMessage3 at
        // the same indexes.
        List<String>pic_desces = new ArrayList<String>();

        // A slot is taken only when its path is non-empty, so gaps between filled slots close up.
        if (!TextUtils.isEmpty(info.getThumbnailUrl())) {
            urls.add(info.getThumbnailUrl());
            if(!isSimple){
                pic_desces.add(info.imageMessage1);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl2())) {
            urls.add(info.getThumbnailUrl2());
            if(!isSimple){
                pic_desces.add(info.imageMessage2);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl3())) {
            urls.add(info.getThumbnailUrl3());
            if(!isSimple){
                pic_desces.add(info.imageMessage3);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl4())) {
            urls.add(info.getThumbnailUrl4());
            if(!isSimple){
                pic_desces.add(info.imageMessage4);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl5())) {
            urls.add(info.getThumbnailUrl5());
            if(!isSimple){
                pic_desces.add(info.imageMessage5);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl6())) {
            urls.add(info.getThumbnailUrl6());
            if(!isSimple){
                pic_desces.add(info.imageMessage6);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl7())) {
            urls.add(info.getThumbnailUrl7());
            if(!isSimple){
                pic_desces.add(info.imageMessage7);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl8())) {
            urls.add(info.getThumbnailUrl8());
            if(!isSimple){
                pic_desces.add(info.imageMessage8);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl9())) {
            urls.add(info.getThumbnailUrl9());
            if(!isSimple){
                pic_desces.add(info.imageMessage9);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl10())) {
            urls.add(info.getThumbnailUrl10());
            if(!isSimple){
                pic_desces.add(info.imageMessage10);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl11())) {
            urls.add(info.getThumbnailUrl11());
            if(!isSimple){
                pic_desces.add(info.imageMessage11);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl12())) {
            urls.add(info.getThumbnailUrl12());
            if(!isSimple){
                pic_desces.add(info.imageMessage12);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl13())) {
            urls.add(info.getThumbnailUrl13());
            if(!isSimple){
                pic_desces.add(info.imageMessage13);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl14())) {
            urls.add(info.getThumbnailUrl14());
            if(!isSimple){
                pic_desces.add(info.imageMessage14);
            }
        }
        if (!TextUtils.isEmpty(info.getThumbnailUrl15())) {
            urls.add(info.getThumbnailUrl15());
            if(!isSimple){
                pic_desces.add(info.imageMessage15);
            }
        }

        // Holds every compressed copy made so far, so each failure exit can delete them all with
        // deleteFiles.
        Map<String, File> map = new HashMap<String, File>();

        // Checks all files before anything is uploaded, so a missing file never leaves a partial
        // upload.
        for (int i = 0; i < urls.size(); i++) {
            if(!fileExists(urls.get(i))){
                info.setSendStatus(4);
                App.db.update(info, seqClause(info)); // updates the row with this seq rather than adding a second one
                return ;
            }
        }

        String image_info = "";
        for (int i = 0; i < urls.size(); i++) {
            // Checked again before each upload, because a file can disappear after the first pass
            // while earlier images are uploading.
            if(!fileExists(urls.get(i))){
                info.setSendStatus(4);
                App.db.update(info, seqClause(info)); // updates the row with this seq rather than adding a second one
                deleteFiles(map);
                return ;
            }
            // Left empty, so the upload request carries only the encoded method and the one
            // attached file.
            HashMap<String, Object> params = new HashMap<String, Object>();
            Map<String, File> normalMap = new HashMap<String, File>();
            String suffix = ImageCompressor.getExtension(urls.get(i));
            String filename = null;
            try {
                // Writes a compressed copy at quality 70 under a name built from the current time
                // and the source's extension. If the source is not found, the exception is printed
                // and filename stays null.
                filename = ImageCompressor.compress(urls.get(i), System.currentTimeMillis() + "." + suffix, 70);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A null or empty name means compression produced nothing. The post is marked failed
            // and the copies made so far are removed.
            if (TextUtils.isEmpty(filename)) {
                info.setSendStatus(2);
                App.db.update(info, seqClause(info));
                deleteFiles(map);
                return ;
            }

            // normalMap holds only this image for this request, while map keeps it for cleanup.
            // The key "attachs" + i is the same on a retry, so the retry's new copy replaces the
            // entry.
            normalMap.put("attachs" + i, new File(filename));
            map.put("attachs" + i, new File(filename));

            // A null reply is treated as a transport failure and goes to the retry branch. Any
            // other reply is parsed as a ResultBO.
            String uploadReply = JsonUtil.upload(ApiClient.buildUrl(ServiceInterface.postPicture), RequestCodec.encode(ServiceInterface.postPicture, params), normalMap);
            if (uploadReply != null) {
                retryCount = 0;
                ResultBO result = JsonUtil.fromJson(uploadReply, ResultBO.class);
                if (result != null&& result.getResultData()!=null) {
                    ImageURLBO imageurlBO =  JsonUtil.fromJson(result.getResultData(), ImageURLBO.class);
                    // Only resultId 1 counts as an accepted upload. Any other id fails the whole
                    // post.
                    if (result.getResultId() == 1) {
                        // Names are joined with "#" and no trailing separator. For example, three
                        // images give "a#b#c".
                        int position = urls.size() - 1;
                        if (i == position) {
                            image_info += imageurlBO.getImage();
                        } else {
                            image_info += (imageurlBO.getImage() + "#");
                        }
                    } else {
                        info.setSendStatus(2);
                        App.db.update(info, seqClause(info));
                        deleteFiles(map);
                        return ;
                    }
                } else {
                    info.setSendStatus(2);
                    App.db.update(info, seqClause(info));
                    deleteFiles(map);
                    return ;
                }
            } else { // 尝试重试
                // Decrementing i makes the loop's i++ repeat the same index, so the image is
                // compressed again. The unused copy is deleted first. After three retries, a
                // fourth null reply ends with status 2.
                if (retryCount < 3) {
                    retryCount++;
                    //当前的图片再次上传
                    i = i-1;
                    //删除掉刚才无用的图片
                    File file = new File(filename);
                    file.delete();
                } else {
                    info.setSendStatus(2);
                    App.db.update(info, seqClause(info));
                    deleteFiles(map);
                    return;
                }
            }
        }

        // All images are uploaded, so the compressed copies are no longer needed and are deleted
        // before the text is sent.
        deleteFiles(map);

        Log.e(logTag, "发送图片成功");
        Map<String, Object> params = new HashMap<String, Object>();
        Log.e(logTag, "开始发送新帖子");
        params.put("cid", info.getCid());
        params.put("title", info.getTitle());
        params.put("content", info.getContent());
        // App.user must already be set here; it is dereferenced with no check.
        params.put("userId", App.user.getUserId());
        params.put("isShare", 0);
        params.put("isAnonymous", info.getIsNiming());
        params.put("group_id", info.getGroup_id());
        params.put("vote_id", info.getVote_id());
        // When the post has no images, the upload loop never runs and this stays an empty string.
        params.put("image_info", image_info);
        params.put("seq", info.getSeq());
        if(!isSimple){
            params.put("pic_desc",pic_desces);
        }
        // Goods fields are added only when is_old is 1.
        if (info.is_old == 1) {
            params.put("goods_price", info.goods_price);
            params.put("goods_category", info.goods_category);
            params.put("goods_area_id", info.goods_area_id);
            params.put("goods_expire_time", info.goods_expire_time);
            params.put("goods_depreciation", info.goods_depreciation);
        }

        ServiceInterface method = ServiceInterface.postNews;

        Log.e(logTag,"开始发送文字信息");
        // The reply is decoded only when it is non-empty. An empty but non-null reply goes to the
        // parser as it is.
        String reply = ApiClient.postSync(RequestCodec.encode(method, params), method);
        if (!TextUtils.isEmpty(reply)) {
            reply = RequestCodec.decode(reply);
        }else{
            Log.e(logTag,"response is null");
        }
        if (reply != null) {
            Log.e(logTag,"response is not null");
            Log.e(logTag, "response" + reply);
            ResultBO resultBO = JsonUtil.fromJson(reply, ResultBO.class);
            // Only resultId 1 is success: the row gets status 3 and a toast is shown for 5000.
            if (resultBO != null && resultBO.getResultId() == 1) {
                info.setSendStatus(3);
                App.db.update(info, seqClause(info));
                UiUtil.showToast(getApplicationContext(), "文章发布成功，等待审核中~\n可以到“我的-帖子”查看", 5000);
            } else {
                // The failure reason is timestamped and sent to the analytics error report and the
                // log. The try block keeps a reporting exception from skipping the status update
                // below.
                if (resultBO != null) {
                    try {
                        MobclickAgent.reportError(this, new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date())+"图秀帖子发送失败，原因："+resultBO.getResultMsg());
                        Log.e(logTag, new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date())+"图秀帖子发送失败，原因："+ resultBO.getResultMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                info.setSendStatus(2);
                App.db.update(info, seqClause(info));
            }
        } else {
            // A null reply, meaning no response from the send, also marks the post failed.
            info.setSendStatus(2);
            App.db.update(info, seqClause(info));
        }

    }

    /**
     * Deletes every file in the map, then clears it, so a second call on the same map does
     * nothing. A null map is ignored.
     */
    public void deleteFiles(Map<String, File> map) {
        if (map == null) {
            return;
        }
        Set<Map.Entry<String, File>> entrys = map.entrySet();
        for (Map.Entry<String, File> entry : entrys) {
            if (entry != null) {
                File file = entry.getValue();
                file.delete();
            }
        }
        map.clear();
    }
    /**
     * Builds the row filter from seq, quoted and escaped as an SQL string literal. For example,
     * seq 42 gives seq='42'.
     */
    private static String seqClause(ShowPutianMainBO info) {
        return "seq=" + DatabaseUtils.sqlEscapeString(String.valueOf(info.seq));
    }

    /**
     * Returns true only when the path exists. Any exception, such as the NullPointerException from
     * a null path, yields false.
     */
    public boolean fileExists(String path){
        boolean exist = false;
        try{
            File file = new File(path);
            exist = file.exists();
            if(!exist){
                return false;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }
}
