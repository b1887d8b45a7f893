package com.midero.homeschool.eventbus.user;

/**
 * @desc 专题课程目录依赖 销售包状态
 */
public class SettlementDirChooseChanged{
}
