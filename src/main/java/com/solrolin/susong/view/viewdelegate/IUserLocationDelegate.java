/*
 * Receives two UserModel objects in separate callbacks: the sender's info and dilivermanInfo.
 */
package com.solrolin.susong.view.viewdelegate;

import com.solrolin.susong.bean.UserModel;

public interface IUserLocationDelegate {
    void senderInfo(UserModel senderInfo);
    void dilivermanInfo(UserModel dilivermanInfo);
}
