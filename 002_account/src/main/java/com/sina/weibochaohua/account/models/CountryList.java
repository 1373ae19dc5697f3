/*
 * Parses a JSON object into two lists of Country entries: countries from the object under "all",
 * where each key is the country name, and commonContries from the array under "common", where each
 * element carries its own "area" name. initFromJsonObject rebuilds both lists empty on every
 * parse, so a missing section leaves its list empty rather than null. An entry becomes a Country
 * only when it has a "rule" object, whose "mcc" array supplies the country's mcc strings.
 */
package com.sina.weibochaohua.account.models;

import com.sina.weibo.wcff.model.BaseJsonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryList extends BaseJsonModel implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * Entries from the "all" section; both lists stay null until initFromJsonObject runs.
     */
    public List<Country> countries;
    public List<Country> commonContries;

    public CountryList(String json) {
        super(json);
    }

    public CountryList(JSONObject json) {
        super(json);
    }

    @Override
    public BaseJsonModel initFromJsonObject(JSONObject jsonObject) {

        try {
            countries = new ArrayList<>();
            commonContries = new ArrayList<>();
            // optJSONObject gives null for a missing or non-object "all" value, so that section is
            // skipped instead of throwing.
            JSONObject allObject = jsonObject.optJSONObject("all");
            if (allObject != null) {
                fillAllCountries(allObject);
            }

            JSONArray commonJsonArray = jsonObject.optJSONArray("common");
            if (commonJsonArray != null) {
                fillCommonContries(commonJsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * An element that is not an object, or has no "rule" object, is skipped; a missing area or
     * code does not drop the entry because optString is used.
     */
    private void fillCommonContries(JSONArray commonJsonArray) {
        int length = commonJsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject contryJson = commonJsonArray.optJSONObject(i);
            if (null != contryJson) {
                String name = contryJson.optString("area");
                String code = contryJson.optString("code");
                JSONObject ruleJson = contryJson.optJSONObject("rule");
                if (null != ruleJson) {
                    JSONArray mccJsonArray = ruleJson.optJSONArray("mcc");
                    // A rule object without an mcc array gives a country with no mccs.
                    String[] mccs = new String[null == mccJsonArray ? 0 : mccJsonArray.length()];
                    for (int j = 0; j < mccs.length; j++) {
                        // optString does not throw, so a bad mcc item here never aborts the parse,
                        // unlike the all section.
                        mccs[j] = mccJsonArray.optString(j);
                    }
                    Country country = new Country(name,code);
                    country.setMccs(mccs);
                    commonContries.add(country);
                }
            }
        }
    }

    /**
     * Each key becomes the country name and its value supplies code and rule; declared to throw
     * because getString on an mcc item can fail, which aborts the rest of the parse.
     */
    public void fillAllCountries(JSONObject jsonObject) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            // A key whose value is not an object gives null here and is skipped.
            JSONObject countryJson = jsonObject.optJSONObject(name);
            if (null == countryJson) {
                continue;
            }
            String code = countryJson.optString("code");
            JSONObject ruleJson = countryJson.optJSONObject("rule");
            if (null != ruleJson) {
                JSONArray mccJsonArray = ruleJson.optJSONArray("mcc");
                // A rule object without an mcc array gives a country with no mccs.
                String[] mccs = new String[null == mccJsonArray ? 0 : mccJsonArray.length()];
                for (int i = 0; i < mccs.length; i++) {
                    mccs[i] = mccJsonArray.getString(i);
                }
                Country country = new Country(name,code);
                country.setMccs(mccs);
                countries.add(country);
            }
        }
    }


}
