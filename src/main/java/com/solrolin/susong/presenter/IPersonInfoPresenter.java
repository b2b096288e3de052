/*
 * Profile contract keyed by an integer user id. It updates sex and name, and uploads a head image
 * given either as a Uri or as a Bitmap.
 */
package com.solrolin.susong.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

public interface IPersonInfoPresenter {
	/***更新用户性别***/
	public void modifyUsex(int user_id,int sex);
	/***更新用户性姓名***/
	public void modifyUname(int user_id,String name);
	/***更新头像***/
	public void uploadHeadimg(int user_id,Uri uri);
	/***更新头像***/
	public void uploadHeadimg(int user_id,Bitmap bitmap);
}
