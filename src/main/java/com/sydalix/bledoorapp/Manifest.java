/*
 * Holds one app-specific permission name as a compile-time constant.
 */
package com.sydalix.bledoorapp;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE="com.sydalix.bledoorapp.permission.C2D_MESSAGE";
  }
}
