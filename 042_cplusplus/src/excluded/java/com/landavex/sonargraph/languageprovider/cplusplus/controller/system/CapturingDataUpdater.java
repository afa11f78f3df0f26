/*
 * Rescans a C++ module's source roots through the inherited scanner. When the scan completes, it
 * passes the module, its settings and its capturing data file to the capture extension to update.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CapturingDataFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICaptureExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

final class CapturingDataUpdater extends CPlusPlusSourceRootScanner
{
    private final ICaptureExtension captureExtension;

    public CapturingDataUpdater(IWorkerContext context, CPlusPlusLanguageProviderExtension extension, Module module, ICaptureExtension captureExtension)
    {
        super(context, extension, module);

        this.captureExtension = captureExtension;
    }

    @Override
    protected void onScanCompleted(OperationResult opResult)
    {
        // Both settings children are expected to exist; they are only checked by assertions, not
        // handled when missing.
        ModuleSettings moduleSettings = (ModuleSettings) scannedModule.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null;
        CapturingDataFile captureDataFile = (CapturingDataFile) moduleSettings.getUniqueChild(CapturingDataFile.class);
        assert captureDataFile != null;

        // The scan's result object is passed on, so that problems from the update are collected
        // alongside those of the scan.
        captureExtension.updateCapturingData((CPlusPlusModule) scannedModule, moduleSettings, captureDataFile, opResult);
    }
}
