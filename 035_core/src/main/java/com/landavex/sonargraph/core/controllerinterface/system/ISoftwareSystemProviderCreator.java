/*
 * Defines the contract for a creator class that SoftwareSystemProviderFactory loads by name,
 * instantiates by reflection and then calls once to build a software system provider.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public interface ISoftwareSystemProviderCreator
{
    /**
     * Receives the factory's arguments unchanged except the product name, which the factory has
     * already used to pick this creator.
     */
    ISoftwareSystemProvider create(ILicenseProvider licenseProvider, List<ILanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputStreamProvider, AnalyzerExecutionLevel level);
}
