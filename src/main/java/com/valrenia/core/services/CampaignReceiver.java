package com.valrenia.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrenia.core.controllers.CampaignHandler;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FlurryObject.App;
import com.valrenia.core.utils.Logg;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A broadcast receiver to receive the Google play referral Info
 */
public class CampaignReceiver extends BroadcastReceiver {

    String tag = "CAMPAIGNRECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logg.logDebug(tag," Recieved a Broadcast :"+intent.getStringExtra("referrer"));
        if(intent.getExtras()!=null){
            FlurryObject.logEventWithRandomParam(App.Virality.installLinkRaw,intent.getExtras().toString());
        }
        CampaignHandler c = CampaignHandler.getInstance(context);
        // The decode happens before parsing, so encoded '&' or '=' inside values will act as
        // separators.
        String referrerString = intent.getStringExtra("referrer");
        if (referrerString == null || referrerString.length() == 0)
            return;
        try {
            //Decode the Params
            String decodedValue = URLDecoder.decode(referrerString, "UTF-8");
            //Parse these params in a map
            Map<String, String> params = parseReferrerParams(decodedValue);
            FlurryObject.logEventWithKeyMap(FlurryObject.App.Virality.installLinkRawDecoded, params);

            //Apply the Campaign Params
            c.applyCampaignParams(params, decodedValue);


        } catch (UnsupportedEncodingException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
        }


    }

    /**
     * Parses "parameter=value" pairs into a Map.
     *
     * @param url - referrer string, with parameters.
     * @return a map containing each parameter as a key and its value as the value.
     */
    public static Map<String, String> parseReferrerParams(String url) {

        // A value containing '=' is cut at the first extra '='. A key with no '=' maps to an empty
        // string, and repeated keys keep the last value.
        String[] params = url.split("&");
        Map<String, String> map = new HashMap<String, String>();

        for (String param : params) {
            String[] paramSplit = param.split("=");
            String value = "";
            if (paramSplit.length > 1)
                value = paramSplit[1];
            if (paramSplit.length > 0)
                map.put(paramSplit[0], value);
        }
        return map;
    }
}
