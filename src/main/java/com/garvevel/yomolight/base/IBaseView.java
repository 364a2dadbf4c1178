package com.garvevel.yomolight.base;

/**
 * desc   : MVP中的view基类
 */
public interface IBaseView {
}
