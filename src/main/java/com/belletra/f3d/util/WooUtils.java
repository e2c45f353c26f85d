package com.belletra.f3d.util;

import android.os.Handler;

public class WooUtils {

	/** 3D 比赛运行时主线程的 Handler，没有比赛时为 null */
	public static Handler mainThreadHandler = null;
}
