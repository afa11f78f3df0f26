/*
 * Builds, validates and re-parses C++ modules whose sources come from one makefile target. Each
 * module's settings hold a makefile element with an "Additional makefile properties" Groovy
 * template, module compiler options, an include base path and a signature with a timestamp.
 * Creation runs internCreateMakefileModule, then prepareMakefileModule, initMakefileModule and,
 * when no issues were found, computeMakefileDelta; edits go through updateModule, which rebuilds
 * the changed elements and calls initMakefileModule again. computeMakefileDelta re-parses only
 * when the system needs a reparse or the makefile's last-modified time differs from the signature
 * timestamp, so setting that timestamp to -1 is how the other methods force the next parse. The
 * public operations that create or edit modules set the save flag and pass the collected
 * Modification set to the finish-model processor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.HashSupport;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.AnalyzerExtension;
import com.landavex.sonargraph.core.controller.system.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.ModuleWorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.analysis.ResetMode;
import com.landavex.sonargraph.core.foundation.common.base.IGroovyTemplateValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.GroovyTemplateElement;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.MakefileAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.ModuleCompilerOptionsParent;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusMakefileDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.Makefile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.MakefileDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.MakefileDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleOptionsGroovyTemplate;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.OptionsGroovyTemplate;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileSettingsSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.MakefileAdditionalOptionsGroovyTemplateIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.MakefileAdditionalPropertiesIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.MakefileErrorIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.MakefileWarningIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMakefileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.MakefileModuleDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state besides the system it edits and the processor told about finished modifications,
 * so its methods act directly on the model tree of that system.
 */
