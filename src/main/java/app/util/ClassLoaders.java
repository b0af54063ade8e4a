/*
 * createLoader builds a DelegateLastClassLoader that searches path before parent, after the boot
 * class path; noop does nothing.
 */
package app.util;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaders {
    public static DelegateLastClassLoader createLoader(ClassLoader parent, String path) {
        return new DelegateLastClassLoader(path, parent);
    }

    public static void noop() {

    }
}
