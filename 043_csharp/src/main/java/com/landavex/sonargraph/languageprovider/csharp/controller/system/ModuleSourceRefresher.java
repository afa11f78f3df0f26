/*
 * Rebuilds the C# model of one module from a module delta. Added and modified files are gathered
 * into a pending list. Next, the module's referenced assemblies are resolved into workspace
 * dependencies, and then the pending sources are parsed, followed by the parser's processors. One
 * TypeRegistry serves the source parser and every assembly load. It is seeded at construction from
 * the system's existing C# types, and linkPartialTypes empties it after chaining partial
 * fragments. Parsing runs only if assembly resolution leaves the operation result successful, and
 * progress goes to the worker context in three steps.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.core.controller.system.parser.ParserMessage;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.InvalidWorkspaceDependencyIssue;
import com.landavex.sonargraph.core.model.programming.ProblematicWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies.AssemblyManager;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.LogicalType;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.SourceParser;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpParserIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ModuleSourceRefresher
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleSourceRefresher.class);

    /**
     * Filled by the delta visitor and read by parseModuleSources during one refreshModule call. It
     * is cleared at the end of that call even when parsing was skipped, so files never carry over
     * to the next module.
     */
    private final List<CSharpSourceFile> pendingSources = new ArrayList<CSharpSourceFile>();
    private final SoftwareSystem softwareSystem;
    /**
     * Shared with the SourceParser and passed to every AssemblyManager load, so types from sources
     * and from assemblies land in one registry.
     */
    private final TypeRegistry typeRegistry;
    private final SourceParser sourceParser;
    /**
     * Used for two things: deciding which source files are parsed (acceptsSourceFile) and finding
     * the portable profile root (resolveFile).
     */
    private final FileResolver languageProvider;

    ModuleSourceRefresher(final FileResolver languageProvider, final SoftwareSystem softwareSystem, final TFile diagnosticsDir)
    {
        this.softwareSystem = softwareSystem;
        // The registry must exist before the parser, which takes it in its constructor.
        typeRegistry = new TypeRegistry(softwareSystem);
        sourceParser = new SourceParser(typeRegistry, diagnosticsDir);

        this.languageProvider = languageProvider;
        // This runs last, after every field is set, so types already in the system are known
        // before any refresh.
        registerTypes();
    }

    /**
     * Turns delta entries into pending CSharpSourceFile elements. Added files get new model
     * elements, modified ones are queued as they are, and deleted ones are ignored here.
     */
    private class ModuleDeltaVisitor implements ModuleDelta.IVisitor
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            assert root != null : "Parameter 'root' of method 'added' must not be null";
            // The creator makes any directory element that getDirectoryPath builds for the file's
            // parent a CSharpDirectoryPath.
            final DirectoryPath parent = root.getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
            {
                @Override
                public DirectoryPath create(NamedElement parent, TFile file)
                {
                    return new CSharpDirectoryPath(softwareSystem, parent, file);
                }
            }, file.getParentFile());
            final CSharpSourceFile source = new CSharpSourceFile(softwareSystem, parent, file);
            parent.addChild(source);
            // The new element is attached to its directory before it is queued, so the parser sees
            // it within the model tree.
            pendingSources.add(source);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            // Modified paths in a C# module are expected to already be CSharpSourceFile elements;
            // any other FilePath throws ClassCastException here.
            pendingSources.add((CSharpSourceFile) filePath);
        }
    }

    /**
     * Steps run in a fixed order: collect delta files, resolve assemblies (step 1), parse sources
     * (step 2), then run processors (step 3). Assembly errors go into the caller's result; parser
     * problems become issues on the source files.
     */
    void refreshModule(IWorkerContext workerContext, ModuleDelta delta, OperationResult result)
    {
        final Module module = delta.getModule();
        assert module instanceof CSharpModule : "Unexpected class for module: " + module.getClass().getName();

        // Declares three steps with the figures 30, 60 and 10. Every path through this method ends
        // all three, either here and in parseModuleSources, or here and in the else branch.
        workerContext.setNumberOfSteps(3, 30, 60, 10);

        LOGGER.debug("Refreshing C# module {}", module.getName());

        // Added files are queued before modified ones. Both visitors append to the same
        // pendingSources list.
        delta.visitAdded(new ModuleDeltaVisitor());
        delta.visitModified(new ModuleDeltaVisitor());

        // Assemblies are resolved first, so types they load into the registry are present when the
        // sources are parsed.
        resolveModuleAssemblies((CSharpModule) module, workerContext, result);
        workerContext.endStep();

        // A failed resolution skips parsing entirely. The two endStep calls close steps 2 and 3 so
        // the progress count still matches the three declared steps.
        if (result.isSuccess())
        {
            parseModuleSources(module, workerContext);
        }
        else
        {
            workerContext.endStep();
            workerContext.endStep();
        }

        pendingSources.clear();
    }

    /**
     * Links the fragments of each partial {@link CSharpType type} to each other
     * and clears the type registry afterwards.
     */
    void linkPartialTypes()
    {
        // Fragments are chained in iteration order, each added to the one before it. For fragments
        // A, B, C this calls A.addPartialType(B) and B.addPartialType(C). A single fragment gets
        // no link.
        for (final LogicalType lt : typeRegistry.getPartialTypes())
        {
            CSharpType last = null;
            for (final CSharpType fragment : lt.getTypeFragments())
            {
                if (last != null)
                {
                    last.addPartialType(fragment);
                }
                last = fragment;
            }
        }

        // After the registry is cleared, later refreshes by this instance start without any
        // registered types.
        typeRegistry.clear();
    }

    /**
     * A null from registerType is treated as a duplicate: it is logged and not counted. The
     * assertion requires the core types only when at least one type was added, so an empty system
     * passes.
     */
    private void registerTypes()
    {
        int addedTypes = 0;
        for (final CSharpType type : softwareSystem.getChildrenRecursively(CSharpType.class))
        {
            if (typeRegistry.registerType(type) == null)
            {
                LOGGER.error(String.format("Cannot add duplicate type '%s' to registry", type.getName()));
            }
            else
            {
                addedTypes++;
            }
        }

        assert addedTypes == 0 || typeRegistry.hasAllCoreTypes() : "Registry initialization failed";
    }

    /**
     * Closes step 2 after the per-file parsing and step 3 after the processors or the rollback.
     */
    private void parseModuleSources(Module module, IWorkerContext workerContext)
    {
        workerContext.working(String.format("Parsing sources of module '%s'", module.getShortName()), true);
        workerContext.beginBlockOfWork(pendingSources.size());
        final AbstractModuleProfile profile = module.getUniqueChild(ModuleSettings.class).getUniqueChild(AbstractModuleProfile.class);
        final List<CSharpSourceFile> parsedSources = new ArrayList<CSharpSourceFile>();

        assert profile != null;
        LOGGER.debug(String.format("Defining preprocessor symbols for module %s", module.getName()));
        // Symbols from the module profile are defined before any file is parsed. They are reset at
        // the end, so they do not leak into the next module's parse.
        for (final String symbol : profile.getAllPreprocessorSymbols())
        {
            LOGGER.debug(String.format("Defining  %s", symbol));
            sourceParser.addSymbol(symbol);
        }

        for (final CSharpSourceFile source : pendingSources)
        {
            // After cancellation the remaining files are skipped but still counted as completed,
            // so the block of work begun above is finished.
            if (!workerContext.hasBeenCanceled())
            {
                // Old parser-error issues are removed even from files that acceptsSourceFile then
                // rejects.
                source.removeIssues(CSharpIssueId.CS_PARSER_ERROR);
                if (languageProvider.acceptsSourceFile(source))
                {
                    final ParserResult result = sourceParser.parseFile(source);
                    if (result.hasMessagesOrErrors())
                    {
                        reportParserMessages(result);
                    }
                    parsedSources.add(source);
                    // Records the file's modification time as the version the model now reflects.
                    // Only files actually parsed get it.
                    source.setTimestamp(source.getFile().lastModified());
                }
            }
            workerContext.workItemCompleted();
        }
        workerContext.endStep();

        workerContext.working(String.format("Resolving dependencies of module '%s'", module.getShortName()), true);
        // On cancellation, each file parsed so far loses its children and gets timestamp 1 instead
        // of its modification time, undoing the partial parse. Processors do not run then.
        if (workerContext.hasBeenCanceled())
        {
            for (final CSharpSourceFile source : parsedSources)
            {
                source.forgetChildren(true);
                source.setTimestamp(1L);
            }
        }
        else
        {
            final ParserResult result = sourceParser.runProcessors();
            if (result.hasMessagesOrErrors())
            {
                reportParserMessages(result);
            }
        }

        LOGGER.debug("Clearing all preprocessor symbols");
        // Reached on both the canceled and the normal path, so symbols are always reset.
        sourceParser.resetSymbols();

        workerContext.endStep();
    }

    /**
     * Errors come before plain messages. Each one becomes a CSharpParserIssue on its own file at
     * its line and column, so a message without a file breaks the assertion.
     */
    private void reportParserMessages(final ParserResult result)
    {
        final List<ParserMessage> messages = new ArrayList<ParserMessage>(result.getErrors());
        messages.addAll(result.getMessages());
        for (final ParserMessage msg : messages)
        {
            final SourceFile source = msg.getFile();
            assert source != null;
            LOGGER.warn(String.format("Parser message: %s (line %d): %s", source.getName(), msg.getLine(), msg.getMessage()));
            source.addIssue(new CSharpParserIssue(source, msg.getLine(), msg.getColumn(), msg.getMessage()));
        }
    }

    /**
     * The module-name cache is cleared for every module before resolution. Portable profiles take
     * a different path from the legacy ones.
     */
    private void resolveModuleAssemblies(final CSharpModule module, final IWorkerContext workerContext, final OperationResult result)
    {
        final AssemblyManager manager = softwareSystem.getExtension(AssemblyManager.class);
        manager.clearModuleNameCache();
        final AbstractModuleProfile profile = module.getUniqueChild(ModuleSettings.class).getUniqueChild(AbstractModuleProfile.class);
        if (profile.isPortable())
        {
            resolvePortableAssemblies(module, workerContext, result, profile);
        }
        else
        {
            resolveLegacyAssemblies(module, workerContext, result, manager, profile);
        }
    }

    /**
     * Nothing is done, and no error is added here, when the profile root is null or the result
     * already failed. Otherwise the profile's assemblies become dependencies and the collected
     * references are loaded on top. An empty or failed profile load adds an
     * UNSUPPORTED_PORTABLE_PROFILE error.
     */
    private void resolvePortableAssemblies(final CSharpModule module, final IWorkerContext workerContext, final OperationResult result,
            final AbstractModuleProfile profile)
    {
        final TFile profileRoot = languageProvider.resolveFile(result);
        if (profileRoot != null && !result.isFailure())
        {
            final IAssemblyLocator assemblyLocator = softwareSystem.getExtension(IAssemblyLocator.class);
            final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
            final AssemblyManager manager = softwareSystem.getExtension(AssemblyManager.class);
            final List<CSharpAssembly> assemblies = manager.loadPortableProfile(profileRoot, searchPath, profile.getTargetFrameworkProfile(),
                    profile.getFrameworkVersion(), typeRegistry, workerContext, result);
            if (!result.isFailure() && assemblies != null && !assemblies.isEmpty())
            {
                final CSharpWorkspaceExtensionImpl csharpWorkspaceExtension = softwareSystem.getExtension(CSharpWorkspaceExtensionImpl.class);
                for (final CSharpAssembly next : assemblies)
                {
                    final WorkspaceDependency dependency = csharpWorkspaceExtension.addDependencyIfNotExists(module, next);
                    // Every profile dependency gets a new AdditionalDependencyData, including one
                    // that addDependencyIfNotExists found already existing.
                    dependency.setAdditionalDependencyData(new WorkspaceDependency.AdditionalDependencyData());
                }
                final AssemblyCollector collector = new AssemblyCollector(softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation());
                final List<CSharpAssemblyReferenceInfo> allAssemblies = collector.getAssemblies(profile);
                if (allAssemblies.size() > 0)
                {
                    // The false argument means no block of work is begun and no per-assembly
                    // progress is reported on this path.
                    loadAssemblies(allAssemblies, module, searchPath, workerContext, result, false);
                }
            }
            else
            {
                result.addError(
                        CSharpCauses.UNSUPPORTED_PORTABLE_PROFILE, "Profile '" + profile.getTargetFrameworkProfile() + "' could not be loaded");
            }
        }
    }

    /**
     * Every collected reference is loaded with per-assembly progress, even when the list is empty.
     */
    private void resolveLegacyAssemblies(final CSharpModule module, final IWorkerContext workerContext, final OperationResult result,
            final AssemblyManager manager, final AbstractModuleProfile profile)
    {
        final IAssemblyLocator assemblyLocator = softwareSystem.getExtension(IAssemblyLocator.class);
        final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
        final AssemblyCollector collector = new AssemblyCollector(softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation());
        final List<CSharpAssemblyReferenceInfo> allAssemblies = collector.getAssemblies(profile);
        loadAssemblies(allAssemblies, module, searchPath, workerContext, result, true);
    }

    /**
     * For each reference not yet resolved, the assembly is loaded and its workspace dependency is
     * pointed at it, or at an unresolved placeholder when loading fails. Load problems are
     * recorded both as issues on the dependency and in the caller's result. The manager's
     * processors run once at the end.
     */
    private void loadAssemblies(final List<CSharpAssemblyReferenceInfo> assemblyInfos, final CSharpModule module, final SearchPath searchPath,
            final IWorkerContext workerContext, final OperationResult result, final boolean updateWorkerContext)
    {
        if (updateWorkerContext)
        {
            workerContext.beginBlockOfWork(assemblyInfos.size());
        }
        final CSharpWorkspaceExtensionImpl csharpWorkspaceExtension = softwareSystem.getExtension(CSharpWorkspaceExtensionImpl.class);
        final AssemblyManager manager = softwareSystem.getExtension(AssemblyManager.class);
        for (final CSharpAssemblyReferenceInfo info : assemblyInfos)
        {
            // References represented by a module, or already referenced and resolved, are skipped
            // without touching their dependency.
            if (info.isRepresentedByModule() || module.isReferencedAndResolved(info.getName()))
            {
                LOGGER.debug("Already resolved '" + info.getName() + "'");
            }
            else
            {
                // A dependency for every unresolved reference must already exist; this code never
                // creates one.
                final WorkspaceDependency dependency = csharpWorkspaceExtension.findMatchingDependency(module, info);
                assert dependency != null : "Expected dependency to assembly '" + info.getName() + "' does not exist";
                // Issues from earlier loads are dropped, so only this load's outcome is reported
                // on the dependency.
                dependency.removeIssues();
                final String msg = String.format("Loading assembly '%s.dll' referenced by module '%s'", info.getName(), module.getShortName());
                // Each assembly gets its own OperationResult, so its messages can be attached to
                // this dependency alone.
                final OperationResult opResult = new OperationResult(msg);
                if (updateWorkerContext)
                {
                    workerContext.working(msg, true);
                }
                final CSharpAssembly assembly = manager.loadAssembly(info, searchPath, typeRegistry, opResult);
                if (assembly == null)
                {
                    // A null assembly with a successful opResult means nothing explained the
                    // failure, so a generic UNABLE_TO_RESOLVE_REFERENCED_ASSEMBLY error is added.
                    // Otherwise opResult's own messages are copied.
                    if (opResult.isSuccess())
                    {
                        final String errorMsg = String.format("Cannot resolve assembly '%s.dll' referenced by module '%s'", info.getName(), module.getName());
                        result.addError(CSharpCauses.UNABLE_TO_RESOLVE_REFERENCED_ASSEMBLY, errorMsg);
                    }
                    else
                    {
                        result.addMessagesFrom(opResult);
                    }
                    dependency.addIssue(new InvalidWorkspaceDependencyIssue(dependency,
                            "Referenced assembly '" + info.getName() + "' cannot be resolved:" + StringUtility.LINE_SEPARATOR
                                    + StringUtility.concat(opResult.getMessagesAsStringList(), StringUtility.LINE_SEPARATOR)));
                    // The placeholder is created under the workspace, and the dependency now
                    // points at it instead of at an assembly.
                    final NamedElement parent = softwareSystem.getUniqueExistingChild(Workspace.class);
                    final UnresolvedWorkspaceDependencyElement unresolved = Module.addUnresolvedWorkspaceDependencyElement(parent, info.getName(),
                            info.getId());
                    dependency.setTo(unresolved);
                }
                else
                {
                    // The old target is saved before the dependency is redirected, so the check
                    // below sees whether a placeholder has lost its last incoming edge.
                    final IWorkspaceDependencyElement previous = dependency.getTo();
                    dependency.setTo(assembly);
                    // The placeholder is removed only when this dependency was its sole incoming
                    // edge. Shared placeholders stay.
                    if (previous instanceof UnresolvedWorkspaceDependencyElement && previous.getIncomingEdges().isEmpty())
                    {
                        previous.getUnderlyingObject().remove();
                    }
                    csharpWorkspaceExtension.setAssemblyDependencyData((CSharpWorkspaceDependency.DependencyType) dependency.getType(),
                            dependency.getAdditionalDependencyData(), info);
                    // Errors mark the dependency invalid and are copied into the caller's result.
                    // Warnings only mark it problematic and are not copied.
                    if (opResult.containsError())
                    {
                        dependency.addIssue(new InvalidWorkspaceDependencyIssue(dependency, "Problem resolving assembly '" + info.getName() + "': "
                                + StringUtility.concat(opResult.getErrorMessages(), StringUtility.LINE_SEPARATOR)));
                        result.addMessagesFrom(opResult);
                    }
                    if (opResult.containsWarning())
                    {
                        dependency.addIssue(new ProblematicWorkspaceDependency(dependency, "Problem resolving assembly '" + info.getName() + "': "
                                + StringUtility.concat(opResult.getWarningMessages(), StringUtility.LINE_SEPARATOR)));
                    }
                }
            }
            if (updateWorkerContext)
            {
                workerContext.workItemCompleted();
            }

            // Cancellation is checked after each reference. Later references are left untouched,
            // but the processors still run.
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
        }
        manager.runProcessors(typeRegistry);
    }
}
