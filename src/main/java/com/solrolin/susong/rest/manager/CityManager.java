/*
 * Finds the id of the user's saved city. getCurrentCity requests the city list, the success
 * callback keeps the parsed list, and setCityid matches the saved city name against it and stores
 * the matching id in preferences. The request goes through GenericDataManager, so it waits for an
 * access token when none is valid. getInstance creates the single instance lazily, without
 * locking.
 */
package com.solrolin.susong.rest.manager;

import com.solrolin.susong.bean.MyCity;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.model.utils.data.SharedPreferencesUtils;
import com.solrolin.susong.rest.parser.impl.CityListParser;
import com.solrolin.susong.rest.request.CityRequestURL;
import com.solrolin.susong.rest.request.IRequestCallback;

import java.util.List;

public class CityManager implements IRequestCallback{
    private static CityManager sInstance;

    /**
     * Taken at construction, so GenericDataManager.initialize must run before the first
     * getInstance here; otherwise this field holds null.
     */
    GenericDataManager mDataManager;
    private List<MyCity> myCities;

    public CityManager() {
        mDataManager = GenericDataManager.getInstance();
    }

    public static CityManager getInstance() {
        if (sInstance == null) {
            sInstance = new CityManager();
        }
        return sInstance;
    }

    public void getCurrentCity() {
        // Request id 0, sent as a GET with no parameters; the parsed list comes back through
        // onRequestSuccess below.
        mDataManager.dataRequest(0, Constants.REQUEST.GET, CityRequestURL.URL_cities_request, null, new CityListParser(), this);
    }

    @Override
    public void onRequestStart(int requestId) {

    }

    @Override
    public void onRequestSuccess(int requestId, Result<?> result) {
        // A result that is not OK leaves the previous list and the stored city id untouched.
        if (result.isOK()) {
            myCities = (List<MyCity>) result.getRetmsg();
            setCityid();
        }
    }

    @Override
    public void onRequestError(int requestId, int errorNo, String strMsg) {

    }

    /**
     * Matches by containment, not equality: a saved name "Anqing City" matches an entry named
     * "Anqing". The first match wins. If nothing matches, the stored id keeps its old value, while
     * an empty or null list stores 0.
     */
    public void setCityid() {
        String myCity = SharedPreferencesUtils.getCurrentCity();
        if (myCities != null && myCities.size() > 0) {
            for (MyCity myCity1 : myCities) {
                if (myCity.contains(myCity1.getcName())) {
                    SharedPreferencesUtils.setCurrentCityId(myCity1.getcId());
                    break;
                }
            }
        } else {
            SharedPreferencesUtils.setCurrentCityId(0);
        }
    }
}
