/*
 * Edits, through reflection, the path list inside a dex class loader so that a given directory is
 * searched first for native libraries. The array form of the directory list is handled directly.
 * For the list form, the path elements the loader searches are also rebuilt, using whichever
 * makePathElements signature the platform has.
 */
package com.sina.weibo.wcff.dynamicload.install;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adds a directory of downloaded native libraries to a class loader's library search path.
 */
public final class NativeLibInstaller {

    private NativeLibInstaller() {
    }

    /**
     * Puts the directory first in the loader's native library directories (the dex path list of a
     * BaseDexClassLoader). Throws when the loader has no such list.
     */
    @SuppressWarnings("unchecked")
    public static void installNativeLibDir(ClassLoader loader, File dir) throws Exception {
        Object pathList = field(loader, "pathList").get(loader);
        Field dirsField = field(pathList, "nativeLibraryDirectories");
        Object dirs = dirsField.get(pathList);
        if (dirs instanceof File[]) {
            File[] old = (File[]) dirs;
            // Array form: the directory is prepended without a duplicate check, so installing it
            // twice lists it twice.
            File[] updated = new File[old.length + 1];
            updated[0] = dir;
            System.arraycopy(old, 0, updated, 1, old.length);
            dirsField.set(pathList, updated);
            return;
        }
        List<File> list = new ArrayList<File>((Collection<File>) dirs);
        // Removing first keeps the directory in the list only once: [a, dir, b] becomes [dir, a,
        // b].
        list.remove(dir);
        list.add(0, dir);
        dirsField.set(pathList, list);
        try {
            Field systemDirsField = field(pathList, "systemNativeLibraryDirectories");
            // System directories are appended after the app's ones, so the new directory still
            // comes before the platform libraries.
            List<File> all = new ArrayList<File>(list);
            all.addAll((Collection<File>) systemDirsField.get(pathList));
            Object elements;
            try {
                Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class);
                make.setAccessible(true);
                elements = make.invoke(null, all);
            } catch (NoSuchMethodException e) {
                Method make = pathList.getClass().getDeclaredMethod("makePathElements",
                        List.class, File.class, List.class);
                make.setAccessible(true);
                // The three-argument form also takes a File and a list that collects IOExceptions;
                // a fresh list is passed and is not read afterwards.
                elements = make.invoke(null, all, null, new ArrayList<IOException>());
            }
            // Changing the directory list alone would not reach lookups that go through these
            // elements, so the rebuilt elements replace the old ones.
            field(pathList, "nativeLibraryPathElements").set(pathList, elements);
        } catch (NoSuchFieldException | NoSuchMethodException ignore) {
            // older platforms search nativeLibraryDirectories directly
        }
    }

    /**
     * Walks from the object's class up to its superclasses, since pathList is declared on a base
     * class of the concrete loader.
     */
    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignore) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
