/*
 * Exposes the package-qualified C2D_MESSAGE permission name as a compile-time constant at
 * Manifest.permission.C2D_MESSAGE.
 */
package renveno.android.mobile.total.videoeditor.cutter;

public final class Manifest {

    public static final class permission {
        /**
         * Permission necessary to receive GCM intents.
         */
        public static final String C2D_MESSAGE = "renveno.android.mobile.total.videoeditor.cutter.permission.C2D_MESSAGE";
    }

}
