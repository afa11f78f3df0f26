package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Defines the interface for connecting a Sonargraph module with capturing data
 * provided by the user or an automated process.
 *
 */
public interface ICaptureExtension extends IExtension
{
    /**
     * Configures the Sonargraph module based on the capturing data provided
     * by the user.
     *
     * @param module The module.
     * @param result For reporting success or failure. If false was returned it may be null.
     * @return true if the configuration was modified, false otherwise.
     */
    boolean configureModule(Module module, OperationResult result);

    /**
     * Finds the files containing capture data and returns a list containing
     * the names of those relative to a certain reference directory.
     *
     * @param referenceDir Defines the path for the relative names.
     * @param system The system.
     * @return A list containing all found files.
     */
    List<String> findAndTranslateCapturingFiles(TFile referenceDir, SoftwareSystem system);

    /**
     * Creates capturing module descriptors based on a base directory and a list of capturing files.
     *
     * @param baseDir The base directory.
     * @param capturingFiles The list of capturing files.
     *
     * @return A corresponding module descriptor.
     */
    List<CapturingModuleDescriptor> createModuleDescriptors(TFile baseDir, List<String> capturingFiles);

    /**
     * Update the capturing data settings.
     *
     * @param module The module to use.
     * @param settings The settings to use.
     * @param captureFile Optional capture file, may be null.
     * @param result Stores the result.
     */
    void updateCapturingData(Module module, ModuleSettings settings, CapturingDataFile captureFile, OperationResult result);
}
