/*
 * Single-method contract that checks the five form values, passed as CharSequence.
 */
package com.solrolin.susong.presenter;

public interface IApplySudiPresenter {
	public void doCheckInputValue(CharSequence address,CharSequence userName,
			CharSequence userId,CharSequence cPerson,CharSequence cEmPhone);

}
