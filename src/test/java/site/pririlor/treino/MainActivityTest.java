/*
 * Tests MainActivity under Robolectric. It starts the activity from the package's launch intent,
 * then checks three things: the WebView exposes a JavaScript interface named MTNativo,
 * picture-in-picture changes reach the page as script calls followed by a layout request, and
 * leaving the app enters picture-in-picture only after the page called pip(true) and only at SDK
 * 30, not 35.
 */
package site.pririlor.treino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        var launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("site.pririlor.treino");
        // Fails early if the manifest's launcher entry is not MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void startRegistersPonteAndTellsPageOfPip() {
        MainActivity activity = start();
        var web = shadowOf(activity.getBridge().getWebView());
        assertNotNull(web.getJavascriptInterface("MTNativo"));
        activity.onPictureInPictureModeChanged(true, null);
        assertEquals("window.mtPip&&window.mtPip(true)", web.getLastEvaluatedJavascript());
        // Clears the flag so the later assertion proves that leaving picture-in-picture asked for
        // a layout.
        web.setDidRequestLayout(false);
        activity.onPictureInPictureModeChanged(false, null);
        assertEquals("window.mtPip&&window.mtPip(false)", web.getLastEvaluatedJavascript());
        // Runs queued UI tasks, delayed ones included, so a posted layout request has happened
        // before the check.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertTrue(web.didRequestLayout());
    }

    private boolean leaving(MainActivity activity, int sdk) {
        // Overwrites SDK_INT by reflection so onUserLeaveHint takes that API level's branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        activity.onUserLeaveHint();
        return activity.isInPictureInPictureMode();
    }

    @Test
    public void leavingEntersPipOnlyOnceThePageAskedBelowApi31() {
        MainActivity activity = start();
        // At SDK 30, leaving without a page request stays out of picture-in-picture.
        assertFalse(leaving(activity, 30));
        ((MainActivity.Ponte) shadowOf(activity.getBridge().getWebView())
            .getJavascriptInterface("MTNativo")).pip(true);
        // Even after the page's request, SDK 35 does not enter picture-in-picture here, while SDK
        // 30 does.
        assertFalse(leaving(activity, 35));
        assertTrue(leaving(activity, 30));
    }
}
