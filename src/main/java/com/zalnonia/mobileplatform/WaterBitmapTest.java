/*
 * An activity that shows a test layout and, in onCreate, calls WaterBitmap.watermarkBitmap on a
 * fixed JPEG in the external storage camera folder. The call passes multi-line text, a font, a
 * size and a color. A JSONException from the call is only printed.
 */
package com.zalnonia.mobileplatform;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.zalnonia.cordova.waterbitmap.WaterBitmap;

import org.json.JSONException;

public class WaterBitmapTest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waterbitmap_test);
		ImageView imageview = findViewById(R.id.imageView1);
		Log.e("--->>>","svnceshi");
		try {
			WaterBitmap.watermarkBitmap(
					Environment.getExternalStorageDirectory()+"/DCIM/Camera/abc.jpg", 120.0F, 130.0F,
					"样例省演示市\n测试大街100号\n样板中心3楼." ,
					"宋体", 120, "rgba(111,111,10,0.9)", 30, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
