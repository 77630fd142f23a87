package welnofen.filetransfer.syncdata.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void noLoginRoutesToAccountChooser() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountModeActivity.class.getName(), next.getComponent().getClassName());
    }
}
