/*
 * Assembles compiler command-line options for a C or C++ source file by layering settings from the
 * system and the module, from blocks for any compiler and for the active compiler definition, from
 * the file itself, from the definition's global options and from per-file options registered at
 * runtime. It also keeps module compiler option names in step with a changed active compiler
 * definition, hands out and swaps in edited settings of manual modules, and recreates the
 * preprocessing output directory. The unbound external filter part keeps a default filter in the
 * workspace and an optional user-defined filter in the settings file. It tells the listener when
 * the signature the default filter currently uses changes.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.controller.system.SoftwareSystemSettingsExtension;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.SoftwareSystemSettingsFile;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CCSpyDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Comment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ForcedIncludeOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GenericCompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Macro;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleOrSystemCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SysInclude;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCMakeJsonModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusCaptureModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings.CPlusPlusDefaultUnboundExternalFilter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings.CPlusPlusUnboundExternalFilter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings.CPlusPlusUserDefinedUnboundExternalFilter;
import com.landavex.sonargraph.languageprovider.cplusplus.persistence.system.settings.CPlusPlusSoftwareSystemSettingsPersistence;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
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

/**
 * The active compiler definition is read again from the installation provider on each call rather
 * than cached, so results follow whichever definition is active at that moment.
 */
public final class CPlusPlusSoftwareSystemSettingsExtension extends SoftwareSystemSettingsExtension implements ICPlusPlusSoftwareSystemSettingsProvider
{
    /**
     * Called from loadSettingsFileContentInto and restoreDefaults, and only when setting the
     * default filter's currently used signature reports a change.
     */
    public static interface IListener
    {
        void unboundExternalFilterModified();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusSoftwareSystemSettingsExtension.class.getName());

    private final ICPlusPlusInstallationExtension m_instProvider;
    private final IFinishModelProcessor m_finishModelProcessor;
    private final IListener m_listener;
    /**
     * Maps a file name to extra options passed in through registerOptions. Lookups in
     * getOptionsForFile use the normalized absolute path, so an entry only takes effect if it was
     * registered under that exact form. Registering the same name again replaces the earlier list.
     */
    private final Map<String, List<String>> m_sourceFileOptions = new THashMap<>();

    public CPlusPlusSoftwareSystemSettingsExtension(Installation installation, SoftwareSystem softwareSystem,
            ICPlusPlusInstallationExtension installationSettingsProvider, IFinishModelProcessor finishModelProcessor,
            IListener listener)
    {
        super(installation, softwareSystem);

        assert installationSettingsProvider != null : "Parameter 'installationSettingsProvider' of method 'CPlusPlusSoftwareSystemSettingsExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CPlusPlusSoftwareSystemSettingsExtension' must not be null";
        assert listener != null : "Parameter 'listener' of method 'CPlusPlusSoftwareSystemSettingsExtension' must not be null";

        m_instProvider = installationSettingsProvider;
        m_finishModelProcessor = finishModelProcessor;
        m_listener = listener;
    }

    /**
     * Builds the list in a fixed order: translated module options, then translated options of this
     * source file, then the active definition's C++ global options, then the options registered
     * for this file. Nothing is deduplicated, so an option set at several levels appears once per
     * level.
     */
    @Override
    public List<String> getCppCompilerOptionsForSource(ModuleCompilerOptions moduleOptions, SourceFile sourceFile)
    {
        assert moduleOptions != null : "Parameter 'moduleOptions' of method 'getCppCompilerOptionsForSource' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getCppCompilerOptionsForSource' must not be null";

        final InstCompilerDefinition activeDefinition = m_instProvider.getActiveCompilerDefinition();
        final List<String> options = new ArrayList<>();

        //module settings
        options.addAll(translateOptions(activeDefinition, moduleOptions));

        //source file settings
        final CompilerOptions sourceFileOptions = moduleOptions.getParent(CPlusPlusModule.class).getSourceFileOptions(sourceFile);
        options.addAll(translateOptions(activeDefinition, sourceFileOptions));

        //globals
        options.addAll(activeDefinition.listCppOptions());

        //source file own options
        options.addAll(getOptionsForFile(sourceFile));

        return options;
    }

