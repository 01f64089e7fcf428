/*
 * Turns the comma-separated "key:value" text an OCR Intent returns into a map, or null when the
 * Intent reports an exception.
 */
package com.kernal.util;

import android.content.Intent;

import com.obbevo.baselib.util.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class ResultUtil {

	/**
	 * 接收OCR识别的身份证数据
	 * @param data 识别结果Intent
	 * @return 如果识别成功，则返回Map<String,String>类型的身份证填充数据
	 */
	public static Map<String, String> readIdcardResult(Intent data){
		String exception = data.getStringExtra("exception");
		String recogResult = data.getStringExtra("recogResult");
		DebugLog.log("HXB", "exception==" + exception);
		DebugLog.log("HXB", "recogResult==" + recogResult);
		// A non-empty exception extra means recognition failed, so null is returned before
		// recogResult is parsed.
		if (null != exception && !exception.equals("")) {// 识别出现异常
			return null;
		}
		
		String[] recogItems = recogResult.split(",");
		Map<String, String> resultMap = new HashMap<>();
		for (String itemStr : recogItems) {
			// For "a:1,b:2" this yields {a=1, b=2}; pieces without a colon are skipped, only the
			// text up to a second colon is kept, and a repeated key keeps its last value.
			String []item = itemStr.split(":");
			if (item.length > 1) {
				resultMap.put(item[0], item[1]);
			}
		}
		return resultMap;
	}
	
}
