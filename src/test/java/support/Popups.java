package support;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.velvevo.sdkkit.entry.view.CustomEditText;
import com.velvevo.sdkkit.util.ResourceUtil;

import java.util.List;

/** The player on the SDK's popup windows: finds, taps and fills their views by id name. */
public final class Popups {
    private Popups() {
    }

    /** The shown view with the id in the latest SDK window (popup) that has one, or null. */
    public static View popup(String id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(ResourceUtil.getId(roots.get(i).getContext(), id));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Taps the popup's view once it shows, as a player does: not twice within half a second. */
    public static void tap(String id) throws InterruptedException {
        shown(id);
        Thread.sleep(500);
        popup(id).performClick();
        Await.advance(600);
    }

    public static void enter(String id, String text) {
        ((CustomEditText) shown(id)).getInput().setText(text);
    }

    /** Waits, with the clock running, until the popup's view shows. */
    public static View shown(String id) {
        Await.until(() -> {
            Await.advance(100);
            return popup(id) != null;
        });
        return popup(id);
    }
}
