/*
 * Receives the entered text for either a number check or a keyword search.
 */
package com.solrolin.susong.view.viewdelegate;

/**
 * <p>检测EditText输入的内容
 *
 */
public interface IEditTextDelegate {
    void checkForNumber(String text);

    void searchKeyword(String keyword);

}
