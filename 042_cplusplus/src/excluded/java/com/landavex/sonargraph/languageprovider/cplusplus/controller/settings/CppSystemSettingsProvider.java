/*
 * Links the C++ modules of a software system to the compiler definition that is active in the
 * installation. Compiler argument lists for a source file are assembled from module options,
 * per-file options and the definition's own language options, and the definition translates the
 * model options. Module options are matched to the active definition by name and created when
 * missing. Changing the active definition or editing manual module settings modifies the workspace
 * model and ends in a finishModification call with WORKSPACE_SETUP_MODIFIED. A read-only system
 * ignores a change of definition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.ModuleWorkspaceExtension;
import com.landavex.sonargraph.core.foundation.common.base.IGroovyTemplateValidator;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Comment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GenericCompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Macro;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleSettingsBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleSettingsDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SysInclude;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCMakeJsonModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCaptureModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppSystemSettingsExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CppSystemSettingsProvider extends Extension implements ICppSystemSettingsExtension
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CppSystemSettingsProvider.class);

    /**
     * This system's workspace modules are read and modified, and the system is flagged for reparse
     * or save after changes.
     */
    private final SoftwareSystem softwareSystem;
    /**
     * Supplies the active compiler definition and the set of loadable definitions.
     */
    private final ICPlusPlusInstallationExtension installationSettingsProvider;
    /**
     * Notified after each model change so that the workspace modification is processed.
     */
    private final IFinishModelProcessor finishModelProcessor;

    public CppSystemSettingsProvider(SoftwareSystem system, ICPlusPlusInstallationExtension installationSettingsProvider,
            IFinishModelProcessor finishModelProcessor)
    {
        assert system != null : "Parameter 'system' of method 'SystemSettingsProvider' must not be null";
        assert installationSettingsProvider != null : "Parameter 'installationSettingsProvider' of method 'SystemSettingsProvider' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CppSystemSettingsProvider' must not be null";

        softwareSystem = system;

        this.installationSettingsProvider = installationSettingsProvider;
        this.finishModelProcessor = finishModelProcessor;
    }

    @Override
    public List<String> getCppCompilerOptionsForSource(ModuleCompilerOptions moduleOptions, SourceFile sourceFile)
    {
        assert moduleOptions != null : "Parameter 'moduleOptions' of method 'getCppCompilerOptionsForSource' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getCppCompilerOptionsForSource' must not be null";

        final InstCompilerDefinition activeDefinition = installationSettingsProvider.getActiveCompilerDefinition();

        // The list is built in a fixed order: module-level options, then options set for this
        // source file, then the C++ options of the active definition.
        final List<String> options = new ArrayList<>();

        options.addAll(translateOptions(activeDefinition, moduleOptions));

        // Per-file options are looked up on the module that owns moduleOptions; if the lookup
        // returns null, translateOptions contributes nothing.
        CompilerOptions sourceFileOptions = moduleOptions.getParent(CPlusPlusModule.class).getSourceFileOptions(sourceFile);
        options.addAll(translateOptions(activeDefinition, sourceFileOptions));

        options.addAll(activeDefinition.listCppOptions());

        return options;
    }

    @Override
    public List<String> getCCompilerOptionsForSource(ModuleCompilerOptions moduleOptions, SourceFile sourceFile)
    {
        assert moduleOptions != null : "Parameter 'moduleOptions' of method 'getCppCompilerOptionsForSource' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getCppCompilerOptionsForSource' must not be null";

        final InstCompilerDefinition activeDefinition = installationSettingsProvider.getActiveCompilerDefinition();

        // Same order as the C++ variant, except that it ends with the C options of the active
        // definition.
        final List<String> options = new ArrayList<>();

        options.addAll(translateOptions(activeDefinition, moduleOptions));

        CompilerOptions sourceFileOptions = moduleOptions.getParent(CPlusPlusModule.class).getSourceFileOptions(sourceFile);
        options.addAll(translateOptions(activeDefinition, sourceFileOptions));

        options.addAll(activeDefinition.listCOptions());

        return options;
    }

    /**
     * Turns model options into command-line strings in child order. Include and system include
     * options pass through as their value; comments and options of any type not listed here are
     * dropped.
     */
    private List<String> translateOptions(InstCompilerDefinition activeDefinition, CompilerOptions compilerOptions)
    {
        assert activeDefinition != null : "Parameter 'activeDefinition' of method 'translateOptions' must not be null";

        if (compilerOptions == null)
        {
            return Collections.emptyList();
        }

        List<String> options = new ArrayList<>();

        for (ICompilerOption option : compilerOptions.getChildren(ICompilerOption.class))
        {
            final String value = option.getValue();

            if (option instanceof IncludeOption || option instanceof SysInclude)
            {
                options.add(value);
            }
            else if (option instanceof Macro)
            {
                // A macro is passed with its own value as the second argument of translateOption,
                // and an empty translation is left out.
                String translatedOption = activeDefinition.translateOption(value, value);

                if (!"".equals(translatedOption))
                {
                    options.add(translatedOption);
                }
            }
            else if (option instanceof Comment)
            {
                continue;
            }
            else if (option instanceof GenericCompilerOption)
            {
                // A generic option is passed with an empty second argument, and an empty
                // translation is again dropped.
                String translatedOption = activeDefinition.translateOption(value, "");

                if (!"".equals(translatedOption))
                {
                    options.add(translatedOption);
                }
            }
        }
        return options;
    }

    @Override
    public ModuleCompilerOptions getActiveCompilerOptions(CPlusPlusModule module)
    {
        assert module != null : "Parameter 'module' of method 'getActiveCompilerOptions' must not be null";

        // The lookup may add a new options element to the module, so this getter can change the
        // model.
        InstCompilerDefinition activeDefinition = installationSettingsProvider.getActiveCompilerDefinition();

        final CPlusPlusModule cppModule = module;

        final ModuleCompilerOptions activeModuleOptions = getActiveModuleOptions(activeDefinition, cppModule);

        return activeModuleOptions;
    }

    private ModuleCompilerOptions getActiveModuleOptions(InstCompilerDefinition activeDefinition, CPlusPlusModule cppModule)
    {
        assert activeDefinition != null : "Parameter 'activeDefinition' of method 'getActiveModuleOptions' must not be null";
        assert cppModule != null : "Parameter 'cppModule' of method 'getActiveModuleOptions' must not be null";

        ModuleCompilerOptions moduleOptions = null;

        ModuleSettings settings = cppModule.getUniqueChild(ModuleSettings.class);
        List<ModuleCompilerOptions> optionsList = settings.getChildren(ModuleCompilerOptions.class);

        // The first options element whose name equals the definition name wins: with elements
        // named A and B and an active definition named B, element B is returned.
        for (ModuleCompilerOptions options : optionsList)
        {
            if (options.getName().equals(activeDefinition.getName()))
            {
                moduleOptions = options;
                break;
            }
        }

        // If nothing matches, an empty options element named after the definition is created and
        // added to the settings, so later calls find it.
        if (moduleOptions == null)
        {
            moduleOptions = new ModuleCompilerOptions(settings, activeDefinition.getName());
            settings.addChild(moduleOptions);
        }
        return moduleOptions;
    }

    @Override
    public Set<TFile> getSystemIncludes(ModuleCompilerOptions options)
    {
        // LinkedHashSet puts the definition's directories before the module's and keeps one entry
        // for a directory listed in both.
        final Set<TFile> sysIncludeDirs = new LinkedHashSet<>();

        // Both lookups are recursive, so SysInclude elements below the direct children are
        // collected too.
        for (SysInclude sysInclude : installationSettingsProvider.getActiveCompilerDefinition().getChildrenRecursively(SysInclude.class))
        {
            sysIncludeDirs.add(sysInclude.getFile());
        }

        for (SysInclude sysInclude : options.getChildrenRecursively(SysInclude.class))
        {
            sysIncludeDirs.add(sysInclude.getFile());
        }
        return sysIncludeDirs;
    }

    @Override
    public void handleChangeOfActiveCompilerDefinition(String activeDefinitionName)
    {
        assert activeDefinitionName != null && activeDefinitionName.length() > 0 : "Parameter 'activeDefinitionName' of method 'handleChangeOfActiveCompilerDefinition' must not be empty";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Notify about changed C++ compiler definition.");
        }

        // A read-only system is left untouched: nothing is renamed, the reparse flag is not set
        // and no notification is sent.
        if (softwareSystem.isReadOnly())
        {
            return;
        }

        for (CPlusPlusModule module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusModule.class))
        {
            // Manual, CMake JSON and capture modules keep their options; for every other C++
            // module, the unique options element is renamed to the new definition name.
            if (!(module instanceof CPlusPlusManualModule) && !(module instanceof CPlusPlusCMakeJsonModule) && !(module instanceof CPlusPlusCaptureModule))
            {
                ModuleCompilerOptions options = module.getUniqueChild(ModuleSettings.class).getUniqueChild(ModuleCompilerOptions.class);
                if (!options.getName().equals(activeDefinitionName))
                {
                    options.setName(activeDefinitionName);
                }
            }
        }

        // The whole system is marked for reparse after the definition change.
        softwareSystem.setNeedsReparse(true);

        final CPlusPlusSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CPlusPlusSystemSettings.class);
        // Issues on the system settings are cleared before the workspace is reprocessed.
        systemSettings.removeIssues();

        // The default worker context is used because this method receives none from its caller.
        finishModelProcessor.finishModification(DefaultWorkerContext.INSTANCE, softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED),
                new OperationResult("Change of active compiler definition"));
    }

    @Override
    public OperationResultWithOutcome<Map<String, ModuleSettings>> getAllManualModuleConfigurations()
    {
        final OperationResultWithOutcome<Map<String, ModuleSettings>> result = new OperationResultWithOutcome<Map<String, ModuleSettings>>(
                "Load module configurations for all C++ modules");

        // The outcome map is set before loading, so even a failed result carries an empty map;
        // LinkedHashMap keeps the modules in workspace order.
        final Map<String, ModuleSettings> settingsMap = new LinkedHashMap<>();
        result.setOutcome(settingsMap);

        OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadDefinitionsResult = installationSettingsProvider.loadRelevantDefinitions();
        result.addMessagesFrom(loadDefinitionsResult);

        // Failure is checked after the loading messages are merged, so an error from loading the
        // definitions ends the call here.
        if (result.isFailure())
        {
            return result;
        }

        Map<String, InstCompilerDefinition> definitions = loadDefinitionsResult.getOutcome();
        assert definitions != null : "'definitions' must not be null";
        Collection<String> compilerDefinitionNames = definitions.keySet();

        for (CPlusPlusManualModule module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusManualModule.class))
        {
            ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            // Each manual module's settings get options for any definition name they lack, and the
            // settings are stored under the module id.
            ModuleSettingsBuilder.addModuleOptionsForMissingDefinitions(settings, compilerDefinitionNames);
            settingsMap.put(module.getId(), settings);
        }

        return result;
    }

    @Override
    public OperationResult applyManualModuleSettings(IWorkerContext workerContext, Map<String, ModuleSettingsDelta> deltaMap)
    {
        assert deltaMap != null : "Parameter 'delta' of method 'applyModuleSettings' must not be null";

        OperationResult result = new OperationResult("Apply Manual Module Settings");
        boolean modified = false;

        for (Map.Entry<String, ModuleSettingsDelta> entry : deltaMap.entrySet())
        {
            ModuleSettingsDelta delta = entry.getValue();

            // An unmodified delta is disposed and skipped.
            if (!delta.isModified())
            {
                LOGGER.debug("Module settings for module '" + entry.getKey() + "' have not been modified");
                delta.dispose();
                continue;
            }

            // The module that owns the original settings must be the one named by the map key;
            // only the assertion checks this.
            Module module = delta.getOriginal().getParent(Module.class);
            assert module.getId().equals(entry.getKey()) : "Module referenced in delta object must match!";

            // The original settings are removed and detached from their parent before the modified
            // copy is added in their place.
            module.removeChild(delta.getOriginal());
            delta.getOriginal().setParent(null);

            module.addChild(delta.getModified());

            modified = true;
        }

        // Follow-up work runs once for the whole batch, and only if at least one module changed:
        // issues of invalid elements are dropped, module settings are refreshed, a save is
        // requested and the modification is finished with the caller's worker context.
        if (modified)
        {
            softwareSystem.removeIssuesOfInvalidElements();
            ModuleWorkspaceExtension.refreshModuleSettings(softwareSystem, result);
            softwareSystem.setNeedsSave(true);
            finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);
        }

        return result;
    }

    @Override
    public IGroovyTemplateValidator getCompilerOptionsValidator(TFile baseDirectoryForIncludes)
    {
        assert baseDirectoryForIncludes != null : "Parameter 'baseDirectoryForIncludes' of method 'getCompilerOptionsResolver' must not be null";

        // Each call returns a new resolver, whose base directory is used to resolve relative
        // include paths in the option text.
        CompilerOptionsResolver validator = new CompilerOptionsResolver();
        validator.setBaseDirectory(baseDirectoryForIncludes);
        return validator;
    }

}
