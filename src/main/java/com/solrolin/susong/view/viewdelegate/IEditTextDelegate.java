package com.solrolin.susong.view.viewdelegate;

/**
 * <p>检测EditText输入的内容
 *
 */
public interface IEditTextDelegate {
    /**
     * Receives the text as a String, not a CharSequence, despite the parameter name.
     */
    void checkForNumber(String charSequence);

    void searchKeyword(String results);

}
