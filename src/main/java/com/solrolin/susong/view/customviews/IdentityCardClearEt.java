/*
 * Edit field for an identity-card number that accepts only digits and X or x, up to 18 characters.
 */
package com.solrolin.susong.view.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class IdentityCardClearEt extends ClearEditText {

	public IdentityCardClearEt(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}
	
	public IdentityCardClearEt(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public IdentityCardClearEt(Context context){
		super(context);
	}
	
	
	// Removes a disallowed character, or trims input beyond 18 characters
	@Override
	public void afterTextChanged(Editable s) {
		String temp=s.toString();
		String regex="[0-9Xx]";
		// c keeps every character that is not allowed; for "12a" it is "a".
		String c= temp.replaceAll(regex, "");
		
		if(TextUtils.isEmpty(c)){
			if(temp.length()>18){
				// With 18 valid characters, typing a nineteenth removes the character at index 18,
				// the one just added.
				s.delete(18, 19);
			}
		}else{
			// cur is -1 when the disallowed characters do not form one run in the text, and then
			// nothing is deleted.
			int cur=temp.indexOf(c);
			if(cur>=0&&temp.length()>0){
				s.delete(cur, cur+1);
			}
		}
	}
}
