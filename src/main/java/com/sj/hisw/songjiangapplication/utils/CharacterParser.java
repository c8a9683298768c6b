package com.sj.hisw.songjiangapplication.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音. Chinese characters become lower-case toneless pinyin (the first reading of a
 * polyphone, ü written as v); any other character is kept as it is.
 */
public class CharacterParser {

    private static CharacterParser instance = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 整句转拼音: "张三" gives "zhangsan", "Tom张" gives "Tomzhang".
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String pinyin = toPinyin(c);
            sb.append(pinyin != null ? pinyin : String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * 每个字拼音的首字母 (lower case), for searching by initials: "张三" gives "zs".
     */
    public String getFirstZi(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String pinyin = toPinyin(c);
            sb.append(pinyin != null ? pinyin.charAt(0) : Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /**
     * Pinyin of one character, or null when it is not a Chinese character.
     */
    private String toPinyin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // LOWERCASE, WITHOUT_TONE and WITH_V are a valid combination
            throw new IllegalStateException(e);
        }
    }
}
