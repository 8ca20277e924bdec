package com.torsavel.vcomic;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Initial letters of Chinese text, for the shelf's search and order. A Chinese character gets the
 * letter of the last syllable boundary character that sorts before it in Chinese order: the
 * boundary characters (the "first char set") pair off in order with the index letters, less the
 * letters that start no syllable (the filter chars, i, u and v). Other letters and digits stay.
 */
public class PinyinHelper {
	private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);
	private static List<String> boundaries = sorted("啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝", true);
	private static List<String> letters = sorted("ABCDEFGHIJKLMNOPQRSTUVWXYZ", false);
	private static String filter = "IUV";

	public static void setFirstCharSet(Set chars) {
		boundaries = sorted(join(chars), true);
	}

	public static void setIndexLetters(Set chars) {
		letters = sorted(join(chars).toUpperCase(Locale.US).replaceAll("[^A-Z]", ""), false);
	}

	public static void setFilterChars(Set chars) {
		filter = join(chars).toUpperCase(Locale.US);
	}

	/** One piece per character: its initial letter, the character itself, or "" for others. */
	public static String[] toPinyin(String text) {
		if (text == null) {
			return new String[0];
		}
		List<String> initials = new ArrayList<String>();
		for (String letter : letters) {
			if (filter.indexOf(letter.charAt(0)) < 0) {
				initials.add(letter);
			}
		}
		String[] result = new String[text.length()];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			result[i] = "";
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) {
					result[i] = String.valueOf(c);
				}
			} else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				for (int j = Math.min(boundaries.size(), initials.size()) - 1; j >= 0; j--) {
					if (COLLATOR.compare(String.valueOf(c), boundaries.get(j)) >= 0) {
						result[i] = initials.get(j);
						break;
					}
				}
			}
		}
		return result;
	}

	private static String join(Set chars) {
		StringBuilder builder = new StringBuilder();
		for (Object c : chars) {
			builder.append(c);
		}
		return builder.toString();
	}

	private static List<String> sorted(String chars, boolean chinese) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < chars.length(); i++) {
			list.add(String.valueOf(chars.charAt(i)));
		}
		if (chinese) {
			Collections.sort(list, COLLATOR);
		} else {
			Collections.sort(list);
		}
		return list;
	}
}
