/*
 * Declares the settings operations a C/C++ extension supplies: validating compiler option
 * templates, resolving a module's active compiler options, deriving C and C++ option lists per
 * source file, and reading or applying manual module configurations. The per-source and
 * system-include methods take a ModuleCompilerOptions value, the same type
 * getActiveCompilerOptions returns, so the two can be chained.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IGroovyTemplateValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleSettingsDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICppSystemSettingsExtension extends IExtension
{
    IGroovyTemplateValidator getCompilerOptionsValidator(final TFile supportDir);

    ModuleCompilerOptions getActiveCompilerOptions(final CPlusPlusModule module);

    /**
     * C and C++ option lists are requested separately for the same options and source file.
     */
    List<String> getCCompilerOptionsForSource(final ModuleCompilerOptions options,
            final SourceFile sf);

    List<String> getCppCompilerOptionsForSource(final ModuleCompilerOptions options,
            final SourceFile sf);

    Set<TFile> getSystemIncludes(final ModuleCompilerOptions options);

    void handleChangeOfActiveCompilerDefinition(final String compilerDefinition);

    /**
     * The outcome carries a map of ModuleSettings keyed by String.
     */
    OperationResultWithOutcome<Map<String, ModuleSettings>> getAllManualModuleConfigurations();

    /**
     * Deltas are applied under the given child worker context, and the result is reported as an
     * OperationResult.
     */
    OperationResult applyManualModuleSettings(final IWorkerContext childWorkerContext, final Map<String, ModuleSettingsDelta> moduleSettingsDeltas);
}
