/*
 * Extension point for C++ system settings. It resolves a module's active compiler options and
 * derives from them per-source C and C++ options and the system include files. It also reacts to a
 * change of the active compiler definition and reads and applies manual module settings. Further
 * members set up the preprocessor output directory, expose the unbound external filter for editing
 * and register options for a directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings.CPlusPlusUnboundExternalFilter;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICPlusPlusSoftwareSystemSettingsProvider extends IExtension
{
    ModuleCompilerOptions getActiveCompilerOptions(CPlusPlusModule module);

    /**
     * The C and C++ variants take the same inputs, so one source file can get separate option
     * lists for each language.
     */
    List<String> getCCompilerOptionsForSource(ModuleCompilerOptions moduleCompilerFlags, SourceFile sourceFile);

    List<String> getCppCompilerOptionsForSource(ModuleCompilerOptions moduleCompilerFlags, SourceFile sourceFile);

    Set<TFile> getSystemIncludes(ModuleCompilerOptions moduleCompilerFlags);

    void handleChangeOfActiveCompilerDefinition(String newCompilerDefinitionName);

    OperationResultWithOutcome<Map<String, NamedElement>> getAllManualModuleConfigurations();

    /**
     * Deltas are keyed by module name, matching the keys of the map from
     * getAllManualModuleConfigurations.
     */
    OperationResult applyManualModuleSettings(IWorkerContext context, Map<String, SettingsDelta> moduleNameToDeltaMap);

    OperationResultWithOutcome<TFile> initPreprocessorOutputDirectory();

    CPlusPlusUnboundExternalFilter getUnboundExternalFilterForEdit();

    void registerOptions(String directory, List<String> includes);
}
