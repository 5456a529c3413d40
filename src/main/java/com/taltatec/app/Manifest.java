/*
 * Constant holding the app's package-scoped C2D_MESSAGE permission name.
 */
package com.taltatec.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.taltatec.app.permission.C2D_MESSAGE";
  }
}
