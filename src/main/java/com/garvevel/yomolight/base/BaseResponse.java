/*
 * Wraps each BaseApi reply: a boxed return code, a description and a typed result. The fields have
 * getters only.
 */
package com.garvevel.yomolight.base;

public class BaseResponse<T> {

    /**
     * 返回码
     */
    private Integer returnCode;
    /**
     * 描述
     */
    private String description;
    /**
     * 结果
     */
    private T result;

    /**
     * The code is an Integer, so it can be null; unboxing it unchecked would throw.
     */
    public Integer getReturnCode() {
        return returnCode;
    }

    public String getDescription() {
        return description;
    }

    public T getResult() {
        return result;
    }

}
