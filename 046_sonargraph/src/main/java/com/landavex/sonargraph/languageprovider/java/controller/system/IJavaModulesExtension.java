package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaModulesProvider;

import java.util.Set;

/**
 * Extensions of this interface provide the means to apply additional Java modules and root directory paths to a software system.
 */
public interface IJavaModulesExtension extends IJavaModulesProvider
{
    /**
     * Tells an extension whether it runs while a system is being created or while an existing one
     * is changed.
     */
    public enum Mode
    {
        SYSTEM_CREATION,
        SYSTEM_MODIFICATION;
    }

    /**
     * Adds modules and root directories for the given candidates to the system. The outcome is
     * reported through the returned OperationResult.
     */
    OperationResult createAdditionalModulesAndRootDirectories(IWorkerContext workerContext, Set<ImportModuleCandidate> moduleCandidates, String defaultLanguage,
            SoftwareSystem softwareSystem, Mode usage);
}
