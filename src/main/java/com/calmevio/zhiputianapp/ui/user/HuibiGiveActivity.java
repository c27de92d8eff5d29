/*
 * Lets the signed-in user give part of their coin balance to another member, identified by phone
 * number. initView sets the layout and wires the title bar and the confirm button, and onResume
 * shows the balance taken from App.user. A confirm tap checks the two inputs, hides the keyboard
 * and runs SendGoldTask. The task posts an encoded request, then decodes and parses the reply. On
 * success it lowers App.user's balance and the static MyHuibiActivity.goldGiveNum, sets result
 * code 100 and leaves the screen.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.commonlibrary.widget.ClearEditText;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.util.HashMap;

public class HuibiGiveActivity extends BaseActivity implements
        View.OnClickListener {

    private TitleBar titleBar;
    private TextView goldNumTv;
    private ClearEditText phoneEt;
    private ClearEditText huibiEt;
    private ClearEditText pwdEt;
    private TextView confirmTv;

    @Override
    protected void initView() {
        // The layout must be set before initTitleBar and initViews, because their findViewById
        // calls would otherwise return null.
        setContentView(R.layout.activity_huibi_give);

        initTitleBar();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so the shown balance follows App.user. No user, an empty
        // value or a blank-only value shows "0个".
        if (App.user != null && !TextUtils.isEmpty(App.user.getDiscountCoin()) &&
                !TextUtils.isEmpty(App.user.getDiscountCoin().trim())) {
            goldNumTv.setText(App.user.getDiscountCoin() + "个");
        } else {
            goldNumTv.setText("0个");
        }
    }

    private void initViews() {
        // The casts assume the layout's ids hold these widget types. A missing tv_comfirm id gives
        // null, which fails with a NullPointerException at setOnClickListener below.
        goldNumTv = (TextView) findViewById(R.id.tv_gold_num);
        phoneEt = (ClearEditText) findViewById(R.id.et_phone);
        huibiEt = (ClearEditText) findViewById(R.id.et_huibi);
        pwdEt = (ClearEditText) findViewById(R.id.et_pwd);
        confirmTv = (TextView) findViewById(R.id.tv_comfirm);

        confirmTv.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);

        titleBar.setTitle("惠币转赠", this);
        titleBar.setBackButton(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled here. Any other view routed to this listener falls
        // through with no effect.
        switch (v.getId()){
            case R.id.tv_comfirm:
                // Nothing is sent when validation fails, because checkInput has already shown the
                // reason.
                if (!checkInput()) {
                    return;
                }

                UiUtil.hideKeyboard(v);

                // Values are trimmed, so " 20 " is sent as "20". The message argument is always
                // the empty string.
                String phone = phoneEt.getText().toString().trim();
                String num = huibiEt.getText().toString().trim();

                SendGoldTask task = new SendGoldTask(this, R.string.posting_data,
                        R.string.posting_data_fail, phone, num, "");
                // A new task is made for each tap, and the phone and amount are captured now.
                // Later edits to the fields do not change this request.
                task.execute();

                break;
        }
    }

    /**
     * Checks the phone first and then the amount, each only for being non-blank after trimming.
     * The first failure shows its toast and returns false, so at most one toast appears.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
            UiUtil.showToast(HuibiGiveActivity.this, "请输入赠送人手机号");
            return false;
        }

        if (TextUtils.isEmpty(huibiEt.getText().toString().trim())) {
            UiUtil.showToast(HuibiGiveActivity.this, "请输入赠送惠币数");
            return false;
        }

        return true;
    }

    /**
     * Carries one gift request. The constructor stores the phone, amount and message,
     * doInBackground calls sendGold, and onResult passes the ResultBO to handleResult.
     */
    private class SendGoldTask extends LoadingTask {
        private String memberMobile;
        private String gold;
        private String message;

        public SendGoldTask(Context context, int loadingMsgRes, int failMsgRes, String memberMobile, String gold, String message) {
            super(context, loadingMsgRes, failMsgRes);

            this.memberMobile = memberMobile;
            this.message = message;
            this.gold = gold;
        }

        /**
         * Puts the three values under the server's keys, encodes the map for the sendGold
         * endpoint, posts it synchronously and turns the decoded reply into a ResultBO. The
         * varargs are not read.
         */
        protected ResultBO sendGold(Object... params) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("member_mobile", memberMobile);
            hashMap.put("gold", gold);
            hashMap.put("message", message);

            String jsonString = ApiClient.postSync(RequestCodec.encode(ServiceInterface.sendGold,
                    hashMap), ServiceInterface.sendGold);

            // Only a non-empty reply is decoded; a null or empty one is handed to JsonUtil as it
            // is.
            jsonString = TextUtils.isEmpty(jsonString) ? jsonString : RequestCodec.decode(jsonString);

            return JsonUtil.fromJson(jsonString, ResultBO.class);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendGold(params);
        }

        @Override
        public void onResult(Object result) {
            handleResult((ResultBO) result);
        }

        /**
         * Acts on the result id: 1 is success, 0 shows the server message, and -10 shows the
         * message and opens Login. Any other id does nothing. A null result shows the network
         * toast.
         */
        public void handleResult(ResultBO retBO) {
            if (retBO != null) {
                if (retBO.getResultId() == 1) {
                    UiUtil.showToast(HuibiGiveActivity.this, "赠送成功！");

                    // An empty or blank balance (shown as "0个" in onResume) is left as it is.
                    if (App.user != null && !TextUtils.isEmpty(App.user.getDiscountCoin()) &&
                            !TextUtils.isEmpty(App.user.getDiscountCoin().trim())) {
                        // Example: a balance of "120" and a gift of "20" store "100".
                        // Integer.parseInt needs both strings to be plain decimal integers and
                        // throws NumberFormatException otherwise.
                        int orignalNumInt = Integer.parseInt(App.user.getDiscountCoin().trim());
                        int giveNumInt = Integer.parseInt(gold);
                        App.user.setDiscountCoin((orignalNumInt - giveNumInt) + "");
                    }

                    // A static counter on MyHuibiActivity, lowered by one for each successful gift
                    // whatever the amount.
                    MyHuibiActivity.goldGiveNum--;

                    HuibiGiveActivity.this.setResult(100); // 惠币转赠成功的返回值
                    // The result is set before onBackPressed so the code is already in place when
                    // the screen closes.
                    HuibiGiveActivity.this.onBackPressed();
                } else if (retBO.getResultId() == 0) {
                    UiUtil.showToast(HuibiGiveActivity.this, retBO.getResultMsg());
                } else if(retBO.getResultId() == -10){
                    UiUtil.showToast(HuibiGiveActivity.this, retBO.getResultMsg());
                    UiUtil.startActivity(HuibiGiveActivity.this, new Intent(HuibiGiveActivity.this, Login.class));
                }
            } else {
                UiUtil.showToast(HuibiGiveActivity.this, "网络刚才在开小差，检查后再试吧");
            }
        }
    }
}
