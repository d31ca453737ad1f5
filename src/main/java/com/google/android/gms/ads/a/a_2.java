/*
 * Declares seven integer constants grouped in a nested class, with no behaviour of its own.
 */
package com.google.android.gms.ads.a;

public final class a_2 {

    public static final class a_3 {
        /**
         * Values are consecutive, each one more than the previous; as compile-time constants they
         * are inlined into callers, so changes need recompiling them.
         */
        public static final int s1 = 2131492916;
        public static final int s2 = 2131492917;
        public static final int s3 = 2131492918;
        public static final int s4 = 2131492919;
        public static final int s5 = 2131492920;
        public static final int s6 = 2131492921;
        public static final int s7 = 2131492922;
    }
}
