// Stand-in for the ijkplayer native library loading (outside native player). The native libraries
// are not shipped here; a missing library is recorded instead of failing, and the Java stand-ins
// (IjkMediaPlayer, the cache side) do the work.
package tv.danmaku.ijk.media.player;

public class LibraryLoaderHelper {
    private static final String[] LIBS = {"ijkffmpeg", "ijksdl", "ijkplayer"};
    private static volatile boolean loaded;
    private static volatile boolean nativeAvailable;

    public static final IjkLibLoader sLocalLibLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            System.loadLibrary(libName);
        }
    };

    public static synchronized void loadLibrariesOnce(IjkLibLoader loader) {
        if (loaded) {
            return;
        }
        IjkLibLoader l = loader != null ? loader : sLocalLibLoader;
        boolean ok = true;
        for (String lib : LIBS) {
            try {
                l.loadLibrary(lib);
            } catch (Throwable e) {
                ok = false;
                break;
            }
        }
        nativeAvailable = ok;
        loaded = true;
    }

    public static boolean isNativeAvailable() {
        return nativeAvailable;
    }
}
