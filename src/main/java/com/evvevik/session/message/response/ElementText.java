package com.evvevik.session.message.response;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the text of child elements of a sign-on answer.
 */
final class ElementText {

	private ElementText() {
	}

	/**
	 * The trimmed text of the first element named tag under root, or null when there is none.
	 */
	static String get(Element root, String tag) {
		NodeList nodes = root.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/**
	 * The Status code, or null when it is absent or 0 (success).
	 */
	static Integer status(Element root) {
		String s = get(root, "Status");
		if (s == null || s.length() == 0 || "0".equals(s)) {
			return null;
		}
		return Integer.valueOf(s);
	}

	static long getLong(Element root, String tag) {
		String s = get(root, tag);
		return (s == null || s.length() == 0) ? -1L : Long.parseLong(s);
	}
}
