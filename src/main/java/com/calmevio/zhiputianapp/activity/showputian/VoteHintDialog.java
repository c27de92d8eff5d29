/*
 * Shows a dialog on the same layout as VoteDialog, with caller-supplied cancel and confirm
 * listeners, and leaves the title, image and count views as the layout defines them. The hint
 * stays hidden unless hintMode is 1.
 */
package com.calmevio.zhiputianapp.activity.showputian;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

public class VoteHintDialog
        extends Dialog {
    private Context context;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private TextView titleView;
    private ImageView voteImage;
    private TextView voteCountView;
    private TextView hintView;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Assigned only 2 in this class, so showHintIfNeeded leaves the hint hidden.
     */
    private int hintMode = 2;

    public VoteHintDialog(Context context, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context, R.style.CustomDialog);
        // Requested in the constructor because window features must be set before onCreate calls
        // setContentView.
        requestWindowFeature(1);
        this.context = context;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_to_product_dialog);
        titleView = (TextView) findViewById(R.id.title_tv);
        voteImage = (ImageView) findViewById(R.id.vote_img);
        voteCountView = (TextView) findViewById(R.id.text_num_tv);
        hintView = (TextView) findViewById(R.id.hint_tv);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        confirmButton = (Button) findViewById(R.id.confrim_btn);
        hintView.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this.cancelListener);
        confirmButton.setOnClickListener(this.confirmListener);
        showHintIfNeeded();
    }

    /**
     * Makes the hint visible when hintMode is 1; otherwise the hint keeps the GONE state set in
     * onCreate.
     */
    private void showHintIfNeeded() {
        if (hintMode == 1) {
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
