/*
 * Single-method contract for an order map, with no arguments and no result.
 */
package com.solrolin.susong.presenter;

public interface IOrderMapPresenter {
	
	public void updateDilivermanLocation();

}
