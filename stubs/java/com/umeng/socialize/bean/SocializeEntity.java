// Stand-in for Umeng social's SocializeEntity, written for this project from the app's calls.
package com.umeng.socialize.bean;

/**
 * The shared item a share outcome refers to; the stand-in keeps nothing in it.
 */
public class SocializeEntity {
}
