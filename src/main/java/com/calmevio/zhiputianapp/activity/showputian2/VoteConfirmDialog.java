/*
 * Shows a vote confirmation dialog with a title, an image loaded from imageUrl, a vote count line
 * and an optional hint. Its cancel and confirm buttons run the listeners the caller supplies. The
 * constructor only stores values and sets up the image loader; views are looked up and filled in
 * onCreate, which runs when the dialog is first created. Neither button dismisses the dialog in
 * this class, so closing it is left to the supplied listeners.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.util.VoteTextFormatter;

import net.tsz.afinal.FinalBitmap;

public class VoteConfirmDialog extends Dialog{
    private TextView titleView;
    private ImageView voteImageView;
    private TextView countView;
    private TextView hintView;
    private Button cancelButton;
    private Button confirmButton;
    private Context context;
    private FinalBitmap imageLoader;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private String title;
    private int voteCount;
    private String hint;
    private String imageUrl;
    private String countFormat;

    public VoteConfirmDialog(Context context, View.OnClickListener confirmListener, View.OnClickListener cancelListener, String title, int voteCount, String hint, String imageUrl, String countFormat) {
        super(context, R.style.CustomDialog);
        // Requested in the constructor because window features must be set before setContentView
        // runs in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        // The same placeholder drawable is used while the image loads and when loading fails.
        imageLoader = FinalBitmap.create(context)
                .configLoadingImage(R.drawable.loding)
                .configLoadfailImage(R.drawable.loding);
        this.title = title;
        this.voteCount = voteCount;
        this.hint = hint;
        this.imageUrl = imageUrl;
        this.countFormat = countFormat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_to_product_dialog_new);
        titleView = (TextView)findViewById(R.id.title_tv);
        voteImageView = (ImageView)findViewById(R.id.vote_img);
        countView = (TextView)findViewById(R.id.text_num_tv);
        hintView = (TextView)findViewById(R.id.hint_tv);
        cancelButton = (Button)findViewById(R.id.cancel_btn);
        confirmButton = (Button)findViewById(R.id.confrim_btn);
        hintView.setVisibility(View.GONE);
        cancelButton.setOnClickListener(cancelListener);
        confirmButton.setOnClickListener(confirmListener);
        imageLoader.display(voteImageView, imageUrl);
        titleView.setText(title);
        // Every "{N}" in countFormat is replaced with voteCount, so "{N} votes" with 3 gives "3
        // votes". The formatter also receives the number alone and a color resource; when build()
        // returns null, the plain replaced text is shown instead.
        VoteTextFormatter voteTextFormatter = new VoteTextFormatter(context,
                countFormat.replace("{N}","" + voteCount),  "" + voteCount, R.color.vote_dialog_text_bg).build();
        if(voteTextFormatter != null){
            countView.setText(voteTextFormatter.getSpannable());
        }else{
            countView.setText(countFormat.replace("{N}","" + voteCount));
        }
        // An empty or null hint keeps the hint line hidden.
        if(!TextUtils.isEmpty(hint)){
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        }else{
            hintView.setVisibility(View.GONE);
        }
    }
}
