/*
 * Persists three plug-in settings (the last used system path, an execution flag, and whether
 * ignored cycle groups are shown) through PreferencesUtility. Each accessor passes its own key to
 * PreferencesUtility.getPreferences to get an IEclipsePreferences object, then reads or writes
 * that same key in it. Store methods call PreferencesUtility.save right after writing, while read
 * methods only read.
 */
package com.landavex.sonargraph.ide.eclipse.view;

import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Utility methods for storing and retrieving preference values specific to the Eclipse plug-in.
 */
public final class EclipsePreferenceUtils
{
    //This preference stores the last used software system path
    private static final String LAST_USED_SYSTEM_PATH = "com.landavex.sonargraph.ide.eclipse.lastUsedSystemPath"; //$NON-NLS-1$
    //This preference stores the execution status.
    private static final String EXECUTION_STATUS = "com.landavex.sonargraph.ide.eclipse.executionStatus"; //$NON-NLS-1$
    //This preference stores the state of "Show ignored cycle groups"
    private static final String CYCLE_VIEW_SHOW_IGNORED = "com.landavex.sonargraph.ide.eclipse.showIgnoredCycleGroups"; //$NON-NLS-1$

    private EclipsePreferenceUtils()
    {
    }

    public static void storeLastUsedSystemInPreferences(String systemPath)
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences(LAST_USED_SYSTEM_PATH);

        // A null or empty path removes the key instead of storing an empty string, so
        // getLastUsedSoftwareSystemPath then falls back to its null default.
        if (systemPath == null || systemPath.length() == 0)
        {
            preferences.remove(LAST_USED_SYSTEM_PATH);
        }
        else
        {
            preferences.put(LAST_USED_SYSTEM_PATH, systemPath);
        }
        PreferencesUtility.save(preferences);
    }

    public static String getLastUsedSoftwareSystemPath()
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences(LAST_USED_SYSTEM_PATH);
        // Returns null when nothing has been stored or the key was removed, so callers must handle
        // that case.
        return preferences.get(LAST_USED_SYSTEM_PATH, null);
    }

    public static boolean isExecutingStatus()
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences(EXECUTION_STATUS);
        // Defaults to true when the key has never been stored, so an unset preference counts as
        // executing.
        return preferences.getBoolean(EXECUTION_STATUS, true);
    }

    public static void storeExecutingStatus(boolean isExecuting)
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences(EXECUTION_STATUS);
        preferences.putBoolean(EXECUTION_STATUS, isExecuting);
        PreferencesUtility.save(preferences);
    }
    
    public static boolean isShowIgnoredCycles()
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences(CYCLE_VIEW_SHOW_IGNORED);
        // Like the execution status, this defaults to true, so ignored cycle groups are shown
        // until storeShowIgnoredCycles(false) has been stored.
        return preferences.getBoolean(CYCLE_VIEW_SHOW_IGNORED, true);
    }

    public static void storeShowIgnoredCycles(boolean showIgnored)
    {
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences(CYCLE_VIEW_SHOW_IGNORED);
        preferences.putBoolean(CYCLE_VIEW_SHOW_IGNORED, showIgnored);
        PreferencesUtility.save(preferences);
    }
}
