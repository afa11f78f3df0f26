/*
 * Assembles and checks C++ module configuration inside a workspace. For a new manual module it
 * ensures the workspace has C++ system settings, adds compiler options for every compiler
 * definition of the installation, and then attaches a settings signature. Before a refresh it
 * gathers modules whose configuration is faulty from three sources: manual modules, makefile-based
 * modules and project-file based modules. Each faulty module is reported as an error. The
 * signature is a hash over the base include path, the source extensions and the options of the
 * active compiler definition, so changing any of these changes it. The class also builds workspace
 * dependencies of the supported types between modules or dependency elements.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.HashSupport;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CompilerSignatureFactory;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.ModuleCompilerOptionsParent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusManualWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusVisualStudioProjectDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleSettingsBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMakefileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusManualModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusWorkspaceExtension extends CompilerSignatureFactory implements ModuleDependencyExtension
{
    private static final Logger logger = LoggerFactory.getLogger(CPlusPlusWorkspaceExtension.class);
    /**
     * Joins the parts of the signature text and the individual compiler options, so both use the
     * same delimiter.
     */
    private static final String separator = "; ";

    /**
     * The system whose workspace and installation the instance methods read; it is fixed at
     * construction and never null.
     */
    private final SoftwareSystem softwareSystem;

    CPlusPlusWorkspaceExtension(final SoftwareSystem softwareSystem)
    {
        assert (softwareSystem != null) : "Parameter 'softwareSystem' of method 'CPlusPlusWorkspaceExtension' must not be null";

        this.softwareSystem = softwareSystem;
    }

    /**
     * The module must already sit under a Workspace. The installation must carry
     * CPlusPlusInstallationSettings, because the loop below reads them without a null check. Steps
     * run in order: settings, options, signature, validation.
     */
    public static void finishModuleCreation(final Installation installation, final CPlusPlusManualModule module)
    {
        assert (installation != null) : "Parameter 'installation' of method 'finishModuleCreation' must not be null";
        assert (module != null) : "Parameter 'module' of method 'finishModuleCreation' must not be null";

        final Workspace workspace = module.getParent(Workspace.class);
        // The system settings are created only when absent, so calling this for several modules
        // leaves a single settings child on the workspace.
        if (workspace.getUniqueChild(CPlusPlusSystemSettings.class) == null)
        {
            workspace.addChild(new CPlusPlusSystemSettings(workspace));
        }

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);

        final List<String> compilerDefinitionNames = new ArrayList<>();
        for (final InstCompilerDefinition nextDefinition : instSettings.getChildren(InstCompilerDefinition.class))
        {
            compilerDefinitionNames.add(nextDefinition.getName());
        }

        // Options for missing definitions must be added before the signature is built on the next
        // line. That way the active definition's options, if present, feed into the hash.
        ModuleSettingsBuilder.addModuleOptionsForMissingDefinitions(settings, compilerDefinitionNames);
        settings.addChild(createSignature(installation, module));

        validateManualModule(installation, module);
    }

    /**
     * Fails with a plain false result in two cases: when the installation has no active compiler
     * definition, and when the module has no ModuleCompilerOptions named like that definition.
     * Otherwise the outcome of the options validator is returned.
     */
    private static ValidationResult validateManualModule(final Installation installation, final CPlusPlusManualModule module)
    {
        assert (installation != null) : "Parameter 'installation' of method 'validateManualModule' must not be null";
        assert (module != null) : "Parameter 'module' of method 'validateManualModule' must not be null";

        final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition(installation);
        if (activeDefinition == null)
        {
            return new ValidationResult(false);
        }
        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);

        ModuleCompilerOptions options = null;
        // Options are looked up by name, and the name must equal the active compiler definition's
        // name.
        options = settings.getUniqueChild(new NameFilter(activeDefinition.getName()), ModuleCompilerOptions.class);
        if (options == null)
        {
            return new ValidationResult(false);
        }

        assert (options != null) : "Parameter 'options' of method 'validateManualModule' must not be null";

        final ModuleCompilerOptionsParent validator = new ModuleCompilerOptionsParent(options);
        return validator.validateWithIssues(true);
    }

    /**
     * Only manual modules are checked here. The installation comes from the system provider
     * extension, so every module is validated against the same active compiler definition.
     */
    private List<CPlusPlusManualModule> findModulesWithIssues()
    {
        final List<CPlusPlusManualModule> modulesWithIssues = new ArrayList<>();
        final Installation installation = softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation();
        for (final CPlusPlusManualModule nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusManualModule.class))
        {
            if (validateManualModule(installation, nextModule).isFailure())
            {
                modulesWithIssues.add(nextModule);
            }
        }
        return modulesWithIssues;
    }

    @Override
    public List<Module> determineModulesToRefresh(final PrepareRefreshResult result)
    {
        assert (result != null) : "Parameter 'result' of method 'validateModulesConfiguration' must not be null";

        final Set<Module> modulesWithIssues = new HashSet<>();

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        modulesWithIssues.addAll(findModulesWithIssues());

        // The makefile extension is looked up only when the workspace holds at least one
        // makefile-based module; the project-file check below is guarded the same way.
        if (workspace.getChildren(CPlusPlusMakefileBasedModule.class).size() > 0)
        {
            final CPlusPlusMakefileExtension makefileExtension = softwareSystem.getExtension(CPlusPlusMakefileExtension.class);
            modulesWithIssues.addAll(makefileExtension.getModulesWithIssues());
        }
        if (workspace.getChildren(CPlusPlusVsProjectFileBasedModule.class).size() > 0)
        {
            final CPlusPlusVisualStudioExtension vsExtension = softwareSystem.getExtension(CPlusPlusVisualStudioExtension.class);
            modulesWithIssues.addAll(vsExtension.validateModulesConfiguration(result));
        }

        for (final Module nextModuleWithIssue : modulesWithIssues)
        {
            // Each message names the module, and every message uses the cause MODULES_HAS_ERRORS.
            result.addError(RefreshMessageCause.MODULES_HAS_ERRORS, "Module: " + nextModuleWithIssue.getName());
        }

        return new ArrayList<>(modulesWithIssues);
    }

    @SuppressWarnings("nls")
    public static SignatureElement createSignature(final Installation installation, final CPlusPlusModule module)
    {
        assert (module != null) : "Parameter 'module' of method 'createSignature' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final StringBuilder text = new StringBuilder();

        final BasePathForIncludes baseDir = moduleSettings.getUniqueChild(BasePathForIncludes.class);
        if (baseDir != null)
        {
            text.append(baseDir.getName()).append(separator);
        }

        final CppSourceFileExtensions extensions = moduleSettings.getUniqueChild(CppSourceFileExtensions.class);
        if (extensions != null)
        {
            text.append(extensions.toString()).append(separator);
        }
        // Nothing follows the options, so the text carries no trailing separator after them.
        text.append(compilerOptionsText(installation, moduleSettings));

        logger.debug("Create signature for text: " + text.toString());

        return new ModuleSettingsSignature(moduleSettings, HashSupport.SHA.getHexString(text.toString()));
    }

    /**
     * Returns the active definition's options joined by the separator. The result is "" when there
     * is no active definition or when the module has no options under that definition's name, so
     * the signature then depends only on base path and extensions.
     */
    private static String compilerOptionsText(final Installation installation, final ModuleSettings moduleSettings)
    {
        final InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition(installation);
        if (activeCompilerDefinition == null)
        {
            return "";
        }

        final ModuleCompilerOptions activeModuleOptions = moduleSettings.getUniqueChild(new NameFilter(activeCompilerDefinition.getName()),
                ModuleCompilerOptions.class);
        if (activeModuleOptions != null)
        {
            return StringUtility.concat(activeModuleOptions.getOptions(), separator);
        }

        return "";
    }

    @Override
    public WorkspaceDependency createWorkspaceDependency(final CPlusPlusModule from, final CPlusPlusModule to,
            final CPlusPlusWorkspaceDependency.DependencyType type)
    {
        assert (from != null) : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert (to != null) : "Parameter 'to' of method 'createWorkspaceDependency' must not be null";
        assert (type != null) : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";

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
            logger.error("Unsupported dependency type {}", type.getStandardName());
            break;
        }
        if (dependency != null)
        {
            dependency.setAdditionalDependencyData(new WorkspaceDependency.AdditionalDependencyData());
        }

        return dependency;
    }

    /**
     * If 'to' is null, an unresolved endpoint with toName and toId is added under the parent of
     * from's underlying object, which must be a NamedElement. The dependency then points at that
     * endpoint. The caller's dependencyData is attached rather than a new instance.
     */
    public static WorkspaceDependency createWorkspaceDependency(final IWorkspaceDependencyElement from, final IWorkspaceDependencyElement to,
            final String toId, final String toName, final CPlusPlusWorkspaceDependency.DependencyType type,
            final WorkspaceDependency.AdditionalDependencyData dependencyData)
    {
        assert (from != null) : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert (toId != null && toId.length() > 0) : "Parameter 'toId' of method 'createWorkspaceDependency' must not be empty";
        assert (toName != null && toName.length() > 0) : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert (type != null) : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";
        assert (dependencyData != null) : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        WorkspaceDependency dependency = null;
        IWorkspaceDependencyElement effectiveTo = to;
        boolean isEndpointCreated = false;
        if (effectiveTo == null)
        {
            final NamedElement parent = ((NamedElement) from.getUnderlyingObject()).getParent();
            final UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(parent, toName, toId);
            effectiveTo = unresolved;
            isEndpointCreated = true;
        }

        switch (type)
        {
        case MANUAL_DEPENDENCY:
            dependency = new CPlusPlusManualWorkspaceDependency(from, effectiveTo);
            break;
        case VISUAL_STUDIO_PROJECT_DEPENDENCY:
            dependency = new CPlusPlusVisualStudioProjectDependency(from, effectiveTo);
            break;
        default:
            logger.error("Unsupported dependency type {}", type.getStandardName());
            break;
        }

        if (dependency == null)
        {
            // Only an endpoint created by this call is removed when the type is unsupported. An
            // endpoint passed in by the caller is left in place.
            if (isEndpointCreated)
            {
                ((UnresolvedWorkspaceDependencyElement) effectiveTo).remove();
            }
        }
        else
        {
            dependency.setAdditionalDependencyData(dependencyData);
        }

        return dependency;
    }
}
