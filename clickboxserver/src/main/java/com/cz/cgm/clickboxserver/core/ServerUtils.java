/*
 * Null-safe emptiness test for strings; text made only of whitespace counts as not empty.
 */
package com.cz.cgm.clickboxserver.core;

public class ServerUtils {

  public static boolean isNullOrEmpty(String value) {
    return value == null || value.isEmpty();
  }

}
