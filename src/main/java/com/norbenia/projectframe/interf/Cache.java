package com.norbenia.projectframe.interf;

/**
 * Generic cache keyed by a file name string, holding values of type T.
 */
public interface Cache<T> {
    /**
     * 读取缓存
     *
     * @param fileName 缓存的地址
     */
    public T getCatch(String fileName);

    /**
     * 存入缓存
     *
     * @param fileName 存放的地址
     * @param data 要存放的数据
     */
    public void putCatch(String fileName, T data, boolean isCover);

    /**
     * 删除缓存
     *
     * @param fileName 要删除的缓存地址
     */
    public void remove(String fileName);

    /**
     * 清除所有缓存
     */
    public void evictAll();
}
