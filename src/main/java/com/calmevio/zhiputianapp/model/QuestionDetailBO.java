/*
 * Holds a question's detail as public fields: its text, pictures, answers, asker, counts, state
 * flags and share texts. Pictures use PicBO, which is both Serializable and Parcelable so it can
 * go into an Android Parcel. Answers use AnswerBO, which nests further answers and tag answers in
 * its own lists.
 */
package com.calmevio.zhiputianapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetailBO implements Serializable {
	public static final long serialVersionUID = 2152208546906765647L;
	public int id;
	public String title;
	public String content;
	public String link_url;
	public String img_url;
	public String create_time;
	public List<PicBO> pic_list = new ArrayList<PicBO>();
	/** 问题详情应答中的回答 */
	public List<AnswerBO> answer_list = new ArrayList<AnswerBO>();
	public int userId;
	public String userName;
	public String userAvatar;
	public int postTime;
	public int totalAskQuestionCount;
	public int totalAcceptCount;
	public int had_answer_id;
	public String medal_img_url;
	public int is_favorites;
	public int is_admin;
	public int is_answer;
	public int question_visitable;
	public int question_isanonymous;
	public int reward;
	public int questionState;
	public int visitNum;
	public int replyCount;
	public String status_remark;
	public int postStatus;

	public String shareText;
	public String shareImg;
	public String  shareTitle;

	public int photoWidth;
	public int photoHeight;
	public String photoURL;
	public String questionPhoto;
	/**
	 * Refers to another QuestionDetailBO, so a detail can nest a second detail for its photo.
	 */
	public QuestionDetailBO questionPhotoInfo;

	/**
	 * Static nested, so it carries no reference to an enclosing QuestionDetailBO. Its constructors
	 * are private, so code outside QuestionDetailBO cannot call new PicBO and gets instances
	 * through CREATOR.
	 */
	public static class PicBO implements Parcelable, Serializable {
		public int pic_id;
		public int pic_height;
		public int pic_width;
		public String pic_desc;
		public int module;
		public int relation_id;
		public String link_url;
		public String pic_url;

		private PicBO(){

		}

		/**
		 * Reads fields in the exact order writeToParcel writes them: pic_id, module, relation_id,
		 * link_url, pic_url, pic_height, pic_width, pic_desc. This differs from the declaration
		 * order, and reordering one side alone puts values into the wrong fields.
		 */
		private PicBO(Parcel in){
			this();
			pic_id = in.readInt();
			module = in.readInt();
			relation_id = in.readInt();
			link_url = in.readString();
			pic_url = in.readString();
			pic_height = in.readInt();
			pic_width = in.readInt();
			pic_desc = in.readString();
		}

		public static final Creator<PicBO> CREATOR = new Creator<PicBO>() {
			@Override
			public PicBO createFromParcel(Parcel in) {
				return new PicBO(in);
			}

			@Override
			public PicBO[] newArray(int size) {
				return new PicBO[size];
			}
		};

		/**
		 * 0 means the parcel holds no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(pic_id);
			dest.writeInt(module);
			dest.writeInt(relation_id);
			dest.writeString(link_url);
			dest.writeString(pic_url);
			dest.writeInt(pic_height);
			dest.writeInt(pic_width);
			dest.writeString(pic_desc);
		}
	}
	
	
	/**
	 * answersList and answer_tag_list hold further AnswerBO objects and answer_tag_data holds one
	 * more, so answers can form a tree.
	 */
	public static class AnswerBO implements Serializable {
		public int answerId;
		public int userId;
		public String userName;
		public List<LevelNameBO> userLevel = new ArrayList<LevelNameBO>();
		public String userAvatar;
		public String content;
		public int answerTime;
		public String create_time;
		public int isZan;
		public int floor;
		public int goodCount;
		public int isAccept;
		public List<AnswerBO> answersList = new ArrayList<AnswerBO>();
		public String fans_pic;
		public int is_fans;
		public String medal_img_url;
		public int member_id;

		public int answer_tag_count;
		public AnswerBO answer_tag_data;
		public List<AnswerBO> answer_tag_list = new ArrayList<AnswerBO>();

		public int has_pic;
	}

}
