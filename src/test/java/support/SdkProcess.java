package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.solvimex.sdkkit.core.HJRSDKKitPlateformCore;
import com.velvevo.sdkkit.bridge.impl.GWPlatform;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * A game runs in a process of its own, where HJRSDKKitPlateformCore keeps the core (and the
 * callback) of its first initGWPlateform call. Tests and the example share one class loader, so
 * before another game starts this drops that core, as a new process starts without one.
 */
public final class SdkProcess {
    private SdkProcess() {
    }

    public static void restart() throws ReflectiveOperationException {
        for (String name : new String[] {"plateformCore", "cachedPlatformCallBack"}) {
            Field field = HJRSDKKitPlateformCore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Swaps GWPlatform's one instance, which keeps the channel its game chose at init, for the given
     * one (null: none yet, as in a new process); returns the one it had.
     */
    public static GWPlatform platform(GWPlatform instance) throws ReflectiveOperationException {
        Field field = GWPlatform.class.getDeclaredField("instance");
        field.setAccessible(true);
        GWPlatform had = (GWPlatform) field.get(null);
        field.set(null, instance);
        return had;
    }

    /** The SDK's channel as the host's manifest gives it (meta-data online); GWPlatform reads it at each init. */
    public static void channel(String online) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("online", online);
    }
}
