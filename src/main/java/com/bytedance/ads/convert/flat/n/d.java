package com.bytedance.ads.convert.flat.n;

import android.os.SystemProperties;

public class d {
    public static volatile Object a = null;

    /**
     * Double-checked lazy lookup of the SystemProperties class, whose get is static; the field is
     * volatile so other threads see it. If the lookup throws, the field stays null and every later
     * call tries again.
     */
    public final Object a() {
        if (a == null) {
            synchronized (d.class) {
                if (a == null) {
                    try {
                        a = Class.forName("android.os.SystemProperties");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return a;
    }

    /**
     * Never returns null from the fallback path: if both lookups fail it returns "". An
     * IllegalArgumentException from the reflective call is rethrown instead.
     */
    public String a(String name) {
        try {
            return SystemProperties.get(name);
        } catch (Throwable e) {
            e.printStackTrace();

            // Fall back to a reflective lookup when the hidden API cannot be called directly
            try {
                Object obj = a();
                // If a() returned null, the NullPointerException here is caught below and the
                // method returns "".
                return (String) ((Class<?>) obj).getMethod("get", String.class).invoke(null, name);
            } catch (IllegalArgumentException rethrown) {
                throw rethrown;
            } catch (Throwable ignored) {
            }

        }
        return "";
    }
}
