/*
 * Binds a list of ShowPutianCampaignBO entries into three kinds of rows: a voting entry, a review
 * entry that opens the review list, and a rule entry that posts a message to the caller's handler.
 * For voting entries, getView sets the vote label from the login state and is_vote, and a row tap
 * opens the detail screen for result. A tap on the vote area opens a VoteConfirmDialog whose
 * confirm button sends a joinVote request and, on result 1, marks the entry voted in place.
 * Entries with sendStatus 2 or 4 show a failure overlay that loads the stored ShowPutianMainBO
 * from App.db by voteId and seq, then either re-posts it through ShowPutianPostIntentServiceNew or
 * deletes it, and removes the entry from the list either way. The dialog is kept in a field shared
 * by all rows, and setVoteInfo supplies the texts that the dialog and the detail screen read when
 * they are opened.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.ShowPutianCampaignBO;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.widget.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 晒莆田活动列表适配器
 */
public class ShowPutianCampaignAdapter extends BaseAdapter {
	private ArrayList<ShowPutianCampaignBO> campaigns;
	private Context	context;
	private Handler handler;
	/**
	 * Used only as the vote_id key for stored-post lookups in App.db and as an extra for the
	 * review screen; vote requests send each entry's own vote_id instead.
	 */
	private int voteId = 0;
	/**
	 * Sent as round_id in every joinVote request and passed to the detail and review screens.
	 */
	private  int roundId = 0;
	/**
	 * Picks the vote-count label format; both branches in getView set the same text, so this value
	 * does not change what is shown.
	 */
	private int displayMode = 0;
	/**
	 * Filled by setVoteInfo and null until then; read when a dialog or detail screen opens, not
	 * when a row is bound.
	 */
	private String title, hint, voteImgUrl, popSubject;
	/**
	 * 投票对话框
	 */
	private VoteConfirmDialog voteDialog;
	/**
	 * The list is kept by reference, so the remove calls in the failure dialog change the caller's
	 * list as well.
	 */
	public ShowPutianCampaignAdapter(ArrayList<ShowPutianCampaignBO> campaigns,Context context,Handler handler,int voteId,int roundId, int displayMode) {
		super();
		this.campaigns = campaigns;
		this.context = context;
		this.handler = handler;
		this.voteId = voteId;
		this.roundId = roundId;
		this.displayMode = displayMode;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return campaigns!=null?campaigns.size():0;
	}

	/**
	 * Rows are addressed by position alone; no item object or stable id is exposed.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The values are read inside click handlers, so calling this after the list is shown still
	 * affects the next dialog or detail screen that opens.
	 */
	public void setVoteInfo(String title, String hint, String voteImgUrl, String popSubject) {
		this.title = title;
		this.hint = hint;
		this.voteImgUrl = voteImgUrl;
		this.popSubject = popSubject;
	}
	
