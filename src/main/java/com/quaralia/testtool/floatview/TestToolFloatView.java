/*
 * A concrete floating window service whose params use one fifth of the first screen-size value
 * twice, for example 216 and 216 when that value is 1080.
 */
package com.quaralia.testtool.floatview;

import com.quaralia.testtool.util.CommonUtils;

public class TestToolFloatView extends FloatWindow
{
	
	@Override
	public FloatViewParams getFloatParams() {
		int[] size = CommonUtils.getScreenSize(getApplicationContext());
		FloatViewParams params = new FloatViewParams(size, size[0] / 5, size[0] / 5,
				Integer.MAX_VALUE, Integer.MIN_VALUE, 0, 0);
		return params;
	}
}
