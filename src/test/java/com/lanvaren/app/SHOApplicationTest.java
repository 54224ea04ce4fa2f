/*
 * Checks that the test host builds the manifest's application class and runs its start-up,
 * including the tracker and the Picasso singleton.
 */
package com.lanvaren.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvaren.app.application.SHOApplication;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SHOApplicationTest extends ServerTestCase {

    @Test
    public void hostCreatesTheApplicationFromTheManifestAndRunsItsStart() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SHOApplication);
        SHOApplication app = SHOApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.getTracker());
        // Picasso refuses a second singleton with IllegalStateException. Reaching the next line
        // would mean start-up never installed one.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
            throw new AssertionError("start-up did not install the Picasso singleton");
        } catch (IllegalStateException expected) {
            // the application's start installed its own instance first
        }
    }
}
