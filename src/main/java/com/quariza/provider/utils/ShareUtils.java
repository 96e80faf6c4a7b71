/*
 * Declares a utility class that has no members at all.
 */
package com.quariza.provider.utils;

public class ShareUtils  {
}