public final class CPlusPlusMakefileExtension extends Extension implements MakefileBasedModuleExtension
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusMakefileExtension.class);
    /**
     * Joins the parts of a module signature string; with makefile name "Makefile", target "all"
     * and options "-DX" and "-Iinc", the plain signature reads "Makefile; all; -DX; -Iinc".
     */
    private static final String SEPARATOR = "; ";

    private final SoftwareSystem softwareSystem;
    private final IFinishModelProcessor finishModelProcessor;

    /**
     * Both references are required and never replaced, so every later method edits the same
     * software system.
     */
    public CPlusPlusMakefileExtension(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CPlusPlusMakefileExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CPlusPlusMakefileExtension' must not be null";

        this.softwareSystem = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
    }

    /**
     * Runs once after loading; the result parameter is not used by the shown body.
     */
    public void finishInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishInitialization' must not be null";

        // A read-only system is left as loaded, so its timestamps and issues stay unchanged.
        if (softwareSystem.isReadOnly())
        {
            return;
        }

        // Only makefile-based C++ modules of the workspace are visited; other module kinds are
        // untouched.
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        for (final CPlusPlusMakefileBasedModule nextModule : workspace.getChildren(CPlusPlusMakefileBasedModule.class))
        {
            final ModuleSettings settings = nextModule.getUniqueChild(ModuleSettings.class);

            // force refresh of module
            final ModuleSettingsSignatureWithTimestamp signatureElement = settings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            // Modules reaching this point must already carry a signature, which
            // prepareMakefileModule adds; the -1 can never equal a file's modification time, so
            // the next computeMakefileDelta call re-parses the makefile.
            assert signatureElement != null : "module signature element expected";
            signatureElement.setTimestamp(-1);

            //Init the module
            initMakefileModule(nextModule);
        }
    }

    /**
     * Recomputes the validation issues of one module: clears the issues on its settings, checks
     * the additional-properties template, validates the makefile path with the resolved
     * properties, and validates the module compiler options. Callers read the outcome from the
     * issues afterwards, as internCreateMakefileModule does with hasIssues and
     * getModulesWithIssues does with the issue count.
     */
    private void initMakefileModule(CPlusPlusMakefileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'initMakefileModule' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null : "Child of type '" + ModuleSettings.class + "' must exist";

        // Clearing first means the issues present afterwards describe only this run, so repeated
        // calls from updateModule or getModulesWithIssues report the current state.
        moduleSettings.removeIssues();

        final Makefile makefile = moduleSettings.getUniqueChild(Makefile.class);

        final GroovyTemplateElement additionalPropertiesTemplate = makefile.getUniqueChild(
                new NameFilter("Additional makefile properties"), GroovyTemplateElement.class);
        // Stays empty when the template is missing or has errors, so the makefile is then
        // validated without any additional properties.
        final Map<String, String> additionalMakefileProperties = new HashMap<>();
        if (additionalPropertiesTemplate != null)
        {
            if (additionalPropertiesTemplate.getErrorMessage() != null)
            {
                moduleSettings.addIssue(new MakefileAdditionalPropertiesIssue(moduleSettings,
                        "Groovy template for additional options contains errors: " + additionalPropertiesTemplate.getErrorMessage()));
            }
            else
            {
                // The resolved template text is parsed into a key/value map, which the path
                // validator below uses when it reads the makefile.
                final Makefile.AdditionalProperties properties = new Makefile.AdditionalProperties(additionalPropertiesTemplate.getResolvedText());
                additionalMakefileProperties.putAll(properties.getProperties());
            }
        }
        // The anonymous provider returns the map filled above; isValid is given null as its first
        // argument and the makefile's file as the value to check.
        final ValidationResult resultMakefile = MakefileAnalyzer.createPathValidator(new Makefile.IPropertiesProvider()
        {
            @Override
            public Map<String, String> getProperties()
            {
                return additionalMakefileProperties;
            }
        }).isValid(null, makefile.getFile());
        // The issue text carries the absolute makefile path followed, on its own line, by the
        // validator's formatted messages.
        if (resultMakefile.isFailure())
        {
            moduleSettings.addIssue(new MakefileErrorIssue(moduleSettings, "Error processing Makefile '" + makefile.getAbsolutePath() + "':"
                    + StringUtility.LINE_SEPARATOR + resultMakefile.toFormattedString()));
        }

        final ModuleCompilerOptions options = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
        assert options != null : "Module compiler options must exist";

        //Now check the compiler options of the module
        final ModuleCompilerOptionsParent validator = new ModuleCompilerOptionsParent(options);
        // Runs even when the makefile check above failed, so option problems are reported
        // alongside makefile problems in the same pass.
        validator.validateWithIssues(true);
    }

    /**
     * Builds the module signature from the makefile name, its target and the active module
     * options, hashes that text with SHA into a hex string and keeps the plain text next to the
     * hash. Because any change to name, target or options changes the text, the hash changes with
     * it.
     */
    public static ModuleSettingsSignatureWithTimestamp createSignatureElement(Installation installation, CPlusPlusMakefileBasedModule module)
    {
        assert installation != null : "Parameter 'installation' of method 'createSignatureElement' must not be null";
        assert module != null : "Parameter 'module' of method 'createSignatureElement' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final Makefile makefile = moduleSettings.getUniqueChild(Makefile.class);
        final StringBuilder signatureString = new StringBuilder(makefile.getName());
        signatureString.append(SEPARATOR).append(makefile.getTarget());
        signatureString.append(SEPARATOR).append(getActiveModuleOptionsAsString(moduleSettings));

        final String plainSignatureString = signatureString.toString();
        final ModuleSettingsSignatureWithTimestamp signature = new ModuleSettingsSignatureWithTimestamp(moduleSettings,
                HashSupport.SHA.getHexString(plainSignatureString), plainSignatureString);
        // Starting at the file's modification time marks a freshly prepared module as up to date;
        // callers that want a parse set the timestamp to -1 afterwards.
        signature.setTimestamp(makefile.getFile().lastModified());
        return signature;
    }

    /**
     * Returns an empty string when the settings hold no module compiler options, so the signature
     * then ends with the separator and nothing after it.
     */
    private static String getActiveModuleOptionsAsString(ModuleSettings moduleSettings)
    {
        assert moduleSettings != null : "Parameter 'moduleSettings' of method 'getActiveModuleOptionsAsString' must not be null";

        final ModuleCompilerOptions activeModuleOptions = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (activeModuleOptions != null)
        {
            return StringUtility.concat(activeModuleOptions.getOptions(), SEPARATOR);
        }
        return "";
    }

    /**
     * Completes the settings of a module whose Makefile and ModuleCompilerOptions children already
     * exist: adds the include base path, makes sure the additional-properties template exists,
     * loads resolved texts into the makefile and the options, and appends the signature. A second
     * call on the same settings would add a second base path and signature, which is why
     * updateModule removes both before calling it.
     */
    public static void prepareMakefileModule(Installation installation, CPlusPlusMakefileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'initMakefileModule' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        assert moduleSettings != null : "Child of type '" + ModuleSettings.class + "' must exist";

        final Makefile makefile = moduleSettings.getUniqueChild(Makefile.class);
        final TFile file = makefile.getFile();
        // The makefile's own directory becomes the include base path; for a makefile at
        // /work/app/Makefile that is /work/app.
        final TFile baseDir = file.getParentFile();
        moduleSettings.addChild(new BasePathForIncludes(moduleSettings, baseDir));
        GroovyTemplateElement additionalPropertiesTemplate = makefile.getUniqueChild(new NameFilter("Additional makefile properties"),
                GroovyTemplateElement.class);
        if (additionalPropertiesTemplate == null)
        {
            // A missing template is created with empty text under the fixed name, so later name
            // lookups in initMakefileModule and updateModule find it.
            additionalPropertiesTemplate = new GroovyTemplateElement(makefile, "Additional makefile properties", "");
            makefile.addChild(additionalPropertiesTemplate);
        }
        else
        {
            // A template with errors leaves the makefile's additional-properties text unchanged;
            // initMakefileModule turns the error into an issue.
            if (additionalPropertiesTemplate.getErrorMessage() == null)
            {
                makefile.setAdditionalPropertiesText(additionalPropertiesTemplate.getResolvedText());
            }
        }

        final ModuleCompilerOptions compilerOptions = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
        final OptionsGroovyTemplate template = compilerOptions.getUniqueChild(OptionsGroovyTemplate.class);
        // The options template may be absent; its lines are added only when it resolves without
        // errors.
        if (template != null && template.getErrorMessage() == null)
        {
            compilerOptions.addOptions(template.getResolvedTextLines());
        }

        // The signature is added last so that its string already contains the option lines added
        // just above.
        moduleSettings.addChild(createSignatureElement(installation, module));
    }

    /**
     * Applies a module edit in a fixed order: rename and description, then compiler options, then
     * makefile or target, then additional properties, each replacing the old elements. It then
     * clears source file settings when anything affecting parsing changed, recomputes issues,
     * forces a re-parse through the signature and reports the collected modifications.
     */
    @Override
    public OperationResult updateModule(IWorkerContext workerContext, MakefileModuleDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'editMakefileBasedModule' must not be null";

        final OperationResult result = new OperationResult("Edit Makefile-based Module");

        // An unmodified delta returns an empty result without touching the model, the save flag or
        // the finish-model processor.
        if (!delta.isModified())
        {
            LOGGER.debug("Module '" + delta.getOriginalName() + "' has not been changed");
            return result;
        }

        // The module is looked up by its original name because the delta may carry a new one.
        final CPlusPlusMakefileBasedModule module = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(
                new NameFilter(delta.getOriginalName()), CPlusPlusMakefileBasedModule.class);
        module.setName(delta.getName());
        module.setDescription(delta.getDescription());

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        boolean moduleRefreshNeeded = false;

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        // The whole options element is replaced by one for the currently active compiler
        // definition; parsed lines are added only when the new template resolves without errors.
        if (delta.isCompilerOptionsTextModified())
        {
            moduleRefreshNeeded = true;
            final CPlusPlusInstallationSettingsProvider instProvider = (CPlusPlusInstallationSettingsProvider) softwareSystem
                    .getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(CPlusPlusInstallationSettingsProvider.class);
            final InstCompilerDefinition activeDefinition = instProvider.getActiveCompilerDefinition();
            settings.removeChildren(ModuleCompilerOptions.class);
            final ModuleCompilerOptions options = new ModuleCompilerOptions(settings, activeDefinition.getName());
            settings.addChild(options);
            final OptionsGroovyTemplate compilerOptionsTemplate = new ModuleOptionsGroovyTemplate(options, delta.getCompilerOptionsText());
            options.addChild(compilerOptionsTemplate);

            if (compilerOptionsTemplate.getErrorMessage() == null)
            {
                options.addOptions(StringUtility.multiLineStringToList(compilerOptionsTemplate.getResolvedText()));
            }
            modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
        }

        AnalyzerExtension analyzerExtension = null;
        // A new Makefile element is added and the old template is moved under it before the old
        // element is removed, so the additional properties survive a change of path or target.
        if (delta.isMakefileModified() || delta.isTargetModified())
        {
            moduleRefreshNeeded = true;
            final Makefile previousMakefile = settings.getUniqueChild(Makefile.class);
            final GroovyTemplateElement additionalPropertiesTemplate = previousMakefile.getUniqueChild(GroovyTemplateElement.class);
            final Makefile newMakefile = new Makefile(settings, delta.getMakefile(), delta.getTarget());
            settings.addChild(newMakefile);
            additionalPropertiesTemplate.changeParent(newMakefile, true);
            settings.removeChild(previousMakefile);
            modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);

            if (delta.isMakefileModified())
            {
                analyzerExtension = softwareSystem.getExtension(AnalyzerExtension.class);
                // Only a changed makefile path resets the analyzer's virtual models; the extension
                // reference is kept so analysis is triggered again at the end.
                analyzerExtension.reset(ResetMode.ALL_VIRTUAL_MODELS);

                // These three removals clear exactly what prepareMakefileModule adds back for the
                // new path, so the settings end up with one root directory path, one base path and
                // one signature.
                module.removeChildren(RootDirectoryPath.class);
                settings.removeChildren(BasePathForIncludes.class);
                settings.removeChildren(ModuleSettingsSignatureWithTimestamp.class);
                prepareMakefileModule(getInstallation2(), module);
                modifications.add(Modification.WORKSPACE_MODIFIED);
            }
        }
        // The named template is replaced by one built from the new text; the makefile's
        // additional-properties text changes only if the new template resolves without errors.
        if (delta.isAdditionalPropertiesTextModified())
        {
            moduleRefreshNeeded = true;
            final Makefile makefile = settings.getUniqueChild(Makefile.class);
            final GroovyTemplateElement previous = makefile.getUniqueChild(new NameFilter("Additional makefile properties"),
                    GroovyTemplateElement.class);
            makefile.removeChild(previous);
            final GroovyTemplateElement newTemplate = new GroovyTemplateElement(makefile, "Additional makefile properties",
                    delta.getAdditionalPropertiesText());
            makefile.addChild(newTemplate);
            if (newTemplate.getErrorMessage() == null)
            {
                makefile.setAdditionalPropertiesText(newTemplate.getResolvedText());
            }
            modifications.add(Modification.WORKSPACE_SETUP_MODIFIED);
        }

        // Any of the three kinds of change sets this flag; dropping all source file settings makes
        // computeMakefileDelta rebuild every per-file entry, and the reparse flag makes its
        // timestamp comparison irrelevant.
        if (moduleRefreshNeeded)
        {
            // Cleanup source file settings, if something has been modified
            settings.removeChildren(SourceFileSettings.class);

            // Make sure a reparse is done afterwards
            softwareSystem.setNeedsReparse(true);
        }
        // Every value needed from the delta has been read by this point; it is not used after
        // disposal.
        delta.dispose();

        // Init module and reset signature
        initMakefileModule(module);
        // After the issues are recomputed, the -1 timestamp forces the next computeMakefileDelta
        // call to re-parse, even when only the name or description changed.
        final ModuleSettingsSignatureWithTimestamp signature = settings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        // force refresh of module
        signature.setTimestamp(-1);

        // Remove issues of elements that became invalid
        softwareSystem.removeIssuesOfInvalidElements();

        // The finish-model processor receives whatever modifications were collected, which is an
        // empty set for a rename-only edit; analysis is triggered afterwards only when the
        // makefile path changed.
        softwareSystem.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, softwareSystem, modifications, result);
        if (analyzerExtension != null)
        {
            analyzerExtension.triggerAnalysis();
        }

        return result;
    }

    /**
     * Returns the installation of the software system provider extension; prepareMakefileModule
     * and createSignatureElement receive it from here.
     */
    private Installation getInstallation2()
    {
        final Installation installation = softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation();
        return installation;
    }

    /**
     * Creates one module and, on success, marks the system for saving and reports the
     * modifications. The only failure internCreateMakefileModule reports is an invalid name, found
     * before any module exists, so the early return leaves the system unchanged.
     */
    @Override
    public OperationResultWithOutcome<CPlusPlusMakefileBasedModule> createMakefileBasedModule(IWorkerContext workerContext, String name,
            String description, TFile makefile, String target, String additionalPropertiesText, String compilerOptionsText)
    {
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        OperationResultWithOutcome<CPlusPlusMakefileBasedModule> result = internCreateMakefileModule(modifications, name, description, makefile,
                target, additionalPropertiesText, compilerOptionsText);
        if (result.isFailure())
        {
            return result;
        }
        softwareSystem.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, softwareSystem, modifications, result);
        return result;
    }

    /**
     * Builds a complete makefile module in dependency order: the name is validated, the module
     * created, then the Makefile element with its properties template and the compiler options
     * with their template are added, because prepareMakefileModule reads all of them. The
     * timestamp is then forced to -1, issues are computed, and the makefile is parsed only when
     * the settings have no issues. Modifications made by module creation are collected into the
     * caller's set.
     */
    private OperationResultWithOutcome<CPlusPlusMakefileBasedModule> internCreateMakefileModule(EnumSet<Modification> modifications,
            String name, String description, TFile makefile, String target, String additionalPropertiesText, String compilerOptionsText)
    {
        assert modifications != null : "Parameter 'modifications' of method 'internCreateMakefileModule' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'internCreateMakefileModule' must not be empty";
        assert description != null : "Parameter 'description' of method 'internCreateMakefileModule' must not be null";
        assert makefile != null : "Parameter 'makefile' of method 'internCreateMakefileModule' must not be null";
        assert target != null && target.length() > 0 : "Parameter 'target' of method 'internCreateMakefileModule' must not be empty";
        assert additionalPropertiesText != null : "Parameter 'additionalPropertiesText' of method 'internCreateMakefileModule' must not be null";
        assert compilerOptionsText != null : "Parameter 'compilerOptionsText' of method 'internCreateMakefileModule' must not be null";

        final OperationResultWithOutcome<CPlusPlusMakefileBasedModule> result = new OperationResultWithOutcome<>(
                "Create C# module based on Visual Studio project file");

        final ModuleWorkspaceExtension workspaceExtension = softwareSystem.getExtension(ModuleWorkspaceExtension.class);

        // A name rejected by the workspace validator stops creation with all its errors joined by
        // "; " in a single message.
        final ValidationResult resultNameValidation = workspaceExtension.getModuleNameValidator().isValid(null, name);
        if (resultNameValidation.isFailure())
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE, StringUtility.concat(resultNameValidation.getErrors(), "; "));
            return result;
        }

        Module module = workspaceExtension.createModule(CPlusPlusModuleType.MAKEFILE_IMPORT, name, description, modifications);
        assert (module instanceof CPlusPlusMakefileBasedModule) : "Unexpected class: " + module.getClass().getName();
        final CPlusPlusMakefileBasedModule cplusplusModule = (CPlusPlusMakefileBasedModule) module;
        result.setOutcome(cplusplusModule);
        module = null;

        final ModuleSettings settings = cplusplusModule.getUniqueChild(ModuleSettings.class);

        // The makefile is stored as a normalized absolute file, so later parent-directory and
        // relative-path calculations start from an absolute location.
        final Makefile makefileElement = new Makefile(settings, makefile.getNormalizedAbsoluteFile(), target);
        settings.addChild(makefileElement);
        makefileElement.addChild(new GroovyTemplateElement(makefileElement, "Additional makefile properties", additionalPropertiesText));
        final SoftwareSystem softwareSystem = cplusplusModule.getParent(SoftwareSystem.class);
        final InstCompilerDefinition activeCompilerDefinition = softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getUniqueChild(CPlusPlusInstallationSettings.class).getActiveCompilerDefinition();

        // The active compiler definition is required because its name labels the module compiler
        // options created next.
        assert activeCompilerDefinition != null : "An active compiler definition must be set!";

        final ModuleCompilerOptions compilerOptions = new ModuleCompilerOptions(settings, activeCompilerDefinition.getName());
        settings.addChild(compilerOptions);
        // Only the template is attached here; its resolved lines are added to the options by
        // prepareMakefileModule.
        final OptionsGroovyTemplate compilerOptionsTemplate = new ModuleOptionsGroovyTemplate(compilerOptions, compilerOptionsText);
        compilerOptions.addChild(compilerOptionsTemplate);

        prepareMakefileModule(getInstallation2(), cplusplusModule);

        // let the system analyze this module again as soon as the system has been modified
        final ModuleSettingsSignatureWithTimestamp signatureElement = settings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        // createSignatureElement has just stored the makefile's modification time; without
        // resetting it to -1, computeMakefileDelta would find no change and skip parsing unless
        // the system already needed a reparse.
        signatureElement.setTimestamp(-1);
        initMakefileModule(cplusplusModule);

        // Parsing is skipped when the makefile or the options failed validation, leaving the
        // module without source files until a later computeMakefileDelta call.
        if (!settings.hasIssues())
        {
            // Makefile is valid and all options are valid, examine files of Makefile
            computeMakefileDelta(cplusplusModule);
        }
        return result;
    }

    //Dialog Support: Stateless functions
    @Override
    public IGroovyTemplateValidator getGroovyTemplateValidator()
    {
        // A new validator is returned on each call, matching the stateless dialog support noted
        // above.
        return new GroovyTemplateValidator2();
    }

    /**
     * Parses the module's makefile when needed and updates the model to match the target's current
     * source files and options. The returned outcome is always the delta created at the start,
     * filled with files to remove, files whose options changed and a root directory to remove.
     * Errors return early without updating the timestamp, so the next call tries again.
     */
    @Override
    public OperationResultWithOutcome<MakefileDelta> computeMakefileDelta(CPlusPlusMakefileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'analyzeMakefileBasedModule' must not be null";
        final OperationResultWithOutcome<MakefileDelta> result = new OperationResultWithOutcome<>("Analyzing Makefile");

        final MakefileDelta delta = new MakefileDelta();
        result.setOutcome(delta);

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final ModuleSettingsSignatureWithTimestamp signature = moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        final Makefile makefile = moduleSettings.getUniqueChild(Makefile.class);
        assert makefile != null : "Makefile named element must exist";

        // An open additional-properties issue stops analysis before the makefile is read, since
        // the properties used for parsing would be missing.
        if (!moduleSettings.getIssues(CPlusPlusIssueId.MAKE_FILE_ADDITIONAL_PROPERTIES_ERROR).isEmpty())
        {
            final String msg = "Analysis of Makefile based module '" + module.getName() + "' aborted due to open issues.";
            result.addError(CppCauses.MAKEFILE_FAILED_RESOLVING_ADDITIONAL_PROPERTIES, msg);

            return result;
        }

        // A missing file and an unreadable file are both reported with the same FILE_NOT_FOUND
        // cause.
        if (!makefile.getFile().exists() || !makefile.getFile().canRead())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND,
                    "Makefile '" + makefile.getFile().getNormalizedAbsolutePath() + "' does not exist or cannot be read.");
            return result;
        }

        // With a stored timestamp of -1 and a makefile last modified at 5000, the values differ
        // and the makefile is parsed; when they match and no reparse is pending, only an info
        // message is logged and nothing changes.
        if (softwareSystem.needsReparse() || makefile.getFile().lastModified() != signature.getTimestamp())
        {

            // Get all sources that were previously attached to that Makefile.
            final List<TFile> previousSourceFiles = new ArrayList<>();
            // Source files already attached are collected from the module's root directory path,
            // if it has one; a module that was never parsed contributes none.
            final RootDirectoryPath rootDirectory = module.getUniqueChild(RootDirectoryPath.class);
            if (rootDirectory != null)
            {
                final List<CppSourceFile> sourcesFiles = rootDirectory.getChildrenRecursively(CppSourceFile.class,
                        CompilationUnitFragment.class);
                for (final CppSourceFile sourceFile : sourcesFiles)
                {
                    // Paths are taken in normalized absolute form before being compared with the
                    // target's file list below.
                    final TFile file = new TFile(sourceFile.getFile().getNormalizedAbsoluteFile());
                    previousSourceFiles.add(file);
                }
            }
            // A copy is kept so the list of previous files stays intact; with previous a.cpp and
            // b.cpp and the target now listing b.cpp and c.cpp, the removed list ends as a.cpp
            // only.
            final List<TFile> removedSourceFiles = new ArrayList<>(previousSourceFiles);

            final MakefileAnalyzer analyzer = new MakefileAnalyzer(makefile.getFile());
            // A failed analysis returns before the makefile's file list, the options or the
            // timestamp are touched.
            analyzeMakefile(makefile, delta, moduleSettings, previousSourceFiles, analyzer, result);
            if (result.isFailure())
            {
                return result;
            }

            // If Makefile and Target could be parsed, store new source files of module
            final List<TFile> sourceFilesForTarget = analyzer.getSourceFiles(makefile.getTarget());
            makefile.setSourceFilesForTarget(sourceFilesForTarget);
            removedSourceFiles.removeAll(sourceFilesForTarget);
            delta.setRemovedFiles(removedSourceFiles);

            // The previous options are read before updateModuleCompilerOptions replaces them,
            // because the comparison inside it needs the old element.
            final ModuleCompilerOptions previousModuleOptions = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
            final InstCompilerDefinition activeCompilerDefinition = softwareSystem.getExtension(ISoftwareSystemProvider.class)
                    .getInstallation().getUniqueChild(CPlusPlusInstallationSettings.class).getActiveCompilerDefinition();
            assert activeCompilerDefinition != null : "An active compiler definition must be set!";

            // True when the recreated module options differ from the previous ones; in that case
            // updateSourceFileSettings rebuilds the entries of files whose signatures matched.
            final boolean areModuleCompilerOptionsChanged = updateModuleCompilerOptions(module, moduleSettings, makefile, previousModuleOptions,
                    activeCompilerDefinition, result);

            // An invalid options template ends the call here, before per-file settings, the root
            // directory or the timestamp are updated.
            if (result.isFailure())
            {
                return result;
            }

            updateSourceFileSettings(makefile.getFile(), moduleSettings, delta, areModuleCompilerOptionsChanged, sourceFilesForTarget, analyzer,
                    activeCompilerDefinition);

            // When no common base directory is found, the error returns before the timestamp
            // update, so the module is parsed again on the next call.
            final TFile commonRootDirectory = FileUtility.findCommonBaseDirectory(sourceFilesForTarget);
            if (commonRootDirectory == null)
            {
                result.addError(ModuleImportMessageCause.FAILED_TO_COMPUTE_COMMON_ROOTDIRECTORY,
                        "Source files of module '" + module.getName() + "' don't have a common root directory.");
                return result;
            }
            else
            {
                // A module without a makefile directory path gets one at the common root; an
                // existing one is left in place when it already points to the same directory.
                final CPlusPlusMakefileDirectoryPath rootDir = module.getUniqueChild(CPlusPlusMakefileDirectoryPath.class);
                if (rootDir == null)
                {
                    module.addChild(new CPlusPlusMakefileDirectoryPath(softwareSystem, module, commonRootDirectory));
                }
                else if (!FileUtility.areEqual(rootDir.getFile(), commonRootDirectory))
                {
                    // A moved root is recorded in the delta for removal and a new path is added;
                    // all target files are then appended to the removed list, skipping duplicates,
                    // so they are attached again under the new root.
                    delta.setRootDirectoryToRemove(rootDir);
                    module.addChild(new CPlusPlusMakefileDirectoryPath(softwareSystem, module, commonRootDirectory));

                    for (final TFile sourceFile : makefile.getSourceFilesForTarget())
                    {
                        if (!removedSourceFiles.contains(sourceFile))
                        {
                            removedSourceFiles.add(sourceFile);
                        }
                    }
                }
            }

            // The timestamp is updated only after every step succeeded; a later call with an
            // unchanged file and no pending reparse then does nothing.
            signature.setTimestamp(makefile.getFile().lastModified());
        }
        else
        {
            final String msg = "No change in makefile '" + makefile.getFile().getNormalizedAbsolutePath() + "\' detected.";
            LOGGER.info(msg);
        }
        return result;
    }

    /**
     * Brings the per-file settings in line with the target's files. Each file is identified by its
     * path relative to the makefile directory plus an SHA hash of its options, so a change in
     * options yields a new identifier. New identifiers get fresh signature and options elements,
     * matching ones are kept or rebuilt, and elements left over at the end are removed.
     */
    private SourceFileSettings updateSourceFileSettings(TFile makefile, ModuleSettings moduleSettings, MakefileDelta delta,
            boolean areModuleCompilerOptionsChanged, List<TFile> sourceFilesForTarget, MakefileAnalyzer analyzer,
            InstCompilerDefinition activeCompilerDefinition)
    {
        // Create source file compiler options for all source files of the Makefile target.
        SourceFileSettings sourceFileSettings = moduleSettings.getUniqueChild(SourceFileSettings.class);
        final TFile directory = makefile.getParentFile();
        if (sourceFileSettings == null)
        {
            sourceFileSettings = new SourceFileSettings(moduleSettings);
            moduleSettings.addChild(sourceFileSettings);
        }

        // Every existing signature and options element starts as a removal candidate; elements
        // still matching a current file are taken out of these lists in the loop.
        final List<SourceFileSettingsSignature> signaturesToRemove = new ArrayList<>(
                sourceFileSettings.getChildren(SourceFileSettingsSignature.class));
        final List<SourceFileCompilerOptions> compilerOptionsToRemove = new ArrayList<>(
                sourceFileSettings.getChildren(SourceFileCompilerOptions.class));

        for (final TFile sourceFile : sourceFilesForTarget)
        {
            final String relativePath = FileUtility.calculateRelativePath(sourceFile, directory);
            final List<String> optionsForSourceFile = analyzer.getOptionsForSourceFile(sourceFile);
            // For options "-DA" and "-Iinc" the hashed text is "-DA;-Iinc"; adding "-DB" changes
            // the hash and therefore the identifier looked up next.
            final String signatureString = HashSupport.SHA.getHexString(StringUtility.concat(optionsForSourceFile, ";"));
            final String identifier = SourceFileSettingsSignature.createIdentifier(relativePath, signatureString);

            final SourceFileSettingsSignature signature = sourceFileSettings.getUniqueChild(new NameFilter(identifier),
                    SourceFileSettingsSignature.class);

            final SourceFileCompilerOptions sourceFileOptions = sourceFileSettings.getUniqueChild(
                    new NameFilter(sourceFile.getNormalizedAbsolutePath()), SourceFileCompilerOptions.class);
            // No signature with this identifier means a new file or changed options, so a
            // signature and a validated options element are created from the analyzer's options.
            if (signature == null)
            {
                assert sourceFileOptions == null : "If no signature exists, also no SourceFileCompilerOptions are expected";

                sourceFileSettings.addChild(new SourceFileSettingsSignature(sourceFileSettings, relativePath, signatureString));
                final SourceFileCompilerOptions newSourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileSettings.addChild(newSourceFileOptions);
                newSourceFileOptions.addOptions(optionsForSourceFile);
                newSourceFileOptions.validate(true, ConfigurationLevel.SOURCE_FILE);
            }
            else if (areModuleCompilerOptionsChanged || !signature.getName().equals(identifier))
            {
                //Overwrite any existing values
                signature.remove();
                if (sourceFileOptions != null)
                {
                    sourceFileOptions.remove();
                }

                sourceFileSettings.addChild(new SourceFileSettingsSignature(sourceFileSettings, relativePath, signatureString));
                final SourceFileCompilerOptions newSourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileSettings.addChild(newSourceFileOptions);
                newSourceFileOptions.addOptions(optionsForSourceFile);
                newSourceFileOptions.validate(true, ConfigurationLevel.SOURCE_FILE);

                // The old elements were removed above and their replacements are new, so the old
                // ones are taken out of the removal lists to avoid removing them twice.
                signaturesToRemove.remove(signature);
                compilerOptionsToRemove.remove(sourceFileOptions);
                delta.addToFilesWithModifiedOptions(sourceFile);
            }
            else
            {
                if (sourceFileOptions == null)
                {
                    // The signature still matches but the options element is missing, so it is
                    // recreated from the analyzer's options for this file.
                    final SourceFileCompilerOptions newSourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                    sourceFileSettings.addChild(newSourceFileOptions);
                    newSourceFileOptions.addOptions(optionsForSourceFile);
                    newSourceFileOptions.validate(true, ConfigurationLevel.SOURCE_FILE);
                }
                else
                {
                    // Retrieve signature and source file compiler options for this source file and
                    // remove them from the list of objects to be removed
                    signaturesToRemove.remove(signature);
                    compilerOptionsToRemove.remove(sourceFileOptions);
                }

            }
        }

        // Remove any previous signatures and options which are no longer valid
        for (final SourceFileSettingsSignature signature : signaturesToRemove)
        {
            // What remains belongs to files no longer in the target or to identifiers that no
            // longer match their file's options.
            signature.remove();
        }
        for (final SourceFileCompilerOptions options : compilerOptionsToRemove)
        {
            options.remove();
        }
        return sourceFileSettings;
    }

    /**
     * Recreates the module compiler options from the existing template and reports whether the
     * resolved options differ from the previous ones. A template error leaves the previous options
     * in place and returns false with an error; invalid resolved options return false with an
     * error, after the previous element has been removed and the new one kept. The result's
     * failure state, not the return value, tells the caller to stop.
     */
    private boolean updateModuleCompilerOptions(CPlusPlusMakefileBasedModule module, ModuleSettings moduleSettings, Makefile makefile,
            ModuleCompilerOptions previousModuleOptions, InstCompilerDefinition activeCompilerDefinition,
            OperationResultWithOutcome<MakefileDelta> result)
    {
        final OptionsGroovyTemplate template = previousModuleOptions.getUniqueChild(OptionsGroovyTemplate.class);
        assert template != null : "OptionsGroovyTemplate of module '" + module.getName() + "' must not be null";

        // Earlier template errors on the makefile are cleared first, so the issue added below
        // reflects only this check.
        makefile.removeIssues(CoreIssueId.GROOVY_TEMPLATE_ERROR);
        if (template.getErrorMessage() != null)
        {
            makefile.addIssue(new MakefileAdditionalOptionsGroovyTemplateIssue(makefile, template.getErrorMessage()));
            result.addError(CppCauses.MAKEFILE_FAILED_RESOLVING_ADDITIONAL_OPTIONS, "Aborting analyzation of Makefile for module "
                    + module.getName() + StringUtility.LINE_SEPARATOR
                    + "The Groovy template specifying additional compiler options has errors: " + StringUtility.LINE_SEPARATOR
                    + template.getErrorMessage());
            return false;
        }

        // Recreate the module compiler options from the template
        final ModuleCompilerOptions newModuleOptions = new ModuleCompilerOptions(moduleSettings, activeCompilerDefinition.getName());
        moduleSettings.addChild(newModuleOptions);
        // The new element gets its own template built from the old template's raw text, so the
        // template stays attached to whichever options element is current.
        newModuleOptions.addChild(new ModuleOptionsGroovyTemplate(newModuleOptions, template.getTemplateText()));
        if (template.getErrorMessage() == null)
        {
            newModuleOptions.addOptions(template.getResolvedTextLines());
            // Resolved lines are validated at module level; a failure is reported as an error
            // naming the module and listing the invalid options.
            final Result moduleOptionsResult = newModuleOptions.validate(true, ConfigurationLevel.MODULE);
            if (moduleOptionsResult.isFailure())
            {
                result.addError(CppCauses.MAKEFILE_FAILED_RESOLVING_ADDITIONAL_OPTIONS, "Aborting analyzation of Makefile for module "
                        + module.getName() + StringUtility.LINE_SEPARATOR
                        + "The Groovy template specifying additional compiler options contains invalid options: "
                        + StringUtility.LINE_SEPARATOR + moduleOptionsResult.getErrorMessage());
                previousModuleOptions.removeIssues();
                previousModuleOptions.remove();
                return false;
            }
        }
        // The old element is detached only after the new one is in place; the comparison below
        // still reads its options.
        previousModuleOptions.removeIssues();
        previousModuleOptions.remove();

        // With old options "-DA" and new options "-DA" and "-DB" this yields true, and
        // updateSourceFileSettings rebuilds every per-file entry whose signature matched.
        final boolean areModuleCompilerOptionsChanged = !CompilerOptions.areEqual(previousModuleOptions, newModuleOptions);
        return areModuleCompilerOptionsChanged;
    }

    /**
     * Runs the analyzer with the makefile's additional properties, copies its messages into the
     * caller's result and replaces the module's makefile error and warning issues with new ones.
     * The first ERROR message ends the check, so later warnings and the target check are skipped.
     * A target the makefile does not define marks every previous file as removed and empties the
     * makefile's file list.
     */
    private void analyzeMakefile(Makefile makefile, MakefileDelta delta, ModuleSettings moduleSettings, List<TFile> previousSourceFiles,
            MakefileAnalyzer analyzer, OperationResultWithOutcome<MakefileDelta> result)
    {
        //Start analysis of Makefile
        final OperationResult analysisResult = analyzer.analyze(makefile.getAdditionalProperties().getProperties());
        result.addMessagesFrom(analysisResult);

        //Check for errors during processing of Makefile
        moduleSettings.removeIssues(CPlusPlusIssueId.MAKE_FILE_ERROR, CPlusPlusIssueId.MAKE_FILE_WARNING);
        for (final OperationResult.Message message : analysisResult.getMessages())
        {
            if (message.getStatus() == OperationResult.Status.ERROR)
            {
                moduleSettings.addIssue(new MakefileErrorIssue(moduleSettings, message.getMessage()));
                // Returning here leaves any warnings after the first error unrecorded and skips
                // the target check.
                return;
            }
            else if (message.getStatus() == OperationResult.Status.WARNING)
            {
                moduleSettings.addIssue(new MakefileWarningIssue(moduleSettings, message.getMessage()));
            }
        }

        //Check for specified target
        if (!analyzer.getTargetNames().contains(makefile.getTarget()))
        {
            moduleSettings.addIssue(new MakefileErrorIssue(moduleSettings, "Specified target '" + makefile.getTarget()
                    + "' does not exist in Makefile '" + makefile.getName() + "'"));

            //Remove source files that were previously attached to module
            delta.setRemovedFiles(previousSourceFiles);
            // The empty list replaces whatever files the target had before, matching the removed
            // files just put into the delta.
            makefile.setSourceFilesForTarget(Collections.<TFile> emptyList());
        }
    }

    /**
     * Recomputes issues for every makefile module through initMakefileModule, replacing their
     * current issues, and collects those whose settings then report at least one issue.
     */
    public List<CPlusPlusMakefileBasedModule> getModulesWithIssues()
    {
        final List<CPlusPlusMakefileBasedModule> modulesWithIssues = new ArrayList<>();

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        for (final CPlusPlusMakefileBasedModule module : workspace.getChildren(CPlusPlusMakefileBasedModule.class))
        {
            initMakefileModule(module);
            if (module.getUniqueChild(ModuleSettings.class).getIssues().size() > 0)
            {
                modulesWithIssues.add(module);
            }
        }
        return modulesWithIssues;
    }

    /**
     * Creates one module per makefile description with empty description, properties and options
     * texts. A failed creation adds its messages to the result but does not stop the loop, and the
     * modifications of all created modules are reported in one finish call at the end.
     */
    @Override
    public OperationResult processMakefiles(IWorkerContext context, List<MakefileDto> makefiles, boolean isSystemCreation)
    {
        assert context != null : "Parameter 'context' of method 'createMakefileModules' must not be null";
        assert makefiles != null : "Parameter 'makefiles' of method 'createMakefileModules' must not be null";

        final OperationResult result = new OperationResult("Create Makefile based C++ modules");

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        for (final MakefileDto nextMakefile : makefiles)
        {
            // Reports progress per makefile before its module is created.
            context.working("Processing makefile '" + nextMakefile.getName() + "'", true);

            final OperationResult moduleCreationResult = internCreateMakefileModule(modifications, nextMakefile.getName(), "",
                    nextMakefile.getMakefile(), nextMakefile.getSelectedTarget(), "", "");
            result.addMessagesFrom(moduleCreationResult);
        }
        softwareSystem.setNeedsSave(true);

        // During system creation the system is saved before the finish call, and the save messages
        // are merged into the same result.
        if (isSystemCreation)
        {
            context.working("Saving system", true);
            result.addMessagesFrom(softwareSystem.getExtension(SoftwareSystemController.class).saveSystem());
        }

        finishModelProcessor.finishModification(context, softwareSystem, modifications, result);
        return result;
    }

    /**
     * Moves the makefile element, module compiler options and include base path from one module's
     * settings to another's, removing any existing counterpart in the target first so it holds one
     * of each. The elements are moved, not copied, so the source module is left without them; the
     * source must have options and a base path, since both are used without a null check.
     */
    static void moveElements(CPlusPlusMakefileBasedModule sourceModule, CPlusPlusMakefileBasedModule targetModule)
    {
        assert sourceModule != null : "Parameter 'sourceModule' of method 'moveElements' must not be null";
        assert targetModule != null : "Parameter 'targetModule' of method 'moveElements' must not be null";

        final ModuleSettings sourceSettings = sourceModule.getUniqueChild(ModuleSettings.class);
        final ModuleSettings targetSettings = targetModule.getUniqueChild(ModuleSettings.class);

        final Makefile makefileSource = sourceSettings.getUniqueChild(Makefile.class);
        final Makefile makefileTarget = targetSettings.getUniqueChild(Makefile.class);

        if (makefileTarget != null)
        {
            makefileTarget.remove();
        }
        // The template under the makefile moves with it, so the target keeps the source's
        // additional properties.
        makefileSource.changeParent(targetSettings, true);

        final ModuleSettingsSignatureWithTimestamp moduleSignature = targetSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        // A target without a signature is left as is; one with a signature is forced to re-parse
        // through the -1 timestamp.
        if (moduleSignature != null)
        {
            // Force refresh of module settings
            moduleSignature.setTimestamp(-1);
        }

        final ModuleCompilerOptions sourceModuleOptions = sourceSettings.getUniqueChild(ModuleCompilerOptions.class);
        final ModuleCompilerOptions targetModuleOptions = targetSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (targetModuleOptions != null)
        {
            targetModuleOptions.remove();
        }
        sourceModuleOptions.changeParent(targetSettings, true);

        final BasePathForIncludes sourceBasePath = sourceSettings.getUniqueChild(BasePathForIncludes.class);
        final BasePathForIncludes targetBasePath = targetSettings.getUniqueChild(BasePathForIncludes.class);

        if (targetBasePath != null)
        {
            targetBasePath.remove();
        }
        sourceBasePath.changeParent(targetSettings, true);
    }
}
