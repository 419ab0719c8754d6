/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.pelnotec.cloud;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.pelnotec.cloud.permission.C2D_MESSAGE";
  }
}
