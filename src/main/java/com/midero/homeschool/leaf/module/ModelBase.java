package com.midero.homeschool.leaf.module;

/**
 * 基础数据实体
 *
 */
public abstract class ModelBase {
}
