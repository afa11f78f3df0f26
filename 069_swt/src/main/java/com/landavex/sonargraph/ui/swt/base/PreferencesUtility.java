/*
 * Resolves Eclipse instance-scope preference nodes from a plain id, a bundle-qualified id or a
 * dialog id, persists them, and keeps string lists under indexed keys. put and get share the key
 * scheme baseKey_0, baseKey_1 and so on, so a list written by put reads back in the same order
 * through get.
 */
package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PreferencesUtility
{
    /**
     * Used only to report a failed flush in save.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PreferencesUtility.class);

    private PreferencesUtility()
    {
    }

    public static final IEclipsePreferences getPreferences(final String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'getPreferences' must not be empty";
        return InstanceScope.INSTANCE.getNode(id);
    }

    public static final IEclipsePreferences getPreferences(final String bundleId, final String id)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getPreferences' must not be empty";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'getPreferences' must not be empty";
        // The node path is the bundle id and the id joined by a dot, e.g. bundleId "a.b" with id
        // "x" gives node "a.b.x".
        return InstanceScope.INSTANCE.getNode(bundleId + "." + id);
    }

    public static final IEclipsePreferences getPreferences(final String bundleId, final IDialogId dialogId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getPreferences' must not be empty";
        assert dialogId != null : "Parameter 'dialogId' of method 'getDialogSettings' must not be null";
        // The dialog's standard name, after firstCharacterCase with true, becomes the id part of
        // the bundle-qualified node name.
        return getPreferences(bundleId, StringUtility.firstCharacterCase(dialogId.getStandardName(), true));
    }

    public static void save(final IEclipsePreferences preferences)
    {
        assert preferences != null : "Parameter 'preferences' of method 'save' must not be null";
        try
        {
            // Writes pending changes of the node to its backing store; any exception is logged as
            // a warning and swallowed, so callers get no failure signal.
            preferences.flush();
        }
        catch (final Exception e)
        {
            LOGGER.warn("Unable to save preferences", e);
        }
    }

    /**
     * Stores the list as indexed keys, e.g. "recent" with [x, y] gives recent_0=x and recent_1=y.
     * An empty list writes nothing. Consecutive keys with an index at or above values.size() are
     * removed.
     */
    public static void put(final String baseKey, final List<String> values, final IEclipsePreferences preferences)
    {
        assert baseKey != null && baseKey.length() > 0 : "Parameter 'baseKey' of method 'put' must not be empty";
        assert values != null : "Parameter 'values' of method 'put' must not be null";
        assert preferences != null : "Parameter 'preferences' of method 'put' must not be null";

        for (int i = 0; i < values.size(); i++)
        {
            preferences.put(baseKey + "_" + i, values.get(i));
        }
        // Removal stops at the first missing index, e.g. a stored list of three shrunk to one
        // removes _1 and _2; keys beyond a gap stay.
        for (int i = values.size(); preferences.get(baseKey + "_" + i, null) != null; i++)
        {
            preferences.remove(baseKey + "_" + i);
        }
    }

    /**
     * Reads values from index 0 upward and stops at the first missing key, so an absent baseKey_0
     * yields an empty list even if later indexes exist.
     */
    public static List<String> get(final String baseKey, final IEclipsePreferences preferences)
    {
        assert baseKey != null && baseKey.length() > 0 : "Parameter 'baseKey' of method 'get' must not be empty";
        assert preferences != null : "Parameter 'preferences' of method 'get' must not be null";

        final List<String> values = new ArrayList<>();
        int i = 0;
        String nextValue = null;
        do
        {
            nextValue = preferences.get(baseKey + "_" + i, null);
            if (nextValue != null)
            {
                values.add(nextValue);
                // The index advances only on a hit; a null value ends the loop without being
                // added.
                i++;
            }
        }
        while (nextValue != null);
        return values;
    }
}
