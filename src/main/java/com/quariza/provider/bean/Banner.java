/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.quariza.provider.bean;

public class Banner{
}
