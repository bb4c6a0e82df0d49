/*
 * Shows short toasts through one reused static Toast, so a repeat call replaces the visible text
 * instead of stacking.
 */
package com.talrebex.yulu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

	static Toast toast;

	public static void show(Context context, String text) {
		try {
			if(toast != null){
				toast.setText(text);
			}else{
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}
			toast.show();
		} catch (Exception e) {
			// 非主线程调用时，交给主线程显示，调用线程不被阻塞
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// This fallback makes a new Toast each time and leaves the shared one
					// untouched.
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
