/*
 * Checks the foreground check and heart beat that the tracker wrapper logs around onStop and
 * onResume. After the process list is emptied, the log must end with isAppOnForeground() false and
 * then startHeartBeat().
 */
package org.pg.publish;

import static org.junit.Assert.*;
import static org.pg.ext.WrappersTest.log;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pg.Host;
import org.pg.ext.PGRYGois;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    @Test
    public void heartBeat() {
        var a = Host.start();
        PGRYGois.Setup("p", "c");
        a.onStop();
        a.onResume();
        // An empty process list makes the foreground check report false for the calls that follow.
        shadowOf(a.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList());
        a.onStop();
        a.onResume();
        assertTrue(log("ReYunGame").endsWith("(): true\nisAppOnForeground(): false\nstartHeartBeat()\n"));
    }
}
