/*
 * Describes a button for a view: its text plus either a SingleClickListener or a ButtonCallBacks
 * handler, with an optional icon resource and label, sub-label and hint text. Callers build it
 * through one of the constructors and then add the extras with setIconRes and setLabels.
 */
package com.valrenia.core.models;

import com.valrenia.core.views.SingleClickListener;

import java.io.Serializable;

public class ButtonObject implements Serializable {
    private  String text;
    private SingleClickListener clickListener;
    private int iconRes;
    private String label;
    private String subLabel;
    private String hint;
    public ButtonCallBacks callBacks;


    public ButtonObject(String text, SingleClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    /**
     * Stores only the text and the callbacks; isCustom is not kept, and clickListener stays null.
     */
    public ButtonObject(String text,ButtonCallBacks buttonCallBacks, boolean isCustom){
        this.text = text;
        this.callBacks = buttonCallBacks;
    }

    public ButtonObject() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public String getHint() {
        return hint;
    }

    public void setLabels(String label, String subLabel, String hint)
    {
        this.label = label;
        this.subLabel = subLabel;
        this.hint = hint;
    }

    /**
     * Declares no methods, so any object can be passed as the callbacks.
     */
    public interface ButtonCallBacks {

    }

    public SingleClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(SingleClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
