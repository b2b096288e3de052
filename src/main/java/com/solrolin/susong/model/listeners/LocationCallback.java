/*
 * Reports an AMap location result: the fix on success, or a failure with no details.
 */
package com.solrolin.susong.model.listeners;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {
	void locationFinish(AMapLocation location);

	void locationFail();
}
