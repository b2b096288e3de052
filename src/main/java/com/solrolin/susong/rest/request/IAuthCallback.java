/*
 * Callback that receives an access token from an authorization step.
 */
package com.solrolin.susong.rest.request;

/**
 * 描述:授权回调
 */
public interface IAuthCallback {
	public void getAccessToken(String token);
}
