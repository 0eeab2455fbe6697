/*
 * A fluent builder collects a media id in a Configuration and turns it into an Intent that opens
 * EditMediaActivity.
 */
package com.valrenia.core.modules.mediavault.Activities.EditMedia;

import android.content.Context;
import android.content.Intent;

public class EditMedia {

    public static class IntentBuilder {

        Configuration config=new Configuration();

        public IntentBuilder setMediaId(String id){
            config.setMediaId(id);
            return this;
        }



        public Intent build(Context context){
            return config.createIntent(context);
        }
    }
}
