/*
 * Click listener that holds its target only weakly. When onSingleClick arrives, it forwards the
 * click to onTargetClick with the target, or silently drops it if the target has been
 * garbage-collected.
 */
package com.valrenia.core.views;

import android.view.View;

import com.valrenia.core.utils.utils.ClassUtils;

import java.lang.ref.WeakReference;

public abstract class RefClickListener<T> extends SingleClickListener {
    private WeakReference<T> targetRef;

    public RefClickListener(T target) {
        targetRef = ClassUtils.createWeakReference(target);
    }

    public abstract void onTargetClick(View v, T target);

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onSingleClick(View v) {
        if (targetRef.get() == null)
            return;
        onTargetClick(v, targetRef.get());
    }
}
