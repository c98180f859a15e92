package com.dornetra.taiwan;

/**
 * Holds the package's custom permission names as string constants.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission for cloud to device messaging.
		 */
		public static final String C2D_MESSAGE = "com.dornetra.taiwan.permission.C2D_MESSAGE";
	}
}
