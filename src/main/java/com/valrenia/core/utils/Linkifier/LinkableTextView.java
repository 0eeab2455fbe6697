/*
 * A TextView that shows a string with link spans. Callers set the text with setTextWithLinks, add
 * Link definitions with addLink, and then call applyLinks. applyLinks runs a TEXT_VIEW
 * LinkModifier over the stored text and displays the styled result.
 */
package com.valrenia.core.utils.Linkifier;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valrenia.core.utils.Linkifier.LinkModifier.ViewType;

import java.util.ArrayList;
import java.util.List;

public class LinkableTextView extends TextView {

	private List<Link> links = new ArrayList<Link>();
	private LinkModifier modifier;
	
	public LinkableTextView(Context context) {
		super(context);
		init();
	}

	public LinkableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LinkableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		modifier = new LinkModifier(ViewType.TEXT_VIEW);
	}

	public LinkableTextView setTextWithLinks(String text) {
		// The plain text is shown at once, and the modifier keeps a copy for the next applyLinks.
		super.setText(text);
		modifier.setText(text);
		return this;
	}
	
	public LinkableTextView addLink(Link link) {
		links.add(link);
		// The list is shared with the modifier, so new links take effect at the next applyLinks.
		modifier.setLinks(links);
		return this;
	}
	
	public List<Link> getFoundLinks() {
		return modifier.getFoundLinks();
	}

	public LinkableTextView applyLinks() {
		modifier.refresh();
		// spannable is null when no link matched, so the plain text is set again instead.
		if(modifier.getSpannable() != null)
			super.setText(modifier.getSpannable());
		else
			setTextWithLinks(modifier.getText());
		return this;
	}

	
}
