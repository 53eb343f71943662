package com.google.android.material;

/**
 * Attribute metadata.
 */
public final class R$styleable {
  public static final int[] a = new int[] { 2130903604, 2130903605 };
  public static final int[] b = new int[] { 2130903505 };
  public static final int[] c = new int[] { };
  public static final int[] d = new int[] { };
  public static final int[] e = new int[] { 2130903190, 2130903209, 2130903210, 2130903211, 2130903815, 2130903834, 2130903835 };
  public static final int[] f = new int[] { 2130903227, 2130903230 };
  public static final int[] g = new int[] { 2130903228, 2130903653, 2130903816 };
  public static final int[] h = new int[] { 2130903542, 2130903543 };
  public static final int[] i = new int[] { 2130903124, 2130903125 };
  public static final int[] j = new int[] { 2130903124 };
  public static final int[] k = new int[] { 2130903519, 2130903611 };
  public static final int[] l = new int[] { 16843017, 16843264, 2130903448 };
  public static final int[] m = new int[] { 16843296 };
  public static final int[] n = new int[] { };
  public static final int[] o = new int[] { 2130903189, 2130903815, 2130903835 };
  public static final int[] p = new int[] { };
  public static final int[] q = new int[] { };
  public static final int[] r = new int[] { 2130903167, 2130904027 };
  public static final int[] s = new int[] { 2130903167, 2130904027 };
  public static final int[] t = new int[] { 2130903818, 2130903821 };
  public static final int[] u = new int[] { 16843958, 16844159, 2130903610 };
  public static final int[] v = new int[] { 16842804, 16844159, 2130903610 };
  public static final int[] w = new int[] { 2130903716, 2130903874, 2130903983 };
  public static final int[] x = new int[] { };
  public static final int[] y = new int[] { 2130903653 };
  public static final int[] z = new int[] { 2130903131 };
  public static final int[] A = new int[] { 2130903294, 2130903295, 2130903296, 2130903297, 2130903298, 2130903300, 2130903301, 2130903302, 2130903303, 2130903304 };
  public static final int[] B = new int[] { };
  public static final int[] C = new int[] { };
  public static final int[] D = new int[] { 2130903950 };
  public static final int[] E = new int[] { };
  public static final int[] F = new int[] { 16842804, 2130903377, 2130903378 };
}
