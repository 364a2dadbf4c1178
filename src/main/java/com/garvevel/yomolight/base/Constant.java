/*
 * Declares an empty class with no fields or methods.
 */
package com.garvevel.yomolight.base;

public class Constant {

}
