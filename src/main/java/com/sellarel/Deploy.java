package com.sellarel;

public class Deploy {
	public static final String APP_VERSION_COMPLETE = "2.0.0".concat(".20");
}
