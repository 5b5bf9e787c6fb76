/*
 * Application subclass that frees Glide's in-memory image cache when the system reports memory
 * pressure; it holds no state of its own.
 */
package com.ak.android.akplaza.utils;

import android.app.Application;

public class AKApplication extends Application {

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// 메모리가 부족한 상태에서 저장된 이미지 캐시를 삭제 하도록 한다
		com.bumptech.glide.Glide.get(this).clearMemory(); // glide
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// 메모리 부족 수준에 따라 저장된 이미지 캐시를 부분적으로 삭제 하도록 한다
		com.bumptech.glide.Glide.get(this).trimMemory(level); // glide
	}

}
