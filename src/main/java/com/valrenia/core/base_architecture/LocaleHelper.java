package com.valrenia.core.base_architecture;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants;

import java.util.Locale;

/**
 * Applies the language the user chose in the app (saved in SharedPrefs) to a context's
 * resources. Without a saved language the device locale stays.
 */
public class LocaleHelper {

    /**
     * Updates the context's resources to the saved locale and returns a context configured for it
     * (the same context where the platform cannot make a configured one).
     */
    public static Context applyLocale(Context context) {
        Constants.SupportedLanguages language = SharedPrefs.getInstanceWithContext(context).language;
        if (language == null) {
            return context;
        }

        Locale locale = new Locale(language.getCode());
        Locale.setDefault(locale);
        Constants.currentLanguage = language;

        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        }
        return context;
    }
}
