/*
 * Declares a public class with no fields or methods.
 */
package com.talleza.futoubang.Tools;

public class NetWorkUtils {

}
