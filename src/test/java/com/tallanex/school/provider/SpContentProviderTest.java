/*
 * Checks the round trip through the app's shared-value content provider. After SPContentProvider
 * is registered under its authority, a key never written reads back null, a second put to the same
 * key replaces the first, and different keys keep their own values.
 */
package com.tallanex.school.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.tallanex.school.util.SpContentProviderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values put through SpContentProviderUtils are read back through SPContentProvider's table. */
@RunWith(RobolectricTestRunner.class)
public class SpContentProviderTest {

    @Test
    public void putThenUpdateThenRead() {
        Robolectric.setupContentProvider(SPContentProvider.class, "com.tallanex.school.SPContentProvider");
        Context context = RuntimeEnvironment.getApplication();
        assertNull(SpContentProviderUtils.getSpValue(context, "Is_foreground"));
        SpContentProviderUtils.putSpValue(context, "Is_foreground", "1");
        // The same key is written again, so the later "0" must replace "1": a put updates an
        // existing row rather than adding another.
        SpContentProviderUtils.putSpValue(context, "Is_foreground", "0");
        SpContentProviderUtils.putSpValue(context, "jourId", "L1");
        assertEquals("0", SpContentProviderUtils.getSpValue(context, "Is_foreground"));
        assertEquals("L1", SpContentProviderUtils.getSpValue(context, "jourId"));
    }
}
