/*
 * Orders UserInfo ascending by getSex parsed as an int. A value that is not numeric throws
 * NumberFormatException during sorting.
 */
package com.sj.hisw.songjiangapplication.utils;

import com.sj.hisw.songjiangapplication.entity.UserInfo;

import java.util.Comparator;

/**
 * @ClassName: WorkComparator
 * @Description:排序
 */

public class WorkComparator implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo o1, UserInfo o2) {
		return Integer.parseInt(o1.getSex())-Integer.parseInt(o2.getSex());
	}

}
