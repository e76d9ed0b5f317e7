package support;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix for Robolectric: as on a device, a child of an ActivityGroup that finishes asks its
 * parent to finish it (Activity.finish -> parent.finishFromChild).
 */
@Implements(Activity.class)
public class ShadowGroupChildActivity extends ShadowActivity {
    @RealObject
    private Activity realActivity;

    @Implementation
    protected void finish() {
        Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
        if (parent != null) {
            parent.finishFromChild(realActivity);
        } else {
            super.finish();
        }
    }
}
