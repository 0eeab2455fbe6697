/*
 * Describes one kind of link: either a regex pattern whose matches become links, or a literal text
 * that is matched exactly. It also holds how the link is drawn and who is told when it is clicked.
 * Setters return the Link so settings can be chained, and LinkModifier reads them when resolving
 * and styling matches.
 */
package com.valrenia.core.utils.Linkifier;

import android.graphics.Color;

import java.util.regex.Pattern;

public class Link {
	
	public interface OnClickListener {
		public void onLinkClicked(String clickedText);
	}
	
	/**
	 * LinkModifier passes ordinal() straight to StyleSpan, so the order must stay NORMAL, BOLD,
	 * ITALIC, BOLD_ITALIC to match Typeface's style constants 0 to 3.
	 */
	public static enum TextStyle {
		NORMAL, BOLD, ITALIC, BOLD_ITALIC
	}
	
	private String text;
	private Pattern pattern;
	/**
	 * Transparent, which is 0, means ClickableLinkSpan applies no color override.
	 */
	private int color = Color.TRANSPARENT;
	private int bgColor = Color.TRANSPARENT;
	private TextStyle textStyle = TextStyle.NORMAL;
	private boolean underline = true;
	private OnClickListener clickListener;
	
	/**
	 * The text stays null until LinkModifier copies this link with a matched string as its text.
	 */
	public Link(Pattern pattern) {
		this.pattern = pattern;
		this.text = null;
	}
	
	/**
	 * Copies every field, but the pattern and listener objects are shared with the source rather
	 * than duplicated.
	 */
	public Link(Link link) {
		this.text = link.getText();
		this.bgColor = link.getBgColor();
		this.pattern = link.getPattern();
		this.clickListener = link.getClickListener();
		this.color = link.getColor();
		this.textStyle = link.getTextStyle();
		this.underline = link.isUnderline();
	}
	
	public String getText() {
		return text;
	}

	public Link setText(String text) {
		this.text = text;
		return this;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public int getColor() {
		return color;
	}

	public Link setTextColor(int color) {
		this.color = color;
		return this;
	}

	public int getBgColor() {
		return bgColor;
	}

	public Link setBgColor(int bgColor) {
		this.bgColor = bgColor;
		return this;
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	/**
	 * Replaces the current style with the given one
	 */
	public Link setTextStyle(TextStyle textStyle) {
		this.textStyle = textStyle;
		return this;
	}

	public boolean isUnderline() {
		return underline;
	}

	public Link setUnderline(boolean underline) {
		this.underline = underline;
		return this;
	}

	public OnClickListener getClickListener() {
		return clickListener;
	}

	public Link setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}
	
	
}
