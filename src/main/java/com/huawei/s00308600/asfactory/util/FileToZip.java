/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.huawei.s00308600.asfactory.util;

public class FileToZip {
}
