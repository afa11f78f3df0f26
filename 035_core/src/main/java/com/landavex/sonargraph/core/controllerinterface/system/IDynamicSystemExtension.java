/*
 * Creates a software system from DynamicSystemInfo, a source directory and a parent system
 * directory, all TrueZIP TFile paths. It returns a TFile outcome together with the status.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public interface IDynamicSystemExtension extends IDynamicSystemProvider
{
    OperationResultWithOutcome<TFile> createSoftwareSystem(DynamicSystemInfo info, TFile sourceDir, TFile parentSoftwareSystemDir);
}
