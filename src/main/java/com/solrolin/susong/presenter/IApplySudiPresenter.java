package com.solrolin.susong.presenter;

public interface IApplySudiPresenter {
	/**
	 * Takes five raw input fields at once, so the checks can cover all of them together.
	 */
	public void doCheckInputValue(CharSequence charSequence1,CharSequence charSequence2,
			CharSequence charSequence3,CharSequence charSequence4,CharSequence charSequence5);

}
