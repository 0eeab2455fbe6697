/*
 * Groups content to share with a dialog and two TextHandler generators, one for the title and one
 * for the message; the constructor sets all four public fields.
 */
package com.valrenia.core.models;

import android.app.Dialog;

import com.valrenia.core.controllers.TextHandler;

import java.io.Serializable;

public class ShareContentObject implements Serializable {
    public Object content;
    public Dialog dialog;
    public TextHandler.Generator titleGenerator;
    public TextHandler.Generator messageGenerator;

    public ShareContentObject(Object content, Dialog dialog, TextHandler.Generator titleGenerator, TextHandler.Generator messageGenerator) {
        this.content = content;
        this.dialog = dialog;
        this.titleGenerator = titleGenerator;
        this.messageGenerator = messageGenerator;
    }
}
