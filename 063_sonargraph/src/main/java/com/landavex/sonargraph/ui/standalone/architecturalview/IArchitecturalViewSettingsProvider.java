/*
 * Gives implementers a default way to get the Eclipse preferences node under the
 * "com.landavex.sonargraph.standalone" qualifier and the "architecturalview" key.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public interface IArchitecturalViewSettingsProvider
{
    default IEclipsePreferences getPreferences()
    {
        return PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", "architecturalview");
    }
}
