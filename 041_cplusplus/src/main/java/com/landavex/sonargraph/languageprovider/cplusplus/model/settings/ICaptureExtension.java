package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Extension for capture data: reading it from a directory, refreshing it for a software system,
 * and finding modules that lack it. Problems are reported through the OperationResult argument.
 */
public interface ICaptureExtension extends IExtension
{
    /**
     * Finds all files containing capture data, loads them and returns all module capture data.
     * Sets an error in operation result, if there are errors related to capture data.
     */
    List<DirectoryBean> findAndReadCapturingFiles(TFile directory, OperationResult result);

    /**
     * Performs a capturing scan and updates the capturing data if necessary.
     * Errors are reported through operation result
     */
    void updateCapturingData(SoftwareSystem softwareSystem, OperationResult result);

    /**
     * Checks that there are new modules that have no capturing data and provides
     * a list of those modules.
     *
     * Errors are reported via the OperationResult.
     */
    List<DirectoryBean> prepareToAddCapturingModules(final SoftwareSystem softwareSystem, final OperationResult result);

    /**
     * Check if the update capturing command should be active.
     *
     * @param provider Software system provider
     * @return {@code true} if the update capturing command should be active
     */
    boolean canUpdateCapturingData(ISoftwareSystemProvider provider);
}
