/*
 * Converts Chinese characters to tone-free uppercase pinyin with pinyin4j, using one shared static
 * output format that toPinyin sets up on each call.
 */
package com.syvatro.live.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	private static HanyuPinyinOutputFormat formatter = new HanyuPinyinOutputFormat();

	/**
	 * 汉字转换为汉语拼音，无法转换时返回"~"
	 *
	 */
	public static String toPinyin(char c) {
		formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//音标不需要
		formatter.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);//"u:" in place of "ü"
		formatter.setCaseType(HanyuPinyinCaseType.UPPERCASE);//大小写

		String[] strings = null;
		try {
			strings = PinyinHelper.toHanyuPinyinStringArray(c,formatter);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// Characters pinyin4j has no reading for give null and become "~". For characters with
		// several readings, only the first is used.
		if (strings == null) {
			return "~";
		} else {
			return strings[0];
		}
	}

	/**
	 * 汉字转换为汉语拼音，英文字符不变
	 *
	 */
	public static String toPinyinString(String c) {
		if (c == null) {
			return null;
		}

		c = c.trim();
		String pinyinStr = "";
		for (int i = 0; i < c.length(); i++) {
			// Only the basic CJK range U+4E00 to U+9FA5 is converted, after the input is trimmed.
			// Example: " 北京 a " becomes "BEIJING a".
			if (Character.toString(c.charAt(i)).matches("[\\u4E00-\\u9FA5]+")) {// 如果字符是中文,则将中文转为汉语拼音，并取第一个读音
				pinyinStr += PinyinUtils.toPinyin(c.charAt(i)).trim();
			} else {// 如果字符不是中文,则不转换
				pinyinStr += Character.toString(c.charAt(i));
			}
		}
		return pinyinStr;
	}
}
