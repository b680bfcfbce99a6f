/*
 * Callback that receives a clicked item together with its list position.
 */
package com.zalnonia.mobileplatform.email.utils;

public interface OnItemClickListener<T> {
	public void onClick(T t,int position);
}
