/*
 * Keeps the server's country list in preferences and answers lookups from it. loadCountry sends
 * the stored timestamp to country_list.do asynchronously. When the result code is 0 it parses the
 * response and stores it as JSON under "country_data", then forwards each callback to the caller's
 * listener. getCountryData reads and parses that JSON on every call, or gives an empty list with
 * timestamp 0. getCountryById and isChina scan that list. Listeners are stored here, but nothing
 * in this class calls onChange.
 */
package com.huawei.bocar_driver;

import com.huawei.bocar_driver.entity.Country;
import com.huawei.bocar_driver.entity.CountryData;
import com.huawei.bocar_driver.parser.JsonParser;
import com.huawei.bocar_driver.parser.Result;
import com.huawei.bocar_driver.util.Common;
import com.huawei.bocar_driver.util.HttpUtils;
import com.huawei.bocar_driver.util.IRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountryWrapper {
    /**
     * Created on the first getInstance call; the null check is not synchronized.
     */
    private static CountryWrapper instance;

    private List<CountryListener> listeners = new ArrayList<>();

    private CountryWrapper() {
    }

    public static CountryWrapper getInstance() {
        if (instance == null) {
            instance = new CountryWrapper();
        }
        return instance;
    }

    public void addListener(CountryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CountryListener listener) {
        listeners.remove(listener);
    }

    public void loadCountry(final IRequestListener listener) {
        // With an empty stored list the timestamp sent is 0, even if a nonzero timestamp was
        // saved.
        long timestamp = 0;
        if (getCountryData().getCountrys().size() > 0) {
            timestamp = getCountryData().getTimestamp();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp + "");

        String url = MyApplication.getInstance().getUrl("app/passenger/country_list.do");
        HttpUtils.getContentAsync(MyApplication.getInstance(), url, params, new IRequestListener() {

            @Override
            public void onSuccess(String content) {
                Result result = new JsonParser<>().parserResult(content);
                // The stored list is replaced only when the result code is 0. The caller still
                // gets onSuccess with the raw content for any other code, so it must check the
                // code itself.
                if (result != null && result.getResult() == 0) {
                    CountryData countryData = new JsonParser<CountryData>().parserEntity(content, CountryData.class);
                    saveCountryData(countryData);
                }
                if (listener != null) {
                    listener.onSuccess(content);
                }
            }

            @Override
            public void onPrepare() {
                if (listener != null) {
                    listener.onPrepare();
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onException(Exception ex) {
                if (listener != null) {
                    listener.onException(ex);
                }
            }

        });
    }

    private void saveCountryData(CountryData countryData) {
        // Each save overwrites the previous "country_data" string completely.
        String str = Common.writeValueAsString(countryData);
        PreferencesWrapper.getInstance().setPreferenceStringValue("country_data", str);
    }

    public CountryData getCountryData() {
        // This empty default, with timestamp 0 and no countries, is returned only when nothing has
        // been stored yet.
        CountryData countryData = new CountryData();
        countryData.setTimestamp(0L);
        countryData.setCountrys(new ArrayList<Country>());
        String str = PreferencesWrapper.getInstance().getPreferenceStringValue("country_data", null);
        if (str == null) {
            return countryData;
        }
        // The JSON is parsed again on every call, and getCountryById and isChina each trigger a
        // full parse.
        return new JsonParser<CountryData>().parser(str, CountryData.class);
    }

    public Country getCountryById(int countryId) {
        CountryData countryData = getCountryData();
        List<Country> countrys = countryData.getCountrys();
        // A linear scan that skips null entries and returns the first match, or null when no id
        // matches.
        for (int i = 0; i < countrys.size(); i++) {
            Country country = countrys.get(i);
            if (country != null && country.getId() == countryId) {
                return country;
            }
        }
        return null;
    }

    public boolean isChina(Integer countryId) {
        // A null id counts as China, but an id missing from the list counts as not China.
        if (countryId == null) {
            return true;
        }
        Country country = getCountryById(countryId);
        if (country != null && (Constant.COUNTRY_CHINA_CN.equals(country.getNameCn()) || Constant.COUNTRY_CHINA_EN.equalsIgnoreCase(country.getNameEn()))) {
            return true;
        }
        return false;
    }

    public interface CountryListener {
        void onChange();
    }
}
