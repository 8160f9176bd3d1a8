// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption): the stand-in client
// has no positioning engine, so the options are only held.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here; the SDK converts fixes to this coordinate type.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
