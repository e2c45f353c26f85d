/*
 * Base class for pay result callbacks. Subclasses receive paySuccess with the order id, and
 * failures go through payFail. payFail shows a toast for FAILED, built from Fee's
 * errorCodeToString of orginResult, and stays silent for CANCEL and CLICK_TOO_OFTEN.
 */
package com.belletra.thirdparty.pay;

import android.content.Context;
import android.widget.Toast;

public abstract class PayResult {
	
	public static class PayResultInfo {
		public Result result;
		public String orginResult; // 原结果，是状态码
	}
	public enum Result {
		SUCCESS, FAILED, CANCEL, CLICK_TOO_OFTEN
	}
	
	public void payFail(Context context, PayResultInfo resultInfo) {
		// Any exception from showFailInfo is printed here, including the RuntimeException thrown
		// for SUCCESS, so callers never see it.
		try {
			showFailInfo(context, resultInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void paySuccess(String orderId);

	private void showFailInfo(Context context, PayResultInfo result) {
		switch (result.result) {
		case FAILED:
			Toast.makeText(context, "计费失败: " + result.orginResult + ", " + Fee.getSingleton().errorCodeToString(result.orginResult), Toast.LENGTH_SHORT).show();
			break;
		case CANCEL:
			break;
		case CLICK_TOO_OFTEN:
			// 不处理
            break;
		default:
			// Reached only by SUCCESS, the one enum value not listed above.
			throw new RuntimeException("错误的计费结果状态码：" + result.result);
		}
	}

}
