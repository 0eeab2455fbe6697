/*
 * An EditText that keeps its links styled and clickable while the user types. It registers itself
 * as its own TextWatcher, and after each change it hands the editable text to a LinkModifier in
 * EDIT_TEXT mode. The modifier strips the link spans and reapplies them across the whole text.
 * Text change events are also passed on to an optional OnTextChangedListener, and the input
 * connection is wrapped so a delete request beyond the text's bounds does not throw.
 */
package com.valrenia.core.utils.Linkifier;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.valrenia.core.utils.Linkifier.LinkModifier.ViewType;

import java.util.ArrayList;
import java.util.List;

public class LinkableEditText extends EditText implements TextWatcher {
	
	public interface OnTextChangedListener {
		public void onTextChanged2(CharSequence s, int start, int before, int count);
		public void onBeforeTextChanged(CharSequence s, int start, int count, int after);
		public void onAfterTextChanged(Editable s);
	}
	
	private List<Link> links = new ArrayList<Link>();
	private LinkModifier modifier;
	private OnTextChangedListener listener;
	
	public LinkableEditText(Context context) {
		super(context);
		init();
	}
	
	public LinkableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LinkableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Every constructor calls this, so the modifier exists before any text change reaches
	 * afterTextChanged.
	 */
	private void init() {
		addTextChangedListener(this);
		modifier = new LinkModifier(ViewType.EDIT_TEXT);
	}
	
	public LinkableEditText addLink(Link link) {
		links.add(link);
		// The list is shared with the modifier, so a new link is applied on the next text change,
		// not immediately.
		modifier.setLinks(links);
		return this;
	}
	
	public List<Link> getFoundLinks() {
		return modifier.getFoundLinks();
	}
	
	
	/* Wraps the input connection so that an out-of-range delete is ignored instead of crashing */
	@Override  
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	  return new SafeInputConnectionWrapper(super.onCreateInputConnection(outAttrs), true);  
	}  
	private class SafeInputConnectionWrapper extends InputConnectionWrapper {  
	  /**
	   * Passing mutable as true to InputConnectionWrapper allows the target to be replaced later
	   * with setTarget.
	   */
	  public SafeInputConnectionWrapper(InputConnection target, boolean mutable) {  
	    super(target, mutable);  
	  }  
	  @Override  
	  public boolean deleteSurroundingText(int beforeLength, int afterLength) {  
	    try{  
	      return super.deleteSurroundingText(beforeLength, afterLength);  
	    } catch(IndexOutOfBoundsException e){  
	    }  
	    // Reports success even when the delete threw and nothing was removed.
	    return true;  
	  }  
	} 

	/**
	 * This single method serves as both TextView's protected hook and TextWatcher's onTextChanged,
	 * since their signatures are the same.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		if(listener != null) {
			listener.onTextChanged2(s, start, before, count);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if(listener != null) {
			listener.onBeforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The Editable itself is handed over, so spans are added directly onto the text being
		// edited.
		modifier.setSpannable(s);
		modifier.refresh();
		if(listener != null) {
			listener.onAfterTextChanged(s);
		}
	}

}
