/*
 * One callback, telling the view that a list load has finished.
 */
package com.solrolin.susong.view.viewdelegate;

public interface IBannerDelegate {

    void finishLoadList();
}
