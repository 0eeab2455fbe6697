/*
 * Volley response listener that holds its target weakly. A response arriving after the target was
 * garbage-collected is dropped; otherwise handleResponse receives both the response and the
 * target.
 */
package com.valrenia.core.views;

import com.android.volley.Response;
import com.valrenia.core.utils.utils.ClassUtils;

import java.lang.ref.WeakReference;

public class RefResponse {
    public static abstract class Listener<T, P> implements Response.Listener<T> {
        WeakReference<P> targetRef;

        public Listener(P target) {
            targetRef = ClassUtils.createWeakReference(target);
        }

        public abstract void handleResponse(T response, P target);

        @Override
        public void onResponse(T response) {
            if (targetRef.get() ==  null){
                return;
            }
            handleResponse(response,targetRef.get());
        }
    }
}
