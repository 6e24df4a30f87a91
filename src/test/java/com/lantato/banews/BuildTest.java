/*
 * Checks that the app loads under the Robolectric host: the package name and the app_name string
 * resolve, exactly one launcher activity is declared and it is SplashActivity, and a content
 * provider answers under the report authority. The test needs no server.
 */
package com.lantato.banews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The build's resources and manifest reach the host: R resolves and the launcher is declared. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesAndManifestLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.lantato.banews", context.getPackageName());
        assertEquals("BaNews", context.getString(R.string.app_name));
        // The intent is limited to this package, so launcher activities of other packages cannot
        // raise the count above one.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        assertEquals("com.lantato.banews.module.splash.ui.SplashActivity", launchers.get(0).activityInfo.name);
        assertNotNull(context.getContentResolver().acquireContentProviderClient("com.lantato.banews.report"));
    }
}
