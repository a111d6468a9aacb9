package com.android.app.content.avds;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The server's type-to-factory rows ("con" type, "jn" jar, "jf" factory class), from the ad config
 * that AdConfigUtil stores.
 */
public class FactoryData {
    private static ArrayList<Map<String, String>> sRows;

    /**
     * @param refresh read the stored config again instead of the rows read before
     */
    public static synchronized ArrayList<Map<String, String>> getFactoryData(boolean refresh, Context context) {
        if (sRows == null || refresh) {
            ArrayList<Map<String, String>> rows = new ArrayList<>();
            JSONArray array = AdConfigUtil.getConfig(context).optJSONArray("factory");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject row = array.optJSONObject(i);
                if (row == null) continue;
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> it = row.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, row.optString(key));
                }
                rows.add(map);
            }
            sRows = rows;
        }
        return sRows;
    }
}
