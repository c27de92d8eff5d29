/*
 * Holds the ordered emoji codes and maps each code to its index and each index to a drawable.
 */
package com.calmevio.zhiputianapp.emoji;

import com.calmevio.zhiputianapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * 表情代码表。表情在文字里写作 "[名字]"，表情面板每页 20 个，共三页（20、20、9 个）。
 * 表情图是占位图：代码按序号轮流对应 IMAGES 里的几种颜色。
 */
public class EmojiTable {

	public static final String[] emojiCodes = {
			"[微笑]", "[大笑]", "[偷笑]", "[害羞]", "[调皮]", "[惊讶]", "[流泪]", "[大哭]", "[生气]", "[发怒]",
			"[得意]", "[酷]", "[可爱]", "[睡觉]", "[疑问]", "[晕]", "[再见]", "[鼓掌]", "[握手]", "[胜利]",
			"[赞]", "[踩]", "[好的]", "[爱心]", "[心碎]", "[玫瑰]", "[凋谢]", "[太阳]", "[月亮]", "[礼物]",
			"[蛋糕]", "[咖啡]", "[啤酒]", "[饭]", "[拥抱]", "[抱拳]", "[拳头]", "[不要]", "[飞吻]", "[发抖]",
			"[转圈]", "[挥手]", "[激动]", "[跳舞]", "[思考]", "[无语]", "[难过]", "[开心]", "[加油]"};

	/**
	 * Seven images that the emoji use in turn.
	 */
	static final int[] IMAGES = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3,
			R.drawable.emoji_4, R.drawable.emoji_5, R.drawable.emoji_6, R.drawable.emoji_7};

	private static final List<String> CODES = Arrays.asList(emojiCodes);

	/** 第 index 个表情的图 */
	static int imageOf(int index) {
		// Index 9 gives 9 % 7 = 2, the third image.
		return IMAGES[index % IMAGES.length];
	}

	/** 代码的序号，不是表情代码时为 -1 */
	static int indexOf(String code) {
		// An exact list lookup: any text not in the table, including a code with extra spaces,
		// gives -1.
		return CODES.indexOf(code);
	}
}
