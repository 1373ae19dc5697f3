// Plain stand-in for the Atlas bundle catalogue (not served). The app is built as one package,
// so every component belongs to the main program: every bundle is internal and no component
// maps to a separate bundle.
package android.taobao.atlas.bundleInfo;

public class AtlasBundleInfoManager {

    private static final AtlasBundleInfoManager INSTANCE = new AtlasBundleInfoManager();

    public static AtlasBundleInfoManager instance() {
        return INSTANCE;
    }

    public boolean isInternalBundle(String bundleName) {
        return true;
    }

    public String getBundleForComponet(String componentClassName) {
        return null;
    }
}
