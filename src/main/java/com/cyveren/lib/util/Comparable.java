package com.cyveren.lib.util;

/**
 * 该接口实现了对象的比较.
 */
public interface Comparable{
    /**
     * 与另一个对象进行比较
     * 
     * @param obj
     *            要比较的另一个对象实例
     */
    public abstract int compareTo(Object obj);
}
