/*
 * Runs one manual call of the social service against a local domain, requesting the moments of a
 * fixed user and logging the returned text.
 */
package com.zalmevik.hitv.mix.test;

import android.util.Log;

import com.zalmevik.hitv.mix.bean.global.HiMixSDKInfo;
import com.zalmevik.hitv.mix.service.HiMixSnsService;

import java.util.Date;
import java.util.HashMap;

public class Test {
	public static void main(String[] args){
		HiMixSDKInfo sdkInfo = new HiMixSDKInfo();
		sdkInfo.setDomainName("http://localhost:9998");
		
		HiMixSnsService service = HiMixSnsService.getHiMixSnsService(sdkInfo);
		
		HashMap<String,String> hm = new HashMap<String,String>();
		hm.put("userId", "10000");
		hm.put("maxCount", "100");
		hm.put("offset", "0");
		// The end time is sent as epoch milliseconds in decimal text, taken when the request is
		// built.
		long endTime = new Date().getTime();
		hm.put("endTime", String.valueOf(endTime));
		hm.put("mixToken", "55555");
		hm.put("bsToken", "33333");
		
		String moments = service.getAllMoments(hm);
		// Concatenating an empty string turns a null result into the text null before logging.
		Log.i("Moments",moments+"");
	}
}
