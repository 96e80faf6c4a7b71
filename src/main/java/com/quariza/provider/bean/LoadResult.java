package com.quariza.provider.bean;

/**
 * 加载数据的结果集.
 */
public class LoadResult {
    /**
     * loadDone 加载是否完毕
     */
    public boolean loadDone;
}
