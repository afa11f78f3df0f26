/*
 * Declares an extension for C and C++ system settings. getActiveCompilerOptions gives a module's
 * ModuleCompilerOptions, and the per-source C and C++ option queries and the system include lookup
 * all take that type, so one resolved options object can serve all of them. Other operations
 * validate a compiler options file, respond to a new active compiler definition name, read and
 * apply manual module settings, and set up a preprocessor output directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IGroovyTemplateValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICppSystemSettingsExtension extends IExtension
{
    IGroovyTemplateValidator getCompilerOptionsValidator(TFile compilerOptionsFile);

    ModuleCompilerOptions getActiveCompilerOptions(CPlusPlusModule module);

    List<String> getCCompilerOptionsForSource(ModuleCompilerOptions compilerOptions, SourceFile sourceFile);

    List<String> getCppCompilerOptionsForSource(ModuleCompilerOptions compilerOptions, SourceFile sourceFile);

    Set<TFile> getSystemIncludes(ModuleCompilerOptions compilerOptions);

    void handleChangeOfActiveCompilerDefinition(String compilerDefinitionName);

    OperationResultWithOutcome<Map<String, NamedElement>> getAllManualModuleConfigurations();

    /**
     * All String-keyed deltas are passed in one call, with the worker context supplied alongside
     * them.
     */
    OperationResult applyManualModuleSettings(IWorkerContext context, Map<String, SettingsDelta> settingsDeltas);

    /**
     * The directory comes wrapped in an outcome, so callers must check the result before using the
     * file.
     */
    OperationResultWithOutcome<TFile> initPreprocessorOutputDirectory();
}
