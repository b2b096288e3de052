package com.solrolin.susong.bean;

/**
 * Only the int result type is fixed here; each implementation defines which values mean valid.
 */
public interface IUser {

    /**
     * 用户标识名
     *
     * @return
     */
    String getUname();

    /**
     * 用户密码
     *
     * @return
     */
    String getUpasswd();

    /**
     * 检查用户信息是否有效
     * 
     * @return
     */
    int checkUserValidity(String currentUname, String uPass);

    /***
     * 返回处理过的用户手机号码
     * 
     * @return
     */
    String processedTel();

    /***
     * 返回用户性别描述
     * 
     * @return
     */
    String sexStr();
}
