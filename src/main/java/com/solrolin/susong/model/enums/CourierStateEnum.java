package com.solrolin.susong.model.enums;

/**
 * Carries no data. There are three states in declaration order.
 */
public enum CourierStateEnum {
    Done, // 已完成
    UnDone, // 未完成
    Doing // 进行中
}
