/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.zalrefen.shareapps;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.zalrefen.shareapps.permission.C2D_MESSAGE";
  }
}
