/*
 * IntentService that, on its worker thread, reads phone numbers from the contacts provider,
 * normalises them and sends them in one request, then stops once onHandleIntent returns. The
 * incoming Intent's contents are ignored. Without the READ_CONTACTS permission, or when no numbers
 * are found, nothing is sent.
 */
package com.calmevio.zhiputianapp.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录匹配：注册成功后启动（无参数）。有读取联系人的权限时，读出手机通讯录里的号码发给服务器
 * （matchContracts，isAutoAdd=1：匹配到的已注册用户自动加为好友），做完后自行停止。
 */
public class MatchContractService extends IntentService {

    /**
     * The string passed to IntentService names its worker thread.
     */
    public MatchContractService() {
        super("MatchContractService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        List<String> phones = new ArrayList<String>();
        // Only the NUMBER column is requested, so column index 0 in getString below is that
        // column.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // query may return null; then no numbers are gathered and the empty check below ends the
        // work.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(0);
                if (phone == null) {
                    continue;
                }
                // 与通讯录加好友页相同的整理：去掉首尾空白、+86 和空格
                phone = phone.trim();
                // e.g. " +86 123 4567 " trims to "+86 123 4567", loses the prefix to become " 123
                // 4567", then loses its spaces to become "1234567".
                if (phone.startsWith("+86")) {
                    phone = phone.substring(3);
                }
                // replaceAll takes a regex, but a single space has no special meaning, so every
                // space is removed; dashes and other separators stay, and duplicate numbers are
                // kept.
                phones.add(phone.replaceAll(" ", ""));
            }
            cursor.close();
        }
        // An empty list, whether from a null cursor or an empty address book, ends the work
        // without any request.
        if (phones.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tels", phones);
        params.put("isAutoAdd", 1);
        // Runs on the service's worker thread, and the result of the call is not checked.
        ApiClient.postSync(RequestCodec.encode(ServiceInterface.matchContracts, params), ServiceInterface.matchContracts);
    }
}
