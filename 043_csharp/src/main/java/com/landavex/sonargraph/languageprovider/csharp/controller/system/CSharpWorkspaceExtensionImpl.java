/*
 * Keeps the workspace model of C# modules in step with their settings. It builds and refreshes
 * each module's outgoing workspace dependencies from its profile, creates project-file-based
 * modules from a solution file or a project list, and seeds default system and module settings.
 * refreshReferences does the central work: project references resolve first, then the assemblies
 * gathered by an AssemblyCollector, each matched against a working copy of the module's current
 * dependencies, and the entries left over are removed as stale. Creation paths run through
 * internCreateProjectFileBasedModule and configureProjectFile, then refresh all references and
 * workspace dependencies, and end by handing the collected modifications to the shared
 * finishModelProcessor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.WorkspaceDependencyFilter;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NameIgnoreCaseFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.AdditionalDependencyData;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.IWorkspaceDependencyType;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpModuleSettingsValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpSystemSettingsValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.SystemAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInstallationProfileWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterAssemblyWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInternalWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToModuleManualWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVirtualAssemblyDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyOrProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpManualModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private implementation of two interfaces that are both named ICSharpWorkspaceExtension
 * but live in different packages. Each instance is bound to one software system and keeps the
 * installation profile extension it looked up when it was constructed.
 */