    /**
     * Same layering as getCppCompilerOptionsForSource, except that the global options come from
     * the active definition's C list instead of its C++ list.
     */
    @Override
    public List<String> getCCompilerOptionsForSource(ModuleCompilerOptions moduleOptions, SourceFile sourceFile)
    {
        assert moduleOptions != null : "Parameter 'moduleOptions' of method 'getCppCompilerOptionsForSource' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getCppCompilerOptionsForSource' must not be null";

        final InstCompilerDefinition activeDefinition = m_instProvider.getActiveCompilerDefinition();
        final List<String> options = new ArrayList<>();

        //module settings
        options.addAll(translateOptions(activeDefinition, moduleOptions));

        //source file settings
        final CompilerOptions sourceFileOptions = moduleOptions.getParent(CPlusPlusModule.class).getSourceFileOptions(sourceFile);
        options.addAll(translateOptions(activeDefinition, sourceFileOptions));

        //globals
        options.addAll(activeDefinition.listCOptions());

        //source file own options
        options.addAll(getOptionsForFile(sourceFile));

        return options;
    }

    /**
     * Returns the registered list itself, or an immutable empty list when the path has no entry;
     * both callers only copy from it with addAll.
     */
    private List<String> getOptionsForFile(SourceFile src)
    {
        final List<String> result = m_sourceFileOptions.get(src.getFile().getNormalizedAbsolutePath());
        return result == null ? Collections.emptyList() : result;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list show up
     * in every option list built afterwards.
     */
    @Override
    public void registerOptions(String fileName, List<String> options)
    {
        assert fileName != null;
        assert options != null;
        m_sourceFileOptions.put(fileName, options);
    }

    /**
     * A null options container gives an empty list. Any option kind not matched by the branches
     * below is dropped silently, just like a comment.
     */
    private List<String> translateOptions(InstCompilerDefinition activeDefinition, CompilerOptions compilerOptions)
    {
        assert activeDefinition != null : "Parameter 'activeDefinition' of method 'translateOptions' must not be null";

        if (compilerOptions == null)
        {
            return Collections.emptyList();
        }

        final List<String> options = new ArrayList<>();
        for (ICompilerOption option : compilerOptions.getChildren(ICompilerOption.class))
        {
            final String value = option.getValue();
            // Include, system include and forced include options pass their stored value through
            // untranslated.
            if ((option instanceof IncludeOption) || (option instanceof SysInclude) || (option instanceof ForcedIncludeOption))
            {
                options.add(value);
            }
            else if (option instanceof Macro)
            {
                // Macros are handed to the definition's translateOption with their value as both
                // arguments; generic options below pass an empty string as the second argument. In
                // both cases an empty translation means the option is left out.
                final String translatedOption = activeDefinition.translateOption(value, value);
                if (!"".equals(translatedOption))
                {
                    options.add(translatedOption);
                }
            }
            else if (option instanceof Comment)
            {
                //comments are not passed on to the compiler
            }
            else if (option instanceof GenericCompilerOption)
            {
                final String translatedOption = activeDefinition.translateOption(value, "");
                if (!"".equals(translatedOption))
                {
                    options.add(translatedOption);
                }
            }
        }
        return options;
    }

    /**
     * Each call builds a fresh ModuleCompilerOptions for the active definition rather than
     * returning one stored in the module.
     */
    @Override
    public ModuleCompilerOptions getActiveCompilerOptions(CPlusPlusModule module)
    {
        assert module != null : "Parameter 'module' of method 'getActiveCompilerOptions' must not be null";

        final InstCompilerDefinition activeDefinition = m_instProvider.getActiveCompilerDefinition();

        final ModuleCompilerOptions activeModuleOptions = getActiveModuleOptions(activeDefinition, module);
        return activeModuleOptions;
    }

    /**
     * Merges four option blocks in a fixed order: system for "Any Compiler", system for the active
     * definition, module for "Any Compiler", module for the active definition. For an active
     * definition named X, options from the system "Any Compiler" block come first and options from
     * the module's X block come last. The module's parent must contain CPlusPlusSystemSettings,
     * because getUniqueExistingChild is used for it.
     */
    private ModuleCompilerOptions getActiveModuleOptions(InstCompilerDefinition activeDefinition, CPlusPlusModule cppModule)
    {
        assert activeDefinition != null : "Parameter 'activeDefinition' of method 'getActiveModuleOptions' must not be null";
        assert cppModule != null : "Parameter 'cppModule' of method 'getActiveModuleOptions' must not be null";

        final CPlusPlusSystemSettings systemSettings = cppModule.getParent().getUniqueExistingChild(CPlusPlusSystemSettings.class);
        final ModuleSettings moduleSettings = cppModule.getUniqueChild(ModuleSettings.class);
        final ModuleCompilerOptions moduleOptions = new ModuleCompilerOptions(moduleSettings, activeDefinition.getName());
        addOptionsToResult(moduleOptions, systemSettings, "Any Compiler");
        addOptionsToResult(moduleOptions, systemSettings, activeDefinition.getName());
        addOptionsToResult(moduleOptions, moduleSettings, "Any Compiler");
        addOptionsToResult(moduleOptions, moduleSettings, activeDefinition.getName());
        return moduleOptions;
    }

    /**
     * Looks up the block whose name equals compilerName. When the container has no block for that
     * compiler nothing is added, so a missing block is not an error.
     */
    private void addOptionsToResult(ModuleCompilerOptions result, NamedElementContainer settings, String compilerName)
    {
        assert result != null : "Parameter 'moduleOptions' of method 'addOptionsToResult' must not be null";
        assert settings != null : "Parameter 'settings' of method 'addOptionsToResult' must not be null";
        assert compilerName != null && compilerName.length() > 0 : "Parameter 'compilerName' of method 'addOptionsToResult' must not be empty";

        final ModuleOrSystemCompilerOptions compilerOptions = settings.getUniqueChild(new NameFilter(compilerName), ModuleOrSystemCompilerOptions.class);
        if (compilerOptions != null)
        {
            result.addOptions(compilerOptions.getOptions());
        }
    }

    /**
     * The active definition's system include directories are collected first, then those found
     * anywhere under the given options. The LinkedHashSet keeps that order and keeps only the
     * first occurrence of a directory listed at both levels.
     */
    @Override
    public Set<TFile> getSystemIncludes(ModuleCompilerOptions options)
    {
        final Set<TFile> sysIncludeDirs = new LinkedHashSet<>();
        for (SysInclude sysInclude : m_instProvider.getActiveCompilerDefinition().getChildrenRecursively(SysInclude.class))
        {
            sysIncludeDirs.add(sysInclude.getFile());
        }

        for (SysInclude sysInclude : options.getChildrenRecursively(SysInclude.class))
        {
            sysIncludeDirs.add(sysInclude.getFile());
        }
        return sysIncludeDirs;
    }

    /**
     * A system loaded from a snapshot is left untouched. Otherwise the compiler options of every
     * module that is not manual, CMake JSON, capture or automatic are renamed to the new
     * definition. The system is then marked for reparse, the system settings issues are cleared
     * and the workspace-setup modification is finished. Reparse is requested even when no module
     * needed renaming.
     */
    @Override
    public void handleChangeOfActiveCompilerDefinition(String activeDefinitionName)
    {
        assert activeDefinitionName != null && activeDefinitionName.length() > 0 : "Parameter 'activeDefinitionName' of method 'handleChangeOfActiveCompilerDefinition' must not be empty";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Notify about changed C++ compiler definition.");
        }
        if (getSoftwareSystem().getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            return;
        }
        for (CPlusPlusModule module : getSoftwareSystem().getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusModule.class))
        {
            if (!(module instanceof CPlusPlusManualModule) && !(module instanceof CPlusPlusCMakeJsonModule)
                    && !(module instanceof CPlusPlusCaptureModule) && !module.isAutomatic())
            {
                final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
                final ModuleCompilerOptions options = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);

                // Modules without a compiler options child, or whose options already carry the new
                // name, need no change.
                if (options == null || options.getName().equals(activeDefinitionName))
                {
                    continue;
                }
                options.setName(activeDefinitionName);
            }
        }

        getSoftwareSystem().setNeedsReparse(true);

        final CPlusPlusSystemSettings systemSettings = getSoftwareSystem().getUniqueExistingChild(Workspace.class).getUniqueChild(CPlusPlusSystemSettings.class);
        if (systemSettings != null)
        {
            systemSettings.removeIssues();
        }

        // No worker context is passed into this method, so the default context is used to finish
        // the modification.
        m_finishModelProcessor.finishModification(DefaultWorkerContext.INSTANCE, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), new OperationResult(
                "Change of active compiler definition"));
    }

    /**
     * The outcome map is attached before any work, so every return path carries it, possibly
     * empty. When loading the relevant definitions fails, or no manual module exists, the map
     * stays empty and no settings are touched. Otherwise the system settings go in first under
     * "System settings", followed by each manual module's settings under its short name. A later
     * entry with the same key replaces the earlier one.
     */
    @Override
    public OperationResultWithOutcome<Map<String, NamedElement>> getAllManualModuleConfigurations()
    {
        final OperationResultWithOutcome<Map<String, NamedElement>> result = new OperationResultWithOutcome<>(
                "Load module configurations for all C++ modules");
        final Map<String, NamedElement> settingsMap = new LinkedHashMap<>();
        result.setOutcome(settingsMap);

        final OperationResultWithOutcome<Map<String, InstCompilerDefinition>> loadDefinitionsResult = m_instProvider.loadRelevantDefinitions();
        // Messages from loading the definitions are copied into this result, so a failed load
        // shows up as this operation's failure.
        result.addMessagesFrom(loadDefinitionsResult);
        if (result.isFailure())
        {
            return result;
        }
        final Map<String, InstCompilerDefinition> definitions = loadDefinitionsResult.getOutcome();
        final Collection<String> compilerDefinitionNames = definitions.keySet();

        final Workspace ws = getSoftwareSystem().getUniqueExistingChild(Workspace.class);
        final List<CPlusPlusManualModule> modules = ws.getChildren(CPlusPlusManualModule.class);
        if (modules.isEmpty())
        {
            return result;
        }
        final CPlusPlusSystemSettings systemSettings = ws.getUniqueExistingChild(CPlusPlusSystemSettings.class);
        // Adds option blocks in place for every loaded definition name that lacks one, so the
        // caller can edit a block for each relevant compiler.
        SettingsBuilder.addOptionsForMissingDefinitions(systemSettings, compilerDefinitionNames);
        settingsMap.put("System settings", systemSettings);
        for (CPlusPlusManualModule module : modules)
        {
            final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            SettingsBuilder.addOptionsForMissingDefinitions(settings, compilerDefinitionNames);
            settingsMap.put(module.getShortName(), settings);
        }
        return result;
    }

    /**
     * Each delta maps a settings element to an edited copy. Unmodified deltas are disposed and
     * skipped. Modified ones replace the original under its parent. Only when at least one
     * replacement happened are invalid-element issues removed, reparse and save requested, and the
     * workspace-setup modification finished.
     */
    @Override
    public OperationResult applyManualModuleSettings(IWorkerContext workerContext, Map<String, SettingsDelta> deltaMap)
    {
        assert deltaMap != null : "Parameter 'delta' of method 'applyModuleSettings' must not be null";

        final OperationResult result = new OperationResult("Apply Manual Module Settings");
        boolean modified = false;
        for (Map.Entry<String, SettingsDelta> entry : deltaMap.entrySet())
        {
            final SettingsDelta delta = entry.getValue();
            if (!delta.isModified())
            {
                LOGGER.debug("Module settings for module '" + entry.getKey() + "' have not been modified");
                delta.dispose();
                continue;
            }
            final NamedElement original = delta.getOriginal();
            // Only the first CCSpyDirectory child is looked up. It is moved to the modified
            // element before the original is detached, so it stays in the model under the
            // replacement.
            final CCSpyDirectory ccspyDir = original.getFirstChild(CCSpyDirectory.class);
            if (ccspyDir != null)
            {
                //re-use existing CCSpyDir
                ccspyDir.changeParent(delta.getModified(), true);
            }
            // Order matters: the original is taken out of its parent and its parent link cleared
            // before the modified element is added to the same parent.
            final NamedElement parent = original.getParent();
            parent.removeChild(original);
            delta.getOriginal().setParent(null);
            parent.addChild(delta.getModified());
            modified = true;
        }

        if (modified)
        {
            // Issues may still point at the replaced elements, which are now outside the model, so
            // they are removed before the system is reprocessed.
            getSoftwareSystem().removeIssuesOfInvalidElements();

            WorkspaceExtension.setNeedsReparse(getSoftwareSystem(), result);
            getSoftwareSystem().setNeedsSave(true);

            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);
        }

        return result;
    }

    @Override
    public OperationResultWithOutcome<TFile> initPreprocessorOutputDirectory()
    {
        // The directory is ".preprocessing" inside the system's hidden data directory. An old
        // directory is deleted before a new one is created.
        final OperationResultWithOutcome<TFile> result = new OperationResultWithOutcome<>("Creating C++ preprocessing directory");

        final TFile hiddenDataDirectory = getSoftwareSystem().getUniqueExistingChild(Files.class).getHiddenDataDirectory();
        final TFile preprocessingOutput = new TFile(hiddenDataDirectory, ".preprocessing");

        TrueZipFacade.clear(preprocessingOutput);

        if (preprocessingOutput.exists() && preprocessingOutput.isDirectory())
        {
            try
            {
                FileUtility.deleteRecursively(preprocessingOutput.getAbsolutePath());
            }
            catch (IOException e)
            {
                // A failed delete is recorded as an error, but creation is still attempted. The
                // caller can therefore receive an error together with a directory as outcome.
                result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, e);
            }
        }
        try
        {
            preprocessingOutput.mkdir(true);
        }
        catch (IOException e)
        {
            // If creation fails the outcome is never set, so callers must check the result before
            // reading the outcome.
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, e);
            return result;
        }
        result.setOutcome(preprocessingOutput);
        return result;
    }

    //======================================================================
    // UNBOUND EXTERNALS 
    //======================================================================

    public static void aboutToCreateFirstModule(Workspace workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'aboutToCreateFirstModule' must not be null";

        LOGGER.debug("Create default C,C++ unbound external filter");
        CPlusPlusDefaultUnboundExternalFilter filter = workspace.getUniqueChild(CPlusPlusDefaultUnboundExternalFilter.class);
        assert filter == null : "'filter' of method 'aboutToCreateFirstModule' must be null";
        filter = new CPlusPlusDefaultUnboundExternalFilter(workspace);
        workspace.addChild(filter);
    }

    public static void lastModuleDeleted(Workspace workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'lastModuleDeleted' must not be null";

        LOGGER.debug("Remove default C,C++ unbound external filter");
        workspace.getUniqueExistingChild(CPlusPlusDefaultUnboundExternalFilter.class).remove();
    }

    /**
     * When the source workspace has a default filter, the target must have one too
     * (getUniqueExistingChild), and the two currently used signatures must be equal for a match.
     * When the source has none, a default filter is added to the source workspace and the settings
     * count as matching. This means the check can change the source workspace.
     */
    public static boolean doSoftwareSystemSettingsMatch(Workspace sourceWorkspace, Workspace targetWorkspace, OperationResult result)
    {
        assert sourceWorkspace != null : "Parameter 'sourceWorkspace' of method 'doSoftwareSystemSettingsMatch' must not be null";
        assert targetWorkspace != null : "Parameter 'targetWorkspace' of method 'doSoftwareSystemSettingsMatch' must not be null";
        assert result != null : "Parameter 'result' of method 'doSoftwareSystemSettingsMatch' must not be null";

        final CPlusPlusDefaultUnboundExternalFilter sourceDefaultFilter = sourceWorkspace.getUniqueChild(CPlusPlusDefaultUnboundExternalFilter.class);
        if (sourceDefaultFilter != null)
        {
            final CPlusPlusDefaultUnboundExternalFilter targetDefaultFilter = targetWorkspace
                    .getUniqueExistingChild(CPlusPlusDefaultUnboundExternalFilter.class);
            if (!targetDefaultFilter.getCurrentlyUsedSignature().equals(sourceDefaultFilter.getCurrentlyUsedSignature()))
            {
                LOGGER.debug("C,C++ unbound external filter does not match");
                return false;
            }
        }
        else
        {
            sourceWorkspace.addChild(new CPlusPlusDefaultUnboundExternalFilter(sourceWorkspace));
        }
        LOGGER.debug("C,C++ unbound external filter matches");
        return true;
    }

    /**
     * A new persistence object is created on every load and save, built with the installation
     * version.
     */
    private CPlusPlusSoftwareSystemSettingsPersistence getPersistence()
    {
        return new CPlusPlusSoftwareSystemSettingsPersistence(getInstallation().getVersion());
    }

    protected Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * The target element must be empty on entry. After a successful load it must contain the
     * user-defined filter, whose string representation becomes the currently used signature of the
     * workspace's default filter. The listener is only notified when that call reports a change,
     * so reloading an identical filter stays silent.
     */
    protected OperationResult loadSettingsFileContentInto(TFile file, NamedElement into, EnumSet<Modification> modifications)
    {
        assert file != null : "Parameter 'file' of method 'performLoad' must not be null";
        assert into != null : "Parameter 'into' of method 'performLoad' must not be null";
        assert !into.hasChildren() : "Not empty: " + into.getChildren();

        LOGGER.debug("Load C,C++ unnbound external filter file: " + file.getAbsolutePath());

        final OperationResult result = getPersistence().load(file, into);
        if (result.isSuccess())
        {
            LOGGER.debug("Success");
            if (getSoftwareSystem().getUniqueExistingChild(Workspace.class).getUniqueExistingChild(CPlusPlusDefaultUnboundExternalFilter.class).
                setCurrentlyUsedSignature(into.getUniqueExistingChild(CPlusPlusUserDefinedUnboundExternalFilter.class).createStringRepresentation()))
            {
                LOGGER.debug("Current filter changed");
                m_listener.unboundExternalFilterModified();
            }
            else
            {
                LOGGER.debug("Current filter not changed");
            }
        }
        else
        {
            LOGGER.debug("Failure: " + result);
        }
        return result;
    }

    /**
     * Delegates to the persistence with the given settings file and target; success or failure is
     * only logged, and the result goes back to the caller unchanged.
     */
    protected OperationResult saveSettingsFile(SoftwareSystemSettingsFile settingsFile, TFile targetFile)
    {
        assert settingsFile != null : "Parameter 'settingsFile' of method 'performSave' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'saveSettingsFile' must not be null";

        LOGGER.debug("Save Java ignore access to file: " + targetFile.getAbsolutePath());

        final OperationResult result = getPersistence().save(settingsFile, targetFile);
        if (result.isSuccess())
        {
            LOGGER.debug("Success");
        }
        else
        {
            LOGGER.debug("Failure: " + result);
        }
        return result;
    }

    /**
     * Resets the default filter's currently used signature to its own signature. The listener is
     * notified only if the value differed before, just as when loading.
     */
    protected void restoreDefaults(EnumSet<Modification> modifications)
    {
        LOGGER.debug("Restore defaults");

        final CPlusPlusDefaultUnboundExternalFilter defaultFilter = getSoftwareSystem().getUniqueExistingChild(Workspace.class).
                getUniqueExistingChild(CPlusPlusDefaultUnboundExternalFilter.class);
        if (defaultFilter.setCurrentlyUsedSignature(defaultFilter.getOwnSignature()))
        {
            LOGGER.debug("Defaults differ");
            m_listener.unboundExternalFilterModified();
        }
        else
        {
            LOGGER.debug("Defaults do not differ");
        }
    }

    /**
     * The user-defined filter from the settings file wins when present; otherwise the workspace's
     * default filter is returned, which must exist.
     */
    @Override
    public CPlusPlusUnboundExternalFilter getUnboundExternalFilterForEdit()
    {
        final CPlusPlusUnboundExternalFilter filter = getSoftwareSystemSettingsFile().getUniqueChild(CPlusPlusUserDefinedUnboundExternalFilter.class);
        return ((filter == null) ? getSoftwareSystem().getUniqueExistingChild(Workspace.class).getUniqueExistingChild(
                CPlusPlusDefaultUnboundExternalFilter.class) : filter);
    }

    /**
     * Same lookup as getUnboundExternalFilterForEdit: the user-defined filter if the settings file
     * has one, else the workspace default.
     */
    public CPlusPlusUnboundExternalFilter getUnboundExternalFilter()
    {
        final CPlusPlusUnboundExternalFilter filter = getSoftwareSystemSettingsFile().getUniqueChild(CPlusPlusUserDefinedUnboundExternalFilter.class);
        return ((filter == null) ? getSoftwareSystem().getUniqueExistingChild(Workspace.class).getUniqueExistingChild(
                CPlusPlusDefaultUnboundExternalFilter.class) : filter);
    }
}
