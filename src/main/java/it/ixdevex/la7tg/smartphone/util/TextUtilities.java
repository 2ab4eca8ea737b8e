/*
 * String helpers: join concatenates a collection's items around a delimiter, and unescape and
 * escape swap a fixed set of HTML entity names with character sequences in each direction. The two
 * entity methods chain one replaceAll call per mapping over the whole string.
 */
package it.ixdevex.la7tg.smartphone.util;

import java.util.Collection;
import java.util.Iterator;

public final class TextUtilities {

	private TextUtilities() {
	}

	/**
	 * A null or empty collection gives "". Otherwise the first item's toString starts the buffer
	 * and each later item is preceded by the delimiter, so ["a", "b", "c"] with ", " gives "a, b,
	 * c". A null first item throws, since toString is called on it directly.
	 */
	public static String join(Collection<?> items, String delimiter) {

		if (items == null || items.isEmpty()) {
			return "";
		}

		Iterator<?> iter = items.iterator();
		StringBuilder buffer = new StringBuilder(iter.next().toString());

		while (iter.hasNext()) {
			buffer.append(delimiter).append(iter.next());
		}
		return buffer.toString();

	}

	/**
	 * Each pattern goes to replaceAll as a regex, but none holds a regex metacharacter, so each
	 * matches literally. A null str throws.
	 */
	public static String unescape(String str) {

		// &amp; is replaced after every other entity, so "&amp;egrave;" or "&amp;lt;" ends as the
		// literal text "&egrave;" or "&lt;" and is not decoded twice.
		return str.replaceAll("&agrave;", "\u00c3\u00a0").replaceAll("&egrave;", "\u00c3\u00a8")
				.replaceAll("&eacute;", "\u00c3\u00a9").replaceAll("&igrave;", "\u00c3\u00ac")
				.replaceAll("&ograve;", "\u00c3\u00b2").replaceAll("&ugrave;", "\u00c3\u00b9")
				.replaceAll("&Agrave;", "\u00c3\u20ac").replaceAll("&Egrave;", "\u00c3\u02c6")
				.replaceAll("&Eacute;", "\u00c3\u2030").replaceAll("&Igrave;", "\u00c3\u0152")
				.replaceAll("&Ograve;", "\u00c3\u2019").replaceAll("&Ugrave;", "\u00c3\u2122")
				.replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">").replaceAll("&copy;", "\u00c2\u00a9")
				.replaceAll("&deg;", "\u00c2\u00b0").replaceAll("&cent;", "\u00c2\u00a2")
				.replaceAll("&divide;", "\u00c3\u00b7").replaceAll("&times;", "\u00c3\u2014")
				.replaceAll("&iquest;", "\u00c2\u00bf").replaceAll("&amp;", "&");

	}

	/**
	 * Only three sequences are mapped, and every other character is left as it is.
	 */
	public static String escape(String str) {

		return str.replaceAll("\u00e2\u201a\u00ac", "&#8364;").replaceAll("\u00c3\u00a8", "&egrave;")
				.replaceAll("\u00c3\u00a9", "&eacute;");
	}

}
