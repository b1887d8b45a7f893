package com.midero.db.eventbus.cache;

/**
 * 读过的书updated
 *
 */
public class BookReadHistoryChanged {
}
