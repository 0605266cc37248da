/*
 * String helpers that accept null: empty checks, null and empty conversion, trimming,
 * capitalising, concatenation and numbered placeholder substitution.
 */
package com.lordero.readbook.utils;

public class Strings {
	public static String EMPTY = "";

	public static boolean isNullOrEmpty(String cs) {
		return cs == null || cs.length() == 0;
	}

	public static String nullToEmpty(String s) {
		return isNullOrEmpty(s) ? "" : s;
	}

	public static String emptyToNull(String s) {
		return isNullOrEmpty(s) ? null : s;
	}

	public static String trim(String s) {
		return isNullOrEmpty(s) ? s : s.trim();
	}

	/**
	 * Only the first character is upper-cased and the rest is kept, so "aBC" gives "ABC".
	 */
	public static String firstWordUpperCase(String s) {
		return isNullOrEmpty(s) ? s : new StringBuilder()
				.append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
	}

	/**
	 * Each argument goes through StringBuilder.append, so a null argument shows up as the text
	 * null.
	 */
	public static String contact(Object... args) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : args)
			sb.append(obj);
		return sb.toString();
	}
	
	//	   备注：
	//	   如果总共有n个{..}节点，format(content,String[])的第二个参数String[]的length必须为n
	//	   例：
	//	   content="abbaba{1}dce{2}ipo";
	//	   String[] ps=new String[]{"123","456"};
	//	   String cs=format(content,ps);
	public static String format(String content, String[] ps) {
		// Placeholders are 1-based, so ps[0] replaces every {1}. For example, "a{1}b{2}" with
		// {"x","y"} gives "axby", and placeholders past ps.length stay unchanged.
		if (Strings.isNullOrEmpty(content))
			return content;
		for (int i = 0; i < ps.length; i++) {
			String p = ps[i];
			content = content.replace("{" + (i + 1) + "}", p);
		}
		return content;
	}
	
	/**
	 * A null a gives false, and a null b also gives false.
	 */
	public static boolean equalsIgnoreCase(String a,String b){
		return a!=null&&a.equalsIgnoreCase(b);
	}

	public static void main(String[] args) {
		System.out.println(firstWordUpperCase(null));
	}
}
