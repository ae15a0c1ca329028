package com.evvitec.driver.amapnavi;

/**
 * Generic builder; each call to build returns an object of type T.
 */
public interface IBuilder<T> {

    /**
     * 构建一个对象的方法。
     *
     * @return 一个对象
     */
    T build();

}
