package com.elnovik.ptm.service;

/**
 * Listener for one service request. The generated services forward start, loading and cancel
 * unchanged but replace the transport failure code.
 */
public interface ServiceCallBack<T> {

	/**
	 * 开始执行前
	 */
	void onStart();

	/**
	 * 加载中
	 * 
	 * @param count
	 *            记数（根据需求自己使用）
	 * @param current
	 *            当前完成数（根据需求自己使用）
	 */
	void onLoading(long count, long current);

	/**
	 * 执行错误
	 * 
	 * @param errCode
	 *            错误码
	 * @param showMsg
	 *            展示给用户的信息
	 * @param detailMsg
	 *            详细信息
	 */
	void onFailed(int errCode, String showMsg, String detailMsg);

	/**
	 * 执行成功
	 * 
	 * @param t
	 */
	public void onSuccess(T t);

	/**
	 * 取消
	 */
	void onCancel();

}
