/*
 * Declares the Python provider's interpreter operations: detecting, validating and updating an
 * interpreter either globally or for one software system, plus storing settings. Each operation
 * runs with a worker context and reports through an OperationResult, while validation and
 * detection also carry the resulting PythonInterpreter as their outcome. The interface also
 * inherits the settings-provider contract.
 */
package com.landavex.sonargraph.languageprovider.python.extension;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonSettingsProvider;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;

import java.util.Map;

public interface PythonExtension extends IPythonSettingsProvider
{
    OperationResult updateInterpreter(IWorkerContext workerContext, String newInterpreterPath, boolean forceUpdate);

    /**
     * Adds any problems to the caller's result instead of returning a result of its own.
     */
    void storeSettings(Map<String, String> properties, OperationResult resultToAppendTo);

    OperationResultWithOutcome<PythonInterpreter> validateInterpreter(IWorkerContext workerContext, SoftwareSystem systemToValidate,
            String newInterpreterPath, boolean forceUpdate);

    OperationResult updateSystemInterpreter(IWorkerContext workerContext, SoftwareSystem systemToUpdate, String newInterpreterPath,
            boolean forceUpdate);

    public OperationResultWithOutcome<PythonInterpreter> detectInterpreter(IWorkerContext workerContext);
}
