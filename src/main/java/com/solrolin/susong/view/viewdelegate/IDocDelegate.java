/*
 * Declares showRedDoc, the only callback an implementing view receives.
 */
package com.solrolin.susong.view.viewdelegate;

public interface IDocDelegate {


    void showRedDoc();
}
