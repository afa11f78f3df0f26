/*
 * Declares the extension contract for importing modules from a Maven build. It offers a validator
 * for the pom path, a default configuration, and a call that turns a pom file into module
 * candidates.
 */
package com.landavex.sonargraph.languageprovider.java.model.externalimport.maven;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public interface IMavenImportProvider extends IExtension
    {
    public IPathValidator getMavenPomValidator();

    public MavenConfig getDefaultMavenConfig();

    /**
     * The candidate set comes wrapped together with an operation outcome. The boolean flags, named
     * for each choice, are passed alongside an explicit MavenConfig.
     */
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getModuleCandidates(IWorkerContext workerContext,
            MavenConfig mavenConfig, TFile pom, boolean detectMultiModules, boolean useDefaultMavenConfig, boolean includeTestSources,
            boolean includeOptionalModules, boolean includeInactiveProfiles);
    }
