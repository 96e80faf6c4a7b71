/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.quariza.provider.car.bean;

public class BandDriverBean {
}
