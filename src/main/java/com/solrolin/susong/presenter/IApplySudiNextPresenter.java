/*
 * Contract for the next application step: handle the Intent, upload typed images, and upload the
 * user data.
 */
package com.solrolin.susong.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

public interface IApplySudiNextPresenter {
	
	public void doHandleIntent(Intent intent);
	
	public void doUploadImage(String type,Bitmap bitmap);
	
	public void doUploadUserData();

}
