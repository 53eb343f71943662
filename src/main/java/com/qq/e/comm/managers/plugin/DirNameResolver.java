/*
 * Replaces one character for one, so the length is kept: "a b/c" becomes "a_b_c", and non-ASCII
 * letters also become '_'.
 */
package com.qq.e.comm.managers.plugin;

/** Turns a name into a directory name that Context.getDir takes: each character other than a letter, digit, '.', '_' or '-' becomes '_'. */
public final class DirNameResolver {
    public static String resolve(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
