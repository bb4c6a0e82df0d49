package com.talrebex.yulu.utils;

import android.content.Context;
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
			// 非主线程调用时，为当前线程准备 Looper 后再显示
			Looper.prepare();
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			Looper.loop();
		}
	}
}
