/*
 * Base class for the services, holding their shared service-layer error code and a helper that
 * parses JSON into a requested type.
 */
package com.elnovik.ptm.service;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.io.IOException;

public class BaseService {

	/**
	 * service层报错的error code
	 */
	public static final int SERVICE_LAYER_ERROR = -2;

	/**
	 * 将json字符串转换成Response类型的对象，json为空时返回null
	 */
	public static final <T> T json2HttpContentResult(String content, TypeReference<T> reference) throws IOException {
		T result = null;
		// TextUtils.isEmpty is true for both null and "", so either case logs an error and returns
		// null instead of parsing.
		if (TextUtils.isEmpty(content)) {
			LogUtil.e("BaseService里解析的json字符串为空");
		} else {
			result = JsonUtil.node2pojo(JsonUtil.json2node(content), reference);
		}
		return result;
	}
	
}
