/*
 * Inflates every layout file under src/main/res/layout with the app theme and fails with the
 * layout's name on the first one that cannot be built.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout inflates with the app theme: view classes, attributes and references resolve. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // Wrapping the application in R.style.AppTheme lets theme attributes that the layouts
        // refer to resolve during inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the working directory, so the test must run from the module
        // root; elsewhere File.list returns null and the loop throws.
        for (String file : new File("src/main/res/layout").list()) {
            // For example, "activity_main.xml" becomes "activity_main", which is the name of its
            // generated R.layout field.
            String name = file.replace(".xml", "");
            if (name.equals("activity_navigation_drawer")) {
                continue; // holds the drawer <fragment>: MainActivity's tests inflate it
            }
            try {
                // Reflection reads the generated constant; a name without a field throws
                // NoSuchFieldException, which is not caught here and fails the test through the
                // throws clause.
                int id = R.layout.class.getField(name).getInt(null);
                assertNotNull(inflater.inflate(id, new FrameLayout(context), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
