/*
 * Finds where the configured links occur in a text and attaches a ClickableLinkSpan and a
 * StyleSpan at each occurrence. refresh is the entry point. It takes the current text, expands
 * each pattern link into one copy per matched string and each literal link into one entry per
 * occurrence, then applies spans for every entry. TEXT_VIEW mode builds a new SpannableString from
 * text on each refresh, while EDIT_TEXT mode works on the editor's own Spannable and strips its
 * old spans first.
 */
package com.valrenia.core.utils.Linkifier;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;

import com.valrenia.core.utils.Linkifier.ClickableLinkSpan.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkModifier {
	
	public static enum ViewType {
		TEXT_VIEW, EDIT_TEXT
	}
	
	private String text;
	private List<Link> links = new ArrayList<Link>();
	private List<Link> foundLinks = new ArrayList<Link>();
	private Spannable spannable;
	private ViewType viewType;
	
	public LinkModifier(ViewType viewType) {
		this.viewType = viewType;
	}
	
	/**
	 * Stores the caller's list itself, so later additions to that list are seen on the next
	 * refresh.
	 */
	public void setLinks(List<Link> links) {
		this.links = links;
	}

	/**
	 * Holds the result of the last refresh; it is cleared and refilled on each refresh.
	 */
	public List<Link> getFoundLinks() {
		return foundLinks;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Spannable getSpannable() {
		return spannable;
	}

	public void setSpannable(Spannable spannable) {
		this.spannable = spannable;
	}

	public void applyLink(Link link) {
		// The spannable is created lazily from text, so in TEXT_VIEW mode text must be set before
		// refresh.
		if(spannable == null)
			spannable = SpannableString.valueOf(text);
		applyLinkSpans(spannable, link);
	}
	
	private void applyLinkSpans(Spannable spannable, Link link) {
		// A link with a pattern gets spans only where its pattern matched its text. Otherwise the
		// link text is quoted, so it matches literally, and every occurrence gets its own spans.
		Matcher matcher = link.getPattern() != null ? link.getPattern().matcher(text)
				: Pattern.compile(Pattern.quote(link.getText())).matcher(text);
		while(matcher.find()) {
			// For a pattern link, only matches equal to this copy's resolved text get spans. For
			// example, the pattern \d+ with text "1" on "1 22 1" spans offsets 0..1 and 5..6, but
			// not the "22".
			if(!matcher.group().equals(link.getText()))
				continue;
			Range range = new Range(matcher.start(), matcher.end());
			applySpan(link, range, spannable);
		}
	}
	
	/**
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a range outside the span.
	 */
	private void applySpan(Link link, Range range, Spannable spannable) {
		// Apply click span
		spannable.setSpan(new ClickableLinkSpan(link, range), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Apply text style
		spannable.setSpan(new StyleSpan(link.getTextStyle().ordinal()), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * Removes every ClickableSpan and StyleSpan in the spannable, including ones this class did
	 * not add. spannable must be non-null here.
	 */
	public void removeSpans() {
		for(ClickableSpan span: spannable.getSpans(0, spannable.length(), ClickableSpan.class))
			spannable.removeSpan(span);
		for(StyleSpan span: spannable.getSpans(0, spannable.length(), StyleSpan.class))
			spannable.removeSpan(span);
	}
	
	public void resolveRegexLinks() {
		foundLinks.clear();
		foundLinks.addAll(links);
		// len counts only the original entries, so copies that addRegexMatches appends at the end
		// are not visited again.
		int len = foundLinks.size();
		for(int i=0;i<len;) {
			if(foundLinks.get(i).getPattern() != null) {
				addRegexMatches(foundLinks.get(i));
				// i does not advance after a removal, because the next entry shifts into slot i.
				// For example, [A(pattern \d+), B("hi")] on "a 12 b 7" becomes [B, A"12", A"7"].
				foundLinks.remove(i);
				len--;
			} else {
				i++;
			}
		}
	}
	
	private void addRegexMatches(Link link) {
		Matcher matcher = link.getPattern().matcher(text);
		while(matcher.find()) {
			Link resolved = new Link(link).setText(matcher.group());
			foundLinks.add(resolved);
		}
	}
	
	private void resolveLiteralLinks() {
		int len = foundLinks.size();
		for(int i=0;i<len;) {
			if(foundLinks.get(i).getPattern() == null) {
				addLiteralMatches(foundLinks.get(i));
				foundLinks.remove(i);
				len--;
			} else {
				i++;
			}
		}
	}
	
	private void addLiteralMatches(Link link) {
		Matcher matcher = Pattern.compile(Pattern.quote(link.getText())).matcher(text);
		while(matcher.find()) {
			// The same Link instance is added once per occurrence, not a copy; the text "hi, hi"
			// yields it twice.
			foundLinks.add(link);
		}
	}
	
	public void refresh() {
		if(viewType == ViewType.EDIT_TEXT) {
			// The editor's current content becomes text, and the old spans are stripped before new
			// ones are added.
			text = spannable.toString();
			removeSpans();
		} else {
			// Dropping the spannable makes applyLink build a fresh one from text, so spans from
			// earlier refreshes are discarded.
			spannable = null;
		}
		// Regex links must be resolved first. Their copies still carry a pattern, so
		// resolveLiteralLinks skips them and expands only the literal entries.
		resolveRegexLinks();
		resolveLiteralLinks();
		// If no link matched, applyLink never runs and spannable stays null in TEXT_VIEW mode.
		for(Link link: foundLinks) {
			applyLink(link);
		}
	}
	
}
