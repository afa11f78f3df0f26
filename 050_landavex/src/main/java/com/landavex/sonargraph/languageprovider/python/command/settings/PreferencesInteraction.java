/*
 * Declares the callbacks a preferences command uses to let the user edit Python settings and then
 * report the outcome.
 */
package com.landavex.sonargraph.languageprovider.python.command.settings;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;

public interface PreferencesInteraction extends ICommandInteraction
{
    boolean editPreferences(PythonPreferencesData data);

    void reportResult(OperationResult result);
}
