// Stand-in for the Snowfish (Yijie) SDK's pay result listener.
package com.snowfish.cn.ganga.offline.helper;

public interface SFIPayResultListener {

	void onCanceled(String msg);

	void onFailed(String msg);

	void onSuccess(String msg);
}
