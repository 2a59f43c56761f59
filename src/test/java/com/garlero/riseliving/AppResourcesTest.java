package com.garlero.riseliving;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The linked manifest and resources are what the app reads at run time. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    @Test
    public void manifestAndResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.garlero.riseliving", context.getPackageName());
        assertEquals("Rise Living", context.getString(R.string.app_name));
    }
}
