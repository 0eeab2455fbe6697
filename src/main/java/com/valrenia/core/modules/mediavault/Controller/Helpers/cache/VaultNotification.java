/*
 * Notification state object created only through Builder.create, since the constructor is private.
 * A new instance starts with progress 0, an empty message, the UPLOADING status, and is neither
 * ongoing nor visible. It holds empty primary and secondary action lists. setGenerator replaces
 * the default Generator, an empty anonymous implementation.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers.cache;

import android.app.Notification;
import android.content.Context;

import com.valrenia.core.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class VaultNotification {
    private Generator generator = createDefaultGenerator();
    private List<Notification.Action> actions = new ArrayList<>();
    private List<Notification.Action> secondaryActions = new ArrayList<>();
    private int progress = 0;
    private String message = "";
    private Status status = Status.UPLOADING;
    private boolean ongoing = false;
    private boolean visible = false;
    private final Context context = MainApplication.getInstance();

    private VaultNotification() {

    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void setGenerator(Generator generator) {
        this.generator = generator;
    }

    private Generator createDefaultGenerator() {
        return new Generator() {
        };
    }

    public interface Generator {

    }


    public enum Status {UPLOADING, DONE, FAILED}

    public static class Builder {

        public static VaultNotification create() {
            return new VaultNotification();
        }

    }
}
