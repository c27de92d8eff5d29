/*
 * Builds an invitation reward dialog. The builder's setters collect texts, colors, listeners and
 * flags and return the builder so they can be chained. create() inflates the layout, shows or
 * hides each view depending on which values were set, and wires clicks that call the listeners and
 * then dismiss when autoDismiss is on. Only values set before create() reach the dialog, and each
 * create() builds a new dialog from the current values.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

public class InviterDialog extends Dialog{
	 public InviterDialog(Context context) {
	        super(context);
	      
	    }
	     
	    public InviterDialog(Context context, int theme) {
	        super(context, theme);
	    }
	    
	    public static class InviterDialogBuilder {
			private Context context;
	        private String title;
	        private String message;
	        private String todoText;
	        private String closeText;
	        private String money;
	        private DialogInterface.OnClickListener todoListener;
	        private DialogInterface.OnClickListener closeListener;
	        private View.OnClickListener nowLookListener;
	        private View customView;
	        private EditText inputView;
	        /**
	         * By default, back presses and outside taps cannot cancel the dialog, and button
	         * clicks dismiss it.
	         */
	        private boolean cancelable = false;
	        private boolean autoDismiss = true;
	        private String nowLookText;
			private String inviteInfo;
	        /**
	         * A color field left at 0 means the layout's own color is kept, so a color value of
	         * exactly 0 cannot be applied through setColors.
	         */
	        private int titleColor;
	        private int tipColor;
	        private int moneyColor;
	        private int todoColor; 
	    
	        public InviterDialogBuilder(Context context) {
	            this.context = context;
	           
	        }
	 
	        /**
	         * Set the Dialog message from String
			 */
	        public InviterDialogBuilder setContent(String message) {
	            this.message = message;
	            return this;
	        }
	        
	        public InviterDialogBuilder setContent(int message) {
	            this.message = (String) context.getText(message);
	            return this;
	        }
	        /**
	         * Set the Dialog title from String
	         */
	 
	        public InviterDialogBuilder setTitle(String title) {
	        	this.title = title;
	            return this;
	        }
	 
	        public InviterDialogBuilder setTitle(int title) {
	        	this.title = (String) context.getText(title);
	            return this;
	        }
	        public InviterDialogBuilder setAmount(String money) {
	        	this.money = money;
	            return this;
	        }
		    
	        public InviterDialogBuilder setInviteOrder(String inviteInfo) {
	        	this.inviteInfo = inviteInfo;
	            return this;
	        }
			/**
			 * Set a custom contentView for the Dialog.
			 */
			public InviterDialogBuilder setCustomView(View v) {
	            customView = v;
	            return this;
	        }
			
			/**
			 * Set the Dialog to cancel able when click outside or press back key
			 */
			public InviterDialogBuilder setCancelable(boolean cancelable) {
	            this.cancelable = cancelable;
	            return this;
	        }
			
			public InviterDialogBuilder setAutoDismiss(boolean autoDismiss) {
	            this.autoDismiss = autoDismiss;
	            return this;
	        }
			/**
			 * Get the Dialog input field text...
			 */
	        public String getInputText() {
	            // Returns the trimmed text of the held input view, or an empty string when no
	            // input view is held.
	            if(inputView != null) {
	            	return inputView.getText().toString().trim();
	            }
	            return "";
	        }
	        
	        public InviterDialogBuilder setPositiveButton(int todoText, DialogInterface.OnClickListener listener) {
	            this.todoText = (String) context.getText(todoText);
	            this.todoListener = listener;
	            return this;
	        }
	 
	        public InviterDialogBuilder setPositiveButton(String todoText, DialogInterface.OnClickListener listener) {
	            this.todoText = todoText;
	            this.todoListener = listener;
	            return this;
	        }
	        
	        public InviterDialogBuilder setNegativeButton(int closeText, DialogInterface.OnClickListener listener) {
	        	this.closeText = (String) context.getText(closeText);
	        	this.closeListener = listener;
	        	return this;
	        }
	        
	        public InviterDialogBuilder setNegativeButton(String closeText, DialogInterface.OnClickListener listener) {
	        	this.closeText = closeText;
	        	this.closeListener = listener;
	        	return this;
	        }

	        /**
	         * The text parameter becomes the label of the detail view, not the close text.
	         */
	        public InviterDialogBuilder setDetailButton(String closeText, View.OnClickListener nowLookListener) {
	        	this.nowLookText = closeText;
	        	this.nowLookListener = nowLookListener;
	        	return this;
	        }

	        public InviterDialogBuilder setColors(int titleColor,int tipColor,int moneyColor,int todoColor){
				this.titleColor =  titleColor;
				this.tipColor = tipColor;
				this.moneyColor = moneyColor;
				this.todoColor = todoColor;
				return this;
			}

	        /**
	         * Views are looked up in the freshly inflated layout, and each click listener captures
	         * this dialog, so several dialogs built from one builder do not share views.
	         */
	        public InviterDialog create() {
	            LayoutInflater inflater = (LayoutInflater) context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            // instantiate the dialog with the custom Theme
	            final InviterDialog dialog = new InviterDialog(context, R.style.Dialog);
	            View layout = inflater.inflate(R.layout.dialog_inviter_layout, null);
	            dialog.addContentView(layout, new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.MATCH_PARENT,
	                    ViewGroup.LayoutParams.WRAP_CONTENT));

				TextView todoTV = (TextView) layout.findViewById(R.id.tv_todo);
				if(todoText != null) {
					todoTV.setVisibility(View.VISIBLE);
					if(todoColor != 0){
						todoTV.setTextColor(todoColor);
					}
					todoTV.setText(todoText);
					if(todoListener != null) {
						todoTV.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v) {
								// The listener receives the dialog and BUTTON_POSITIVE. Dismissal
								// happens only after the callback returns, and only if autoDismiss
								// is set.
								todoListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								if(autoDismiss) {
									dialog.dismiss();
								}
							}
						});
					}
				}else {
					todoTV.setVisibility(View.GONE);
				}

				ImageView closeIV = (ImageView) layout.findViewById(R.id.iv_close);
				// closeText only decides whether the close icon is shown; the icon displays no
				// text.
				if(closeText != null) {
					closeIV.setVisibility(View.VISIBLE);
					if(closeListener != null) {
						closeIV.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(View v) {
								closeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								if(autoDismiss) {
									dialog.dismiss();
								}
							}
						});
					}
				}else {
					closeIV.setVisibility(View.GONE);
				}

				TextView titleTV = (TextView) layout.findViewById(R.id.tv_title);
				if(title != null) {
					if(titleColor != 0){
						titleTV.setTextColor(titleColor);
					}
					titleTV.setText(title);
				}else {
					titleTV.setVisibility(View.GONE);
				}

				TextView moneyTV = (TextView) layout.findViewById(R.id.tv_money);
				// Here TextUtils.isEmpty hides the view for an empty string as well. By contrast,
				// title, message and the button texts are hidden only when null.
				if(!TextUtils.isEmpty(money)) {
					moneyTV.setVisibility(View.VISIBLE);
					moneyTV.setText(money);
				}else {
					moneyTV.setVisibility(View.GONE);
				}

				TextView tipTV = (TextView) layout.findViewById(R.id.tv_tip);
				if(message != null) {
					tipTV.setVisibility(View.VISIBLE);
					if(tipColor != 0){
						tipTV.setTextColor(tipColor);
					}
					tipTV.setText(message);
				}else {
					tipTV.setVisibility(View.GONE);
				}

				TextView nowLookTV = (TextView) layout.findViewById(R.id.tv_now_look);
				if(nowLookText != null) {
					nowLookTV.setVisibility(View.VISIBLE);
					nowLookTV.setText(nowLookText);
					// Unlike the other two handlers, this one is a View listener and receives the
					// tapped view rather than the dialog.
					nowLookTV.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							nowLookListener.onClick(v );
							if(autoDismiss) {
								dialog.dismiss();
							}
						}
					});
				}else {
					nowLookTV.setVisibility(View.GONE);
				}

				LinearLayout inviteNumLL = (LinearLayout) layout.findViewById(R.id.ll_invite_num);
				TextView inviteNumTip1TV = (TextView) layout.findViewById(R.id.tv_invite_num_tip1);
				TextView inviteNumTV = (TextView) layout.findViewById(R.id.tv_invite_num);
				TextView inviteNumTip2TV = (TextView) layout.findViewById(R.id.tv_invite_num_tip2);
				// inviteInfo is split around the first "第" and the first "个". For example,
				// "ab第3个cd" gives "ab", "第3个" and "cd" for the three views. All three pieces are
				// computed before any setText, so when "第" is absent or "个" comes before it, the
				// substring call throws and the whole string goes to the middle view while both
				// tip views keep their layout text.
				if(!TextUtils.isEmpty(inviteInfo)){
					inviteNumLL.setVisibility(View.VISIBLE);
					try{
						String inviteNumTip1tr = inviteInfo.substring(0,inviteInfo.indexOf("第"));
						String inviteNumstr = inviteInfo.substring(inviteInfo.indexOf("第"),inviteInfo.indexOf("个")+1);
						String inviteNumTip2tr = inviteInfo.substring(inviteInfo.indexOf("个")+1,inviteInfo.length());
						inviteNumTip1TV.setText(inviteNumTip1tr);
						inviteNumTV.setText(inviteNumstr);
						inviteNumTip2TV.setText(inviteNumTip2tr);
					}catch (Exception e){
						e.printStackTrace();
						inviteNumTV.setText(inviteInfo);
					}
				}else{
					// INVISIBLE keeps the row's space in the layout, so the dialog keeps the same
					// height when there is no invite info.
					inviteNumLL.setVisibility(View.INVISIBLE);
				}

				// One flag controls both the back key and taps outside the dialog.
				dialog.setCancelable(cancelable);
	            dialog.setCanceledOnTouchOutside(cancelable);
	            dialog.setContentView(layout);
	            return dialog;
	        }
	       
	    }
}
