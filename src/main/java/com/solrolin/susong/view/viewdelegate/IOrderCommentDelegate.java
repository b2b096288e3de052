/*
 * Reports the result of a comment submission as either finished or failed.
 */
package com.solrolin.susong.view.viewdelegate;

/**
 * <p>订单评论代理
 *
 */
public interface IOrderCommentDelegate {
    void finishedComment();

    void failComment();
}
