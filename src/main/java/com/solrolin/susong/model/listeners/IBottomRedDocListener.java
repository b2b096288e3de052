/*
 * Two callbacks, one to show and one to hide the red doc person.
 */
package com.solrolin.susong.model.listeners;

public interface IBottomRedDocListener {
	public void showRedDocPerson();

	public void hideRedDocPerson();
}
