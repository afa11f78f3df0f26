/*
 * Java-specific workspace extension that fills and checks BuildUnitData and turns chosen import
 * candidates into modules and root directory paths. The three detect methods pass their work
 * straight to BuildUnitDetector. The validator factories give text checks for module names, root
 * segments and root definitions, and the nested validators share one shape: record whether the
 * input changed, trim it, then report errors in a fixed order.
 * createAdditionalModulesAndRootDirectories stops snapshot saving and analyzers first. It then
 * finds or creates a JavaModule for each included candidate and adds the source or class roots it
 * lacks. Last it calls finish, which saves the system or marks it as needing a save, depending on
 * mode, and then runs the shared finish-model processor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.RootDirectoryPathValidator;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.buildunits.BuildUnitDetector;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.buildunits.BuildUnitData;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only the finish-model processor used by bulk creation; the other members are stateless
 * delegations or build a new validator on each call.
 */
final class JavaModulesExtension extends Extension implements IJavaModulesExtension
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaModulesExtension.class);

    /**
     * Receives the set of modifications gathered while modules are created, so the model can be
     * completed after a bulk change.
     */
    private final IFinishModelProcessor m_finishModelProcessor;

    /**
     * Package-private constructor; the processor must be non-null, which the assertion enforces
     * when assertions are enabled.
     */
    JavaModulesExtension(IFinishModelProcessor finishModelProcessor)
    {
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'JavaModulesExtension' must not be null";
        m_finishModelProcessor = finishModelProcessor;
    }

    /**
     * Checks that the start directory exists and is a directory, then returns the BuildUnitData
     * that BuildUnitDetector derives from it. That object is the type the two following detect
     * methods take and fill in.
     */
    @Override
    public BuildUnitData detectInitialBuildUnitData(IWorkerContext workerContext, TFile startDirectory, SoftwareSystem softwareSystem)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectInitialBuildUnitData' must not be null";
        assert startDirectory != null : "Parameter 'startDirectory' of method 'detectInitialBuildUnitData' must not be null";
        assert startDirectory.exists() : "Parameter 'startDirectory' of method 'detectInitialBuildUnitData' must exist";
        assert startDirectory.isDirectory() : "Parameter 'startDirectory' of method 'detectInitialBuildUnitData' must be a directory";

        return BuildUnitDetector.detectInitialBuildUnitData(workerContext, startDirectory, softwareSystem);
    }

    /**
     * Adds root definitions to the given data in place; nothing is returned, so callers read the
     * result back from the data.
     */
    @Override
    public void detectRootDefinitions(IWorkerContext workerContext, BuildUnitData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectRootDefinitions' must not be null";
        assert data != null : "Parameter 'data' of method 'detectRootDefinitions' must not be null";

        BuildUnitDetector.detectRootDefinitions(workerContext, data);
    }

    /**
     * Adds import candidates to the given data in place through BuildUnitDetector.
     */
    @Override
    public void detectImportCandidates(IWorkerContext workerContext, BuildUnitData data)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'detectBasedOnBuildUnits' must not be null";
        assert data != null : "Parameter 'data' of method 'detectBasedOnBuildUnits' must not be null";

        BuildUnitDetector.detectImportCandidates(workerContext, data);
    }

    /**
     * Each call builds a new validator over the class root segments held by the data at this
     * moment.
     */
    @Override
    public ITextValidator getClassRootSegmentValidator(BuildUnitData data)
    {
        assert data != null : "Parameter 'data' of method 'getClassRootSegmentValidator' must not be null";
        return new RootSegmentValidator(data.getClassRootSegments());
    }

    @Override
    public ITextValidator getSourceRootSegmentValidator(BuildUnitData data)
    {
        assert data != null : "Parameter 'data' of method 'getSourceRootSegmentValidator' must not be null";
        return new RootSegmentValidator(data.getSourceRootSegments());
    }

    /**
     * Root definitions use a looser check than segments: several '/' characters are allowed, but a
     * lone '/' is not.
     */
    @Override
    public ITextValidator getClassRootDefinitionValidator(BuildUnitData data)
    {
        assert data != null : "Parameter 'data' of method 'getClassRootDefinitionValidator' must not be null";
        return new RootDefinitionValidator(data.getClassRootDefinitions());
    }

    @Override
    public ITextValidator getSourceRootDefinitionValidator(BuildUnitData data)
    {
        assert data != null : "Parameter 'data' of method 'getSourceRootDefinitionValidator' must not be null";
        return new RootDefinitionValidator(data.getSourceRootDefinitions());
    }

    /**
     * The anonymous validator checks a new module name against both the modules already present
     * and the pending module candidates. The comparison ignores case, so "Core" is rejected when
     * "core" exists.
     */
    @Override
    public ITextValidator getModuleValidator(BuildUnitData data)
    {
        assert data != null : "Parameter 'data' of method 'getModuleValidator' must not be null";

        return new ITextValidator()
        {

            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The changed flag comes from the untrimmed values, so " core" against "core"
                // counts as changed even though trimming makes them equal.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                newInput = newInput != null ? newInput.trim() : null;

                if (newInput == null || newInput.isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    // Each loop breaks at its first match, but the two loops run one after the
                    // other. A name found both among existing modules and among candidates
                    // therefore gets "Already present" twice.
                    for (final String next : data.getExistingModules())
                    {
                        if (next.equalsIgnoreCase(newInput))
                        {
                            result.addError("Already present");
                            break;
                        }
                    }

                    for (final ImportModuleCandidate next : data.getModuleCandidates())
                    {
                        if (next.getName().equalsIgnoreCase(newInput))
                        {
                            result.addError("Already present");
                            break;
                        }
                    }
                }
                return result;
            }
        };
    }

    /**
     * Requires the system to have exactly one Workspace child. The validator receives every
     * workspace module, accepts archives or directories, and is tied to
     * JavaSourceRootDirectoryPath.
     */
    IPathValidator getSourceRootDirectoryPathValidator(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getSourceRootDirectoryPathValidator' must not be null";

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        return new RootDirectoryPathValidator(workspace.getChildren(com.landavex.sonargraph.core.model.workspace.Module.class),
                IPathValidator.PathType.ARCHIVE_OR_DIRECTORY, JavaSourceRootDirectoryPath.class);
    }

    /**
     * Adds a non-standard source root for the file to the module and flags the system for both
     * save and reparse, so the new root is stored and analysed again. The module must already sit
     * under a SoftwareSystem.
     */
    RootDirectoryPath createSourceRootDirectoryPath(JavaModule module, TFile file)
    {
        assert module != null : "Parameter 'module' of method 'createSourceRootDirectoryPath' must not be null";

        final SoftwareSystem softwareSystem = module.getParent(SoftwareSystem.class);
        assert softwareSystem != null : "'softwareSystem' of method 'createSourceRootDirectoryPath' must not be null";

        // The file is validated as a new path (current input null). Its result is checked only
        // through the assertion, so with assertions disabled the root is added whatever the
        // validation says.
        final ValidationResult validationResult = getSourceRootDirectoryPathValidator(softwareSystem).isValid(null, file);
        assert validationResult.isSuccess() : "Not a valid root: " + file + " with message " + validationResult.getErrors().get(0);

        final RootDirectoryPath rootDirectoryPath = module.createNonStandardRootDirectoryPath(softwareSystem, module, file);
        module.addChild(rootDirectoryPath);
        softwareSystem.setNeedsSave(true);
        softwareSystem.setNeedsReparse(true);

        return rootDirectoryPath;
    }

    /**
     * Completes a bulk change. SYSTEM_CREATION saves at once and merges the save messages into the
     * result; SYSTEM_MODIFICATION only flags that a save is needed.
     */
    private void finish(IWorkerContext workerContext, SoftwareSystem softwareSystem, Mode mode, EnumSet<Modification> modification, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finish' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finish' must not be null";
        assert mode != null : "Parameter 'mode' of method 'finish' must not be null";
        assert modification != null : "Parameter 'modification' of method 'finish' must not be null";
        assert result != null : "Parameter 'result' of method 'finish' must not be null";

        switch (mode)
        {
            case SYSTEM_CREATION:
                workerContext.working("Saving system", true);
                // The software system controller is fetched only in creation mode, since only that
                // branch saves directly.
                final ISoftwareSystemController softwareSystemController = softwareSystem.getExtension(ISoftwareSystemController.class);
                result.addMessagesFrom(softwareSystemController.saveSoftwareSystem());
                break;
            case SYSTEM_MODIFICATION:
                softwareSystem.setNeedsSave(true);
                break;
            default:
                assert false : "Unhandled mode: " + mode;
        }
        // Runs for both handled modes, after the save or the flag, and receives the modification
        // set collected by the caller.
        m_finishModelProcessor.finishModification(workerContext, softwareSystem, modification, result);
    }

    /**
     * Callers must pass a non-empty candidate set and non-empty context info. Candidates or roots
     * that are not marked included are skipped without a message.
     */
    @Override
    public OperationResult createAdditionalModulesAndRootDirectories(IWorkerContext workerContext, Set<ImportModuleCandidate> modules,
            String contextInfo, SoftwareSystem softwareSystem, Mode mode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createAdditionalModulesAndRootDirectories' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'createAdditionalModulesAndRootDirectories' must not be empty";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createAdditionalModulesAndRootDirectories' must not be null";
        assert contextInfo != null && contextInfo.length() > 0 : "Parameter 'contextInfo' of method 'createModules' must not be empty";
        assert mode != null : "Parameter 'mode' of method 'createAdditionalModulesAndRootDirectories' must not be null";

        // A pending snapshot save and all analyzers are cancelled and fully reset before the
        // workspace is changed, because the set of modules and roots is about to change.
        softwareSystem.getExtension(ISnapshotController.class).cancelSaveSnapshot();
        softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);

        // The context info appears in both the operation result title and the progress text shown
        // to the worker.
        final String message = "Create additional modules and root directories (" + contextInfo + ")";
        final OperationResult result = new OperationResult(message);
        workerContext.working(message, true);

        final WorkspaceExtension workspaceExtension = softwareSystem.getExtension(WorkspaceExtension.class);
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Starts empty; createModule records what it changed here, and the set is handed on to
        // finish.
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);

        // Becomes true once any module or root is created; the assertion after the loop expects at
        // least one such change.
        boolean modulesModified = false;
        for (final ImportModuleCandidate nextModuleCandidate : modules)
        {
            if (nextModuleCandidate.isIncluded())
            {
                workerContext.working("Process module '" + nextModuleCandidate.getName() + "'", true);
                // An existing JavaModule whose short name matches the candidate is reused, so
                // candidates naming present modules only add roots.
                com.landavex.sonargraph.core.model.workspace.Module nextModule = workspace.getUniqueChild(new ShortNameFilter(
                        nextModuleCandidate.getName(), true), JavaModule.class);

                if (nextModule == null)
                {
                    // New modules are created as MANUAL Java modules. The cast to JavaModule below
                    // depends on createModule returning a JavaModule for this type.
                    nextModule = workspaceExtension.createModule(JavaModule.JavaModuleType.MANUAL, nextModuleCandidate.getName(), null, modification);
                    modulesModified = true;
                }

                // A root is processed only if it is included and not already marked as being in
                // the workspace. Roots already in the workspace are logged as warnings instead.
                for (final ImportRootDirectoryPathCandidate nextRootPathCandidate : nextModuleCandidate.getRootPaths())
                {
                    if (nextRootPathCandidate.isIncluded())
                    {
                        if (!nextRootPathCandidate.isAlreadyInWorkspace())
                        {
                            // The file is copied into a final local so the anonymous filter below
                            // can compare against it.
                            final TFile nextRootPathCandidateFile = nextRootPathCandidate.getFile();

                            // hasSource picks the kind of root. Source roots go through
                            // createSourceRootDirectoryPath, with its validation and its save and
                            // reparse flags; class roots go through the workspace extension.
                            if (nextRootPathCandidate.hasSource())
                            {
                                // Finds a source root in this module whose directory equals the
                                // candidate file per FileUtility.areEqual. A match means the root
                                // exists, and it is only logged.
                                final JavaSourceRootDirectoryPath found = nextModule.getUniqueChild(new NamedElement.IFilter()
                                {
                                    @Override
                                    public boolean accept(NamedElement element)
                                    {
                                        assert element != null : "Parameter 'element' of method 'accept' must not be null";
                                        return FileUtility.areEqual(((JavaSourceRootDirectoryPath) element).getDirectoryFile(),
                                                nextRootPathCandidateFile);
                                    }
                                }, JavaSourceRootDirectoryPath.class);

                                if (found == null)
                                {
                                    // The module passed here is either the looked-up JavaModule or
                                    // the MANUAL module created above.
                                    createSourceRootDirectoryPath((JavaModule) nextModule, nextRootPathCandidate.getFile());
                                    modulesModified = true;
                                }
                                else
                                {
                                    LOGGER.warn(nextModule.getName() + " already contains source root: "
                                            + nextRootPathCandidate.getFile().getNormalizedAbsolutePath());
                                }
                            }
                            else
                            {
                                // Same duplicate check as for source roots, but against the
                                // module's class roots only. A directory can therefore appear once
                                // as a source root and once as a class root.
                                final JavaClassRootDirectoryPath found = nextModule.getUniqueChild(new NamedElement.IFilter()
                                {
                                    @Override
                                    public boolean accept(NamedElement element)
                                    {
                                        assert element != null : "Parameter 'element' of method 'accept' must not be null";
                                        return FileUtility.areEqual(((JavaClassRootDirectoryPath) element).getDirectoryFile(),
                                                nextRootPathCandidateFile);
                                    }
                                }, JavaClassRootDirectoryPath.class);
                                if (found == null)
                                {
                                    // The boolean argument is passed as true for every class root
                                    // created here.
                                    workspaceExtension.createRootDirectoryPathInternal(nextModule, nextRootPathCandidate.getFile(), true);
                                    modulesModified = true;
                                }
                                else
                                {
                                    LOGGER.warn(nextModule.getName() + " already contains class root: "
                                            + nextRootPathCandidate.getFile().getNormalizedAbsolutePath());
                                }
                            }
                        }
                        else
                        {
                            LOGGER.warn("Candidate root is marked as 'already in workspace': "
                                    + nextRootPathCandidate.getFile().getNormalizedAbsolutePath());
                        }
                    }
                }
            }
        }

        // Only checked with assertions enabled; finish still runs even when nothing was created.
        assert modulesModified : "No modules modified";
        finish(workerContext, softwareSystem, mode, modification, result);

        return result;
    }

    /**
     * Accepts exactly one path segment starting with '/'. "/bin" passes unless it is already
     * listed (ignoring case). "bin" fails with "Must start with '/'", and "/a/b" fails with the
     * one-slash rule. A lone "/" has one slash and is accepted unless listed.
     */
    static final class RootSegmentValidator implements ITextValidator
    {
        /**
         * The segments that a new entry must not repeat, compared ignoring case.
         */
        private final Collection<String> m_existing;

        RootSegmentValidator(Collection<String> existing)
        {
            assert existing != null : "Parameter 'existing' of method 'RootSegmentValidator' must not be null";
            m_existing = existing;
        }

        @Override
        public ValidationResult isValid(String currentInput, String newInput)
        {
            // The changed flag uses the raw inputs; every later check works on the trimmed value.
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
            newInput = newInput != null ? newInput.trim() : null;

            if (newInput == null || newInput.isEmpty())
            {
                result.addError("Must not be empty");
            }
            else if (!newInput.startsWith("/"))
            {
                result.addError("Must start with '/'");
            }
            else if (StringUtility.countChar('/', newInput) > 1)
            {
                result.addError("Must not contain more than 1 '/'");
            }
            else
            {
                // Stops at the first duplicate, so at most one "Already present" error is added.
                for (final String next : m_existing)
                {
                    if (next.equalsIgnoreCase(newInput))
                    {
                        result.addError("Already present");
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Accepts a path of any depth that starts with '/' and has more than that character.
     * "/src/main/java" passes, "/" fails with "Must contain more than '/'", and "src" fails the
     * leading-slash check.
     */
    static final class RootDefinitionValidator implements ITextValidator
    {
        private final Collection<String> m_existing;

        RootDefinitionValidator(Collection<String> existing)
        {
            assert existing != null : "Parameter 'existing' of method 'RootDefinitionValidator' must not be null";
            m_existing = existing;
        }

        @Override
        public ValidationResult isValid(String currentInput, String newInput)
        {
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
            newInput = newInput != null ? newInput.trim() : null;

            if (newInput == null || newInput.isEmpty())
            {
                result.addError("Must not be empty");
            }
            else if (!newInput.startsWith("/"))
            {
                result.addError("Must start with '/'");
            }
            else if (newInput.length() == 1)
            {
                result.addError("Must contain more than '/'");
            }
            else
            {
                // The duplicate check ignores case and stops at the first match.
                for (final String next : m_existing)
                {
                    if (next.equalsIgnoreCase(newInput))
                    {
                        result.addError("Already present");
                        break;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Checks a wildcard pattern text. A non-empty trimmed value must not repeat an existing entry
     * (ignoring case) and must compile through CustomPattern.compileWildcardPattern.
     */
    static final class PatternValidator implements ITextValidator
    {
        private final Collection<String> m_existing;

        PatternValidator(Collection<String> existing)
        {
            assert existing != null : "Parameter 'existing' of method 'PatterValidator' must not be null";
            m_existing = existing;
        }

        @Override
        public ValidationResult isValid(String currentInput, String newInput)
        {
            final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
            newInput = newInput != null ? newInput.trim() : null;

            if (newInput == null || newInput.isEmpty())
            {
                result.addError("Must not be empty");
            }
            else
            {

                // This loop has no break, so each matching existing entry adds its own "Already
                // present" error.
                for (final String next : m_existing)
                {
                    if (next.equalsIgnoreCase(newInput))
                    {
                        result.addError("Already present");
                    }
                }

                // Compilation is tried only when no duplicate was found, so one input never
                // reports both a duplicate and a syntax error.
                if (!result.hasErrors())
                {
                    try
                    {
                        CustomPattern.compileWildcardPattern(newInput, true);
                    }
                    catch (final PatternSyntaxException e)
                    {
                        // The exception's localized message is appended to the error text to show
                        // what is wrong with the pattern.
                        result.addError("Not a valid pattern: " + e.getLocalizedMessage());
                    }
                }
            }
            return result;
        }
    }
}
