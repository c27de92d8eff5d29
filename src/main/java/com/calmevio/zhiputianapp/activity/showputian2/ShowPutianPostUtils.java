/*
 * Merges posts stored locally in App.db, which are in the middle of being sent or failed to send,
 * into lists fetched from the server, and resends failed ones. Every merge does nothing for a
 * missing user or a user id of 0 or less, and it copies the input list instead of changing it.
 * sendStatus drives the handling: 1 turns into 2 once 150000 ms have passed since getPostTime, 2
 * and 4 are shown at the top, and 3 is deleted from the database. restartPendingPosts sets each
 * status-2 row back to 1 and starts ShowPutianPostIntentServiceNew for it; isServiceRunning looks
 * for that same class among the running services.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.model.ShowPutianCampaignBO;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.model.UserBO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShowPutianPostUtils {

    /**
     * The tag used for every Log.e call in this class.
     */
    private static String logTag = "f";
    /**
     * 合并本地插入的数据
     */
    public static List<ShowPutianMainBO> mergeMainList(Context context,List<ShowPutianMainBO> mData, int cid, int group_id, String keyWord) {
        if (mData == null) {
            return null;
        }
        try {
            UserBO user = App.user;
            if (user == null || user.getUserId() <= 0) {
                return mData;
            }
            List<ShowPutianMainBO> showPutianPostMainBOList = new ArrayList<ShowPutianMainBO>();
            showPutianPostMainBOList.addAll(mData);
            List<ShowPutianMainBO> listDb;
            // Three query shapes: group 0 with cid 0 reads every row without a group, cid=5 with
            // group 0 reads "cid='5' and group_id=0", and a nonzero group ignores cid.
            if (group_id == 0) {
                if (cid == 0) {
                    listDb = App.db.findAllByWhere(ShowPutianMainBO.class, "group_id=" + 0);
                }
                else {
                    listDb = App.db.findAllByWhere(ShowPutianMainBO.class, "cid='" + cid + "' and group_id=" + 0);
                }
            }
            else {
                listDb = App.db.findAllByWhere(ShowPutianMainBO.class, "group_id='" + group_id + "'");
            }

            Log.e(logTag,"cid="+cid+";group_id="+group_id+";数据库保存的数据条数："+listDb.size());
            if (listDb != null && listDb.size() != 0) {
                // Rows are handled in database order, and inserts at index 0 put later rows above
                // earlier ones: status-2 rows P then Q give [Q, P, ...server list].
                for (ShowPutianMainBO mainBO : listDb) {
                    if (mainBO != null) {
                        boolean isServer = false;
                        Iterator<ShowPutianMainBO> iterator = showPutianPostMainBOList.iterator();
                        while (iterator.hasNext()) {
                            ShowPutianMainBO mainBO1 = iterator.next();
                            // A local row whose title and content equal those of a server entry is
                            // already published, so it is deleted from the database and not added.
                            if (mainBO.title.equals(mainBO1.title) && mainBO.content.equals(mainBO1.content)) {
                                App.db.deleteByWhere(ShowPutianMainBO.class, "seq='" + mainBO.getSeq() + "'");
                                isServer = true;
                                break;
                            }
                        }

                        if (!isServer) {
                            Log.e(logTag,"SendStatus:"+mainBO.getSendStatus());
                            switch (mainBO.getSendStatus()) {
                                case 1:
                                    // 150000 ms is 2.5 minutes. A status-1 row older than that
                                    // becomes status 2, is saved, and goes first.
                                    if ((int) System.currentTimeMillis() - mainBO.getPostTime() > 150000) {// 距离发送时间过了2分半钟仍然没有发送成功
                                        mainBO.setSendStatus(2);
                                        App.db.update(mainBO, "seq='" + mainBO.getSeq() + "'");
                                        showPutianPostMainBOList.add(0, mainBO);
                                        Log.e(logTag,"后台发送超时，导致发送失败");
                                    } else {
                                        Log.e(logTag,"专题id="+mainBO.getGroup_id());
                                        // A newer status-1 row is placed before the first ordinary
                                        // entry: type 0 or 1, not rated top, hot or top|hot, and
                                        // not status 2 or 4. For [topA, B, C] it gives [topA, new,
                                        // B, C]. If there is no ordinary entry, the row is not
                                        // shown.
                                        for (int i = 0; i < showPutianPostMainBOList.size(); i++) {
                                            ShowPutianMainBO mainBO1 = showPutianPostMainBOList.get(i);
                                            if (!(mainBO1.getType() == 1 || mainBO1.getType() == 0)
                                                    || "top".equals(mainBO1.getNewsTopRating())
                                                    || "hot".equals(mainBO1.getNewsTopRating())
                                                    || "top|hot".equals(mainBO1.getNewsTopRating())
                                                    || mainBO1.getSendStatus() == 2
                                                    || mainBO1.getSendStatus() == 4) {
                                                Log.e(logTag,"没找到普通帖子,Type="+mainBO1.getType());
                                                continue;
                                            }
                                            Log.e(logTag,"找到普通帖子下标="+i+";Type="+mainBO1.getType());
                                            // During a search the row is inserted only if its
                                            // title contains keyWord; either way the loop stops at
                                            // the first ordinary entry.
                                            if (TextUtils.isEmpty(keyWord)) {
                                                showPutianPostMainBOList.add(i, mainBO);
                                                break;
                                            } else {
                                                if (mainBO.getTitle().contains(keyWord)) {
                                                    showPutianPostMainBOList.add(i, mainBO);
                                                    break;
                                                } else {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                // Statuses 2 and 4 go to the top only when there is no search
                                // keyword.
                                case 2:
                                    if (TextUtils.isEmpty(keyWord)) {
                                        showPutianPostMainBOList.add(0, mainBO);
                                    }
                                    break;
                                // Status-3 rows are removed from the database and never shown.
                                case 3:
                                    App.db.deleteByWhere(ShowPutianMainBO.class, "seq='" + mainBO.getSeq() + "'");
                                    break;
                                case 4:
                                    if (TextUtils.isEmpty(keyWord)) {
                                        showPutianPostMainBOList.add(0, mainBO);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            return showPutianPostMainBOList;
        } catch (Exception e) {
            e.printStackTrace();
            return mData;
        }
    }

    /**
     * Unlike mergeMainList, this selects rows by vote_id and does no title/content matching
     * against the server list. Each qualifying local row becomes a placeholder campaign entry.
     */
    public static List<ShowPutianCampaignBO> mergeCampaignList(Context context,List<ShowPutianCampaignBO> campaigns, int vote_id, String keyWord) {

        try {
            List<ShowPutianCampaignBO> showPutianPostSubjectBOS = new ArrayList<ShowPutianCampaignBO>();
            if (campaigns == null) {
                return null;
            }
            UserBO user = App.user;
            if (user == null || user.getUserId() <= 0) {
                return campaigns;
            }
            showPutianPostSubjectBOS.addAll(campaigns);
            List<ShowPutianMainBO> listDb = App.db.findAllByWhere(ShowPutianMainBO.class, "vote_id='" + vote_id + "'");
            Log.e(logTag,"vote_id="+vote_id+";数据库保存的数据条数："+listDb.size());
            if (listDb != null && listDb.size() != 0) {
                for (ShowPutianMainBO mainBO : listDb) {
                    if (mainBO != null) {
                        switch (mainBO.getSendStatus()) {
                            case 1:
                                // A timed-out row becomes status 2 only when the posting service
                                // is no longer running. Case 1 has no break, so every status-1 row
                                // falls through and gets a placeholder just like 2 and 4.
                                if ((int) System.currentTimeMillis() - mainBO.getPostTime() > 150000) {  // 距离发送时间过了2分半钟仍然没有发送成功
                                    //判断后台服务是否已经被系统kill掉
                                    if (!isServiceRunning(context)) {
                                        mainBO.setSendStatus(2);
                                        App.db.update(mainBO, "seq='" + mainBO.getSeq() + "'");
                                        Log.e(logTag,"后台发送超时，导致发送失败");
                                    }
                                }
                            case 2:
                            case 4:
                                if (TextUtils.isEmpty(keyWord)) {
                                    ShowPutianCampaignBO subjectBO = new ShowPutianCampaignBO();
                                    subjectBO.vote_id = vote_id;
                                    subjectBO.vote_num = 0;
                                    subjectBO.thumbnailUrl = "file:///" + mainBO.thumbnailUrl;
                                    subjectBO.member_avatar = mainBO.member_avatar;
                                    subjectBO.member_name = mainBO.member_name;
                                    subjectBO.post_id = 0;
                                    subjectBO.note_index = 0;
                                    subjectBO.sendStatus = mainBO.sendStatus;
                                    subjectBO.note_status = 1;
                                    subjectBO.seq = mainBO.seq;
                                    // Inserting at 1 keeps the first server entry first: [A, B]
                                    // plus stored P then Q gives [A, Q, P, B]. An empty campaigns
                                    // list takes the first stored entry at index 0.
                                    showPutianPostSubjectBOS.add(Math.min(1, showPutianPostSubjectBOS.size()), subjectBO);
                                }
                                break;
                            case 3:
                                App.db.deleteByWhere(ShowPutianMainBO.class, "seq='" + mainBO.getSeq() + "'");
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            return showPutianPostSubjectBOS;
        } catch (Exception e) {
            e.printStackTrace();
            return campaigns;
        }
    }

    //判断发帖服务是否在运行
    public static boolean isServiceRunning(Context context) {
        ActivityManager mManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services; the match is on the exact class name.
        for (ActivityManager.RunningServiceInfo service : mManager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.calmevio.zhiputianapp.activity.showputian2.ShowPutianPostIntentServiceNew".equals(service.service.getClassName())) {
                Log.e(logTag, "isServiceRunning=true");
                return true;
            }
        }
        Log.e(logTag, "isServiceRunning=false");
        return false;
    }


    /**
     * 发生异常时候，将后台服务重新启动发送帖子
     */
    public static void restartPendingPosts(Context context){
        // The App.skipRestartPosts flag turns the whole restart off.
        if(App.skipRestartPosts){
            return;
        }
        //查询发送失败的帖子。
        List<ShowPutianMainBO> showPutianMainBOS = App.db.findAllByWhere(ShowPutianMainBO.class, "sendStatus=" + 2);
        for(ShowPutianMainBO showPutianMainBO :showPutianMainBOS) {
            // Each failed post is saved as status 1 before its service start, so the merges treat
            // it as sending again; each post gets its own startService call with the object in the
            // "info" extra.
            showPutianMainBO.setSendStatus(1);
            App.db.update(showPutianMainBO);
            Intent intentServive = new Intent(context, ShowPutianPostIntentServiceNew.class); // the service isServiceRunning looks for
            intentServive.putExtra("info", showPutianMainBO);
            context.startService(intentServive);
        }
    }



    /**
     * 查询数据库中帖子数据
     * @param cid
     * @param group_id
     */
    public static List<ShowPutianMainBO> loadMainPosts(int cid, int group_id){
        UserBO user = App.user;
        if (user == null || user.getUserId() <= 0) {
            return null;
        }
        try {
            if (group_id == 0) {
                if (cid == 0) {
                    return App.db.findAllByWhere(ShowPutianMainBO.class, "group_id=" + 0);
                }
                else {
                    return App.db.findAllByWhere(ShowPutianMainBO.class, "cid='" + cid + "' and group_id=" + 0);
                }
            }
            else {
                return App.db.findAllByWhere(ShowPutianMainBO.class, "group_id='" + group_id + "'");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }



    /**
     * 合并本地插入的数据
     * @param serverList
     * @param localList
     */
    public static List<ShowPutianMainBO> mergeMainLists(List<ShowPutianMainBO> serverList, List<ShowPutianMainBO> localList) {
        if (serverList == null) {
            return null;
        }
        try {
            UserBO user = App.user;
            if (user == null || user.getUserId() <= 0) {
                return serverList;
            }
            List<ShowPutianMainBO> showPutianPostMainBOList = new ArrayList<ShowPutianMainBO>();
            showPutianPostMainBOList.addAll(serverList);


            Log.e(logTag,";数据库保存的数据条数："+localList.size());
            if (localList != null && localList.size() != 0) {
                for (ShowPutianMainBO mainBO : localList) {
                    if (mainBO != null) {
                        boolean isServer = false;
                        Iterator<ShowPutianMainBO> iterator = showPutianPostMainBOList.iterator();
                        while (iterator.hasNext()) {
                            ShowPutianMainBO mainBO1 = iterator.next();
                            // A match on equal title and content deletes the local row from the
                            // database, and the row is not added to the result.
                            if (mainBO.title.equals(mainBO1.title) && mainBO.content.equals(mainBO1.content)) {
                                App.db.deleteByWhere(ShowPutianMainBO.class, "seq='" + mainBO.getSeq() + "'");
                                isServer = true;
                                break;
                            }
                        }

                        if (!isServer) {
                            Log.e(logTag,"SendStatus:"+mainBO.getSendStatus());
                            switch (mainBO.getSendStatus()) {
                                case 1:
                                    if ((int) System.currentTimeMillis() - mainBO.getPostTime() > 150000) {// 距离发送时间过了2分半钟仍然没有发送成功
                                        mainBO.setSendStatus(2);
                                        App.db.update(mainBO, "seq='" + mainBO.getSeq() + "'");
                                        showPutianPostMainBOList.add(0, mainBO);
                                        Log.e(logTag,"后台发送超时，导致发送失败");
                                    } else {
                                        Log.e(logTag,"专题id="+mainBO.getGroup_id());
                                        for (int i = 0; i < showPutianPostMainBOList.size(); i++) {
                                            ShowPutianMainBO mainBO1 = showPutianPostMainBOList.get(i);
                                            if (!(mainBO1.getType() == 1 || mainBO1.getType() == 0)
                                                    || "top".equals(mainBO1.getNewsTopRating())
                                                    || "hot".equals(mainBO1.getNewsTopRating())
                                                    || "top|hot".equals(mainBO1.getNewsTopRating())
                                                    || mainBO1.getSendStatus() == 2
                                                    || mainBO1.getSendStatus() == 4) {
                                                Log.e(logTag,"没找到普通帖子,Type="+mainBO1.getType());
                                                continue;
                                            }
                                            Log.e(logTag,"找到普通帖子下标="+i+";Type="+mainBO1.getType());

                                            // With no keyword check, a status-1 row younger than
                                            // 150000 ms always goes before the first ordinary
                                            // entry, if there is one.
                                            showPutianPostMainBOList.add(i, mainBO);
                                            break;

                                        }
                                    }
                                    break;
                                case 2:
                                        showPutianPostMainBOList.add(0, mainBO);
                                    break;
                                case 3:
                                    App.db.deleteByWhere(ShowPutianMainBO.class, "seq='" + mainBO.getSeq() + "'");
                                    break;
                                case 4:
                                        showPutianPostMainBOList.add(0, mainBO);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            return showPutianPostMainBOList;
        } catch (Exception e) {
            e.printStackTrace();
            return serverList;
        }
    }

}
