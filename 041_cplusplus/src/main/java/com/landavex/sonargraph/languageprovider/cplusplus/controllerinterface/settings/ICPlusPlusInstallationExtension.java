/*
 * Declares what a C++ installation extension must offer: search paths and installation data from
 * its two parent interfaces, plus selecting, updating, creating, forgetting and persisting
 * compiler definitions, with most of these calls reporting their result as an OperationResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings;

import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;

public interface ICPlusPlusInstallationExtension extends ISearchPathProvider, ICPlusPlusInstallationProvider
{
    OperationResult setActiveCompilerDefinitionId(String id);

    /**
     * The result's outcome is typed as an InstCompilerDefinition, so callers read the updated
     * definition from it rather than from the delta.
     */
    OperationResultWithOutcome<InstCompilerDefinition> update(InstCompilerDefinitionDelta delta);

    OperationResult persistConfiguration();

    OperationResult createCompilerDefinition(CompilerDefinitionModel model);

    /**
     * Returns nothing, so callers get no sign of whether the id matched a known definition.
     */
    void forgetCompilerDefinition(String compilerDefinitionId);

    boolean useCompilerDefinitionProperty();
}
