/*
 * Declares an empty utility class with no fields or methods.
 */
package com.welrera.statistics.utils;

public class FileUtils {
}
