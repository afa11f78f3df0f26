package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.windows.VisualStudioInstallationsDetector;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Service provider interface for obtaining installations that are relevant
 * for visual studio C++ builds.
 *
 */
public interface IVisualStudioInstallationsProvider extends IExtension
{
    List<VisualStudioInstallationsDetector.Location> getInstallationLocations();

    /**
     * Reads the version from the given cl.exe. Problems go into result.
     */
    String determineVersion(TFile clExe, OperationResult result);

    String getDefaultVisualCppCompilerDefinition();
}
