/*
 * Requests the start-page picture information for a given version and delivers it as a
 * StartPageResult through a ServiceCallBack. The version is built into the URL by
 * StartPageService.getStartPagePicture, and the GET carries no parameter map. An anonymous
 * AjaxCallBack<String> forwards start, progress and cancel, maps transport failures to 2009, and
 * unwraps a Response envelope where errorCode 0 means success.
 */
package com.elnovik.ptm.service.v1;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.startPage.StartPageResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.service.BaseService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.urls.v1.StartPageService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

/**
 * 启动页 服务类
 */
public class GeneratedStartPageService extends BaseService {

	/**
	 * 获得启动页图片地址以及超链接接口
	 * @param context 请求的上下文对象
	 * @param version 版本号
	 * @param callback 回调接口
	 */
	public final void getStartPagePicture(Context context, String version,
			final ServiceCallBack<StartPageResult> callback) {

		// 发送请求
		BaseDaoNet.get(context, StartPageService.getStartPagePicture(version), null,
				new AjaxCallBack<String>() {
					// 开始之前的回调接口
					public void onStart() {
						// All forwards are null-guarded, so a null callback sends the request and
						// ignores its outcome.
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
							// 2009 replaces the transport's errorCode; the original is kept only
							// in the log line above.
							callback.onFailed(2009, strMsg,
									exceptionMsg);
						}
					}

					// 加载成功之后的回调接口
					public void onSuccess(int statusCode, String t) {

						if (callback != null) {
							try {
								// The TypeReference subclass carries Response<StartPageResult> to
								// the binder at runtime; a body that will not bind throws into the
								// catch, which reports -2 and returns before the success log.
								Response<StartPageResult> response = JsonUtil.node2pojo(
										JsonUtil.json2node(t),
										new TypeReference<Response<StartPageResult>>() {
										});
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
								callback.onFailed(
										-2,
										"\u89e3\u6790\u53d6\u5f97\u542f\u52a8\u9875\u56fe\u7247\u4ee5\u53ca\u8d85\u94fe\u63a5\u63a5\u53e3\u7ed3\u679c\u5931\u8d25", "");
								return;
							}

							LogUtil.d("\u89e3\u6790\u53d6\u5f97\u542f\u52a8\u9875\u56fe\u7247\u4ee5\u53ca\u8d85\u94fe\u63a5\u63a5\u53e3\u6210\u529f");
						}
					}

					public void onCancel() {
						if (callback != null)
							callback.onCancel();
					}
				});

	}
}
