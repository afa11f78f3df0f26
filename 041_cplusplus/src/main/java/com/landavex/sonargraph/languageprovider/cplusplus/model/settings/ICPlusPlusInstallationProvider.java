package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

/**
 * Extension for finding, loading and validating compiler definitions and for choosing the active
 * one. Results that can fail are returned as OperationResultWithOutcome.
 */
public interface ICPlusPlusInstallationProvider extends IExtension
{
    SearchPathValidator getSearchPathValidator();

    /**
     * Looks up one definition by id. Failure is reported in the returned result.
     */
    OperationResultWithOutcome<InstCompilerDefinition> getCompilerDefinition(String definitionId);

    /**
     * includeInvalid selects whether definitions that did not validate are part of the returned
     * map.
     */
    Map<String, InstCompilerDefinition> listRelevantDefinitions(boolean includeInvalid);

    InstCompilerDefinition getActiveCompilerDefinition();

    /**
     * Loads compiler definition from xml file.
     */
    OperationResultWithOutcome<InstCompilerDefinition> loadCompilerDefinition(String definitionName);

    /**
     * List the definitions available in a directory
     */
    List<TFile> listDefinitionsFromDir(TFile dir);

    /**
     * Return a map of all available InstallationCompilerDefinitions
     */
    Map<TFile, List<TFile>> listAllInstCompilerDefinitions();

    /**
     * Loads all definitions relevant for the current active platform.
     */
    OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadRelevantDefinitions();

    /**
     * Loads the valid definitions relevant for the current active platform.
     */
    OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadRelevantDefinitionsWithoutErrors();

    ITextValidator getDefinitionNameValidator();

    /**
     * Validator for the definition chosen as active.
     */
    IBooleanValidator<InstCompilerDefinition> getActiveDefinitionValidator();

    String getDefaultDefinitionIdForPlatform();

    /**
     * This returns the configuration directory used by an activated definition.
     */
    TFile getConfigurationDirForDefinition(InstCompilerDefinition definition);

    IPathValidator getMakefileValidator();
}