final class CSharpWorkspaceExtensionImpl extends Extension implements ICSharpWorkspaceExtension,
        com.landavex.sonargraph.languageprovider.csharp.controller.system.ICSharpWorkspaceExtension
{
    private static final Logger logger = LoggerFactory.getLogger(CSharpWorkspaceExtensionImpl.class);
    private final SoftwareSystem softwareSystem;
    /**
     * Looked up once in the constructor through the system's installation. It is passed to every
     * CSharpModuleSettingsValidator that this class builds directly.
     */
    private final InstallationProfileExtension csharpSettings;
    /**
     * Receives finishModification at the end of validation, module creation and selection updates,
     * together with the modifications collected on the way and the operation result.
     */
    private final IFinishModelProcessor finishModelProcessor;

    /**
     * softwareSystem is assigned before csharpSettings because the installation lookup goes
     * through this.softwareSystem.
     */
    CSharpWorkspaceExtensionImpl(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CSharpWorkspaceExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CSharpWorkspaceExtension' must not be null";

        this.softwareSystem = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
        this.csharpSettings = this.softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getExtension(InstallationProfileExtension.class);
    }

    @Override
    public IPathValidator getProjectFileValidator()
    {
        // A new validator is created on each call, so no validator state carries over between
        // calls.
        return new CSharpProjectFileValidator();
    }

    /**
     * Initialization order matters here. The implicit core DLLs are added to the profile first, so
     * the validator and the reference refresh both see them. The refresh runs without
     * notification, so it can mark the system for reparse but never sets the workspace's
     * external-configuration-changed flag.
     */
    @Override
    public void finishManualModuleInitialization(CSharpManualModule module)
    {
        assert module != null : "Parameter 'module' of method 'finishManualModuleInitialization' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final Installation installation = this.softwareSystem.getExtension(ISoftwareSystemProvider.class)
                .getInstallation();
        // Expects the module settings to hold a profile of some AbstractModuleProfile subtype,
        // whether manual or project-import.
        final AbstractModuleProfile profile = moduleSettings.getUniqueExistingChild(AbstractModuleProfile.class);
        CSharpSystemSettingsExtension.addImplicitCoreDllsToProfile(installation, profile);
        final SystemAssemblyLocator assemblyLocator = this.softwareSystem.getExtension(SystemAssemblyLocator.class);
        (new CSharpModuleSettingsValidator(assemblyLocator, moduleSettings, this.csharpSettings)).validateAndReport(true);

        // The boolean result of the refresh is ignored here; any change still shows up through
        // setNeedsReparse inside refreshReferences.
        refreshReferences(module, false);
    }

    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        final Installation installation = this.softwareSystem.getExtension(ISoftwareSystemProvider.class)
                .getInstallation();
        // A system loaded from a snapshot skips all C# validation in this method.
        if (this.softwareSystem.getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            CSharpSystemSettings systemSettings = this.softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class);
            // Validation runs when C# is among the used languages, or when the workspace already
            // holds C# system settings. A system that has settings but no C# code yet is therefore
            // still checked.
            if (this.softwareSystem.getUsedLanguages().contains(CSharpLanguage.INSTANCE) || (systemSettings != null))
            {
                // System-level settings are validated before any module. The returned
                // ValidationResult is not used because validateAndReport(true) reports the outcome
                // itself.
                validateSettings();
                final SystemAssemblyLocator assemblyLocator = this.softwareSystem.getExtension(SystemAssemblyLocator.class);
                for (CSharpModule module : this.softwareSystem.getUniqueExistingChild(Workspace.class)
                        .<CSharpModule> getChildren(CSharpModule.class))
                {
                    // getModuleValidator chooses the validator for each module, so manual and
                    // project-file-based modules are both covered by this loop.
                    CSharpSystemSettingsExtension.getModuleValidator(assemblyLocator, installation, module).validateAndReport(true);
                }
            }
        }
    }

    @Override
    public void finishSoftwareSystemInitializationInRestore(OperationResult result)
    {
        // A restore takes exactly the same path as a normal initialization, including the
        // snapshot-mode check.
        finishSoftwareSystemInitialization(result);
    }

    /**
     * Creates the C# system settings and system profile when they are missing, then rebuilds the
     * settings signature of every C# module. Calling it again creates nothing new apart from fresh
     * signatures.
     */
    public static void ensureSystemSettings(Installation installation, SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'finishLoadFromPersistence' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishLoadFromPersistence' must not be null";

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        CSharpSystemSettings settings = workspace.getUniqueChild(CSharpSystemSettings.class);
        if (settings == null)
        {
            settings = new CSharpSystemSettings(workspace);
            workspace.addChild(settings);
        }

        // Installation profile ids are seeded only on a system profile created in this call. An
        // existing profile whose id list is empty keeps that empty list.
        boolean systemProfileCreated = false;
        SystemProfile systemProfile = settings.getUniqueChild(SystemProfile.class);
        if (systemProfile == null)
        {
            systemProfile = new SystemProfile(settings);
            systemProfile.setFrameworkVersion(DotNetFrameworkMajorMinorVersion.DEFAULT);
            settings.addChild(systemProfile);
            systemProfileCreated = true;
        }

        final InstallationProfile activeProfile = installation.getUniqueChild(CSharpInstallationSettings.class).getActiveProfile();
        // For example, with an active installation profile and a newly created system profile, the
        // ids become a one-element list holding that profile's name. Without an active profile the
        // new system profile stays without ids.
        if (activeProfile != null && systemProfileCreated && systemProfile.getInstallationProfileIds().isEmpty())
        {
            // Arrays.asList yields a fixed-size list holding a single name.
            systemProfile.setInstallationProfileIds(Arrays.asList(activeProfile.getName()));
        }

        for (CSharpProjectFileBasedModule module : workspace.getChildren(CSharpProjectFileBasedModule.class))
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            // Existing signatures are dropped before a new one is added, so the module never keeps
            // an old signature next to the fresh one.
            moduleSettings.removeChildren(ModuleSettingsSignature.class);

            // The cast assumes createSignatureElement returns a timestamped signature for
            // project-file-based modules; any other type would raise a ClassCastException here.
            final ModuleSettingsSignatureWithTimestamp signatureElement = (ModuleSettingsSignatureWithTimestamp) CSharpSystemSettingsExtension
                    .createSignatureElement(module);
            moduleSettings.addChild(signatureElement);
        }

        for (CSharpManualModule module : workspace.getChildren(CSharpManualModule.class))
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            moduleSettings.removeChildren(ModuleSettingsSignature.class);

            // A manual module without a profile gets one on the default framework version, linked
            // to the system profile. It is added before the signature at 213 is created, so the
            // signature is built with the profile already in place.
            final ManualModuleProfile profile = moduleSettings.getUniqueChild(ManualModuleProfile.class);
            if (profile == null)
            {
                moduleSettings
                        .addChild(new ManualModuleProfile(moduleSettings, systemProfile, DotNetFrameworkMajorMinorVersion.DEFAULT));
            }

            moduleSettings.addChild(CSharpSystemSettingsExtension.createSignatureElement(module));
        }
    }

    /**
     * Sets up a newly created module according to its type. Only MANUAL is tested explicitly;
     * every other type is cast to CSharpProjectFileBasedModule, so a different module class would
     * fail at that cast.
     */
    static void initModule(CSharpModule module, Installation installation)
    {
        assert module != null : "Parameter 'module' of method 'initModule' must not be null";
        assert installation != null : "Parameter 'installation' of method 'initModule' must not be null";

        final SoftwareSystem system = module.getParent(SoftwareSystem.class);
        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        final CSharpSystemSettings settings = workspace.getUniqueExistingChild(CSharpSystemSettings.class);
        final SystemProfile systemProfile = settings.getUniqueExistingChild(SystemProfile.class);
        final ModuleSettings moduleSettings = module.getUniqueExistingChild(ModuleSettings.class);

        if (module.getType() == CSharpModuleType.MANUAL)
        {
            // A manual profile takes its framework version from the system profile here.
            // ensureSystemSettings, by contrast, uses the default version when it adds a missing
            // manual profile.
            if (moduleSettings.getUniqueChild(ManualModuleProfile.class) == null)
            {
                final AbstractModuleProfile profile = new ManualModuleProfile(moduleSettings, systemProfile, systemProfile.getFrameworkVersion());
                moduleSettings.addChild(profile);
            }
            // The signature is added whether or not a profile existed beforehand. The project-file
            // branch adds no signature here.
            moduleSettings.addChild(CSharpSystemSettingsExtension.createSignatureElement(module));
        }
        else
        {
            initProjectFileBasedModule((CSharpProjectFileBasedModule) module);
        }
    }

    /**
     * Builds a system validator through CSharpSystemSettingsExtension and reports its findings;
     * the ValidationResult is handed back to the caller as well.
     */
    private ValidationResult validateSettings()
    {
        final CSharpSystemSettingsExtension settingsExtension = this.softwareSystem
                .getExtension(CSharpSystemSettingsExtension.class);
        final CSharpSystemSettingsValidator validator = settingsExtension.createSystemValidator();
        return validator.validateAndReport(true);
    }

    /**
     * Re-synchronizes and validates every C# module, then refreshes all references and checks core
     * library locations. With signalEvent set it ends by calling finishModification with an empty
     * modification set. The returned result is the one passed to finishModification, or a fresh
     * empty result when signalEvent is false.
     */
    OperationResult validateModuleConfigurations(IWorkerContext workerContext, boolean signalEvent)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'validateModuleConfigurations' must not be null";

        final OperationResult result = new OperationResult("Validation of C# modules");

        final CSharpSystemSettingsExtension settingsExtension = this.softwareSystem
                .getExtension(CSharpSystemSettingsExtension.class);
        final Installation installation = this.softwareSystem.getExtension(ISoftwareSystemProvider.class)
                .getInstallation();
        final SystemAssemblyLocator assemblyLocator = this.softwareSystem.getExtension(SystemAssemblyLocator.class);

        for (CSharpModule module : this.softwareSystem.getUniqueExistingChild(Workspace.class).<CSharpModule> getChildren(CSharpModule.class))
        {
            workerContext.working("Validating configuration of module '" + module.getName() + "'", true);

            // Only project-file-based modules are synchronized with their project files; manual
            // modules go straight to validation.
            if (module instanceof CSharpProjectFileBasedModule)
            {
                final CSharpProjectFileBasedModule projectModule = (CSharpProjectFileBasedModule) module;
                final OperationResultWithOutcome<VsProjectImportModuleProfileDelta> syncResult = settingsExtension.synchronizeModuleSettings(
                        projectModule, false, true, true);
                // The delta is read before the success check, but it is only used once the
                // synchronization succeeded and reported a modification.
                VsProjectImportModuleProfileDelta delta = syncResult.getOutcome();
                if (syncResult.isSuccess() && delta.isModified())
                {
                    // Validation happens after the delta is applied, so the validator checks the
                    // updated profile rather than the stale one.
                    settingsExtension.applyModuleProfileDelta(delta, true);
                }
            }

            final CSharpModuleSettingsValidator validator = CSharpSystemSettingsExtension.getModuleValidator(assemblyLocator,
                    installation, module);
            validator.validateAndReport(true);
        }

        // References are refreshed only after every module has been synchronized, so a reference
        // to another module resolves against that module's updated settings.
        workerContext.working("Refreshing references", true);
        refreshAllReferences();

        settingsExtension.validateCoreLibraryLocations();

        if (signalEvent)
        {
            this.finishModelProcessor.finishModification(workerContext, this.softwareSystem, EnumSet.noneOf(Modification.class), result);
        }

        return result;
    }

    /**
     * Refreshes each C# module in workspace order, without external notification, and ignores
     * whether anything changed.
     */
    private void refreshAllReferences()
    {
        for (CSharpModule module : this.softwareSystem.getUniqueExistingChild(Workspace.class).<CSharpModule> getChildren(CSharpModule.class))
        {
            refreshReferences(module, false);
        }
    }

    /**
     * Rebuilds the module's outgoing dependencies from its profile, first the project references
     * and then the collected assemblies. It returns true when a dependency was added, replaced or
     * removed, and in that case it also marks the system for reparse. The module settings are
     * validated at the end on every call.
     */
    @Override
    public boolean refreshReferences(CSharpModule csharpModule, boolean notifyAboutExternalWorkspaceChanges)
    {
        logger.debug("Refresh references of module: " + csharpModule.getName());
        // This is a working copy of the current dependencies. Each reference that resolves to an
        // existing entry removes that entry, so whatever remains afterwards is stale. List.remove
        // uses equals and returns false for a newly created dependency, and that false is what
        // marks an addition.
        final List<WorkspaceDependency> previousDependencies = new ArrayList<>(csharpModule.getOutgoingWorkspaceDependencies());

        final AbstractModuleProfile profile = csharpModule.getUniqueChild(ModuleSettings.class)
                .getUniqueChild(AbstractModuleProfile.class);

        final Workspace workspace = this.softwareSystem.getUniqueExistingChild(Workspace.class);

        List<CSharpProjectReferenceInfo> projectRefs = profile.getProjectReferences();

        boolean addedProjectDependency = false;
        boolean addedAssemblyDependency = false;
        boolean changeRequiresNotification = false;
        // i is declared outside the loop so its final value, which equals projectRefs.size(), can
        // offset the assembly positions. With two project references, the first assembly goes to
        // position 3 (2 + 1 + 0) and the second to 4.
        int i = 0;
        for (i = 0; i < projectRefs.size(); i++)
        {
            final CSharpProjectReferenceInfo projectRef = projectRefs.get(i);
            final WorkspaceDependency dependency = resolveReference(csharpModule, workspace, projectRef, i + 1);
            if (!previousDependencies.remove(dependency))
            {
                addedProjectDependency = true;
            }
        }

        // A new collector is built on each refresh from the current installation; getAssemblies
        // presumably merges the assemblies from the profile and from the installation.
        final AssemblyCollector assemblyCollector = new AssemblyCollector(
                this.softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation());
        final List<CSharpAssemblyReferenceInfo> allAssemblies = assemblyCollector.getAssemblies(profile);
        boolean changedDependency = false;
        for (int j = 0; j < allAssemblies.size(); j++)
        {
            final CSharpAssemblyReferenceInfo info = allAssemblies.get(j);
            // This matches by id only, without a file comparison, because the existing dependency
            // is looked up only to check its virtual flag.
            final WorkspaceDependency existingDependency = findExistingDependency(csharpModule, info, false);
            // A dependency whose virtual flag no longer matches the reference is replaced rather
            // than updated. The new one takes the same position. Unless the creation already
            // replaced the old one, it stays in the working copy so the stale loop below deletes it.
            if (existingDependency != null && !isVirtualConsistent(existingDependency.getType(), info))
            {
                // The replacement is inserted at the same computed position that resolveReference
                // would have used for this assembly.
                createAssemblyDependency(csharpModule, info, i + 1 + j);
                if (!csharpModule.getOutgoingWorkspaceDependencies().contains(existingDependency))
                {
                    previousDependencies.remove(existingDependency);
                }
                changedDependency = true;
            }
            else
            {
                // A reference that comes from system or module scope marks the change as one that
                // needs external notification. The flag only takes effect below, when something
                // was actually added or changed.
                if (info.getOrigin() == SettingScope.SOFTWARE_SYSTEM || info.getOrigin() == SettingScope.MODULE)
                {
                    changeRequiresNotification = true;
                }
                // resolveReference can still return a module dependency here if a module is named
                // like the assembly or builds it.
                final WorkspaceDependency dependency = resolveReference(csharpModule, workspace, info, i + 1 + j);
                if (!previousDependencies.remove(dependency))
                {
                    addedAssemblyDependency = true;
                }
            }
        }

        for (WorkspaceDependency dependencyToRemove : previousDependencies)
        {
            if (dependencyToRemove instanceof CSharpInternalWorkspaceDependency)
            {
                continue; //Internal workspace dependencies are kept
            }

            changedDependency = true;
            // changedDependency is set even for an invalid leftover that is not removed, so an
            // invalid stale entry still forces a reparse.
            if (dependencyToRemove.isValid())
            {
                csharpModule.removeOutgoingWorkspaceDependency(dependencyToRemove);
            }
        }

        boolean referencesChanged = false;
        if (addedProjectDependency || addedAssemblyDependency || changedDependency)
        {
            this.softwareSystem.setNeedsReparse(true);
            // The workspace's external-configuration flag is set only when the caller asked for
            // notification and at least one system-scope or module-scope assembly reference was
            // processed.
            if (changeRequiresNotification && notifyAboutExternalWorkspaceChanges)
            {
                this.softwareSystem.getUniqueExistingChild(Workspace.class).setExternalConfigurationChanged(true);
            }
            referencesChanged = true;
        }

        final ModuleSettings moduleSettings = csharpModule.getUniqueChild(ModuleSettings.class);
        final SystemAssemblyLocator assemblyLocator = this.softwareSystem.getExtension(SystemAssemblyLocator.class);
        (new CSharpModuleSettingsValidator(assemblyLocator, moduleSettings, this.csharpSettings)).validateAndReport(true);
        return referencesChanged;
    }

    /**
     * Returns the module's dependency to the given assembly's id, creating an INTERNAL one when
     * none exists. An existing dependency, expected to be internal or virtual, is pointed at this
     * assembly object. Its old unresolved endpoint is removed only when this dependency is that
     * endpoint's sole incoming edge, which is the size check of 1.
     */
    WorkspaceDependency addDependencyIfNotExists(CSharpModule module, CSharpAssembly assembly)
    {
        assert module != null : "Parameter 'module' of method 'addDependencyIfNotExists' must not be null";
        assert assembly != null : "Parameter 'assembly' of method 'addDependencyIfNotExists' must not be null";

        WorkspaceDependency dependency = module.getWorkspaceDependencyTo(assembly.getId());
        if (dependency != null)
        {
            assert dependency instanceof CSharpInternalWorkspaceDependency || dependency instanceof CSharpVirtualAssemblyDependency : "Unexpected class: "
                    + dependency.getClass().getName();
            if (dependency.getTo() != assembly)
            {
                if (dependency.getTo() instanceof UnresolvedWorkspaceDependencyElement
                        && dependency.getTo().getIncomingEdges().size() == 1)
                {
                    dependency.getTo().getUnderlyingObject().remove();
                }
                dependency.setTo(assembly);
            }
            return dependency;
        }

        // createWorkspaceDependency is used here because createWorkspaceDependencyWithData rejects
        // the INTERNAL type.
        dependency = createWorkspaceDependency(module, assembly, CSharpWorkspaceDependency.DependencyType.INTERNAL_DEPENDENCY);
        module.addOutgoingWorkspaceDependency(dependency);
        return dependency;
    }

    /**
     * Resolves one reference in a fixed order. First it looks for a module whose name matches
     * ignoring case, then for a module whose assembly name matches, and either match produces a
     * module dependency. Failing that, a project reference gets a project dependency to an
     * unresolved endpoint. Anything else must be an assembly reference, which is updated or
     * created by id.
     */
    private WorkspaceDependency resolveReference(CSharpModule csharpModule, Workspace workspace,
            CSharpAssemblyOrProjectReferenceInfo referenceInfo, int pos)
    {
        final String endpointName = referenceInfo.getName();
        CSharpModule matchingModule = workspace.getUniqueChild(new NameIgnoreCaseFilter(endpointName), CSharpModule.class);
        if (matchingModule == null)
        {
            matchingModule = workspace.getUniqueChild(new CSharpAssemblyNameOfModuleFilter(endpointName), CSharpModule.class);
        }
        // The name lookup serves the module and project paths. The assembly path at 451 replaces
        // it with a lookup by id.
        WorkspaceDependency existingDependency = csharpModule.getWorkspaceDependencyToName(endpointName);
        WorkspaceDependency createdDependency = null;

        if (matchingModule != null)
        {
            return resolveModuleDependency(csharpModule, matchingModule, existingDependency, referenceInfo, pos);
        }

        if (referenceInfo instanceof CSharpProjectReferenceInfo)
        {
            return resolveProjectDependency(csharpModule, existingDependency, referenceInfo, pos);
        }

        assert referenceInfo instanceof CSharpAssemblyReferenceInfo : "Unexpected class: " + referenceInfo.getClass().getName();
        final CSharpAssemblyReferenceInfo assemblyInfo = (CSharpAssemblyReferenceInfo) referenceInfo;

        // This flag is reset here and set to true in resolveModuleDependency, so it reflects how
        // the reference was last resolved.
        assemblyInfo.setRepresentedByModule(false);

        existingDependency = findExistingDependency(csharpModule, referenceInfo, false);
        if (existingDependency != null)
        {
            return updateAssemblyDependency(referenceInfo, existingDependency, assemblyInfo);
        }

        createdDependency = createAssemblyDependency(csharpModule, assemblyInfo, pos);

        return createdDependency;
    }

    /**
     * Returns true when the dependency's type and the reference agree about being virtual. For
     * example, a VIRTUAL_DEPENDENCY with a virtual reference, or any other type with a non-virtual
     * reference, is consistent; a VIRTUAL_DEPENDENCY with a non-virtual reference is not, and
     * refreshReferences then replaces it.
     */
    private boolean isVirtualConsistent(IWorkspaceDependencyType type, CSharpAssemblyReferenceInfo assemblyInfo)
    {
        if ((type == CSharpWorkspaceDependency.DependencyType.VIRTUAL_DEPENDENCY && assemblyInfo.isVirtual())
                || (type != CSharpWorkspaceDependency.DependencyType.VIRTUAL_DEPENDENCY && !assemblyInfo.isVirtual()))
        {
            return true;
        }
        return false;
    }

    /**
     * Creates an assembly dependency to a new unresolved endpoint and inserts it at pos. The
     * virtual flag takes precedence over the module type. Otherwise project-import modules get a
     * project-to-assembly dependency and manual modules a module-to-assembly dependency. Any other
     * module type leaves the result null, which trips the assertion.
     */
    private WorkspaceDependency createAssemblyDependency(CSharpModule csharpModule, CSharpAssemblyReferenceInfo assemblyInfo, int pos)
    {
        WorkspaceDependency createdDependency = null;
        final String endpointName = assemblyInfo.getName();

        if (assemblyInfo.isVirtual())
        {
            final AdditionalDependencyData data = new AdditionalDependencyData();
            // setAssemblyDependencyData has no case for VIRTUAL_DEPENDENCY, so virtual
            // dependencies keep an empty AdditionalDependencyData.
            setAssemblyDependencyData(CSharpWorkspaceDependency.DependencyType.VIRTUAL_DEPENDENCY, data, assemblyInfo);
            // The endpoint id is the lower-cased name and the display name is kept as given. For
            // example, "System.Xml" gets the id "system.xml".
            createdDependency = createWorkspaceDependencyWithData(csharpModule, null, endpointName.toLowerCase(), endpointName,
                    CSharpWorkspaceDependency.DependencyType.VIRTUAL_DEPENDENCY, data);
        }
        else if (csharpModule.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            final ProjectToAssemblyDependencyData data = new ProjectToAssemblyDependencyData();
            setAssemblyDependencyData(CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY, data, assemblyInfo);
            createdDependency = createWorkspaceDependencyWithData(csharpModule, null, endpointName.toLowerCase(), endpointName,
                    CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY, data);
        }
        else if (csharpModule.getType() == CSharpModuleType.MANUAL)
        {
            final ModuleToAssemblyDependencyData data = new ModuleToAssemblyDependencyData();
            setAssemblyDependencyData(CSharpWorkspaceDependency.DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY, data, assemblyInfo);
            createdDependency = createWorkspaceDependencyWithData(csharpModule, null, endpointName.toLowerCase(), endpointName,
                    CSharpWorkspaceDependency.DependencyType.MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY, data);
        }
        assert createdDependency != null : "dependency must have been created";
        logger.debug("Create module to assembly dependency '" + createdDependency + "'");
        csharpModule.addOutgoingWorkspaceDependencyAt(createdDependency, pos);
        return createdDependency;
    }

    /**
     * Refreshes an assembly dependency that was found by id. If it points to an assembly whose
     * file differs from the reference's file, it is detached onto an unresolved element with the
     * reference's name and id. In every case its data is then updated according to its existing
     * type.
     */
    private WorkspaceDependency updateAssemblyDependency(CSharpAssemblyOrProjectReferenceInfo referenceInfo,
            WorkspaceDependency existingDependency, CSharpAssemblyReferenceInfo assemblyInfo)
    {
        if (existingDependency.getTo() instanceof CSharpAssembly)
        {
            final CSharpAssembly assembly = (CSharpAssembly) existingDependency.getTo();
            // Only a resolved CSharpAssembly endpoint is compared; an unresolved endpoint keeps
            // its target as it is.
            if (!FileUtility.areEqual(assembly.getFile(), referenceInfo.getFile()))
            {
                final UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(
                        this.softwareSystem.getUniqueExistingChild(Workspace.class), referenceInfo.getName(), referenceInfo.getId());
                existingDependency.setTo(unresolved);
            }
        }
        setAssemblyDependencyData((CSharpWorkspaceDependency.DependencyType) existingDependency.getType(),
                existingDependency.getAdditionalDependencyData(), assemblyInfo);

        return existingDependency;
    }

    /**
     * Creates a project dependency to an unresolved endpoint only when no dependency with that
     * name exists yet. An existing one is returned unchanged whatever its type. Manual and
     * project-file-based modules get the same dependency type with empty data, and only a creation
     * marks the system for reparse.
     */
    private WorkspaceDependency resolveProjectDependency(CSharpModule csharpModule, WorkspaceDependency existingDependency,
            CSharpAssemblyOrProjectReferenceInfo referenceInfo, int pos)
    {
        final String endpointName = referenceInfo.getName();
        WorkspaceDependency createdDependency = null;

        if (existingDependency == null)
        {
            if (csharpModule instanceof CSharpManualModule)
            {
                createdDependency = createWorkspaceDependencyWithData(csharpModule, null, endpointName.toLowerCase(), endpointName,
                        CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY, new AdditionalDependencyData());
            }
            else if (csharpModule instanceof CSharpProjectFileBasedModule)
            {
                createdDependency = createWorkspaceDependencyWithData(csharpModule, null, endpointName.toLowerCase(), endpointName,
                        CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY, new AdditionalDependencyData());
            }
            else
            {
                assert false : "C# module class '" + csharpModule.getClass().getCanonicalName() + "' not supported";
            }
            logger.debug("Creating new dependency '" + createdDependency + "'");
            csharpModule.addOutgoingWorkspaceDependencyAt(createdDependency, pos);
        }
        if (createdDependency != null)
        {
            this.softwareSystem.setNeedsReparse(true);
        }
        return createdDependency != null ? createdDependency : existingDependency;
    }

    /**
     * Makes sure the module depends on matchingModule. An existing dependency found by name is
     * kept only when it is already a module-to-module type; otherwise it is dropped and recreated.
     * When nothing was found by name, a dependency already pointing at the module object is
     * reused. A reused dependency whose target id or object differs is retargeted.
     */
    private WorkspaceDependency resolveModuleDependency(CSharpModule csharpModule, CSharpModule matchingModule,
            WorkspaceDependency existingDependency, CSharpAssemblyOrProjectReferenceInfo referenceInfo, int pos)
    {
        WorkspaceDependency createdDependency = null;

        if (existingDependency != null)
        {
            if (existingDependency.getType() == CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY
                    || existingDependency.getType() == CSharpWorkspaceDependency.DependencyType.MODULE_TO_MODULE_MANUAL_DEPENDENCY)
            {
                // Keep
            }
            else
            {
                // The old dependency and its issues are removed before its endpoint is checked.
                // That is why the unresolved element is dropped here only when no incoming edges
                // remain (size 0), while at 601 the dependency is still attached and the test is
                // size 1.
                existingDependency.removeIssues();
                csharpModule.removeOutgoingWorkspaceDependency(existingDependency);
                if (existingDependency.getTo() instanceof UnresolvedWorkspaceDependencyElement)
                {
                    final UnresolvedWorkspaceDependencyElement unresolved = (UnresolvedWorkspaceDependencyElement) existingDependency.getTo();
                    if (unresolved.getIncomingEdges().size() == 0)
                    {
                        unresolved.remove();
                    }
                }
                existingDependency = null;
            }
        }
        else
        {
            existingDependency = csharpModule.getOutgoingWorkspaceDependency(matchingModule);
        }
        // The reference is marked as represented by a module on every path through this method,
        // whether the dependency was kept, retargeted or created.
        referenceInfo.setRepresentedByModule(true);
        if (existingDependency == null)
        {
            createdDependency = createModuleDependency(csharpModule, matchingModule);
            logger.debug("Resolving new module -> module workspace dependency '{}'", createdDependency);
            csharpModule.addOutgoingWorkspaceDependencyAt(createdDependency, pos);
            this.softwareSystem.setNeedsReparse(true);
        }
        else if (!existingDependency.getToId().equalsIgnoreCase(matchingModule.getId()) || matchingModule != existingDependency.getTo())
        {
            existingDependency.removeIssues();

            if (existingDependency.getTo() instanceof UnresolvedWorkspaceDependencyElement)
            {
                final UnresolvedWorkspaceDependencyElement unresolved = (UnresolvedWorkspaceDependencyElement) existingDependency.getTo();
                if (unresolved.getIncomingEdges().size() == 1)
                {
                    unresolved.remove();
                }
            }

            existingDependency.setTo(matchingModule);
            logger.debug("Changing existing dependency endpoint to '{}'", matchingModule.getName());
            this.softwareSystem.setNeedsReparse(true);
        }
        return createdDependency != null ? createdDependency : existingDependency;
    }

    /**
     * Scans the module's outgoing dependencies for a target id equal to the reference id, or equal
     * to that id followed by a dash and digits. For example, the id "lib" matches "lib" and
     * "lib-2" but not "lib-x". Without fileMatch the first id match wins.
     */
    private WorkspaceDependency findExistingDependency(CSharpModule csharpModule, CSharpAssemblyOrProjectReferenceInfo referenceInfo,
            boolean fileMatch)
    {
        final String assemblyId = referenceInfo.getId();
        for (WorkspaceDependency next : csharpModule.getOutgoingWorkspaceDependencies())
        {
            if (next.getToId().equals(assemblyId) || next.getToId().matches(assemblyId + "-\\d+"))
            {
                if (!fileMatch)
                {
                    return next;
                }
                // With fileMatch set, an unresolved endpoint matches on id alone. A resolved
                // endpoint must be a CSharpAssembly under External whose file equals the
                // reference's file; a candidate that fails this test is skipped and the scan
                // continues.
                if (next.getTo() instanceof UnresolvedWorkspaceDependencyElement)
                {
                    //In this case we do not have an assembly to compare files with.
                    return next;
                }
                if (next.getTo().getUnderlyingObject().getParent(External.class) != null
                        && next.getTo().getUnderlyingObject() instanceof CSharpAssembly)
                {
                    final CSharpAssembly assembly = (CSharpAssembly) next.getTo().getUnderlyingObject();
                    if (FileUtility.areEqual(assembly.getFile(), referenceInfo.getFile()))
                    {
                        return next;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks up a dependency with the file comparison switched on, so an external assembly with the
     * same id but another file is not returned.
     */
    public WorkspaceDependency findMatchingDependency(CSharpModule csharpModule, CSharpAssemblyOrProjectReferenceInfo referenceInfo)
    {
        return findExistingDependency(csharpModule, referenceInfo, true);
    }

    /**
     * Picks the dependency type from the target module's type. Both types get a fresh, empty
     * AdditionalDependencyData, since createWorkspaceDependency attaches none itself.
     */
    private WorkspaceDependency createModuleDependency(CSharpModule csharpModule, Module matchingModule)
    {
        WorkspaceDependency createdDependency = null;

        if (matchingModule.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            createdDependency = createWorkspaceDependency(csharpModule, matchingModule,
                    CSharpWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY);
        }
        else if (matchingModule.getType() == CSharpModuleType.MANUAL)
        {
            createdDependency = createWorkspaceDependency(csharpModule, matchingModule,
                    CSharpWorkspaceDependency.DependencyType.MODULE_TO_MODULE_MANUAL_DEPENDENCY);
        }
        assert createdDependency != null : "createdDependency must not be null";
        createdDependency.setAdditionalDependencyData(new AdditionalDependencyData());
        return createdDependency;
    }

    /**
     * Adds an import profile on the default framework version, linked to the system profile. It
     * adds no signature and does not check for an existing profile, so it is meant for a module
     * whose settings hold no profile yet.
     */
    static void initProjectFileBasedModule(CSharpProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'initProjectFileBasedModule' must not be null";

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final SoftwareSystem system = module.getParent(SoftwareSystem.class);
        final SystemProfile systemProfile = system.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class)
                .getUniqueChild(SystemProfile.class);
        final VsProjectImportModuleProfile profile = new VsProjectImportModuleProfile(settings, systemProfile);
        profile.setFrameworkVersion(DotNetFrameworkMajorMinorVersion.DEFAULT);

        settings.addChild(profile);
    }

    /**
     * Replaces the module's project file element with one for the new file, configuration and
     * platform, keeping the previous solution directory. Existing settings are synchronized
     * without the default configuration. The signature timestamp is then reset to -1, the same
     * value internCreateProjectFileBasedModule sets; the signature must exist at that point.
     */
    @Override
    public void editProjectFileBasedModule(CSharpProjectFileBasedModule module, TFile file, String configurationName, String platformName,
            OperationResult result)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        CSharpProjectFile previous = moduleSettings.getUniqueChild(CSharpProjectFile.class);
        assert previous != null : "CSharpProjectFile element must exist!";
        // The old element is removed before configureProjectFile adds the new one, so the settings
        // never hold two project files, which keeps getUniqueChild unambiguous.
        moduleSettings.removeChild(previous);

        configureProjectFile(module, file, configurationName, platformName, false, previous.getSolutionDir(), result);

        final ModuleSettingsSignatureWithTimestamp sig = moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        sig.setTimestamp(-1);
    }

    /**
     * Adds the project file element and, when the project's root directory is accepted,
     * synchronizes the module settings from it and applies any resulting delta. On an invalid root
     * directory only an error is added. The new project file element then stays in place, but no
     * synchronization happens.
     */
    private void configureProjectFile(CSharpProjectFileBasedModule module, TFile file, String configurationName, String platformName,
            boolean useDefaultConfiguration, TFile solutionDir, OperationResult result)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final CSharpProjectFile projectFile = new CSharpProjectFile(moduleSettings, file.getNormalizedAbsoluteFile());
        projectFile.setConfiguration(configurationName);
        projectFile.setPlatform(platformName);

        projectFile.setSolutionDir(solutionDir);

        moduleSettings.addChild(projectFile);
        final IWorkspaceProvider workspaceProvider = this.softwareSystem.getExtension(IWorkspaceProvider.class);
        // The root directory is the normalized parent directory of the project file. For example,
        // a project file at /src/App/App.csproj gives the root directory /src/App.
        final TFile rootDirectory = projectFile.getFile().getParentFile().getNormalizedAbsoluteFile();
        final IPathValidator pathValidator = workspaceProvider.getRootDirectoryPathValidator(module);
        if (pathValidator.isValid(null, rootDirectory).isFailure())
        {
            result.addError(SoftwareSystemMessageCause.ROOT_DIRECTORY_INVALID, rootDirectory.getAbsolutePath());
            return;
        }

        final CSharpSystemSettingsExtension systemSettingsExtension = this.softwareSystem
                .getExtension(CSharpSystemSettingsExtension.class);
        final OperationResultWithOutcome<VsProjectImportModuleProfileDelta> syncResult = systemSettingsExtension.synchronizeModuleSettings(
                module, useDefaultConfiguration, true, false);
        // Messages from the synchronization are copied into the caller's result whether it
        // succeeded or failed.
        result.addMessagesFrom(syncResult);

        if (syncResult.isSuccess())
        {
            final VsProjectImportModuleProfileDelta delta = syncResult.getOutcome();
            if (delta.isModified())
            {
                systemSettingsExtension.applyModuleProfileDelta(delta, false);
            }
        }
    }

    /**
     * Creates one project-file-based module for each selected project of a solution. With a root
     * project only that project and its transitive references are imported, referenced ones first;
     * otherwise every project listed in the solution is imported. After creation, references and
     * workspace dependencies are refreshed. Then the system is saved or marked for saving,
     * depending on importMode.
     */
    @Override
    public OperationResult createModulesFromSolutionFileImport(IWorkerContext workerContext, SolutionFileInfo solutionFileInfo,
            IVisualStudioProjectReferenceInfo rootProject, String configurationName, String platformName, ModuleImportMode importMode)
    {
        assert solutionFileInfo != null : "Parameter 'solutionFileInfo' of method 'createModulesFromSolutionFileImport' must not be null";
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'createModulesFromSolutionFileImport' must not be empty";
        assert platformName != null && platformName.length() > 0 : "Parameter 'platformName' of method 'createModulesFromSolutionFileImport' must not be empty";
        assert importMode != null : "Parameter 'importMode' of method 'createModulesFromSolutionFileImport' must not be null";

        workerContext.working("Adding modules", true);
        final OperationResult result = new OperationResult(
                importMode.equals(ModuleImportMode.SYSTEM_CREATION) ? "Create system from Visual Studio Solution file"
                        : "Import modules from Visual Studio Solution file");
        final WorkspaceExtension workspaceExtension = this.softwareSystem.getExtension(WorkspaceExtension.class);
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        List<IVisualStudioProjectReferenceInfo> projectRefs = null;
        if (rootProject != null)
        {
            projectRefs = new ArrayList<>();
            addReferencedProjects(projectRefs, rootProject);
        }
        else
        {
            projectRefs = solutionFileInfo.getProjectReferences();
        }

        for (IVisualStudioProjectReferenceInfo reference : projectRefs)
        {
            workerContext.working("Importing module '" + reference.getName() + "' ...", true);
            // The solution's mapping for the requested configuration and platform is looked up per
            // project. When a project has no entry, a warning is added and the requested pair is
            // used unchanged.
            SolutionFileInfo.ConfigurationAndPlatform configuration = solutionFileInfo.getConfigurationForProject(reference.getName(),
                    new SolutionFileInfo.ConfigurationAndPlatform(configurationName, platformName));
            if (configuration == null)
            {
                result.addWarning(CSharpCauses.VISUAL_STUDIO_CONFIGURATION_PLATFORM_NOT_EXISTS,
                        "Combination for Configuration|Platform '%s|%s' not found in solution file for project '%s'", configurationName,
                        platformName, reference.getName());
                configuration = new SolutionFileInfo.ConfigurationAndPlatform(configurationName, platformName);
            }
            TFile projectFile = reference.getFile();
            // A relative project path is resolved against the system directory. For example,
            // Lib/Lib.csproj under a system directory /work becomes /work/Lib/Lib.csproj.
            if (FileUtility.isRelativePath(projectFile.getPath()))
            {
                projectFile = new TFile(this.softwareSystem.getDirectoryFile(), projectFile.getPath()).getNormalizedAbsoluteFile();
            }

            final OperationResultWithOutcome<CSharpProjectFileBasedModule> creationResult = internCreateProjectFileBasedModule(
                    reference.getName(), "", projectFile, configuration.getConfiguration(), configuration.getPlatform(),
                    solutionFileInfo.getFile().getParentFile(), modifications);

            // Only the messages of failed creations are copied, so warnings from a successful
            // creation are not passed on.
            if (creationResult.isFailure())
            {
                result.addMessagesFrom(creationResult);
            }
        }

        workerContext.working("Refreshing module dependencies...", true);
        // References are refreshed only after all modules exist, so that references between newly
        // imported projects resolve to modules rather than to unresolved endpoints.
        refreshAllReferences();

        workspaceExtension.refreshWorkspaceDependencies(modifications);

        if (importMode.equals(ModuleImportMode.SYSTEM_CREATION))
        {
            workerContext.working("Saving system", true);
            result.addMessagesFrom(this.softwareSystem.getExtension(SoftwareSystemController.class).saveSoftwareSystem());
        }
        else if (importMode.equals(ModuleImportMode.MODULE_ADDITION))
        {
            this.softwareSystem.setNeedsSave(true);
        }
        else
        {
            assert false : "Unexpected module import mode";
        }

        this.finishModelProcessor.finishModification(workerContext, this.softwareSystem, modifications, result);
        return result;
    }

    /**
     * Creates modules for the given projects of a new system, saves the system and reports the
     * outcome through finishModification.
     */
    @Override
    public OperationResult createModulesFromSolutionFileImportOnSystemCreation(final IWorkerContext workerContext, final TFile solutionFile,
            final List<ProjectInfo> projectsToImport)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createModulesFromSolutionFileImportOnSystemCreation' must not be null";
        assert solutionFile != null : "Parameter 'solutionFile' of method 'createModulesFromSolutionFileImportOnSystemCreation' must not be null";
        assert projectsToImport != null : "Parameter 'projectsToImport' of method 'createModulesFromSolutionFileImportOnSystemCreation' must not be null";

        final OperationResult result = new OperationResult("Create system from Visual Studio Solution file");
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        createProjectFileBasedModules(workerContext, solutionFile, projectsToImport, modifications, result);

        workerContext.working("Saving system", true);
        result.addMessagesFrom(this.softwareSystem.getExtension(SoftwareSystemController.class).saveSoftwareSystem());
        this.finishModelProcessor.finishModification(workerContext, this.softwareSystem, modifications, result);
        return result;
    }

    /**
     * Brings the set of project-file-based modules in line with the selection, matching a module's
     * short name against the project name. Deselected modules are deleted first; missing ones are
     * created afterwards. For example, with modules A and B and the selection B and C, A is
     * deleted, C is created and B is left untouched.
     */
    @Override
    public OperationResult updateModuleSelection(final IWorkerContext workerContext, final List<ProjectInfo> projectsToImport, final TFile solutionFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateModuleSelection' must not be null";
        assert projectsToImport != null : "Parameter 'projectsToImport' of method 'updateModuleSelection' must not be null";
        assert solutionFile != null : "Parameter 'solutionFile' of method 'updateModuleSelection' must not be null";

        final OperationResult result = new OperationResult("Updating module selection");
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        final Workspace workspace = this.softwareSystem.getUniqueExistingChild(Workspace.class);
        final Set<String> selectedNames = projectsToImport.stream().map(ProjectInfo::getName).collect(Collectors.toSet());
        final List<CSharpProjectFileBasedModule> deselected = workspace.getChildren(CSharpProjectFileBasedModule.class).stream()
                .filter(m -> !selectedNames.contains(m.getShortName())).collect(Collectors.toList());
        if (!deselected.isEmpty())
        {
            result.addMessagesFrom(this.softwareSystem.getExtension(WorkspaceExtension.class).delete(workerContext,
                    deselected, true));
            modifications.add(Modification.WORKSPACE_MODIFIED);
        }

        // The existing names are collected after the deletion, so only projects without a
        // remaining module are created.
        final Set<String> existingNames = workspace.getChildren(CSharpProjectFileBasedModule.class).stream().map(m -> m.getShortName())
                .collect(Collectors.toSet());
        createProjectFileBasedModules(workerContext, solutionFile,
                projectsToImport.stream().filter(p -> !existingNames.contains(p.getName())).collect(Collectors.toList()), modifications, result);

        this.softwareSystem.setNeedsSave(true);
        this.finishModelProcessor.finishModification(workerContext, this.softwareSystem, modifications, result);
        return result;
    }

    /**
     * Creates one project file based module per project, named after the project, with the
     * project's own default configuration when Debug|AnyCPU is not defined in it.
     */
    private void createProjectFileBasedModules(final IWorkerContext workerContext, final TFile solutionFile, final List<ProjectInfo> projects,
            final EnumSet<Modification> modifications, final OperationResult result)
    {
        workerContext.working("Adding modules", true);
        for (final ProjectInfo next : projects)
        {
            workerContext.working("Importing module '" + next.getName() + "' ...", true);
            // The project's root path serves as the project file, and every module gets an empty
            // description and the solution file's directory as its solution directory.
            final OperationResultWithOutcome<CSharpProjectFileBasedModule> creationResult = internCreateProjectFileBasedModule(next.getName(), "",
                    new TFile(next.getRootPath()), SolutionFileInfo.ConfigurationAndPlatform.DEBUG_ANYCPU.getConfiguration(),
                    SolutionFileInfo.ConfigurationAndPlatform.DEBUG_ANYCPU.getPlatform(), solutionFile.getParentFile(), modifications);
            if (creationResult.isFailure())
            {
                result.addMessagesFrom(creationResult);
            }
        }

        // The same refresh sequence as the solution import: first all module references, then the
        // workspace dependencies.
        workerContext.working("Refreshing module dependencies...", true);
        refreshAllReferences();
        this.softwareSystem.getExtension(WorkspaceExtension.class).refreshWorkspaceDependencies(modifications);
    }

    /**
     * Returns an empty list when no unique solution file is found or when reading its projects
     * fails.
     */
    @Override
    public List<ProjectInfo> getProjectsFromSolution()
    {
        final TFile solutionFile = getSolutionFile();
        if (solutionFile == null)
        {
            return Collections.emptyList();
        }
        final VisualStudioImportApi importApi = this.softwareSystem.getExtension(ISoftwareSystemProvider.class)
                .getInstallation().getExtension(VisualStudioImportApi.class);
        final OperationResultWithOutcome<List<ProjectInfo>> result = importApi.readSolutionProjects(solutionFile);
        return result.isFailure() ? Collections.emptyList() : result.getOutcome();
    }

    /**
     * The only solution file in the solution directory of the project file based modules.
     */
    @Override
    public TFile getSolutionFile()
    {
        // Only the first module that has a solution directory is consulted; the loop returns as
        // soon as it reaches one.
        for (final CSharpProjectFileBasedModule next : this.softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                CSharpProjectFileBasedModule.class))
        {
            final TFile solutionDir = next.getUniqueExistingChild(ModuleSettings.class).getUniqueExistingChild(CSharpProjectFile.class).getSolutionDir();
            if (solutionDir != null)
            {
                // The extension test is a case-sensitive endsWith on the file name. The method
                // returns null when listFiles returns null or when the directory holds zero or
                // several matching files.
                final TFile[] solutionFiles = solutionDir.listFiles((dir, name) -> name.endsWith(CSharpFileType.SOLUTION_FILE.getDefaultExtension()));
                return solutionFiles != null && solutionFiles.length == 1 ? solutionFiles[0] : null;
            }
        }
        return null;
    }

    /**
     * Depth-first and post-order, so referenced projects come before the project that references
     * them. A project reachable through two paths is listed once. For example, if A references B
     * and C and both reference D, the order is D, B, C, A.
     */
    private void addReferencedProjects(List<IVisualStudioProjectReferenceInfo> references, IVisualStudioProjectReferenceInfo ref)
    {
        assert references != null : "Parameter 'references' of method 'addReferencedProjects' must not be null";
        assert ref != null : "Parameter 'ref' of method 'addReferencedProjects' must not be null";

        // Each traversal starts with its own visited set, so separate calls never share state.
        addReferencedProjects(references, ref, new HashSet<>());
    }

    private void addReferencedProjects(final List<IVisualStudioProjectReferenceInfo> references, final IVisualStudioProjectReferenceInfo ref,
            final Set<IVisualStudioProjectReferenceInfo> visited)
    {
        assert references != null : "Parameter 'references' of method 'addReferencedProjects' must not be null";
        assert ref != null : "Parameter 'ref' of method 'addReferencedProjects' must not be null";
        assert visited != null : "Parameter 'visited' of method 'addReferencedProjects' must not be null";

        // A project is marked as visited before its references are followed, which ends cycles.
        // For example, with A referencing B and B referencing A, the result is B, A.
        if (!visited.add(ref))
        {
            return;
        }
        for (IVisualStudioProjectReferenceInfo next : ref.getReferencedProjects())
        {
            addReferencedProjects(references, next, visited);
        }
        references.add(ref);
    }

    /**
     * Creates a single module outside any solution import, so no solution directory is set. A
     * failure returns at once, without refreshing or calling finishModification. If
     * configureProjectFile reported the error, the module has already been created by then.
     */
    @Override
    public OperationResultWithOutcome<CSharpProjectFileBasedModule> createProjectFileBasedModule(IWorkerContext workerContext, String name,
            String description, TFile file, String configuration, String platform)
    {
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        OperationResultWithOutcome<CSharpProjectFileBasedModule> result = internCreateProjectFileBasedModule(name, description, file,
                configuration, platform, null, modifications);
        if (result.isFailure())
        {
            return result;
        }
        refreshAllReferences();

        final WorkspaceExtension workspaceExtension = this.softwareSystem.getExtension(WorkspaceExtension.class);
        workspaceExtension.refreshWorkspaceDependencies(modifications);

        this.softwareSystem.setNeedsSave(true);
        this.finishModelProcessor.finishModification(workerContext, this.softwareSystem, modifications, result);
        return result;
    }

    /**
     * Validates the name, creates the module with PROJECT_FILE_IMPORT type, configures its project
     * file and resets the signature timestamp to -1 when a signature exists. An invalid name stops
     * everything before any module exists. The outcome is set before configuring, so callers
     * receive the module even when configuration adds errors.
     */
    private OperationResultWithOutcome<CSharpProjectFileBasedModule> internCreateProjectFileBasedModule(String name, String description,
            TFile file, String configuration, String platform, TFile solutionDir, EnumSet<Modification> modifications)
    {
        assert name != null : "Parameter 'name' of method 'createProjectFileBasedModule' must not be null";
        assert file != null : "Parameter 'file' of method 'createProjectFileBasedModule' must not be null";
        assert configuration != null && configuration.length() > 0 : "Parameter 'configuration' of method 'createProjectFileBasedModule' must not be empty";
        assert platform != null && platform.length() > 0 : "Parameter 'platform' of method 'createProjectFileBasedModule' must not be empty";
        assert modifications != null : "Parameter 'modifications' of method 'internCreateVsProjectFileBasedModule' must not be null";

        final OperationResultWithOutcome<CSharpProjectFileBasedModule> result = new OperationResultWithOutcome<>(
                "Create C# module based on Visual Studio project file");

        final WorkspaceExtension workspaceExtension = this.softwareSystem.getExtension(WorkspaceExtension.class);
        final ValidationResult resultNameValidation = workspaceExtension.getModuleNameValidator().isValid(null, name);
        if (resultNameValidation.isFailure())
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE,
                    StringUtility.concat(resultNameValidation.getErrors(), "; "));
            return result;
        }

        final Module module = workspaceExtension.createModule(CSharpModuleType.PROJECT_FILE_IMPORT, name, description, modifications);
        assert module instanceof CSharpProjectFileBasedModule : "Unexpected class: " + module.getClass().getName();
        final CSharpProjectFileBasedModule csharpModule = (CSharpProjectFileBasedModule) module;
        result.setOutcome(csharpModule);

        // useDefaultConfiguration is true for every new module, in contrast to
        // editProjectFileBasedModule.
        configureProjectFile(csharpModule, file, configuration, platform, true, solutionDir, result);

        final ModuleSettings moduleSettings = csharpModule.getUniqueChild(ModuleSettings.class);
        final ModuleSettingsSignatureWithTimestamp signatureWithTimestamp = moduleSettings
                .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        if (signatureWithTimestamp != null)
        {
            signatureWithTimestamp.setTimestamp(-1);
        }
        return result;
    }

    /**
     * Moves the source module's settings into the target module and removes the target's own
     * settings. For project-file-based modules, the target's signature and project file are first
     * moved into the source settings, and the project file takes over the source's configuration
     * and platform. The target thus ends with the source settings, its own project file and its
     * own signature.
     */
    public static void moveElements(Module sourceModule, Module targetModule)
    {
        assert sourceModule != null : "Parameter 'sourceModule' of method 'moveElements' must not be null";
        assert targetModule != null : "Parameter 'targetModule' of method 'moveElements' must not be null";

        final ModuleSettings sourceModuleSettings = sourceModule.getUniqueChild(ModuleSettings.class);
        assert sourceModuleSettings != null : "ModuleSettings of module '" + sourceModule.getName() + "' from source workspace must not be null";
        final ModuleSettings targetModuleSettings = targetModule.getUniqueChild(ModuleSettings.class);
        assert targetModuleSettings != null : "ModuleSettings of module '" + targetModule.getName()
                + "' from target workspace must not be null";

        if (sourceModule instanceof CSharpProjectFileBasedModule)
        {
            final ModuleSettingsSignatureWithTimestamp sourceModuleSignature = sourceModuleSettings
                    .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            if (sourceModuleSignature != null)
            {
                sourceModuleSignature.remove();
            }
            final ModuleSettingsSignatureWithTimestamp targetModuleSignature = targetModuleSettings
                    .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            // The target's signature is expected to exist; it takes the place of the source
            // signature removed just above.
            targetModuleSignature.changeParent(sourceModuleSettings, true);

            final CSharpProjectFile sourceProjectFile = sourceModuleSettings.getUniqueChild(CSharpProjectFile.class);
            final CSharpProjectFile targetProjectFile = targetModuleSettings.getUniqueChild(CSharpProjectFile.class);
            if (sourceProjectFile != null)
            {
                targetProjectFile.setConfiguration(sourceProjectFile.getConfiguration());
                targetProjectFile.setPlatform(sourceProjectFile.getPlatform());
                sourceProjectFile.remove();
            }
            // The target's project file is expected to exist whether or not the source had one.
            targetProjectFile.changeParent(sourceModuleSettings, true);
        }
        sourceModuleSettings.changeParent(targetModule, true);
        targetModuleSettings.remove();
    }

    /**
     * Builds a dependency between two existing endpoints without attaching any data.
     * INSTALLATION_PROFILE_DEPENDENCY and VIRTUAL_DEPENDENCY have no case here, so for those types
     * an error is logged and null is returned.
     */
    @Override
    public WorkspaceDependency createWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to,
            CSharpWorkspaceDependency.DependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'createWorkspaceDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";

        WorkspaceDependency dependency = null;
        switch (type)
        {
        case MODULE_TO_MODULE_MANUAL_DEPENDENCY:
            dependency = new CSharpModuleToModuleManualWorkspaceDependency(from, to);
            break;
        case MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY:
            dependency = new CSharpModuleToAssemblyManualDependency(from, to);
            break;
        case VISUAL_STUDIO_PROJECT_DEPENDENCY:
            dependency = new CSharpVisualStudioProjectWorkspaceDependency(from, to);
            break;
        case VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY:
            dependency = new CSharpVisualStudioProjectToAssemblyWorkspaceDependency(from, to);
            break;
        case ASSEMBLY_INTERDEPENDENCY:
            dependency = new CSharpInterAssemblyWorkspaceDependency(from, to);
            break;
        case INTERNAL_DEPENDENCY:
            dependency = new CSharpInternalWorkspaceDependency(from, to);
            break;
        default:
            logger.error("Unsupported dependency type {}", type.getStandardName());
            break;
        }
        return dependency;
    }

    /**
     * Builds a dependency of the given type and attaches dependencyData to it. When no target is
     * given, an unresolved element named toName with id toId is created under the source's parent
     * and used as the endpoint. If the type has no case, that newly created element is removed
     * again and null is returned, so a failed call leaves no orphan endpoint behind.
     */
    private static WorkspaceDependency createWorkspaceDependencyInternal(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to,
            String toId, String toName, CSharpWorkspaceDependency.DependencyType type, AdditionalDependencyData dependencyData)
    {
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert type != null : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependencyInternal' must not be null";

        WorkspaceDependency dependency = null;

        IWorkspaceDependencyElement endpoint = to;
        boolean isEndpointCreated = false;
        if (endpoint == null)
        {
            final NamedElement parent = from.getUnderlyingObject().getParent();
            UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(parent, toName, toId);

            endpoint = unresolved;
            isEndpointCreated = true;
        }

        switch (type)
        {
        case MODULE_TO_MODULE_MANUAL_DEPENDENCY:
            dependency = new CSharpModuleToModuleManualWorkspaceDependency(from, endpoint);
            break;
        case MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY:
            dependency = new CSharpModuleToAssemblyManualDependency(from, endpoint);
            break;
        case VISUAL_STUDIO_PROJECT_DEPENDENCY:
            dependency = new CSharpVisualStudioProjectWorkspaceDependency(from, endpoint);
            break;
        case VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY:
            dependency = new CSharpVisualStudioProjectToAssemblyWorkspaceDependency(from, endpoint);
            break;
        case ASSEMBLY_INTERDEPENDENCY:
            dependency = new CSharpInterAssemblyWorkspaceDependency(from, endpoint);
            break;
        case INSTALLATION_PROFILE_DEPENDENCY:
            dependency = new CSharpInstallationProfileWorkspaceDependency(from, endpoint);
            break;
        case INTERNAL_DEPENDENCY:
            dependency = new CSharpInternalWorkspaceDependency(from, endpoint);
            break;
        case VIRTUAL_DEPENDENCY:
            dependency = new CSharpVirtualAssemblyDependency(from, endpoint);
            break;
        default:
            logger.error("Unsupported dependency type {}", type.getStandardName());
            break;
        }
        if (dependency == null)
        {
            if (isEndpointCreated)
            {
                ((UnresolvedWorkspaceDependencyElement) endpoint).remove();
            }
        }
        else
        {
            dependency.setAdditionalDependencyData(dependencyData);
        }
        return dependency;
    }

    /**
     * Public entry point for dependencies that carry data, possibly to an unresolved endpoint.
     * INTERNAL_DEPENDENCY is rejected here; internal dependencies are built through
     * createWorkspaceDependency, as addDependencyIfNotExists does.
     */
    public static WorkspaceDependency createWorkspaceDependencyWithData(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to,
            String toId, String toName, CSharpWorkspaceDependency.DependencyType type, AdditionalDependencyData dependencyData)
    {
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert type != null : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";
        assert type != CSharpWorkspaceDependency.DependencyType.INTERNAL_DEPENDENCY : "Parameter 'type' must not be "
                + CSharpWorkspaceDependency.DependencyType.INTERNAL_DEPENDENCY.getStandardName();
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";
        return createWorkspaceDependencyInternal(from, to, toId, toName, type, dependencyData);
    }

    /**
     * Only the two assembly dependency types get a filter; every other type yields null. The data
     * is cast to the class matching the type, so it must have been created for that type.
     */
    static WorkspaceDependencyFilter createWorkspaceDependencyFilter(IWorkspaceDependencyType dependencyType, AdditionalDependencyData data,
            boolean needsReparse)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'createWorkspaceDependencyFilter' must not be null";
        assert dependencyType instanceof CSharpWorkspaceDependency.DependencyType : "Unexpected class: "
                + dependencyType.getClass().getName();
        final CSharpWorkspaceDependency.DependencyType type = (CSharpWorkspaceDependency.DependencyType) dependencyType;
        WorkspaceDependencyFilter filter = null;
        switch (type)
        {
        case MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY:
            filter = new ModuleToAssemblyDependencyFilter((ModuleToAssemblyDependencyData) data, needsReparse);
            break;
        case VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY:
            filter = new ProjectToAssemblyDependencyFilter((ProjectToAssemblyDependencyData) data, needsReparse);
            break;
        default:
            break;
        }
        return filter;
    }

    /**
     * Copies reference details into dependency data of the given type. A version is copied only
     * when it is non-blank, so "  " leaves the old value. The hint path is stored relative to the
     * system directory. Any value that is null in info leaves the stored one unchanged, so an
     * update never clears a field.
     */
    void setAssemblyDependencyData(CSharpWorkspaceDependency.DependencyType type, AdditionalDependencyData data,
            CSharpAssemblyReferenceInfo info)
    {
        assert type != null : "Parameter 'type' of method 'setAssemblyDependencyData' must not be null";
        assert data != null : "Parameter 'data' of method 'setWorkspaceDependencyData' must not be null";
        assert info != null : "Parameter 'info' of method 'addWorkspaceDependencyData' must not be null";

        switch (type)
        {
        case MODULE_TO_ASSEMBLY_MANUAL_DEPENDENCY:
            final ModuleToAssemblyDependencyData manualDepData = (ModuleToAssemblyDependencyData) data;
            if (info.getVersion() != null && info.getVersion().trim().length() > 0)
            {
                manualDepData.setVersion(info.getVersion());
            }
            if (info.getHintPath() != null)
            {
                manualDepData.setHintPath(FileUtility.calculateRelativePath(info.getHintPath(), this.softwareSystem.getDirectoryFile()));
            }
            if (info.getFile() != null)
            {
                manualDepData.setFile(info.getFile());
            }
            break;
        case VISUAL_STUDIO_PROJECT_TO_ASSEMBLY_DEPENDENCY:
            final CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData dependencyData = (CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData) data;
            if (info.getVersion() != null && info.getVersion().trim().length() > 0)
            {
                dependencyData.setVersion(info.getVersion());
            }
            if (info.getHintPath() != null)
            {
                dependencyData.setHintPath(FileUtility.calculateRelativePath(info.getHintPath(), this.softwareSystem.getDirectoryFile()));
            }
            if (info.getFile() != null)
            {
                dependencyData.setFile(info.getFile());
            }
            // Only the project-to-assembly type stores a required target framework;
            // module-to-assembly data does not receive one.
            if (info.getRequiredTargetFramework() != null)
            {
                dependencyData.setRequiredTargetFramework(info.getRequiredTargetFramework());
            }
            break;
        // VIRTUAL_DEPENDENCY and the other types fall through here, and their data is left
        // untouched.
        default:
            break;
        }
    }
}