	/**
	 * Rebuilt for each voting entry on every getView call, so it captures the entry of the row
	 * being bound; it is attached only when note_status is not 0 and sendStatus is 0.
	 */
	private View.OnClickListener voteClickListener = null;// 投票点击事件
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CampaignViewHolder campaignHolder;
		View row;
		final ShowPutianCampaignBO campaign = this.campaigns.get(position);
		final CampaignViewHolder viewHolder ;
		// New rows inflate the layout and cache their views in a holder stored in the tag;
		// recycled rows read that holder back.
		if (convertView == null) {
			campaignHolder = new CampaignViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			row = inflater.inflate(R.layout.show_putian_campaign_item_new,null);
			
			campaignHolder.voteTypeTv = (TextView) row
					.findViewById(R.id.vote_type_tv);
			campaignHolder.voteTypeIv = (ImageView) row
					.findViewById(R.id.vote_type_iv);

			campaignHolder.activityIv = (ImageView) row
					.findViewById(R.id.activity_iv);
			campaignHolder.activityNumberTv = (TextView) row
					.findViewById(R.id.activity_number_tv);
			campaignHolder.personIv = (CircularImage) row
					.findViewById(R.id.person_iv);
			campaignHolder.voteUsername = (TextView) row
					.findViewById(R.id.vote_username);
			campaignHolder.voteNumberTv = (TextView) row
					.findViewById(R.id.vote_number_tv);
			campaignHolder.voteRuleTv = (TextView) row
					.findViewById(R.id.vote_rule_tv);
			campaignHolder.voteLl = row.findViewById(R.id.vote_ll);
			campaignHolder.contentLl = row.findViewById(R.id.content_ll);
			campaignHolder.reviewLl = row.findViewById(R.id.reView_ll);
			campaignHolder.pureImgIv = (ImageView) row
					.findViewById(R.id.pureImg_iv);
			campaignHolder.previewTv = (TextView) row
					.findViewById(R.id.preView_tv);
			campaignHolder.faildLayout = (RelativeLayout) row.findViewById(R.id.item_campaign_relative_faild_layout);
			row.setTag(campaignHolder);
			
		} else {
			campaignHolder = (CampaignViewHolder) convertView.getTag();

			row = convertView;
		}
		// Final copy of the holder so the vote response handler can update this row's label and
		// icon.
		viewHolder = campaignHolder;
		if (campaign != null) {
			// The row kind comes from isRule and is_review_post: is_review_post 1 always gives the
			// review row, even when isRule is true; isRule true with any other is_review_post
			// gives the rule row; anything else gives the voting row. Each branch sets all three
			// areas' visibility so a recycled row does not keep another kind's layout.
			if (!campaign.isRule && campaign.is_review_post != 1) {
				campaignHolder.contentLl.setVisibility(View.VISIBLE);
				campaignHolder.voteRuleTv.setVisibility(View.GONE);
				campaignHolder.reviewLl.setVisibility(View.GONE);
				// Only a logged-in user (id above 0) sees the voted state; when logged out, the
				// label is always 投票 whatever is_vote holds.
				if (App.user != null && App.user.getUserId() > 0) {
					if (campaign.is_vote == 1) {
						campaignHolder.voteTypeTv.setText("已投");
						campaignHolder.voteTypeIv.setVisibility(View.VISIBLE);
						campaignHolder.voteTypeIv.setBackgroundResource(R.drawable.detail_praise_pre);
					} else {
						campaignHolder.voteTypeTv.setText("投票");
						campaignHolder.voteTypeIv.setVisibility(View.VISIBLE);
						campaignHolder.voteTypeIv.setBackgroundResource(R.drawable.detail_praise_nor);
					}
				} else {
					campaignHolder.voteTypeTv.setText("投票");
					campaignHolder.voteTypeIv.setVisibility(View.VISIBLE);
					campaignHolder.voteTypeIv.setBackgroundResource(R.drawable.detail_praise_nor);
				}
				
				voteClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An entry already marked voted stops here, and no dialog opens.
						if (campaign.is_vote == 1) {
							UiUtil.showToast(context, "您已投过该作品了");
						} else {
							// The dialog is cached in a field and reused only while it is showing.
							// Confirm and cancel clear it, so the next click builds a new one with
							// that row's data.
							if (voteDialog != null && !voteDialog.isShowing()) {
								voteDialog = null;
							}
							if(voteDialog == null) {
								voteDialog = new VoteConfirmDialog(context, new View.OnClickListener() {

                                    @Override
									public void onClick(View v) {
										// 投票接口
										if (App.user!=null&&
												App.user.getUserId()>0) {
											if (campaign.is_vote == 1) {
												UiUtil.showToast(context, "对不起，您已经投票过");
											} else {
												// The request carries the entry's own vote_id and
												// note_id plus the adapter's roundId, encoded by
												// RequestCodec for the joinVote service.
												HashMap<String, Object> reqMap = new HashMap<String, Object>();
												reqMap.put("vote_id", campaign.vote_id);
												reqMap.put("round_id", roundId);
												reqMap.put("note_id", campaign.note_id);
												ServiceInterface si = ServiceInterface.joinVote;
												ApiClient.postAsync(RequestCodec.encode(si, reqMap), si, new AsyncHttpResponseHandler() {

													@Override
													public void onSuccess(
															String content) {
														super.onSuccess(content);
														// A non-empty body is decoded with RequestCodec
														// before parsing; an empty body goes to parsing as
														// it is.
														result(!TextUtils.isEmpty(content) ? RequestCodec.decode(content) : content);
													}

													@Override
													public void onFailure(
															Throwable error,
															String content) {
														super.onFailure(error,
																content);
														UiUtil.showToast(context,
																"网络刚才在开小差，检查后再试吧");
													}

													private void result(String data) {
														// resultId 1 is success, 0 shows the server message,
														// and -10 shows the message and opens Login; other
														// ids do nothing, and a null parse result gives the
														// network toast.
														ResultBO result = JsonUtil.fromJson(data, ResultBO.class);
														if (result != null) {
															if (result.getResultId()==1) {
																// The entry is updated in place (for example,
																// vote_num 12 becomes 13), and notifyDataSetChanged
																// redraws the visible rows from these fields.
																campaign.is_vote = 1;
																campaign.vote_num++;
																viewHolder.voteTypeTv.setText("已投");
																viewHolder.voteTypeIv.setBackgroundResource(R.drawable.detail_praise_pre);
																notifyDataSetChanged();
															}else if (result.getResultId() == 0) {
																UiUtil.showToast(context,
																		result.getResultMsg());
															} else if (result.getResultId() == -10) {
																UiUtil.showToast(context,
																		result.getResultMsg());
																Intent intent = new Intent(
																		context,
																		Login.class);
																UiUtil.startActivity(context, intent);
															}
														} else {
															UiUtil.showToast(context,
																	"网络刚才在开小差，检查后再试吧");
														}
													}
												});
											}
											// Dismissal happens as soon as the request is sent,
											// before any response, and also when is_vote is
											// already 1; clearing the field lets the next click
											// build a dialog for its own entry.
											voteDialog.dismiss();
											voteDialog = null;
										} else {
											Intent intent = new Intent(
													context,
													Login.class);
											UiUtil.startActivity(context, intent);
											UiUtil.showToast(context, "请先登录！");
										}

									}
								}, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        voteDialog.dismiss();
                                        voteDialog = null;
                                    }
                                },title, campaign.note_index, hint, voteImgUrl, popSubject);
								// A tap outside hides the dialog without clearing the field; the
								// isShowing check above drops such a hidden dialog on the next
								// click.
								voteDialog.setCanceledOnTouchOutside(true);
							}
							voteDialog.show();
						}
					}
				};
				campaignHolder.activityNumberTv.setText(campaign.note_index + "号");
				ImageLoader3.displayImage(campaign.member_avatar, campaignHolder.personIv,R.drawable.touxiang_xiangqing,R.drawable.touxiang_xiangqing);
				campaignHolder.voteUsername.setText(campaign.member_name);
				if (displayMode == 1) {
				    campaignHolder.voteNumberTv.setText(campaign.vote_num + "票");
                } else {
                    campaignHolder.voteNumberTv.setText(campaign.vote_num + "票");
                }
				// A note_status of 0 takes the other branch, which shows the placeholder image and
				// makes both the row and the vote area only toast that the work was deleted.
				if (campaign.note_status != 0) {
					ImageLoader3.displayImage(campaign.thumbnailUrl,
							campaignHolder.activityIv,R.drawable.youhui_list_wutu,R.drawable.youhui_list_wutu);
					row.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stores the tapped position and clears reloadFlag in static fields of
							// ShowPutianCampaignActivityNew, then opens the detail screen for
							// result with request code 9.
							ShowPutianCampaignActivityNew.selectedPosition = position;
							ShowPutianCampaignActivityNew.reloadFlag = false;
							Intent intent = new Intent(context,
									ShowPutianDetialActivityNew.class);
                            // A nonzero sendStatus marks an entry backed by a stored
                            // ShowPutianMainBO; the first App.db match on voteId and seq is sent
                            // as info with is_bd set, and voting from the detail screen is turned
                            // off.
                            if (campaign.sendStatus != 0) {
                                intent.putExtra("is_bd", true);
                                ShowPutianMainBO info = App.db.findAllByWhere(
                                        ShowPutianMainBO.class,
                                        "vote_id='" + voteId + "' and seq='" + campaign.seq + "'")
                                        .get(0);
                                intent.putExtra("info", info);
                                intent.putExtra("isCanVote", false);
                            } else {
                                intent.putExtra("isCanVote", true);
                            }
							intent.putExtra("isVote", true);
							intent.putExtra("showPutianCampaignBo", campaign);
							intent.putExtra("round_id", roundId);
							intent.putExtra("title", title);
							intent.putExtra("hint", hint);
							intent.putExtra("vote_img_url", voteImgUrl);
							intent.putExtra("pop_subject", popSubject);
							intent.putExtra("data", campaign.post_id);
							intent.putExtra("note_index", campaign.note_index);
							UiUtil.startActivityForResult((Activity)context,intent,9);
						}
					});
					if (voteClickListener != null) {
					    // Only entries with sendStatus 0 can vote from the list; others get an
					    // empty listener that replaces any vote listener a recycled row still
					    // holds.
					    if (campaign.sendStatus == 0) {
					        campaignHolder.voteLl
                            .setOnClickListener(voteClickListener);
	                    } else {
	                        campaignHolder.voteLl.setOnClickListener(new View.OnClickListener() {

	                            @Override
	                            public void onClick(View v) {
	                            }
	                        });
	                    }
					}
				} else {
					ImageLoader3.displayImage("NOPIC", campaignHolder.activityIv,R.drawable.youhui_list_wutu,R.drawable.youhui_list_wutu);
					View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UiUtil.showToast(context, "该作品已经被删除");
						}
					};
					row.setOnClickListener(listener);
					campaignHolder.voteLl.setOnClickListener(listener);
				}
				
				//这里判断是否显示失败标志
				if(campaign.sendStatus==2||campaign.sendStatus==4){
					campaignHolder.faildLayout.setVisibility(View.VISIBLE);
				}else{
					campaignHolder.faildLayout.setVisibility(View.GONE);
				}
				campaignHolder.faildLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The stored record is looked up again at tap time by voteId and seq, so
						// the dialog acts on the database copy rather than on the list entry.
						final ShowPutianMainBO bo = App.db.findAllByWhere(ShowPutianMainBO.class, "vote_id='" + voteId+ "' and " + "seq='" + campaign.seq + "'").get(0);
						new AlertDialog.Builder(context).setTitle("重新发布")
								.setMessage(bo.getSendStatus() == 2 ? "" : "图片不存在或已被删除！建议删除本贴！").setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("发布", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										campaignHolder.faildLayout.setVisibility(View.GONE);
										// Status 1 and a new post time are saved to the row
										// matching seq before the service is started with the
										// record.
										bo.setSendStatus(1);// 将发送状态设置为 开始发送状态
										bo.setPostTime((int) System.currentTimeMillis());
										App.db.update(bo, "seq='" + bo.getSeq() + "'");
										// 调用服务去发送出去
										Intent intent = new Intent(context, ShowPutianPostIntentServiceNew.class);
										intent.putExtra("info", bo);
										context.startService(intent);
										UiUtil.showToast(context, "开始发布！");
										// 发送后从列表中移除
										campaigns.remove(position);
										notifyDataSetChanged();
									}

								}).setNegativeButton("删除", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										if (dialog != null) {
											dialog.dismiss();
										}
										App.db.delete(bo);
										campaigns.remove(position);
										UiUtil.showToast(context, "删除成功！");
										notifyDataSetChanged();
									}
								}).show();
					}
				});
			} else if (campaign.is_review_post == 1) {
				campaignHolder.contentLl.setVisibility(View.GONE);
				campaignHolder.reviewLl.setVisibility(View.VISIBLE);
				campaignHolder.voteRuleTv.setVisibility(View.GONE);
				ImageLoader3.displayImage(campaign.thumbnailUrl,
						campaignHolder.pureImgIv,R.drawable.youhui_list_wutu,R.drawable.youhui_list_wutu);
				campaignHolder.previewTv.setVisibility(View.VISIBLE);
				campaignHolder.previewTv.setText(campaign.post_subject);
				// The review row opens ShowPutianCampaignReviewActivityNew with this adapter's
				// voteId and roundId, and lastRound fixed at 1.
				row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ShowPutianCampaignReviewActivityNew.class);
						intent.putExtra("title_name", campaign.post_subject);
						intent.putExtra("vote_id", voteId);
						intent.putExtra("round_id", roundId);
						intent.putExtra("lastRound", 1);
						UiUtil.startActivity(context, intent);
					}
				});
			} else {
				campaignHolder.contentLl.setVisibility(View.GONE);
				campaignHolder.voteRuleTv.setVisibility(View.VISIBLE);
				campaignHolder.reviewLl.setVisibility(View.GONE);
				campaignHolder.previewTv.setVisibility(View.GONE);
				campaignHolder.voteRuleTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The rule row does no work of its own; it sends an empty message with
						// what 160 to the handler given to the constructor.
						handler.sendEmptyMessage(160);
					}
				});
			}
		}
		return row;
	}

	// ViewHolder 列表项控件管理
	static class CampaignViewHolder {
		public TextView voteTypeTv;
		public ImageView voteTypeIv;
		public ImageView activityIv;
		public TextView activityNumberTv;
		public CircularImage personIv;
		public TextView voteUsername;
		public TextView voteNumberTv;
		public View contentLl;
		public View voteLl;
		public TextView voteRuleTv;
		public View reviewLl;
		public ImageView pureImgIv;
		public TextView previewTv;
		public RelativeLayout faildLayout;// 发送失败时显示
	}

}
