/*
 * Order list contract. It covers the first page and further pages, a flag for whether data has
 * loaded once, lookup by adapter index, and deletion by position. It also covers posting a comment
 * with text and three integer ratings, and taking an IOrderCommentDelegate.
 */
package com.solrolin.susong.presenter;

import com.solrolin.susong.bean.Order;
import com.solrolin.susong.view.viewdelegate.IOrderCommentDelegate;

public interface IOrderRequestPresenter {
	/***判断是否已加载了数据***/
	public boolean isHasLoadedOnce();
	
	/***加载上拉加载更多***/
	public void downloadMoreList();
	
	/***初次加载***/
	public void downloadFirstList();

	/***根据位置得到相应的Item项***/
	public Order getOrderItem(int adapterIndex);


	/***订单评论接口，访问服务器***/
	public void orderComment(Order order, String info, int service, int speed, int quality);
	
	/***删除此条订单***/
	public void deleteItem(int position);
	
	/***设置评论代理***/
	public void setCommentDelegate(IOrderCommentDelegate delegate);
	
	/***初始化view及data数据***/
	public void initOrderViewAndData();
}
