/*
 * Describes each confirmation dialog: whether it shows a title and a content line, and which
 * string resources fill the title, the content and the left and right buttons.
 */
package com.solrolin.susong.model.enums;

import com.solrolin.susong.R;

public enum DialogListenerChoiceEnum {
    /**
     * Arguments are showTitle, showContent, title, content, left button and right button. Several
     * entries pass -1 in the content slot, which is not a resource id, so callers need to check
     * for it before looking it up.
     */
    WeiChatPay(true, false, R.string.dialog_content_open_wechat, -1, R.string.dialog_btn_open,
            R.string.dialog_btn_cancel), // 微信支付
    CancalOrder(true, true, R.string.dialog_title_tip, R.string.dialog_content_cancal_order,
            R.string.dialog_btn_cancel, R.string.dialog_btn_ok), // 取消订单
    CancalOrderForBegin(true, true, R.string.dialog_title_tip, R.string.dialog_content_cancal_order_begining,R.string.dialog_btn_cancel, R.string.dialog_btn_ok), //接活取消订单
    CallDiliverman(true, true, R.string.dialog_btn_call, -1, R.string.dialog_btn_call,
            R.string.dialog_btn_cancel), // 打电话
    InputIdentifingCode(true, false, R.string.dialog_title_input_idenifing_code, -1, R.string.dialog_btn_cancel,
            R.string.dialog_btn_ok), // 输入验证码
    CommentStar(false, false, R.string.dialog_title_comment_star, -1,
            R.string.dialog_btn_cancel, R.string.dialog_btn_ok), // 评论星级
    CommentSpeedAndService(false, false, R.string.dialog_title_comment, -1,
            R.string.dialog_btn_cancel, R.string.dialog_btn_ok), //评论速度与服务
    TurnToLogin(true, false, R.string.dialog_content_turn_to_login, -1,R.string.dialog_btn_cancel, R.string.dialog_btn_login), //转到登录页面
    CancalTipOrder(true, true, R.string.dialog_title_tip, R.string.dialog_content_cancal_order_feedback,R.string.dialog_btn_cancel, R.string.dialog_btn_agree), //接单成功后，同意取消订单
    ;

    /**
     * All fields are final in practice, set once by the constructor and never changed.
     */
    private boolean showTitle;
    private boolean showContent;
    private Integer title;
    private Integer content;
    private Integer leftBtnText;
    private Integer rightBtnText;

    DialogListenerChoiceEnum(boolean showTitle, boolean showContent, Integer title,
                             Integer content, Integer leftBtnText, Integer rightBtnText) {
        this.showTitle = showTitle;
        this.showContent = showContent;
        this.title = title;
        this.content = content;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowContent() {
        return showContent;
    }

    /**
     * These getters return boxed Integers holding resource ids, or -1 where an entry has none.
     */
    public Integer getTitle() {
        return title;
    }

    public Integer getContent() {
        return content;
    }

    public Integer getLeftBtnText() {
        return leftBtnText;
    }

    public Integer getRightBtnText() {
        return rightBtnText;
    }

}
