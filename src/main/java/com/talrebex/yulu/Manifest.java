/*
 * Declares one custom permission name as a string constant for code to reference.
 */
package com.talrebex.yulu;

public final class Manifest {
  public static final class permission {
    public static final String yulu = "getui.permission.GetuiService.com.talrebex.yulu";
  }
}
