/*
 * Declares the installation-level operations for C++ compiler definitions: looking them up by id,
 * loading and listing them, and tracking the active definition. It also covers persisting the
 * configuration, applying a delta, generating definitions under a worker context and writing an
 * expanded definition to a file. Nine of its methods report through OperationResult or
 * OperationResultWithOutcome, some carrying a definition as the outcome. It also hands out
 * validators for definition names, the active definition and makefile paths, and maps a definition
 * to its configuration directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controllerinterface.system.IInstallationExtension;
import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.IExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

public interface ICPlusPlusInstallationExtension extends IInstallationExtension, IExtension
{
    OperationResultWithOutcome<InstCompilerDefinition> getCompilerDefinition(String compilerDefinitionId);

    OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadRelevantDefinitions();

    OperationResultWithOutcome<InstCompilerDefinition> loadCompilerDefinition(String definitionId);

    Map<TFile, List<TFile>> listAllInstCompilerDefinitions();

    Map<String, InstCompilerDefinition> listRelevantDefinitions();

    OperationResultWithOutcome<List<TFile>> listFailedDefinitions();

    InstCompilerDefinition getActiveCompilerDefinition();

    OperationResult persistConfiguration();

    OperationResult setActiveCompilerDefinitionId(String compilerId);

    OperationResultWithOutcome<InstCompilerDefinition> update(InstCompilerDefinitionDelta delta);

    List<TFile> listDefinitionsFromDir(TFile directory);

    String getDefaultDefinitionIdForPlatform();

    ITextValidator getDefinitionNameValidator();

    IBooleanValidator<InstCompilerDefinition> getActiveDefinitionValidator();

    IPathValidator getMakefileValidator();

    TFile getConfigurationDirForDefinition(InstCompilerDefinition compilerDefinition);

    OperationResult generateCompilerDefinitions(IWorkerContext workerContext);

    OperationResult writeExpandedDefinition(InstCompilerDefinition compilerDefinition, TFile file);
}
