package it.ixdevex.la7tg.tablet.utilTablet;

import java.util.Collection;
import java.util.Iterator;

public final class TextUtilitiesTablet {
	
	private TextUtilitiesTablet(){
		
	}

    /**
     * Joins the string form of the given items, separated by the delimiter.
     *
     * @param items
     *            The items to join.
     * @param delimiter
     *            The separator placed between items.
     *
     * @return Returns the joined string, or an empty string if there are no items.
     */
    
    public static String join(Collection<?> items, String delimiter) {
        if(items == null || items.isEmpty()) return "";
        
        Iterator<?> iter = items.iterator();
        // The first item is read outside the loop so the delimiter goes only between items. A null
        // first item throws, while later nulls append "null". For example, [a, b] with "," gives
        // "a,b".
        StringBuilder buffer = new StringBuilder(iter.next().toString());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        return buffer.toString();
    }
    
    
	public static String unescape(String str) {

		// replaceAll treats each pattern as a regular expression. None of these patterns or
		// replacements holds a metacharacter, $ or backslash, so each is matched and inserted
		// literally. A null str throws. &amp; comes last, so "&amp;lt;" ends as the literal "&lt;".
		str = str.replaceAll("&agrave;", "\u00c3\u00a0");
		str = str.replaceAll("&egrave;", "Ã¨");
		str = str.replaceAll("&eacute;", "Ã©");
		str = str.replaceAll("&igrave;", "Ã¬");
		str = str.replaceAll("&ograve;", "Ã²");
		str = str.replaceAll("&ugrave;", "Ã¹");

		str = str.replaceAll("&Agrave;", "\u00c3\u20ac");
		str = str.replaceAll("&Egrave;", "Ãˆ");
		str = str.replaceAll("&Eacute;", "Ã‰");
		str = str.replaceAll("&Igrave;", "ÃŒ");
		str = str.replaceAll("&Ograve;", "Ã’");
		str = str.replaceAll("&Ugrave;", "Ã™");
		str = str.replaceAll("&lt;", "<");
		str = str.replaceAll("&gt;", ">");
		str = str.replaceAll("&copy;", "Â©");
		str = str.replaceAll("&deg;","Â°");
		str = str.replaceAll("&cent;","Â¢");
		str = str.replaceAll("&divide;","Ã·");
		str = str.replaceAll("&times;","Ã—");
		str = str.replaceAll("&iquest;","Â¿");
		str = str.replaceAll("&amp;", "&");

		return str;
	}

	/*
	 * Sostituisce alcune sequenze di caratteri mal codificate con le entità HTML corrispondenti
	 */
	public static String escape(String str) {
		// As in unescape, these patterns hold no regex metacharacters, so they match literally.
		str = str.replaceAll("â‚¬", "&#8364;");

		str = str.replaceAll("Ã¨", "&egrave;");
		str = str.replaceAll("Ã©", "&eacute;");

		return str;
	}

   
}
