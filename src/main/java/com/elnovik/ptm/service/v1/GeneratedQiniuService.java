/*
 * Fetches a token result from the QINIU_GET_TOKEN endpoint with a parameterless GET and delivers
 * it as a QiniuTokenResult through a ServiceCallBack. An anonymous AjaxCallBack<String> forwards
 * start, progress and cancel events and maps transport failures to code 2009. It parses the reply
 * body into a Response envelope where errorCode 0 means success.
 */
package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.QiniuService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

/**
 * 七牛云储存 服务类
 */
public class GeneratedQiniuService extends BaseService {

	/**
	 * 获得七牛的Token信息
	 * @param context 请求的上下文对象
	 * @param callback 回调接口
	 */
	public final void getQiniuToken(Context context,
			final ServiceCallBack<QiniuTokenResult> callback) {

		// 发送请求
		BaseDaoNet.get(context, QiniuService.QINIU_GET_TOKEN, null,
				new AjaxCallBack<String>() {
					// 开始之前的回调接口
					public void onStart() {
						// A null callback still lets the request go out; every forward below is
						// then skipped.
						if (callback != null)
							callback.onStart();
					}

					// 加载中的回调接口
					public void onLoading(long count, long current) {
						if (callback != null)
							callback.onLoading(count, current);
					}

					// 失败之后的回调接口
					public void onFailed(int errorCode, String strMsg,
							String exceptionMsg) {
						LogUtil.d("statusCode == " + errorCode + ", showMessage == "
								+ strMsg + ", detailMessage == " + exceptionMsg);
						if (callback != null) {
							// The transport's own errorCode is logged but replaced by 2009 for the
							// caller.
							callback.onFailed(2009, strMsg,
									exceptionMsg);
						}
					}

					// 加载成功之后的回调接口
					public void onSuccess(int statusCode, String t) {

						if (callback != null) {
							try {
								Response<QiniuTokenResult> response = JsonUtil.node2pojo(
										JsonUtil.json2node(t),
										new TypeReference<Response<QiniuTokenResult>>() {
										});
								// Only the envelope's errorCode decides: 0 passes the
								// QiniuTokenResult on, and anything else goes to onFailed with the
								// server's message.
								switch (response.getErrorCode()) {
								case 0:

									callback.onSuccess(response.getResult());

									break;

								default:
									callback.onFailed(response.getErrorCode(),
											response.getErrorMessage(), "");
									break;
								}
							} catch (Exception e) {
								LogUtil.e(e.getMessage(), e);
								// Parse failures give -2 and return before the success log.
								callback.onFailed(
										-2,
										"\u89e3\u6790\u83b7\u5f97token\u4fe1\u606f\u63a5\u53e3\u7ed3\u679c\u5931\u8d25", "");
								return;
							}

							LogUtil.d("\u89e3\u6790\u83b7\u5f97token\u4fe1\u606f\u63a5\u53e3\u6210\u529f");
						}
					}

					public void onCancel() {
						if (callback != null)
							callback.onCancel();
					}
				});

	}
}
