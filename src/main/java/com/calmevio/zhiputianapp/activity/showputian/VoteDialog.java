/*
 * Shows a vote confirmation dialog with a title, an image loaded from imageUrl, the vote count and
 * an optional hint, all passed to the constructor. The constructor only stores these values
 * because the views exist only after setContentView in onCreate, where they are filled. The cancel
 * and confirm buttons run the caller's listeners, and nothing here dismisses the dialog.
 */
package com.calmevio.zhiputianapp.activity.showputian;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

import net.tsz.afinal.FinalBitmap;

public class VoteDialog extends Dialog {
    private Context context;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private TextView titleView;
    private ImageView voteImage;
    private TextView voteCountView;
    private TextView hintView;
    private Button cancelButton;
    private Button confirmButton;
    private int voteCount;
    private String title;
    private String hint;
    private String imageUrl;
    private FinalBitmap imageLoader;

    public VoteDialog(Context context, View.OnClickListener confirmListener, View.OnClickListener cancelListener, String title, int voteCount, String hint, String imageUrl) {
        super(context, R.style.CustomDialog);
        // Window features must be requested before any content is set, so this runs in the
        // constructor ahead of onCreate.
        requestWindowFeature(1);
        this.context = context;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;

        imageLoader = FinalBitmap.create(context).configLoadingImage(R.drawable.loding).configLoadfailImage(R.drawable.loding);
        this.title = title;
        this.voteCount = voteCount;
        this.hint = hint;
        this.imageUrl = imageUrl;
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
        // The hint starts hidden and is shown below only when there is text for it.
        hintView.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this.cancelListener);
        confirmButton.setOnClickListener(this.confirmListener);
        imageLoader.display(voteImage, imageUrl);
        titleView.setText(title);
        // Concatenating with an empty string passes text rather than an int to setText, which
        // would otherwise treat the number as a resource id.
        voteCountView.setText("" + voteCount);
        // The hint shows only when it is non-null and non-empty.
        if(!TextUtils.isEmpty(hint)){
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        }else{
            hintView.setVisibility(View.GONE);
        }
    }
}
