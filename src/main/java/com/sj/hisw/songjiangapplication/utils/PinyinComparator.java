/*
 * Orders UserInfo by getFirstletter using String.compareTo, which is case-sensitive and compares
 * by character code.
 */
package com.sj.hisw.songjiangapplication.utils;

import com.sj.hisw.songjiangapplication.entity.UserInfo;

import java.util.Comparator;

/**
 * @ClassName: PinyinComparator
 * @Description:排序
 */

public class PinyinComparator implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo o1, UserInfo o2) {
		return o1.getFirstletter().compareTo(o2.getFirstletter());
	}

}
