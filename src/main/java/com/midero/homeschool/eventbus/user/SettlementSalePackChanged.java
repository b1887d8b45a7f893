package com.midero.homeschool.eventbus.user;

/**
 * @desc 专题课程选择销售包changed
 */
public class SettlementSalePackChanged {
}
