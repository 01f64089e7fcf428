package com.obbevo.baselib.contract;

/**
 * Activity契约类
 */
public interface ActivityContract extends MessageOperator {
}
