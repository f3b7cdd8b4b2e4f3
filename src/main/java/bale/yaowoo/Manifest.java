/*
 * Declares the JPUSH_MESSAGE permission name as a string constant.
 */
package bale.yaowoo;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="bale.yaowoo.permission.JPUSH_MESSAGE";
  }
}
