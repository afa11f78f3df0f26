/*
 * Extends the Python settings provider contract with operations that change the configuration.
 * These operations set the installation-wide interpreter path, set or create a per-system
 * interpreter, apply installation parameters and initialize an interpreter. Each operation reports
 * its result through OperationResult or OperationResultWithOutcome instead of throwing.
 */
package com.landavex.sonargraph.languageprovider.python.controllerinterface;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonSettingsProvider;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;

import java.util.Map;

public interface IPythonSettingsExtension extends IPythonSettingsProvider
{
    /**
     * The boolean parameter comes along with the path, so a caller decides whether a path that
     * fails validation is still taken.
     */
    OperationResult setInterpreterPath(IWorkerContext workerContext, String interpreterPath, boolean acceptValueEvenIfInvalid);

    /**
     * Problems are written into the OperationResult passed in rather than returned, so the caller
     * owns that result and has to check it afterwards.
     */
    void applyInstallationParameters(Map<String, String> parametersMap, OperationResult operationResult);

    /**
     * On success, the created PythonInterpreter is carried as the outcome of the returned result.
     */
    OperationResultWithOutcome<PythonInterpreter> createSystemInterpreter(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            String interpreterPath, boolean acceptValueEvenIfInvalid);

    OperationResult setSystemInterpreterPath(IWorkerContext workerContext, SoftwareSystem softwareSystem, String interpreterPath,
            boolean acceptValueEvenIfInvalid);

    /**
     * Takes only a worker context, with no path or system, so it works from settings the
     * implementation already holds.
     */
    OperationResultWithOutcome<PythonInterpreter> initializePythonInterpreter(IWorkerContext workerContext);
}
