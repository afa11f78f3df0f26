/*
 * Checks that storing a list under a preference key replaces a longer list stored earlier under
 * that key.
 */
package com.landavex.sonargraph.ui.swt.base;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.junit.Test;

public final class PreferencesUtilityTest
{
    @Test
    public void storingAShorterListDropsTheOlderEntries()
    {
        final IEclipsePreferences preferences = new EclipsePreferences();
        PreferencesUtility.put("recent", Arrays.asList("x", "y", "z"), preferences);

        PreferencesUtility.put("recent", Arrays.asList("w"), preferences);
        // Storing x, y, z and then w must read back as w alone, with no leftover entries from the
        // first call.
        assertEquals(Arrays.asList("w"), PreferencesUtility.get("recent", preferences));
    }
}
