/*
 * Looks up a channel name in the bundled channelEncoding.json asset. The whole file is read into
 * one string and parsed as a JSON object. The entry under the key pex is then parsed again to read
 * its name.
 */
package com.elraro.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ChannelEncode {
    private static final String ASSETS_CHANNEL = "channelEncoding.json";

    public static String getChannelItems(Context context, String pex) {
        String channelName = null;
        try (InputStream inputStream = context.getAssets().open(ASSETS_CHANNEL);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            StringBuffer stringBuffer = new StringBuffer();
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuffer.append(str);
            }
            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
            // The entry is itself JSON text, so it is parsed a second time. A present entry
            // without a name yields the text "null". A missing key makes optString return an empty
            // string that fails to parse, so, as with any read or parse error, the error is
            // printed and null is returned.
            channelName = "" + new JSONObject(jsonObject.optString(pex)).opt("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

}
