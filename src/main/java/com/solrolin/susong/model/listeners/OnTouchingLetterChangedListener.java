/*
 * Callback receiving the letter string under the user's touch each time it changes.
 */
package com.solrolin.susong.model.listeners;

public interface OnTouchingLetterChangedListener {
	public void onTouchingLetterChanged(String s);
}
