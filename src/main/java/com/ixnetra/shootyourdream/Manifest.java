/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.ixnetra.shootyourdream;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.ixnetra.shootyourdream.permission.C2D_MESSAGE";
	}
}
