package com.valrenia.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The setting that points every module's API at the backend the start runs on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {

    @Test
    public void localEnvironmentSendsEveryModuleToTheLocalServer() {
        Map<String, String> settings = new HashMap<>();
        settings.put("environment", "LOCAL");
        settings.put("localIp", "http://127.0.0.1:8765/");
        Settings.ReleaseSettings.loadFromMap(settings);

        assertEquals("http://127.0.0.1:8765/v1/", Settings.getModuleUrl(Settings.Modules.FORUM));
        assertEquals("http://127.0.0.1:8765/v1/", Settings.getModuleUrl(Settings.Modules.CHAT));
    }
}
