/*
 * A Gallery for looping image strips whose behaviour depends on the host activity, as registered
 * through setImageActivity. onFling turns any fling into a single-item step. If the selection then
 * lands on position 0, it jumps to the size of the data list that belongs to that host. onFling
 * also starts a Timer that clears the host's static galleryTouched flag 3 s later. onScroll turns
 * off the host's static autoScroller while the user drags. The only link between this view and its
 * host is these static fields of other classes, chosen by instanceof on the registered context.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.calmevio.zhiputianapp.activity.ActiveInfo;
import com.calmevio.zhiputianapp.activity.CoinChartsInfo;
import com.calmevio.zhiputianapp.activity.DiscountInfo;
import com.calmevio.zhiputianapp.activity.GameActivity;
import com.calmevio.zhiputianapp.activity.GrouponInfo;
import com.calmevio.zhiputianapp.activity.Home;
import com.calmevio.zhiputianapp.activity.HomeActivity;
import com.calmevio.zhiputianapp.activity.StoreInfoTab;
import com.calmevio.zhiputianapp.activity.bobing.BoBingHomePageActivity;
import com.calmevio.zhiputianapp.activity.bobing.BoBingHomeGuide;
import com.calmevio.zhiputianapp.activity.bobing.BoBingMainActivity;
import com.calmevio.zhiputianapp.activity.bobing.BoBingMainGuide;
import com.calmevio.zhiputianapp.activity.discounts.DiscountPraiseActivity;
import com.calmevio.zhiputianapp.activity.discounts.DiscountPraiseInfoActivity;
import com.calmevio.zhiputianapp.activity.discounts.adapter.PraiseGuideAdapter;
import com.calmevio.zhiputianapp.activity.discounts.adapter.PraiseInfoGuideAdapter;
import com.calmevio.zhiputianapp.activity.discover.AdGalleryAdapter;
import com.calmevio.zhiputianapp.activity.discover.MoneyTreeActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.DealersAdAdapter;
import com.calmevio.zhiputianapp.activity.lotterytable.DealersSignAdAdapter;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryAdAdapter;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryDealersActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryDealersSignActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryMainActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActiveInfo;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCoinChartsDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCouponDetailActivity;
import com.calmevio.zhiputianapp.adapter.GameGuideAdapter;
import com.calmevio.zhiputianapp.adapter.GuideImageAdapter;
import com.calmevio.zhiputianapp.adapter.HomeGuideAdapter;
import com.calmevio.zhiputianapp.adapter.MainGuideAdapter;
import com.calmevio.zhiputianapp.ui.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class GuideGallery extends Gallery
{

	/**
	 * Stays null until setImageActivity is called. instanceof is false on null, so an unregistered
	 * gallery uses only the default branch in onFling and changes no host flags.
	 */
	private Context activityContext; // 这个属性所对应的 setXXX()方法在下面


	// 下面的构造方法首先就要重载
	public GuideGallery(Context context) {
		super(context);
	}
	
	public GuideGallery(Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public GuideGallery(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
	//获取所在的Activity
	public void setImageActivity(Context context){
		
		activityContext = context;
		
	} 

	
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { // 切换引导图
		//左右滑动时，底部切图
		if(isRightward(e1,e2)){//向右
			// Sending a DPAD key instead of calling super.onFling moves exactly one item per
			// fling, however fast the fling was. A rightward swipe steps back to the previous
			// item.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}else{//向左
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		
		// Wraps from the first position to the end. For example, with 5 entries in the matching
		// list, position 0 becomes setSelection(5). The branches are tried in order and the first
		// instanceof match wins.
		if(this.getSelectedItemPosition() == 0){ 
			//如果右翻动到了最左边，则将选定位置至最后
			if(activityContext instanceof Home){
				// Home and HomeActivity share HomeGuideAdapter.dataList, and unlike
				// MainGuideAdapter that list is not checked for null first.
				setSelection(HomeGuideAdapter.dataList.size());
			} else if(activityContext instanceof HomeActivity){
				setSelection(HomeGuideAdapter.dataList.size());
			} else if(activityContext instanceof MainActivity){//app首页
				if(MainGuideAdapter.dataList!=null){
					this.setSelection(MainGuideAdapter.dataList.size());
				}
			} else if(activityContext instanceof BoBingHomePageActivity){
				setSelection(BoBingHomeGuide.dataList.size());
			} else if(activityContext instanceof BoBingMainActivity){
				setSelection(BoBingMainGuide.dataList.size());
			}
			
			else if(activityContext instanceof LotteryMainActivity){
				if(LotteryAdAdapter.items!=null){
					setSelection(LotteryAdAdapter.items.size());
				}
			} else if(activityContext instanceof LotteryDealersSignActivity){
				if(DealersSignAdAdapter.items!=null){
					setSelection(DealersSignAdAdapter.items.size());
				}
			} else if(activityContext instanceof LotteryDealersActivity){
				if(DealersAdAdapter.items!=null){
					setSelection(DealersAdAdapter.items.size());
				}
			}
			
			else if(activityContext instanceof MoneyTreeActivity){
				if(AdGalleryAdapter.ads!=null){
					setSelection(AdGalleryAdapter.ads.size());
				}
			}
			
			else if(activityContext instanceof DiscountPraiseActivity){
				setSelection(PraiseGuideAdapter.dataList.size());
			} else if(activityContext instanceof DiscountPraiseInfoActivity){
				setSelection(PraiseInfoGuideAdapter.dataList.size());
			}
			
			else if(activityContext instanceof GameActivity){
				setSelection(GameGuideAdapter.dataList.size());
			}
			
			else{
				// Covers a null activityContext and every host not listed above, such as
				// DiscountInfo, all of which use GuideImageAdapter.dataList.
				setSelection(GuideImageAdapter.dataList.size());
			}
			
		}
		// Each fling creates its own Timer, and its task runs on that Timer's background thread
		// after 3000 ms. Several quick flings therefore start several timers, and each one clears
		// the flag 3 s after its own fling.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The flag is cleared off the main thread, on the Timer's thread.
				if (activityContext instanceof Home) {
					Home.galleryTouched = false;
				}
				else if(activityContext instanceof HomeActivity){
					// 无需重置
				}else if(activityContext instanceof MainActivity){//app首页
					// 无需重置
				}else if(activityContext instanceof DiscountInfo){
					DiscountInfo.galleryTouched = false;
				}else if(activityContext instanceof OnlineStoreCouponDetailActivity){
					OnlineStoreCouponDetailActivity.galleryTouched = false;
				}else if(activityContext instanceof OnlineStoreActiveInfo){
					OnlineStoreActiveInfo.galleryTouched = false;
				}else if(activityContext instanceof OnlineStoreCoinChartsDetailActivity){
					OnlineStoreCoinChartsDetailActivity.galleryTouched = false;
				}else if(activityContext instanceof GrouponInfo){
					GrouponInfo.galleryTouched = false;
				}else if(activityContext instanceof ActiveInfo){
					ActiveInfo.galleryTouched = false;
				}else if(activityContext instanceof StoreInfoTab){
					StoreInfoTab.galleryTouched = false;
				}else if(activityContext instanceof CoinChartsInfo){
					CoinChartsInfo.galleryTouched = false;
				}else if(activityContext instanceof BoBingHomePageActivity){
					BoBingHomePageActivity.galleryTouched = false;
				}else if(activityContext instanceof BoBingMainActivity){
					BoBingMainActivity.galleryTouched = false;
				}
				
				else if(activityContext instanceof LotteryMainActivity){
					LotteryMainActivity.galleryTouched = false;
				} else if(activityContext instanceof LotteryDealersSignActivity){
					LotteryDealersSignActivity.galleryTouched = false;
				} else if(activityContext instanceof LotteryDealersActivity){
					LotteryDealersActivity.galleryTouched = false;
				}
				
				else if(activityContext instanceof MoneyTreeActivity){
					MoneyTreeActivity.galleryTouched = false;
				}
				
				else if(activityContext instanceof DiscountPraiseActivity){
					DiscountPraiseActivity.galleryTouched = false;
				} else if(activityContext instanceof DiscountPraiseInfoActivity){
					DiscountPraiseInfoActivity.galleryTouched = false;
				}
				
				else if(activityContext instanceof GameActivity){
					GameActivity.galleryTouched = false;
				}
				
				// This cancels the Timer so that its thread ends after the single run.
				timer.cancel();
			}
		}, 3000);
		// Returning true marks the fling as handled, so the default Gallery fling never runs.
		return true;
	}

	/**
	 * 判断滑动方向
	 * @param e1 起始事件
	 * @param e2 结束事件
	 * @return 向右滑动时为true
	 */
	private boolean isRightward(MotionEvent e1,
			MotionEvent e2) {
		boolean b1 = false;
		// Compares only the x coordinates of the start and end events. For e1 at 200 and e2 at 350
		// the result is true, meaning a step back. Equal x counts as leftward and steps forward.
		if (e2.getX() > e1.getX()){
			b1 =  true;
		}
		return b1;
	}
	
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		// Nothing in this class sets enabled back to true; a drag only turns the host's automatic
		// scrolling off.
		if(activityContext instanceof Home){
			Home.autoScroller.enabled = false;
		} else if(activityContext instanceof HomeActivity){
			// 无需处理
		} else if(activityContext instanceof MainActivity){//app首页
			// 无需处理
		} else if(activityContext instanceof DiscountInfo){
			DiscountInfo.autoScroller.enabled = false;
		} else if(activityContext instanceof OnlineStoreCouponDetailActivity){
			OnlineStoreCouponDetailActivity.autoScroller.enabled = false;
		} else if(activityContext instanceof OnlineStoreActiveInfo){
			OnlineStoreActiveInfo.autoScroller.enabled = false;
		} else if(activityContext instanceof OnlineStoreCoinChartsDetailActivity){
			OnlineStoreCoinChartsDetailActivity.autoScroller.enabled = false;
		} else if(activityContext instanceof GrouponInfo){
			GrouponInfo.autoScroller.enabled = false;
		} else if(activityContext instanceof ActiveInfo){
			ActiveInfo.autoScroller.enabled = false;
		} else if(activityContext instanceof StoreInfoTab){
			StoreInfoTab.autoScroller.enabled = false;
		} else if(activityContext instanceof CoinChartsInfo){
			CoinChartsInfo.autoScroller.enabled = false;
		} else if(activityContext instanceof BoBingHomePageActivity){
			BoBingHomePageActivity.autoScroller.enabled = false;
		} else if(activityContext instanceof BoBingMainActivity){
			BoBingMainActivity.autoScroller.enabled = false;
		}
		
		else if(activityContext instanceof LotteryMainActivity){
			LotteryMainActivity.autoScroller.enabled = false;
		} else if(activityContext instanceof LotteryDealersSignActivity){
			LotteryDealersSignActivity.autoScroller.enabled = false;
		} else if(activityContext instanceof LotteryDealersActivity){
			LotteryDealersActivity.autoScroller.enabled = false;
		}
		
		else if(activityContext instanceof MoneyTreeActivity){
			MoneyTreeActivity.autoScroller.enabled = false;
		}
		
		else if(activityContext instanceof DiscountPraiseActivity){
			DiscountPraiseActivity.autoScroller.enabled = false;
		} else if(activityContext instanceof DiscountPraiseInfoActivity){
			DiscountPraiseInfoActivity.autoScroller.enabled = false;
		}
		
		else if(activityContext instanceof GameActivity){
			GameActivity.autoScroller.enabled = false;
		}
		
		// After the host's auto scrolling is turned off, the default Gallery handling still moves
		// the strip with the finger.
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
