/*
 * Adds one conversion of a dynamic system, described by its info object, that uses a common report
 * configuration file and an output file; the outcome carries a TFile.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;

import de.schlichtherle.truezip.file.TFile;

public interface DynamicSystemOperationProvider extends IDynamicSystemProvider
{

    OperationResultWithOutcome<TFile> convertDynamicSystem(DynamicSystemInfo dynamicSystemInfo, TFile commonReportConfig, TFile outputFile);
}
