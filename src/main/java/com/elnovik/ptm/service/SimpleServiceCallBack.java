/*
 * Adapter over ServiceCallBack that makes start, progress and cancel no-ops, so subclasses
 * implement only onFailed and onSuccess.
 */
package com.elnovik.ptm.service;

public abstract class SimpleServiceCallBack<T> implements ServiceCallBack<T> {

	@Override
	public void onStart() {}

	@Override
	public void onLoading(long count, long current) {}

	@Override
	public void onCancel() {}

	@Override
	public abstract void onFailed(int errCode, String showMsg, String detailMsg);

	@Override
	public abstract void onSuccess(T t);

}
