/*
 * Holds a global, mutable debug switch for the 3D code, off by default.
 */
package com.belletra.f3d.config;

public class Config3D {

	public static boolean debug = false;
}
