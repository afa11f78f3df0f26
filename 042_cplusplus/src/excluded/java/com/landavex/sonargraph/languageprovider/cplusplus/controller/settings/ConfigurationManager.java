/*
 * Declares how generated compiler configuration files are managed: listing, generating under a
 * worker context, removing, and listing failures. It also gives access to the latest version, the
 * configuration directory and the default Visual C++ definition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.List;

public interface ConfigurationManager
{
    List<TFile> listGeneratedConfigurations();

    List<TFile> generateConfigurations(IWorkerContext workerContext);

    List<TFile> removeGeneratedConfigurations() throws IOException;

    List<TFile> listFailedConfigurations();

    String getLatestVersion();

    TFile getConfigurationDirectory();

    String getDefaultVisualCppCompilerDefinition();
}
