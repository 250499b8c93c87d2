package com.meldedor.common.widget;

/**
 * Length limits for input text that count characters, not chars: an emoji or other character
 * outside the basic plane (a surrogate pair) counts as one.
 */
public class CharacterWithEmojiFilter {

	/**
	 * Whether text has more than limit characters.
	 */
	public static boolean isOverLimit(CharSequence text, int limit) {
		if (text == null) {
			return false;
		}
		return Character.codePointCount(text, 0, text.length()) > limit;
	}

	/**
	 * The first limit characters of text, never splitting a surrogate pair.
	 */
	public static String limitString(CharSequence text, int limit) {
		if (text == null) {
			return null;
		}
		String str = text.toString();
		if (Character.codePointCount(str, 0, str.length()) <= limit) {
			return str;
		}
		return str.substring(0, str.offsetByCodePoints(0, Math.max(limit, 0)));
	}
}
