/*
 * Describes a member shown in a support list: avatar, name, experience and a list of level
 * entries.
 */
package com.calmevio.zhiputianapp.model;

import java.util.ArrayList;
import java.util.List;

public class PostSupportBO {
	public String member_avatar;
	public String member_name;
	public int member_experience;
	public List<LevelBO> member_level=new ArrayList<LevelBO>();
	public class LevelBO{
		public String level;
	}
	
}
