/*
 * Parcelable purchase-request draft that can be passed between Android components. It holds
 * category, price, duration, subject, message and discount fields, plus a list of PostPicBO
 * pictures. Setters return this so calls chain while a form is filled. writeToParcel and the
 * Parcel constructor must handle fields in the same order, and CREATOR is how Android rebuilds an
 * instance. PostPicBO follows the same pattern for each picture.
 */
package com.calmevio.zhiputianapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 提出产品求购的实体
 *
 */
public class MyPostDetailBO implements Parcelable {
	
	public int goods_category;						//	专区分类
	public int cid;     							//	商品一级分类
	public int goods_area_id;						//	商品活动位置
	public int goods_price;						//	交易价
	public int post_isanonymous;					//	是否匿名
	public int expire_days;						//	求购时长
	public String post_message;					//	求购内容
	public String post_subject;					//	求购标题
	public String goods_depreciation;				//	折扣率

	/**
	 * The list starts empty, so a new draft can add pictures at once. setPic_list replaces the
	 * reference and does not copy the entries.
	 */
	public List<PostPicBO> pic_list = new ArrayList<PostPicBO>();

	public List<PostPicBO> getPic_list() {
		return pic_list;
	}

	/**
	 * Returns this, so setters chain, e.g. new
	 * MyPostDetailBO().setCid(3).setExpire_days(7).setGoods_price(100).
	 */
	public MyPostDetailBO setPic_list(List<PostPicBO> pic_list) {
		this.pic_list = pic_list;
		return this;
	}

	public int getPost_isanonymous() {
		return post_isanonymous;
	}

	public MyPostDetailBO setPost_isanonymous(int post_isanonymous) {
		this.post_isanonymous = post_isanonymous;
		return this;
	}

	public String getPost_message() {
		return post_message;
	}

	public MyPostDetailBO setPost_message(String post_message) {
		this.post_message = post_message;
		return this;
	}

	public String getPost_subject() {
		return post_subject;
	}

	public MyPostDetailBO setPost_subject(String post_subject) {
		this.post_subject = post_subject;
		return this;
	}

	public int getCid() {
		return cid;
	}

	public MyPostDetailBO setCid(int cid) {
		this.cid = cid;
		return this;
	}

	public int getExpire_days() {
		return expire_days;
	}

	public MyPostDetailBO setExpire_days(int expire_days) {
		this.expire_days = expire_days;
		return this;
	}

	public int getGoods_area_id() {
		return goods_area_id;
	}

	public MyPostDetailBO setGoods_area_id(int goods_area_id) {
		this.goods_area_id = goods_area_id;
		return this;
	}

	public int getGoods_category() {
		return goods_category;
	}

	public MyPostDetailBO setGoods_category(int goods_category) {
		this.goods_category = goods_category;
		return this;
	}

	public String getGoods_depreciation() {
		return goods_depreciation;
	}

	public MyPostDetailBO setGoods_depreciation(String goods_depreciation) {
		this.goods_depreciation = goods_depreciation;
		return this;
	}

	public int getGoods_price() {
		return goods_price;
	}

	public MyPostDetailBO setGoods_price(int goods_price) {
		this.goods_price = goods_price;
		return this;
	}



	@Override
	public int describeContents() {
		// Zero means the parcel contents include no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(post_subject);
		parcel.writeString(post_message);
		parcel.writeInt(post_isanonymous);
		parcel.writeInt(cid);
		parcel.writeInt(goods_price);
		parcel.writeString(goods_depreciation);
		parcel.writeInt(goods_area_id);
		parcel.writeInt(goods_category);
		parcel.writeInt(expire_days);
		// writeList writes each element together with its class, which lets PostPicBO's CREATOR
		// rebuild it on read.
		parcel.writeList(pic_list);
	}

	/**
	 * Android looks up this public static field named CREATOR to unparcel the type.
	 * createFromParcel delegates to the protected constructor, and newArray allocates arrays for
	 * the framework.
	 */
	public static final Parcelable.Creator<MyPostDetailBO> CREATOR = new Creator<MyPostDetailBO>() {
		@Override
		public MyPostDetailBO createFromParcel(Parcel parcel) {
			return new MyPostDetailBO(parcel);
		}

		@Override
		public MyPostDetailBO[] newArray(int i) {
			return new MyPostDetailBO[i];
		}
	};

	/**
	 * Public no-arg constructor for building a draft in code, since the parcel constructor is
	 * protected.
	 */
	public MyPostDetailBO(){}

	protected MyPostDetailBO(Parcel parcel){
		post_subject = parcel.readString();
		post_message = parcel.readString();
		post_isanonymous = parcel.readInt();
		cid = parcel.readInt();
		goods_price = parcel.readInt();
		goods_depreciation = parcel.readString();
		goods_area_id = parcel.readInt();
		goods_category = parcel.readInt();
		expire_days = parcel.readInt();
		// readList appends into the list it is given, so a fresh list is created first.
		// PostPicBO's class loader lets the framework find that type's CREATOR.
		pic_list = new ArrayList<PostPicBO>();
		parcel.readList(pic_list, PostPicBO.class.getClassLoader());
	}
	/**
	 * One picture of the post: the uploaded file name, its description and a local path. The local
	 * path is parcelled too, so it survives passing between components.
	 */
	public static class PostPicBO implements Parcelable {
		
		public String post_pic;		//	上传的图片文件名
		public String post_pic_text;	//	此图片描述
		public String localImageUrl;  //本地路径
		public String getPost_pic() {
			return post_pic;
		}
		public PostPicBO setPost_pic(String post_pic) {
			this.post_pic = post_pic;
			return this;
		}
		public String getPost_pic_text() {
			return post_pic_text;
		}
		public PostPicBO setPost_pic_text(String post_pic_text) {
			this.post_pic_text = post_pic_text;
			return this;
		}
		public String getLocalImageUrl() {
			return localImageUrl;
		}
		public PostPicBO setLocalImageUrl(String localImageUrl) {
			this.localImageUrl = localImageUrl;
			return this;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(post_pic);
			parcel.writeString(post_pic_text);
			parcel.writeString(localImageUrl);
		}

		public PostPicBO(){}

		public static final Parcelable.Creator<PostPicBO> CREATOR = new Creator<PostPicBO>() {
			@Override
			public PostPicBO createFromParcel(Parcel parcel) {
				return new PostPicBO(parcel);
			}

			@Override
			public PostPicBO[] newArray(int i) {
				return new PostPicBO[i];
			}
		};

		protected PostPicBO(Parcel parcel){
			post_pic = parcel.readString();
			post_pic_text = parcel.readString();
			localImageUrl = parcel.readString();
		}
	}
}
