/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package jp.co.velsavex.OniShibuya;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.velsavex.OniShibuya.permission.C2D_MESSAGE";
    }
}
