package support;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Host fix for Robolectric: an ActivityGroup's current activity is its manager's, as on a device. */
@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowGroupChildActivity {
    @RealObject
    private ActivityGroup realGroup;

    @Implementation
    protected Activity getCurrentActivity() {
        return realGroup.getLocalActivityManager().getCurrentActivity();
    }
}
