/*
 * Callback contract for both preference commands: collect fills the data and returns whether to
 * continue, and the result method receives the outcome.
 */
package com.landavex.sonargraph.languageprovider.python.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface UpdatePythonPreferencesInteraction extends ICommandInteraction
{
    boolean collect(final UpdatePythonPreferencesData data);

    void processUpdatePythonPreferencesResult(final OperationResult result);
}
