/*
 * Gives a software system workspace-level C++ support: validating module configurations, finishing
 * the setup of manually created modules, computing a settings signature for a module, and creating
 * workspace dependencies between C++ modules. Manual modules are checked here against the
 * installation's active compiler definition, and Visual Studio project based modules are checked
 * by the system's Visual Studio extension. Every module with an issue becomes one error in the
 * refresh result. The signature is a SHA hex hash of text built from the include base path, the
 * source file extensions and the active compiler options, so it differs when those inputs differ.
 * Dependencies are either manual or Visual Studio project dependencies, and the static factory can
 * add an unresolved endpoint when the target is unknown, removing it again if no dependency
 * results.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CppExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.ModuleCompilerOptionsValidator;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusManualWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusVisualStudioProjectDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusWorkspaceExtension extends CppExtension implements ICPlusPlusWorkspaceExtension
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusWorkspaceExtension.class);

    /**
     * Joins the parts of the signature text and also the individual option strings within the
     * options part.
     */
    private static final String SEPARATOR = "; ";

    /**
     * Used by the instance methods; the static helpers get the installation passed in instead.
     */
    private final SoftwareSystem m_softwareSystem;

    CPlusPlusWorkspaceExtension(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CPlusPlusWorkspaceExtension' must not be null";
        m_softwareSystem = softwareSystem;
    }

    /**
     * Prepares a newly created manual module. It ensures the workspace has C++ system settings,
     * hands the names of all installation compiler definitions to SettingsBuilder for the module
     * settings, adds a signature element, and then validates the module.
     */
    public static void finishModuleCreation(Installation installation, CPlusPlusManualModule module)
    {
        assert installation != null : "Parameter 'installation' of method 'finishModuleCreation' must not be null";
        assert module != null : "Parameter 'module' of method 'finishModuleCreation' must not be null";

        final Workspace workspace = module.getParent(Workspace.class);
        // System settings are created only for the first manual module in a workspace; later
        // modules reuse the existing child.
        if (workspace.getUniqueChild(CPlusPlusSystemSettings.class) == null)
        {
            workspace.addChild(new CPlusPlusSystemSettings(workspace));
        }
        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final CPlusPlusInstallationSettings instSettings = installation
                .getUniqueChild(CPlusPlusInstallationSettings.class);
        final List<String> compilerDefinitionNames = new ArrayList<>();
        for (InstCompilerDefinition nextDefinition : instSettings.getChildren(InstCompilerDefinition.class))
        {
            compilerDefinitionNames.add(nextDefinition.getName());
        }
        SettingsBuilder.addOptionsForMissingDefinitions(settings, compilerDefinitionNames);
        // The signature is added after the options step because createSignatureElement hashes the
        // active compiler options it finds in the module settings.
        settings.addChild(createSignatureElement(installation, module));
        validateManualModule(installation, module);
    }

    /**
     * Validation fails when the installation has no active compiler definition, or when the module
     * has no ModuleCompilerOptions whose name equals that definition's name. Otherwise
     * ModuleCompilerOptionsValidator decides, called with true.
     */
    private static ValidationResult validateManualModule(Installation installation, CPlusPlusManualModule module)
    {
        assert installation != null : "Parameter 'installation' of method 'validateManualModule' must not be null";
        assert module != null : "Parameter 'module' of method 'validateManualModule' must not be null";

        final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition(installation);
        if (activeDefinition == null)
        {
            return new ValidationResult(false);
        }
        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        ModuleCompilerOptions options = null;
        // The options are looked up by name, so an active definition named A matches only an
        // options child named A.
        options = settings.getUniqueChild(new NameFilter(activeDefinition.getName()), ModuleCompilerOptions.class);

        if (options == null)
        {
            return new ValidationResult(false);
        }
        assert options != null : "Parameter 'options' of method 'validateManualModule' must not be null";
        final ModuleCompilerOptionsValidator validator = new ModuleCompilerOptionsValidator(options);
        return validator.validate(true);
    }

    /*
     * Returns the manual modules whose configuration is not valid
     */
    private List<CPlusPlusManualModule> validateManualModulesConfiguration()
    {
        final List<CPlusPlusManualModule> modulesWithIssues = new ArrayList<>();

        final Installation installation = m_softwareSystem.getExtension(ISoftwareSystemProvider.class)
                .getInstallation();

        // Only manual modules that are direct children of the workspace are checked here.
        for (CPlusPlusManualModule nextModule : m_softwareSystem.getUniqueExistingChild(Workspace.class)
                .getChildren(CPlusPlusManualModule.class))
        {
            final ValidationResult result = validateManualModule(installation, nextModule);
            if (result.isFailure())
            {
                modulesWithIssues.add(nextModule);
            }
        }
        return modulesWithIssues;
    }

    /**
     * Collects modules with issues from both module kinds, adds one MODULES_HAS_ERRORS error per
     * module to result, and returns them as a list whose order follows the HashSet, not the
     * workspace.
     */
    @Override
    public List<Module> validateModulesConfiguration(PrepareRefreshResult result)
    {
        assert result != null : "Parameter 'result' of method 'validateModulesConfiguration' must not be null";

        // A set is used so a module found by more than one check produces only one error.
        final Set<Module> modulesWithIssues = new HashSet<>();
        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);

        modulesWithIssues.addAll(validateManualModulesConfiguration());
        // The Visual Studio extension is consulted only when at least one project file based
        // module exists, and its own messages go to the same result.
        if (workspace.getChildren(CPlusPlusVsProjectFileBasedModule.class).size() > 0)
        {
            modulesWithIssues.addAll(m_softwareSystem.getExtension(CPlusPlusVisualStudioExtension.class)
                    .validateModulesConfiguration(result));
        }
        for (Module nextModuleWithIssue : modulesWithIssues)
        {
            result.addError(RefreshMessageCause.MODULES_HAS_ERRORS, "Module: " + nextModuleWithIssue.getName());
        }
        return new ArrayList<Module>(modulesWithIssues);
    }

    /**
     * The base path and the extensions are each followed by the separator, and the active options
     * come last. A missing base path, missing extensions or missing active options simply leave
     * that part out, so every module still gets a signature.
     */
    public static SignatureElement createSignatureElement(Installation installation, CPlusPlusModule module)
    {
        assert module != null : "Parameter 'module' of method 'createSignature' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final StringBuilder text = new StringBuilder();
        final BasePathForIncludes baseDir = moduleSettings.getUniqueChild(BasePathForIncludes.class);
        if (baseDir != null)
        {
            text.append(baseDir.getName()).append(SEPARATOR);
        }
        final CppSourceFileExtensions extensions = moduleSettings.getUniqueChild(CppSourceFileExtensions.class);
        if (extensions != null)
        {
            text.append(extensions.toString()).append(SEPARATOR);
        }
        text.append(getActiveModuleOptionsAsString(installation, moduleSettings));
        LOGGER.debug("Create signature for text: " + text.toString());
        // Only the SHA hex hash of the text is stored in the signature, tied to the module
        // settings.
        return new ModuleSettingsSignature(moduleSettings, HashSupport.SHA.getHexString(text.toString()));
    }

    /**
     * Returns an empty string when there is no active compiler definition or no options named
     * after it, so the signature then depends only on the base path and the extensions.
     */
    private static String getActiveModuleOptionsAsString(Installation installation, ModuleSettings moduleSettings)
    {
        final InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition(installation);
        if (activeCompilerDefinition == null)
        {
            return "";
        }
        final ModuleCompilerOptions activeModuleOptions = moduleSettings
                .getUniqueChild(new NameFilter(activeCompilerDefinition.getName()), ModuleCompilerOptions.class);

        if (activeModuleOptions != null)
        {
            return StringUtility.concat(activeModuleOptions.getOptions(), SEPARATOR);
        }
        return "";
    }

    /**
     * Creates a dependency between two known modules. An unsupported type is logged and null is
     * returned, so callers must handle null.
     */
    @Override
    public WorkspaceDependency createWorkspaceDependency(CPlusPlusModule from, CPlusPlusModule to, CPlusPlusWorkspaceDependency.DependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'createWorkspaceDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";
        WorkspaceDependency dependency = null;
        switch (type)
        {
            case MANUAL_DEPENDENCY:
                dependency = new CPlusPlusManualWorkspaceDependency(from, to);
                break;
            case VISUAL_STUDIO_PROJECT_DEPENDENCY:
                dependency = new CPlusPlusVisualStudioProjectDependency(from, to);
                break;
            default:
                // Any type other than the two handled ones leaves dependency null.
                CPlusPlusWorkspaceExtension.LOGGER.error("Unsupported dependency type {}", type.getStandardName());
                break;
        }
        if (dependency != null)
        {
            // Each created dependency gets its own new, empty additional data object.
            dependency.setAdditionalDependencyData(new WorkspaceDependency.AdditionalDependencyData());
        }
        return dependency;
    }

    /**
     * Variant for targets that may not be resolved. toId and toName describe the target when to is
     * null, and dependencyData is attached as given rather than freshly created.
     */
    public static WorkspaceDependency createWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to,
            String toId, String toName, CPlusPlusWorkspaceDependency.DependencyType type, WorkspaceDependency.AdditionalDependencyData dependencyData)
    {
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert type != null : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        WorkspaceDependency dependency = null;
        IWorkspaceDependencyElement endpoint = to;
        boolean isEndpointCreated = false;
        // A null target gets an unresolved element, carrying toName and toId, added under the
        // parent of the source's underlying object, so the dependency always has an endpoint.
        if (to == null)
        {
            final NamedElement parent = from.getUnderlyingObject().getParent();
            final UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(parent, toName, toId);
            endpoint = unresolved;
            isEndpointCreated = true;
        }
        switch (type)
        {
            case MANUAL_DEPENDENCY:
                dependency = new CPlusPlusManualWorkspaceDependency(from, endpoint);
                break;
            case VISUAL_STUDIO_PROJECT_DEPENDENCY:
                dependency = new CPlusPlusVisualStudioProjectDependency(from, endpoint);
                break;
            default:
                CPlusPlusWorkspaceExtension.LOGGER.error("Unsupported dependency type {}", type.getStandardName());
                break;
        }
        // If no dependency was created, the unresolved element added above is removed again so no
        // placeholder is left behind. A target passed in by the caller is never removed.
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
}
