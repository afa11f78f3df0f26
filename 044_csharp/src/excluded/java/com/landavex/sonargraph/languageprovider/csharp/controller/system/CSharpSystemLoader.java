/*
 * Refreshes the C# part of a software system model one module at a time. The constructor removes
 * the deleted and modified source files named in each non-empty module delta, then registers every
 * CSharpType still in the model in a TypeRegistry. The SourceParser also uses that registry.
 * refreshModule collects the added and modified sources into the shared sourceFiles list and loads
 * the module's referenced assemblies as targets of its workspace dependencies. If no failure was
 * recorded and System.Object is known, it parses the collected sources, links partial types and
 * resolves references. The preprocessor symbols and sourceFiles are reset after each module; the
 * registry and parser persist across modules.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.parser.ParseResult;
import com.landavex.sonargraph.core.controller.system.parser.ParserMessage;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.InvalidWorkspaceDependencyIssue;
import com.landavex.sonargraph.core.model.programming.ProblematicWorkspaceDependencyIssue;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly.AssemblyManager;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.MergedType;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.SourceParser;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpParserError;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpParserIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpDirectoryFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyOrProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CoreDLL;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CSharpSystemLoader
{
    private static final Logger logger = LoggerFactory.getLogger(CSharpSystemLoader.class);
    /**
     * Sources queued for parsing in the current refreshModule call. SourceFileDeltaVisitor fills
     * it, and it is cleared at the end of each refreshModule, whether or not parsing ran.
     */
    private final List<CSharpSourceFile> sourceFiles = new ArrayList<>();
    private final SoftwareSystem softwareSystem;
    private final TypeRegistry typeRegistry;
    private final SourceParser sourceParser;
    /**
     * Holds the refresh options. They prepare each source before it is parsed and supply the
     * profile root for portable profiles.
     */
    private final CSharpRefreshOptions sourceFileProcessor;

    CSharpSystemLoader(CSharpRefreshOptions refreshOptions, SoftwareSystem softwareSystem, TFile diagnosticsDir,
            List<ModuleDelta> moduleDeltas)
    {
        this.softwareSystem = softwareSystem;
        typeRegistry = new TypeRegistry(softwareSystem);
        // The parser gets the same registry that assembly loading fills, so parsed sources can see
        // types from referenced assemblies.
        sourceParser = new SourceParser(typeRegistry, diagnosticsDir);
        sourceFileProcessor = refreshOptions;

        //Remove the deleted and modified FilePath objects before initializing the CSharpType Registry
        moduleDeltas.stream().filter(d -> !d.isEmpty()).forEach(d -> cleanupDelta(d));

        initRegistry();
    }

    //Cleanup all deleted and modified source files in the delta
    private class DeltaCleanupVisitor implements ModuleDelta.IVisitor
    {
        /**
         * Deleted files leave the model completely, so their types are no longer reachable when
         * initRegistry scans the system.
         */
        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            filePath.remove();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            // A modified file keeps its node but loses its parsed children, so stale types are not
            // registered. SourceFileDeltaVisitor later queues the same file for parsing again.
            filePath.removeChildren();
        }

        /**
         * Added files have no model content yet, so there is nothing to remove here.
         */
        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            //nothing to do
        }
    }

    /**
     * Only deleted and modified entries are visited. Added files are handled later by
     * SourceFileDeltaVisitor during refreshModule.
     */
    private void cleanupDelta(ModuleDelta delta)
    {
        assert delta != null : "Parameter 'delta' of method 'cleanup' must not be null";
        final DeltaCleanupVisitor visitor = new DeltaCleanupVisitor();
        delta.visitDeleted(visitor);
        delta.visitModified(visitor);
    }

    /**
     * Builds the parse queue for one module. Added files get a new CSharpSourceFile under their
     * directory, and modified files are emptied and queued again.
     */
    private class SourceFileDeltaVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            assert root != null : "Parameter 'root' of method 'added' must not be null";
            assert fileType != null : "Parameter 'fileType' of method 'added' must not be null";
            assert file != null : "Parameter 'file' of method 'added' must not be null";

            // Relative path of the file's parent directory with respect to the module root. It is
            // used to find the directory node the new source belongs under.
            final String relPath = FileUtility.calculateRelativePath(file.getParentFile(), root.getDirectoryFile());
            // Finds the directory node for relPath. The creator makes any fragments that have to
            // be built C#-specific.
            final IDirectoryPath directoryPath = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(softwareSystem, root, relPath,
                    new DirectoryFragment.IDirectoryFragmentCreator()
                    {
                        @Override
                        public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                        {
                            return new CSharpDirectoryFragment(msp, parent, name);
                        }
                    });

            // The new source is attached to its directory and queued, so it is parsed later in the
            // same refreshModule call.
            final CSharpSourceFile source = new CSharpSourceFile(softwareSystem, directoryPath.getNamedElement(), file);
            directoryPath.getNamedElement().addChild(source);
            sourceFiles.add(source);
        }

        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            filePath.remove();
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            // Drops what was parsed from this file before, so parsing does not add duplicates. The
            // cast requires every modified file path in a C# module to be a CSharpSourceFile.
            filePath.forgetChildren(true);
            sourceFiles.add((CSharpSourceFile)filePath);
        }
    }

    /**
     * Requires the delta's module to be a CSharpModule. It reports three steps, each closed by one
     * endStep call: assemblies here, then parsing and resolving in parseSources, or two bare
     * endStep calls when parsing is skipped.
     */
    void refreshModule(IWorkerContext workerContext, ModuleDelta delta, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshModule' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshModule' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshModule' must not be null";

        final Module module = delta.getModule();
        assert module != null && module instanceof CSharpModule : "Unexpected class in method 'refreshModule': " + module;
        final CSharpModule csharpModule = (CSharpModule)module;
        workerContext.setNumberOfSteps(3, 30, 60, 10);
        logger.debug("Refreshing C# module {}", csharpModule.getName());

        final ModuleDelta.IVisitor sourceFileDeltaVisitor = new SourceFileDeltaVisitor();
        // The parse queue must be filled before parsing. Only added and modified entries matter
        // here, because deletions were already applied in the constructor.
        delta.visitAdded(sourceFileDeltaVisitor);
        delta.visitModified(sourceFileDeltaVisitor);
        // Assembly problems are gathered separately and then merged into the caller's result.
        // Whether parsing runs afterwards depends on the merged result.
        final OperationResult assemblyProcessingResult = new OperationResult("Processing assemblies for module " + csharpModule);

        processReferencedAssemblies(workerContext, csharpModule, assemblyProcessingResult);
        result.addMessagesFromMaintainingCurrentOutcome(assemblyProcessingResult);
        workerContext.endStep();

        // Checked after assembly loading because the registry receives assembly types during
        // loading. A missing System.Object adds an error and so blocks parsing below.
        if (!typeRegistry.hasObjectClass())
        {
            result.addError(CSharpCauses.MISSING_OBJECT_CLASS,
                    "Class 'System.Object' not found.\nPlease correct the module configuration via 'System' -> 'Configure C# Module(s)'.");
        }

        // isSuccess covers every message in result, including ones the caller added before this
        // call, not only the assembly and System.Object checks.
        if (result.isSuccess())
        {
            parseSources(workerContext, csharpModule);
        }
        else
        {
            // Do not parse
            workerContext.endStep();
            // Two endStep calls stand in for the parsing and resolving steps, so the worker
            // context still sees three completed steps.
            workerContext.endStep();
        }

        // Emptied even when parsing was skipped, so the next module starts with its own sources
        // only.
        sourceFiles.clear();
    }

    /**
     * Chains the fragments of each merged type in order. For fragments A, B and C, A gets B as
     * partial type and B gets C. A type with a single fragment is no longer marked partial, and an
     * empty fragment list links nothing. The registry is told afterwards that linking is done.
     */
    void linkPartialTypes()
    {
        for (MergedType mergedType : typeRegistry.getMergedTypes())
        {
            CSharpType last = null;
            final List<CSharpType> fragments = mergedType.getTypeFragments();
            if (fragments.size() == 1)
            {
                fragments.get(0).unsetPartial();
                continue;
            }
            for (CSharpType fragment : fragments)
            {
                if (last != null)
                {
                    last.addPartialType(fragment);
                }
                last = fragment;
            }
        }

        typeRegistry.partialTypesLinked();
    }

    void resetRegistry()
    {
        typeRegistry.reset();
    }

    /**
     * Scans the whole system, not only one module. addType returns null for a type that is already
     * registered; such duplicates are logged and skipped.
     */
    private void initRegistry()
    {
        int addedTypes = 0;
        for (CSharpType type : softwareSystem.getChildrenRecursively(CSharpType.class))
        {
            if (typeRegistry.addType(type) == null)
            {
                logger.error(String.format("Cannot add duplicate type '%s' to registry", type.getName()));
            }
            else
            {
                addedTypes++;
            }
        }
        // An empty system adds no types and passes; otherwise at least one added type must have
        // made the registry initialized.
        assert addedTypes == 0 || typeRegistry.isInitialized() : "Registry initialization failed";
    }

    private void parseSources(IWorkerContext workerContext, CSharpModule module)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parseSources' must not be null";
        assert module != null : "Parameter 'module' of method 'parseSources' must not be null";

        workerContext.working(String.format("Parsing sources of module '%s'", module.getShortName()), true);
        // One work item per queued source. workItemCompleted runs for every source, even after
        // cancellation, so the block always completes.
        workerContext.beginBlockOfWork(sourceFiles.size());

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        // The profile is the module settings' unique AbstractModuleProfile, and it must exist. It
        // supplies the preprocessor symbols for this module.
        final AbstractModuleProfile profile = (AbstractModuleProfile)moduleSettings.getUniqueChild(AbstractModuleProfile.class);
        final List<CSharpSourceFile> parsedSources = new ArrayList<>();

        assert profile != null;

        logger.debug(String.format("Defining preprocessor symbols for module %s", module.getName()));

        for (String symbol : profile.getAllPreprocessorSymbols())
        {
            logger.debug(String.format("Defining  %s", symbol));
            // Symbols stay defined on the parser until clearSymbols below, so they apply only to
            // this module's sources.
            sourceParser.defineSymbol(symbol);
        }

        for (CSharpSourceFile source : sourceFiles)
        {
            // After cancellation the remaining sources are skipped but still counted as completed.
            if (!workerContext.hasBeenCanceled())
            {
                // Earlier parser warnings and errors are removed first, so reparsing a file does
                // not duplicate its issues.
                source.removeIssues(CSharpIssueId.CS_PARSER_WARNING, CSharpIssueId.CS_PARSER_ERROR);
                sourceFileProcessor.prepareSource(source);

                final ParseResult result = sourceParser.parse(module, source);
                // Both lists are turned into issues only when the result reports messages.
                if (result.hasMessages())
                {
                    processMessages(result.getMessages());
                    processErrors(result.getErrors());
                }

                parsedSources.add(source);
                // The timestamp is set to the file's modification time only after a parse that was
                // not canceled.
                source.setTimestamp(source.getFile().lastModified());
            }
            workerContext.workItemCompleted();
        }

        workerContext.endStep();
        workerContext.working(String.format("Resolving dependencies of module '%s'", module.getShortName()), true);

        // On cancellation, each source parsed so far loses its parsed children and gets timestamp
        // 1 instead of its file time. Partial linking and resolving are skipped.
        if (workerContext.hasBeenCanceled())
        {
            for (CSharpSourceFile source : parsedSources)
            {
                source.forgetChildren(true);
                source.setTimestamp(1);
            }
        }
        else
        {
            // Partial fragments are linked before resolve runs on the parser.
            linkPartialTypes();
            final ParseResult result = sourceParser.resolve();
            if (result.hasMessages())
            {
                processMessages(result.getMessages());
                processErrors(result.getErrors());
            }
        }

        logger.debug("Clearing all preprocessor symbols");
        // Runs on both the canceled and the normal path, so symbols never carry over to the next
        // module.
        sourceParser.clearSymbols();
        workerContext.endStep();
    }

    private void processMessages(List<ParserMessage> messages)
    {
        assert messages != null : "Parameter 'messages' of method 'processMessages' must not be null";

        // Each message becomes a CSharpParserIssue on its source file at the reported line and
        // column, and is logged as a warning. Every message must name a source file.
        for (ParserMessage msg : messages)
        {
            final SourceFile source = msg.getSourceFile();
            assert source != null;
            logger.warn(String.format("Parser message: %s (line %d): %s", source.getName(), msg.getLine(), msg.getMessage()));
            source.addIssue(new CSharpParserIssue(source, msg.getLine(), msg.getColumn(), msg.getMessage()));
        }
    }

    private void processErrors(List<ParserMessage> errors)
    {
        assert errors != null : "Parameter 'errors' of method 'processErrors' must not be null";

        // Each error becomes a CSharpParserError on its source file and is logged at error level.
        // Every message must name a source file.
        for (ParserMessage msg : errors)
        {
            final SourceFile source = msg.getSourceFile();
            assert source != null;
            logger.error(String.format("Parser error: %s (line %d): %s", source.getName(), msg.getLine(), msg.getMessage()));
            source.addIssue(new CSharpParserError(source, msg.getLine(), msg.getColumn(), msg.getMessage()));
        }
    }

    /* For non-portable assemblies the search path is searched for referenced assemblies */
    private void processReferencedAssemblies(IWorkerContext workerContext, CSharpModule module, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processReferencedAssemblies' must not be null";
        assert module != null : "Parameter 'module' of method 'processReferencedAssemblies' must not be null";
        assert result != null : "Parameter 'result' of method 'processReferencedAssemblies' must not be null";

        final AssemblyManager manager = softwareSystem.getExtension(AssemblyManager.class);
        // The manager's assemblies are cleared before each module, so loading always starts empty.
        manager.clearAssemblies();

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final AbstractModuleProfile profile = (AbstractModuleProfile)moduleSettings.getUniqueChild(AbstractModuleProfile.class);

        // Non-portable profiles resolve all collected references with progress reporting and do
        // not load a profile directory.
        if (!profile.isPortable())
        {
            processNonPortableAssemblies(module, workerContext, result, profile);
            return;
        }

        // Portable profiles first load the profile's own assemblies and get back the names of the
        // forwarding ones among them.
        final List<String> ignoredAssemblyNames = loadAssembliesForPortableProfile(workerContext, module, profile, result);

        // Names are lower-cased, so a reference named like a forwarding assembly matches in any
        // letter case.
        final List<String> lowerCaseIgnoredAssemblies = ignoredAssemblyNames.stream()
                .map(a -> a.toLowerCase())
                .collect(Collectors.toList());

        //References
        final AssemblyReferenceCollector collector = new AssemblyReferenceCollector(
                softwareSystem.getExtension(ISoftwareSystemController.class).getInstallation());

        // References that match a forwarding assembly from the profile are dropped. For example,
        // if the profile's forwarding file is System.Runtime.dll, a reference named system.runtime
        // is left out.
        final List<CSharpAssemblyReferenceInfo> allAssemblies = collector.collect(profile).stream()
                .filter(ref -> !lowerCaseIgnoredAssemblies.contains(ref.getName().toLowerCase()))
                .collect(Collectors.toList());

        // Resolution runs without updating the worker context, so no block of work is opened on
        // this path. An empty list skips it entirely.
        if (allAssemblies.size() > 0)
        {
            final IAssemblyLocator assemblyLocator = softwareSystem.getExtension(IAssemblyLocator.class);
            final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
            resolveAssemblies(allAssemblies, module, searchPath, workerContext, result, false);
        }
    }

    /**
     * Load assemblies from the portable assemblies profile directory
     */
    private List<String> loadAssembliesForPortableProfile(IWorkerContext workerContext, CSharpModule module, AbstractModuleProfile profile,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadAssembliesForPortableProfile' must not be null";
        assert module != null : "Parameter 'module' of method 'loadAssembliesForPortableProfile' must not be null";
        assert profile != null : "Parameter 'profile' of method 'loadAssembliesForPortableProfile' must not be null";
        assert result != null : "Parameter 'result' of method 'loadAssembliesForPortableProfile' must not be null";
        // The profile root may be null, or getting it may record a failure in result. In either
        // case nothing is loaded and an empty list is returned without adding an error here.
        final TFile profileRoot = sourceFileProcessor.getProfileRoot(result);
        if (profileRoot != null && !result.isFailure())
        {

            final IAssemblyLocator assemblyLocator = softwareSystem.getExtension(IAssemblyLocator.class);
            final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
            final AssemblyManager manager = softwareSystem.getExtension(AssemblyManager.class);
            final List<CSharpAssembly> assemblies = manager.loadAssemblies(workerContext, profileRoot, searchPath, profile,
                    typeRegistry,
                    result);

            if (!result.isFailure() && assemblies != null && !assemblies.isEmpty())
            {
                final CSharpWorkspaceExtension csharpWorkspaceExtension = softwareSystem.getExtension(CSharpWorkspaceExtension.class);
                final List<String> ignoredForwardingAssemblies = new ArrayList<>();
                for (CSharpAssembly next : assemblies)
                {
                    // Each non-forwarding assembly becomes a dependency target of the module with
                    // fresh additional dependency data. Forwarding assemblies only contribute
                    // their names.
                    if (!next.isForwarding())
                    {
                        final WorkspaceDependency dependency = csharpWorkspaceExtension.createDependency(module, next);
                        dependency.setAdditionalDependencyData(new WorkspaceDependency.AdditionalDependencyData());
                    }
                    else
                    {
                        // The file name without its extension is used, so a file X.dll is reported
                        // as X.
                        ignoredForwardingAssemblies.add(FileUtility.getFileNameWithoutExtension(next.getFile()));
                    }
                }
                // This list can be empty when every loaded assembly is non-forwarding.
                return ignoredForwardingAssemblies;
            }
            // Reached when loading failed, returned null or returned no assemblies. The error
            // marks result as unsuccessful, so refreshModule will not parse.
            result.addError(CSharpCauses.UNSUPPORTED_PORTABLE_PROFILE, "Profile '" + profile.getTargetFrameworkProfile() + "' could not be loaded");
        }
        return Collections.emptyList();
    }

    private void processNonPortableAssemblies(CSharpModule module, IWorkerContext workerContext, OperationResult result,
            AbstractModuleProfile profile)
    {
        final IAssemblyLocator assemblyLocator = softwareSystem.getExtension(IAssemblyLocator.class);
        final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
        final AssemblyReferenceCollector collector = new AssemblyReferenceCollector(
                softwareSystem.getExtension(ISoftwareSystemController.class).getInstallation());

        // Every collected reference is resolved; unlike the portable path, no forwarding
        // assemblies are filtered out.
        final List<CSharpAssemblyReferenceInfo> allAssemblies = collector.collect(profile);

        resolveAssemblies(allAssemblies, module, searchPath, workerContext, result, true);
    }

    private void resolveAssemblies(List<CSharpAssemblyReferenceInfo> assemblyInfos, CSharpModule module, SearchPath searchPath,
            IWorkerContext workerContext, OperationResult result, boolean updateWorkerContext)
    {
        if (updateWorkerContext)
        {
            // One work item per reference, including references that are already represented by a
            // module.
            workerContext.beginBlockOfWork(assemblyInfos.size());
        }

        final CSharpWorkspaceExtension csharpWorkspaceExtension = softwareSystem.getExtension(CSharpWorkspaceExtension.class);
        final AssemblyManager manager = softwareSystem.getExtension(AssemblyManager.class);

        //move platform assemblies to the front of the processing queue
        List<CSharpAssemblyReferenceInfo> reorderedAssemblies = moveAssemblyToPosition(assemblyInfos, CoreDLL.SYSTEM.getPresentationName(), 0);
        // Each call works on the previous call's result. For [A, mscorlib, System], moving System
        // to 0 gives [System, A, mscorlib], and moving mscorlib to 1 gives [System, mscorlib, A].
        // A name that is absent leaves the order unchanged.
        reorderedAssemblies = moveAssemblyToPosition(reorderedAssemblies, CoreDLL.MSCORLIB.getPresentationName(), 1);
        reorderedAssemblies = moveAssemblyToPosition(reorderedAssemblies, CoreDLL.SYSTEM_CORE.getPresentationName(), 2);
        reorderedAssemblies = moveAssemblyToPosition(reorderedAssemblies, "Windows", 3);

        for (CSharpAssemblyReferenceInfo info : reorderedAssemblies)
        {
            // References that a module in the workspace represents need no loading; they are only
            // logged.
            if (!info.isRepresentedByModule())
            {
                WorkspaceDependency dependency = csharpWorkspaceExtension.getDependency(module, (CSharpAssemblyOrProjectReferenceInfo)info);

                // A missing dependency only adds a warning; no assembly is loaded for it.
                if (dependency == null)
                {
                    logger.error("Dependency from {} -> {} is missing", module.getName(), info);
                    result.addWarning(CSharpCauses.UNABLE_TO_RESOLVE_REFERENCED_ASSEMBLY,
                            "Missing assembly dependency " + module.getName() + " -> " + info.getName());
                }
                else if (dependency.getTo() instanceof UnresolvedWorkspaceDependencyElement)
                {
                    assert dependency != null : "Expected dependency from module '" + module.getName() + "' to assembly '" + info
                            + "' does not exist";
                    // Issues from an earlier resolution are cleared before the dependency is
                    // checked again.
                    dependency.removeIssues();

                    final String msg = String.format("Loading assembly '%s.dll' referenced by module '%s'", info.getName(), module.getShortName());
                    final OperationResult opResult = new OperationResult(msg);

                    if (updateWorkerContext)
                    {
                        workerContext.working(msg, true);
                    }

                    // A non-null result means the module references a project that is not in the
                    // workspace, so the dependency points to the assembly instead and carries an
                    // issue saying so.
                    CSharpProjectReferenceInfo projectRef = csharpWorkspaceExtension.getReferencedProject(module, info);
                    if (projectRef != null)
                    {
                        //there is a problematic dependency to a project -> add an issue to the unresolved dependency
                        dependency.addIssue(new ProblematicWorkspaceDependencyIssue(dependency, "Project '" + projectRef.getName()
                                + "' does not exist in workspace." + " Pointing to assembly '" + info.getName() + "' instead."));
                    }

                    if (dependency instanceof CSharpVisualStudioProjectToAssemblyWorkspaceDependency)
                    {
                        CSharpVisualStudioProjectToAssemblyWorkspaceDependency assemblyDependency = ((CSharpVisualStudioProjectToAssemblyWorkspaceDependency)dependency);

                        CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData data = (CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData)assemblyDependency
                                .getAdditionalDependencyData();
                        // A project-to-assembly dependency can carry an alternative file. It is
                        // copied onto the reference before loading.
                        TFile file = data.getAlternativeAssemblyFile();
                        if (file != null)
                        {
                            info.setAlternativeFile(file);
                        }
                    }

                    final CSharpAssembly assembly = manager.loadAssembly(info, searchPath, typeRegistry, false, opResult);

                    // On a failed load, the messages are copied only when opResult is not a
                    // success. The dependency is then pointed at a new unresolved element built
                    // from the reference's name and id.
                    if (assembly == null)
                    {
                        // assembly could not be loaded -> unable to resolve
                        if (!opResult.isSuccess())
                        {
                            result.addMessagesFrom(opResult);
                        }
                        final Workspace root = softwareSystem.getUniqueExistingChild(Workspace.class);
                        final UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(root,
                                info.getName(), info.getId());
                        dependency.setTo(unresolved);
                        // The id is compared with the lower-cased mscorlib name. Without mscorlib,
                        // loading stops at once: later references are not processed and
                        // notifyProcessors is never called.
                        if (info.getId().equals(CoreDLL.MSCORLIB.getPresentationName().toLowerCase()))
                        {
                            // problem can be recognized which assembly could not be resolved
                            result.addError(CSharpCauses.MISSING_OBJECT_CLASS, CoreDLL.MSCORLIB.getPresentationName()
                                    + " could not be located." + "\nPlease check the C# module configuration.");
                            // cannot proceed with this construction
                            return;
                        }
                    }
                    else
                    {
                        // The old unresolved placeholder is removed only when this dependency is
                        // its single incoming edge, so placeholders still used by other
                        // dependencies stay.
                        if (dependency.getTo() instanceof UnresolvedWorkspaceDependencyElement
                                && dependency.getTo().getIncomingEdges().size() == 1)
                        {
                            final NamedElement elementToRemove = (NamedElement)dependency.getTo().getUnderlyingObject();
                            elementToRemove.remove();
                        }
                        dependency.setTo(assembly);
                        // Once the dependency points at the loaded assembly, its data is updated
                        // from the reference info.
                        csharpWorkspaceExtension.updateDependencyData((CSharpWorkspaceDependency.DependencyType)dependency.getType(),
                                dependency.getAdditionalDependencyData(), info);

                        // Errors attach an InvalidWorkspaceDependencyIssue and are copied into
                        // result. Warnings on their own only attach a
                        // ProblematicWorkspaceDependencyIssue and are not copied.
                        if (opResult.containsError())
                        {
                            dependency.addIssue(new InvalidWorkspaceDependencyIssue(dependency,
                                    "Problem resolving assembly '" + info.getName() + "': "
                                            + StringUtility.concat(opResult.getErrorMessages(), StringUtility.LINE_SEPARATOR)));
                            result.addMessagesFrom(opResult);
                        }
                        if (opResult.containsWarning())
                        {
                            dependency.addIssue(new ProblematicWorkspaceDependencyIssue(dependency,
                                    "Problem resolving assembly '" + info.getName() + "': "
                                            + StringUtility.concat(opResult.getWarningMessages(), StringUtility.LINE_SEPARATOR)));
                        }
                    }
                }
            }
            else
            {
                logger.debug("Already resolved '" + info.getName() + "'");
            }

            if (updateWorkerContext)
            {
                workerContext.workItemCompleted();
            }

            // Cancellation is checked after every reference, so the loop stops between references,
            // never in the middle of one.
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
        }

        // Processors are notified only when the whole list was processed without cancellation.
        if (!workerContext.hasBeenCanceled())
        {
            manager.notifyProcessors(typeRegistry);
        }
    }

    /**
     * Returns a reordered copy with the first case-insensitive name match moved to pos, or to the
     * end when the list is shorter. When nothing matches, the input list itself is returned, not
     * a copy.
     */
    private List<CSharpAssemblyReferenceInfo> moveAssemblyToPosition(List<CSharpAssemblyReferenceInfo> assemblyInfos, String name, int pos)
    {
        assert assemblyInfos != null : "Parameter 'assemblyInfos' of method 'reorderAssemblies' must not be null";

        // The working copy leaves the caller's list unchanged whenever a match is moved.
        final List<CSharpAssemblyReferenceInfo> orderedAssemblies = new ArrayList<>(assemblyInfos);
        final Optional<CSharpAssemblyReferenceInfo> assemblyToBeMovedOpt = orderedAssemblies.stream()
                .filter(a -> a.getName().equalsIgnoreCase(name))
                .findFirst();

        if (!assemblyToBeMovedOpt.isPresent())
        {
            return assemblyInfos;
        }

        final CSharpAssemblyReferenceInfo assemblyToBeMoved = assemblyToBeMovedOpt.get();
        orderedAssemblies.remove(assemblyToBeMoved);
        // The insert index is capped at the shortened size. With two entries and pos 3, the match
        // is removed, leaving one entry, and reinserted at min(3, 1) = 1, the end.
        orderedAssemblies.add(Math.min(pos, orderedAssemblies.size()), assemblyToBeMoved);

        return orderedAssemblies;
    }
}
