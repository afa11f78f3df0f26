/*
 * Re-parses the C and C++ files of changed modules and rebuilds the matching part of the model.
 * The constructor drops the content of deleted and modified files from each non-empty ModuleDelta.
 * It then caches what remains of every header by element key and re-registers known definitions
 * and undefined declarations with the ParserContext. refreshModule turns a delta's added and
 * modified files into requests for the file consumer, and retrieveParsingResultsAndCreateModel
 * passes the ParsingService's results to a ParsingResultHandler, which maps parser elements onto
 * new or cached model elements and creates their dependencies. finishRefresh then runs a fixed
 * series of workspace visitors that prune unused external content, rewire by-name and declaration
 * dependencies and number elements with equal qualified names, sharing m_elementMappings,
 * m_typedefs and m_implementationFiles between stages.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controllerinterface.system.IScmExtension;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.ParserModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.DiagnosticMode;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.IParserResultHandler;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.ParserContext;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.ParsingResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser.ParsingService;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppDependencyModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.NoDefinitionFoundIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppCompilationUnit;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementWithSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFlags;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionSpec;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionWithBody;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElementProxy;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppSourceFileElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppStructuredType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppExternalHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFileComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFileComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionNamespace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumerationConstant;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacroInvocation;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMethodType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppNamespaceFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutineDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStructDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppTypedef;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppHasSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.IHasFqnSerialNumber;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppAddressTakenDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppByNameDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppByNameDependencyWithLine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppCallDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppCastDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDeclaresDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDeleteDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyWithoutLine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDynamicCastDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppFieldTypeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppImplementsDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppInheritsFrom;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppInitializeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppLocalVariableTypeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppMacroInvocationDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppNewDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppOverridesDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppParameterTypeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppPointerToMemberDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppReadDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppReturnTypeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppSizeofDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppTemplateParameterTypeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppThrowTypeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppTypedefDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppTypedefTypeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppUsesDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppVariableTypeDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppVirtualCallDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppVirtuallyInheritsFrom;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppWriteDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusExternal;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CppElementVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusParserConfigurationProvider;
import com.landavex.sonargraph.scm.IScmDataAndConfigurationProvider;
import com.landavex.sonargraph.scm.ScmManager;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the state of one refresh run; the caches in its fields are filled while the model is
 * prepared and built, and are read again by the finishing passes.
 */
final class RefreshJob
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RefreshJob.class);

    /**
     * Receives the files to parse from refreshModule and is told when the run starts
     * (aboutToParse) and ends (parsingFinished).
     */
    private final CPlusPlusFileConsumer m_fileConsumer;
    /**
     * Files collected from one delta's added and modified entries; the LinkedHashSet keeps visit
     * order without duplicates and is emptied at the end of refreshModule.
     */
    private final Set<CppSourceFile> m_filesToParse = new LinkedHashSet<>();
    private final LanguageProvider m_languageProvider;
    /**
     * The system's parser model; its element issues decide whether an otherwise empty external
     * header survives RemoveUnreferencedExternalsVisitor.
     */
    private final ParserModel m_factsModel;
    private final SoftwareSystem m_softwareSystem;
    private final ParserContext m_parserContext;
    private final ParsingService m_parsingService;
    /**
     * Per source or header, the model elements found under it, keyed by element key; a file that
     * has an entry counts as already known, so buildModel maps new parser elements onto the cached
     * ones instead of creating them again.
     */
    private final Map<CppSource, MultipleValueMap<String, ProgrammingElement>> m_elementMappings = new THashMap<>();
    /**
     * Maps the file of a declaration to the files holding its definitions; filled by
     * RedirectDependenciesVisitor and read by MarkCycleIrrelevantDependenciesVisitor, so it is
     * only populated in the DEPENDENCIES_POINT_TO_DEFINITIONS model.
     */
    private final Map<CppSource, Set<CppSource>> m_implementationFiles = new THashMap<>();
    /**
     * Typedefs outside classes, by simple name, gathered both from the cached model and from newly
     * built elements; checkDuplicateTypedefs consumes and clears it.
     */
    private final MultipleValueMap<String, CppTypedef> m_typedefs = new MultipleValueMap<>();
    /**
     * Either Preprocessing or Parsing; used in the start log line of refreshModule.
     */
    private final String m_action;
    /**
     * Decides which source file class added files get and whether finishRefresh redirects
     * dependencies to definitions.
     */
    private final CppDependencyModel m_dependencyModel;

    /**
     * The asserts require every argument to be non-null and at least one delta. Setup order
     * matters: cleanup must strip deleted and modified files before PrepareModelForReparseVisitor
     * caches the remaining elements.
     */
    RefreshJob(SoftwareSystem system, LanguageProvider languageProvider, ICPlusPlusParserConfigurationProvider configProvider, OperationResult result,
            List<ModuleDelta> moduleDeltas, TFile diagnosticsDir, boolean isPreprocessingOnly, CppDependencyModel dependencyModel)
    {
        assert dependencyModel != null : "Parameter 'dependencyModel' of method 'RefreshJob' must not be null";
        assert system != null : "Parameter 'system' of method 'RefreshJob' must not be null";
        assert languageProvider != null : "Parameter 'languageProvider' of method 'RefreshJob' must not be null";
        assert configProvider != null : "Parameter 'configProvider' of method 'RefreshJob' must not be null";
        assert result != null;
        assert moduleDeltas != null && !moduleDeltas.isEmpty() : "Parameter 'moduleDeltas' of method 'RefreshJob' must not be empty";
        assert diagnosticsDir != null : "Parameter 'diagnosticsDir' of method 'RefreshJob' must not be null";

        m_languageProvider = languageProvider;

        // Only non-empty deltas are cleaned; CleanupVisitor handles their deleted and modified
        // files, and added files have no model content yet.
        moduleDeltas.stream().filter(d -> !d.isEmpty()).forEach(d -> cleanup(d));

        final ScmManager manager = ScmManager.getInstance();
        // The system's SCM root directories are converted to TFile and handed to the ParserContext
        // below.
        final List<TFile> scmRoots = manager
                .getScmRootDirectories((IScmDataAndConfigurationProvider) system.getExtension(IScmExtension.class)).stream()
                .map(f -> new TFile(f)).collect(Collectors.toList());

        // Diagnostics go to diagnosticsDir in INTERNAL_ERRORS mode; the file consumer created next
        // sends its requests to this service, and retrieveParsingResultsAndCreateModel later
        // collects the results.
        m_parsingService = new ParsingService(system, diagnosticsDir, DiagnosticMode.INTERNAL_ERRORS, configProvider, languageProvider, result);
        m_fileConsumer = new CPlusPlusFileConsumer(m_parsingService, isPreprocessingOnly);
        m_action = isPreprocessingOnly ? "Preprocessing" : "Parsing";
        m_softwareSystem = system;
        m_parserContext = new ParserContext(languageProvider, system, scmRoots, dependencyModel);
        // The system include directories come from the parsing service definition, so the service
        // must exist before this call.
        m_parserContext.setSystemIncludeDirectories(m_parsingService.getDefinition().getSystemInclueDirectories());
        m_factsModel = system.getParserModel();
        m_dependencyModel = dependencyModel;

        // One walk over the whole workspace fills m_elementMappings for headers, m_typedefs, and
        // the ParserContext's definition and undefined lists from the model left after cleanup.
        system.getUniqueExistingChild(Workspace.class).accept(new PrepareModelForReparseVisitor());

        m_fileConsumer.aboutToParse(system);
    }

    /**
     * Applies CleanupVisitor to the deleted and then the modified files of a delta; that visitor
     * ignores added files.
     */
    private void cleanup(ModuleDelta delta)
    {
        final CleanupVisitor visitor = new CleanupVisitor();
        delta.visitDeleted(visitor);
        delta.visitModified(visitor);
    }

    /**
     * Hands the file and its CPlusPlusModule parent to the file consumer; an IOException is passed
     * to the caller, which stops queuing.
     */
    private void addSourceFileToParsingQueue(CppSourceFile cppSourceFile, OperationResult result) throws IOException
    {
        assert cppSourceFile != null : "'cppSourceFile' must not be null";
        m_fileConsumer.addToQueue(cppSourceFile.getParent(CPlusPlusModule.class), cppSourceFile, result);
    }

    /**
     * A modified file keeps its model node: its timestamp is refreshed from the disk file, the
     * language provider is told of the change and the file joins the parse set. Its old content
     * was already discarded by cleanup in the constructor.
     */
    private void processModifiedFile(CppSourceFile file)
    {
        assert file != null : "'file' must not be null";
        file.setTimestamp(file.getFile().lastModified());

        m_languageProvider.processAddedOrChangedSourceFile(file);

        m_filesToParse.add(file);
    }

    /**
     * Creates the model node for a new file under the directory fragment that matches its parent
     * folder relative to root, then queues it and registers it with the ParserContext.
     */
    private void processAddedFile(RootDirectoryPath root, TFile file, CPlusPlusFileType fileType)
    {
        assert file != null : "'file' must not be null";
        assert fileType != null : "'fileType' must not be null";
        assert root != null : "'root' must not be null";

        // Relative path of the file's folder under the root directory, used to find or create the
        // chain of fragments.
        final String relativePath = FileUtility.calculateRelativePath(file.getParentFile(), root.getDirectoryFile());

        // Missing directory fragments along the path are created as CppDirectoryFragment instances
        // by the anonymous creator.
        final IDirectoryPath parentOfFile = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_softwareSystem, root, relativePath,
                new DirectoryFragment.IDirectoryFragmentCreator()
                {

                    @Override
                    public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                    {
                        return new CppDirectoryFragment(msp, parent, name);
                    }

                });

        switch (fileType)
        {
        case CPP_SOURCE:
        case C_SOURCE:
            CppSourceFile sourceFile;
            // The node class depends on the isCreateComponents flag of the dependency model: true
            // gives a CppSourceFile, false a CppSourceFileComponent.
            if (m_dependencyModel.isCreateComponents())
            {
                sourceFile = new CppSourceFile(m_softwareSystem, parentOfFile.getNamedElement(), file);
            }
            else
            {
                sourceFile = new CppSourceFileComponent(m_softwareSystem, parentOfFile.getNamedElement(), file);
            }
            parentOfFile.getNamedElement().addChild(sourceFile);

            // Besides being queued, the new file is registered with the ParserContext, which
            // processModifiedFile does not do.
            m_filesToParse.add(sourceFile);
            m_parserContext.addSourceFile(sourceFile);

            // A new file gets the fixed timestamp 1 instead of the disk time that
            // processModifiedFile stores; failedToParse writes the same value.
            sourceFile.setTimestamp(1);
            break;
        default:
            // Only C and C++ source types are expected here; with assertions off, any other type
            // is ignored and no node is created.
            assert false : "Not a source file: " + file;
        }
    }

    /**
     * Requires a non-empty delta. Collects the delta's added and modified files into
     * m_filesToParse through DeltaVisitor and queues each one; deletions were already handled in
     * the constructor.
     */
    void refreshModule(ModuleDelta delta, OperationResult result)
    {
        assert !delta.isEmpty() : "m_delta must not be empty";
        delta.visitAdded(new DeltaVisitor());
        delta.visitModified(new DeltaVisitor());

        // The count covers only this delta, because the set is cleared at the end of every call.
        final int numberOfFiles = m_filesToParse.size();

        final String moduleShortName = delta.getModule().getShortName();
        LOGGER.info("Start {} {} files of module '{}'", m_action.toLowerCase(), numberOfFiles, moduleShortName);

        // The first IOException is recorded as a warning and ends the loop, so files after it in
        // the set are not queued; the set is cleared either way.
        for (CppSourceFile nextCppSourceFile : m_filesToParse)
        {
            try
            {
                addSourceFileToParsingQueue(nextCppSourceFile, result);
            }
            catch (IOException ex)
            {
                result.addWarning(IOMessageCause.IO_EXCEPTION, ex);
                break;
            }
        }
        m_filesToParse.clear();
    }

    private void addTypedef(CppTypedef typedef)
    {
        assert typedef != null : "Parameter 'typedef' of method 'addTypedef' must not be null";

        //C++ can have inline structs inside typedefs. We cannot match them with the typedefs, so
        //typedefs nested in classes/structs/unions are ignored.
        if (!(typedef.getParent() instanceof CppClassStructUnion))
        {
            // Several typedefs may share a name; MultipleValueMap keeps all of them under that
            // key.
            m_typedefs.put(typedef.getName(), typedef);
        }
    }

    /**
     * For every name carried by more than one typedef, each incoming dependency of each of those
     * typedefs is replaced by a CppTypedefDependency between the same two elements. For example,
     * if two headers each define a typedef named size_type, both get their incoming dependencies
     * rewritten, while a typedef with a unique name keeps its dependencies.
     */
    private void checkDuplicateTypedefs()
    {
        for (String name : m_typedefs.keySet())
        {
            final Collection<CppTypedef> typedefs = m_typedefs.get(name);

            if (typedefs.size() > 1)
            {
                for (CppTypedef td : typedefs)
                {
                    final List<ParserDependency> deps = td.getIncomingDependencies();
                    for (ParserDependency dep : deps)
                    {
                        final ProgrammingElement from = dep.getFrom();
                        final ProgrammingElement to = dep.getTo();
                        from.removeDependency(dep);
                        // The replacement keeps from and to but changes the dependency class;
                        // addDependencyIfNotPresent avoids adding a second copy.
                        final CppTypedefDependency newDep = new CppTypedefDependency(from, to);
                        from.addDependencyIfNotPresent(newDep);
                    }
                }
            }
        }
        // Emptied after use so that a later call does not process the same typedefs again.
        m_typedefs.clear();
    }

    /**
     * Runs ExternalTemplateImplementationRemover over the workspace; that visitor only enters the
     * External part.
     */
    private void removeExternalTemplateImplementations(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'removeExternalTemplateImplementations' must not be null";

        final ExternalTemplateImplementationRemover eremover = new ExternalTemplateImplementationRemover();
        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        ws.accept(eremover);
    }

    /**
     * Ends the run. The parser log is processed in every case. When the system is about to be
     * cleared, the ParserContext is only finished without success and reset, and none of the model
     * passes run.
     */
    void finishRefresh(IWorkerContext workerContext, SoftwareSystem system, boolean systemWillBeCleared)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishRefresh' must not be null";
        assert system != null : "Parameter 'system' of method 'finishRefresh' must not be null";

        m_parserContext.processParserLog();

        if (!systemWillBeCleared)
        {
            final Workspace ws = system.getUniqueExistingChild(Workspace.class);
            workerContext.working("Finish refresh for C,C++", true);

            // Both the context and the file consumer are told that parsing is over before the
            // model is pruned.
            m_parserContext.parsingFinished(true);
            m_fileConsumer.parsingFinished(system);

            // Pruning order matters. External member function definitions are folded into their
            // declarations, and unreferenced headers and external elements are removed first, so
            // later passes see only survivors. checkDuplicateTypedefs runs once every typedef of
            // the run is in m_typedefs.
            removeExternalTemplateImplementations(system);
            removeUnreferencedHeaders(system);
            removeUnreferencedExternals(system);
            checkDuplicateTypedefs();

            // EmptyFileRemover drops source files with no children. CompilationUnitFragmentCleaner
            // drops include fragments whose header is no longer valid. DependencyCleaner drops
            // invalid elements and the dependencies touching them. CheckFqns then numbers equal
            // names over the cleaned tree.
            ws.accept(new EmptyFileRemover());
            ws.accept(new CompilationUnitFragmentCleaner());
            ws.accept(new DependencyCleaner());
            ws.accept(new CheckFqns());
            // HandleByNameDependencies runs after the cleaners, so it only rewires dependencies
            // between valid elements.
            ws.accept(new HandleByNameDependencies());

            // Only in this model are declaration dependencies moved to definitions. The redirect
            // pass fills m_implementationFiles, which the following pass reads, so the two must
            // keep this order.
            if (m_dependencyModel == CppDependencyModel.DEPENDENCIES_POINT_TO_DEFINITIONS)
            {
                ws.accept(new RedirectDependenciesVisitor());
                ws.accept(new MarkCycleIrrelevantDependenciesVisitor());
            }
        }
        else
        {
            // The results are discarded: the context is finished unsuccessfully and then reset.
            m_parserContext.parsingFinished(false);
            m_parserContext.reset();
        }
    }

    /**
     * Repeats RemoveUnreferencedHeaderVisitor over the workspace until a pass removes no header;
     * every pass that does not end the loop removes at least one.
     */
    private void removeUnreferencedHeaders(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'removeUnreferencedHeaders' must not be null";
        final RemoveUnreferencedHeaderVisitor headerCleanupVisitor = new RemoveUnreferencedHeaderVisitor();
        do
        {
            final Workspace ws = system.getUniqueExistingChild(Workspace.class);
            ws.accept(headerCleanupVisitor);
        }
        while (headerCleanupVisitor.headersWereRemoved());
    }

    /**
     * Runs RemoveUnreferencedExternalsVisitor, which needs the parser model to look up header
     * issues.
     */
    private void removeUnreferencedExternals(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'removeUnreferencedExternals' must not be null";

        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        ws.accept(new RemoveUnreferencedExternalsVisitor(m_factsModel));
    }

    /**
     * Drains the parsing service's pending requests into a new ParsingResultHandler, then lets the
     * handler register declarations that still lack definitions, provided at least one file
     * parsed. Returns whether any file parsed successfully.
     */
    boolean retrieveParsingResultsAndCreateModel(IWorkerContext workerContext, OperationResult result)
    {
        final ParsingResultHandler resultHandler = new ParsingResultHandler(result);
        final boolean anySuccess = m_parsingService.processRequests(workerContext, resultHandler);
        resultHandler.finish(anySuccess);
        return anySuccess;
    }

    /**
     * Collects external headers that no compilation unit fragment points to. It removes them only
     * after the External node's children have been visited, so the tree is not changed while it is
     * traversed.
     */
    private static class RemoveUnreferencedHeaderVisitor extends CppElementVisitor implements CppHeaderFileComponent.IVisitor
    {
        /**
         * Headers found in the current pass; cleared at the end of any pass that found some.
         */
        private final List<CppHeader> m_headersToRemove = new ArrayList<>();
        /**
         * Reset at the start of each workspace pass, so it tells whether the latest pass found
         * anything.
         */
        private boolean m_headerRemoved;

        RemoveUnreferencedHeaderVisitor()
        {
        }

        boolean headersWereRemoved()
        {
            return m_headerRemoved;
        }

        /**
         * The empty bodies here and below stop recursion into internal headers and source files.
         */
        @Override
        public void visitCppHeaderFile(CppHeaderFile obj)
        {
        }

        @Override
        public void visitCppSourceFile(CppSourceFile obj)
        {
        }

        @Override
        public void visitCppExternalHeaderFile(CppExternalHeaderFile obj)
        {
            // A header with no fragment is not included by any parsed file.
            if (obj.getFragments().size() == 0)
            {
                m_headersToRemove.add(obj);
                m_headerRemoved = true;
            }
        }

        @Override
        public void visitCppHeaderFileComponent(CppHeaderFileComponent element)
        {
            // Header components are only candidates when they are external; internal ones stay
            // even without fragments.
            if (element.isExternal() && element.getFragments().size() == 0)
            {
                m_headersToRemove.add(element);
                m_headerRemoved = true;
            }
        }

        @Override
        public void visitCPlusPlusExternal(CPlusPlusExternal obj)
        {
            // Removal waits until all children have been visited.
            visitChildrenOf(obj);
            for (CppHeader header : m_headersToRemove)
            {
                header.remove();
            }
        }

        @Override
        public void visitWorkspace(Workspace obj)
        {
            m_headerRemoved = false;
            visitChildrenOf(obj);
            if (m_headerRemoved)
            {
                m_headersToRemove.clear();
            }
        }
    }

    /**
     * Decides which top-level programming elements of external headers to keep. A root is kept
     * when it lies in a non-system include directory, or when it, a nested element or an element
     * behind a proxy has a dependency from non-external code. Kept roots then rescue every root
     * they depend on, and class namespaces rescue the class they refer to and the reverse, until
     * nothing changes. The rest is removed, followed by external headers left empty.
     */
    private static class RemoveUnreferencedExternalsVisitor extends CppElementVisitor implements CppHeaderFileComponent.IVisitor
    {
        /**
         * Roots with no use found so far; a root leaves this set when it is rescued.
         */
        private final Set<ProgrammingElement> m_toBeRemoved = new LinkedHashSet<>();
        /**
         * Roots found to be used during traversal; they seed the rescue loop in visitWorkspace.
         */
        private final Set<ProgrammingElement> m_survivors = new LinkedHashSet<>();
        /**
         * Every class namespace seen in external headers; each links its own root to the root of
         * the class it refers to.
         */
        private final List<CppClassStructUnionNamespace> m_proxies = new ArrayList<>();
        /**
         * True while the children of an include directory whose isSystemInclude is false are
         * visited; every root found there counts as used.
         */
        private boolean m_inFakeExternal = false;
        private final ParserModel m_factsModel;

        RemoveUnreferencedExternalsVisitor(ParserModel factsModel)
        {
            assert factsModel != null : "Parameter 'factsModel' of method 'RemoveUnreferencedExternalsVisitor' must not be null";
            m_factsModel = factsModel;
        }

        /**
         * Climbs parents while they are programming elements, so a member maps to its outermost
         * element; the climb stops at the first parent that is not a programming element.
         */
        private ProgrammingElement getRootProgrammingElement(ProgrammingElement element)
        {
            ProgrammingElement root = element;

            while (root.getParent() instanceof ProgrammingElement)
            {
                root = (ProgrammingElement) root.getParent();
            }
            return root;
        }

        /**
         * True as soon as one incoming dependency comes from a non-external element. A dependency
         * from an invalid element is logged and removed from the element along the way, and does
         * not count.
         */
        private boolean hasNonExternalIncomingDependencies(ProgrammingElement element)
        {
            for (Iterator<ParserDependency> iterator = element.getIncomingDependencyIterator(); iterator.hasNext();)
            {
                final ParserDependency dep = iterator.next();

                if (!dep.getFrom().isValid())
                {
                    final ProgrammingElement invalid = dep.getFrom();
                    LOGGER.error("Found invalid element in RemoveUnreferencedExternalsVisitor: " + invalid.getClass().getName() + ": " + invalid.getShortName());
                    iterator.remove();
                    continue;
                }

                if (!dep.getFrom().isExternal())
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sorts each direct programming element child of a header or namespace fragment into the
         * roots to keep or to remove. The search stops at the first use found among the root, its
         * nested elements and the elements that its NamedElementProxy children stand for.
         */
        private void handleProgrammingElements(NamedElement parent)
        {
            for (ProgrammingElement root : parent.getChildren(ProgrammingElement.class))
            {
                // A root must not already be a survivor; this holds as long as each container is
                // visited once.
                assert !m_survivors.contains(root);
                boolean isUsed = false;
                if (m_inFakeExternal || hasNonExternalIncomingDependencies(root))
                {
                    isUsed = true;
                }
                else
                {
                    final List<ProgrammingElement> children = root.getChildrenRecursively(ProgrammingElement.class);
                    for (ProgrammingElement child : children)
                    {
                        if (hasNonExternalIncomingDependencies(child))
                        {
                            isUsed = true;
                            break;
                        }
                    }

                    // Proxies count too: if the element a proxy stands for is used from
                    // non-external code, the proxy's root is kept.
                    for (NamedElementProxy proxy : root.getChildrenRecursively(NamedElementProxy.class))
                    {
                        if (hasNonExternalIncomingDependencies((ProgrammingElement) proxy.getElement()))
                        {
                            isUsed = true;
                            break;
                        }
                    }
                }

                if (!isUsed)
                {
                    m_toBeRemoved.add(root);
                }
                else
                {
                    m_survivors.add(root);
                }
            }
        }

        /**
         * Descends into the container's nested namespace fragments and class namespaces.
         */
        private void handleNamespaceFragments(NamedElement parent)
        {
            assert parent != null : "Parameter 'parent' of method 'handleNamespaceFragments' must not be null";

            for (NamespaceFragment namespaceFragment : parent.getChildren(NamespaceFragment.class))
            {
                namespaceFragment.accept(this);
            }

            for (CppClassStructUnionNamespace namespaceFragment : parent.getChildren(CppClassStructUnionNamespace.class))
            {
                namespaceFragment.accept(this);
            }
        }

        @Override
        public void visitCppNamespaceFragment(CppNamespaceFragment obj)
        {
            // Elements directly inside the namespace fragment are sorted before its nested
            // fragments are entered.
            handleProgrammingElements(obj);
            handleNamespaceFragments(obj);
        }

        @Override
        public void visitCppClassStructUnionNamespace(CppClassStructUnionNamespace obj)
        {
            // Class namespaces are recorded for the proxy step of visitWorkspace; from here only
            // nested class namespaces are visited.
            m_proxies.add(obj);
            for (CppClassStructUnionNamespace namespaceFragment : obj.getChildren(CppClassStructUnionNamespace.class))
            {
                namespaceFragment.accept(this);
            }
        }

        @Override
        public void visitCppHeaderFileComponent(CppHeaderFileComponent element)
        {
            // Internal header components are left alone.
            if (element.isExternal())
            {
                handleProgrammingElements(element);
                handleNamespaceFragments(element);
            }
        }

        @Override
        public void visitCppExternalHeaderFile(CppExternalHeaderFile obj)
        {
            handleProgrammingElements(obj);
            handleNamespaceFragments(obj);
        }

        /**
         * Internal headers and source files hold nothing to prune, so these visits are empty.
         */
        @Override
        public void visitCppHeaderFile(CppHeaderFile obj)
        {
        }

        @Override
        public void visitCppSourceFile(CppSourceFile obj)
        {
        }

        @Override
        public void visitCppIncludeDirectory(CppIncludeDirectory obj)
        {
            // Elements under a non-system include directory count as used; the flag is cleared
            // again after the directory has been visited.
            m_inFakeExternal = !obj.isSystemInclude();
            visitChildrenOf(obj);
            m_inFakeExternal = false;
        }

        /**
         * Runs the traversal, then the rescue fixpoint, then the removals.
         */
        @Override
        public void visitWorkspace(Workspace workspace)
        {
            visitChildrenOf(workspace);

            // Propagation starts from every survivor found during traversal.
            List<ProgrammingElement> newSurvivors = new ArrayList<>();
            newSurvivors.addAll(m_survivors);

            while (true)
            {
                // Each round takes the roots rescued in the previous round. Every doomed root
                // reached by their outgoing dependencies, including those of nested elements,
                // moves into the next round. Example: if a used class A has a member of type B
                // from another external header, B's root is rescued in round one and B's own
                // dependencies are followed in round two.
                survivorLoop: while (true)
                {
                    if (newSurvivors.isEmpty())
                    {
                        break;
                    }

                    final List<ProgrammingElement> addedSurvivors = new ArrayList<>();
                    for (ProgrammingElement survivor : newSurvivors)
                    {
                        final NamedElement parent = survivor.getParent();
                        assert !(parent instanceof ProgrammingElement) : String.format("Parent: %s *(%s: %d), element %s", parent.getName(), parent.getParent(
                                SourceFile.class).getName(), ((ProgrammingElement) parent).getLineNumber(), survivor.getName());

                        for (ParserDependency dep : survivor.getOutgoingDependenciesRecursively())
                        {
                            final ProgrammingElement targetRoot = getRootProgrammingElement(dep.getTo());
                            if (m_toBeRemoved.contains(targetRoot))
                            {
                                final boolean success = m_toBeRemoved.remove(targetRoot);
                                assert success;
                                addedSurvivors.add(targetRoot);
                            }
                        }
                    }

                    newSurvivors = addedSurvivors;
                    continue survivorLoop;
                }

                // A class namespace links two roots. If only one of them is doomed, that root is
                // rescued; newSurvivors is then non-empty, so the outer loop runs dependency
                // propagation again from it.
                for (CppClassStructUnionNamespace proxy : m_proxies)
                {
                    final ProgrammingElement root = getRootProgrammingElement(proxy);
                    final CppClassStructUnion type = proxy.getReferencedType();
                    final ProgrammingElement refRoot = getRootProgrammingElement(type);
                    if (m_toBeRemoved.contains(root) && !m_toBeRemoved.contains(refRoot))
                    {
                        m_toBeRemoved.remove(root);
                        newSurvivors.add(root);
                    }
                    else if (m_toBeRemoved.contains(refRoot) && !m_toBeRemoved.contains(root))
                    {
                        m_toBeRemoved.remove(refRoot);
                        newSurvivors.add(refRoot);
                    }
                    // After this step, a class namespace whose root survives must point to a valid
                    // type.
                    assert type.isValid() || m_toBeRemoved.contains(root);
                }

                if (!newSurvivors.isEmpty())
                {
                    continue;
                }

                // Only roots that were never rescued are removed.
                for (ProgrammingElement doomed : m_toBeRemoved)
                {
                    doomed.remove();
                }

                final External external = (External) workspace.getUniqueChild(CPlusPlusExternal.class);

                // Looks for external headers that became empty through the removals, without
                // descending into programming elements.
                for (CppExternalHeaderFile header : external.getChildrenRecursively(CppExternalHeaderFile.class, new Class[]
                { ProgrammingElement.class }))
                {
                    if (!header.isValid())
                    {
                        continue;
                    }

                    if (header.getChildren().isEmpty())
                    {
                        boolean delete = true;
                        // A header that has issues in the parser model is kept.
                        if (m_factsModel.getElementIssues(header).size() > 0)
                        {
                            continue;
                        }
                        // A header is also kept while any header it includes still has children.
                        for (CppHeader included : header.getIncludedHeaders())
                        {
                            if (!included.getChildren().isEmpty())
                            {
                                delete = false;
                                break;
                            }
                        }

                        if (delete)
                        {
                            header.discardChildren();
                            header.remove();
                        }
                    }
                }

                // Leaves the outer loop once no class namespace rescued anything.
                break;
            }
        }
    }

    /**
     * Works within the External part only. It finds member function definitions whose declaring
     * member function lives in another header and moves the definition's incoming dependencies to
     * that declaration. The definition's header is removed after the External node has been
     * visited.
     */
    private class ExternalTemplateImplementationRemover extends NamedElementVisitor implements External.IVisitor, CPlusPlusModule.IVisitor,
            CppMemberFunction.IVisitor
    {
        private final Set<CppHeader> m_toBeDeleted = new THashSet<>();

        @Override
        public void visitCppMemberFunction(CppMemberFunction element)
        {
            // Only the first incoming DECLARES dependency is considered; a definition without one
            // is left as it is.
            final ParserDependency declaresDep = element.getIncomingDependencies(CppDependencyType.DECLARES).stream().findFirst().orElse(null);
            if (declaresDep != null)
            {
                final CppMemberFunctionDeclaration decl = (CppMemberFunctionDeclaration) declaresDep.getFrom();
                CppHeader fromFile = decl.getParent(CppHeader.class);
                CppHeader toFile = element.getParent(CppHeader.class);
                // Definitions in the same header as their declaration are kept.
                if (fromFile != toFile)
                {
                    element.transferIncomingDependenciesTo(decl);
                    m_toBeDeleted.add(toFile);
                }
            }
        }

        @Override
        public void visitExternal(External element)
        {
            visitChildrenOf(element);

            // Headers are removed after the traversal, once each; the set collapses duplicates
            // when several definitions share a header.
            m_toBeDeleted.forEach(header -> header.remove());
        }

        @Override
        public void visitCPlusPlusModule(CPlusPlusModule obj)
        {
            //Stop recursion, only the external part is processed
        }
    }

    /**
     * Outside the External part, moves incoming dependencies from function, member function and
     * variable declarations to their definitions. It records in m_implementationFiles which file
     * defines what another declares, and flags declarations that have no definition.
     */
    private class RedirectDependenciesVisitor extends NamedElementVisitor implements CppFunctionDeclaration.IVisitor, CppMemberFunctionDeclaration.IVisitor,
            CppVariable.IVisitor, External.IVisitor
    {
        /**
         * OVERRIDE and IMPLEMENT dependencies stay on the declaration; handleRoutine moves or
         * drops every other type.
         */
        private static boolean pointsToDefinition(ParserDependency dependency)
        {
            if (dependency.getDependencyType() == CppDependencyType.OVERRIDE || dependency.getDependencyType() == CppDependencyType.IMPLEMENT)
            {
                return false;
            }
            return true;
        }

        private void handleRoutine(CppRoutine decl)
        {
            // When a definition exists, the dependencies that pass pointsToDefinition move to it.
            final CppRoutine def = decl.getDefinition();
            if (def != null)
            {
                decl.transferIncomingDependenciesTo(def, RedirectDependenciesVisitor::pointsToDefinition);
                final CppSource srcOfDecl = decl.getParent(CppSource.class);
                final CppSource srcOfDef = def.getParent(CppSource.class);
                assert srcOfDecl != null;
                assert srcOfDef != null;

                // Two files are only linked when the definition is in a different file. If the
                // defining file is a header without an entry of its own, it gets the very same set
                // object as the declaring file. Example: a.h declares f and b.h defines it, so a.h
                // maps to {b.h} and b.h shares that set.
                if (srcOfDecl != srcOfDef)
                {
                    m_implementationFiles.computeIfAbsent(srcOfDecl, k -> new THashSet<CppSource>()).add(srcOfDef);

                    if (srcOfDef instanceof CppHeader)
                    {
                        m_implementationFiles.computeIfAbsent(srcOfDef, k -> m_implementationFiles.get(srcOfDecl));
                    }
                }
            }
            else
            {
                // With no definition, a pure virtual routine keeps everything. Any other routine
                // loses its incoming dependencies except OVERRIDE and IMPLEMENT, and gets a
                // NoDefinitionFoundIssue.
                if (!decl.isPureVirtual())
                {
                    final List<ParserDependency> incomingDeps = decl.getIncomingDependencies();
                    incomingDeps.stream().filter(RedirectDependenciesVisitor::pointsToDefinition).forEach(dep -> dep.getFrom().removeDependency(dep));

                    decl.addIssue(new NoDefinitionFoundIssue(decl));
                }
            }
        }

        @Override
        public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration element)
        {
            handleRoutine(element);
        }

        @Override
        public void visitCppFunctionDeclaration(CppFunctionDeclaration element)
        {
            handleRoutine(element);
        }

        @Override
        public void visitCppVariable(CppVariable var)
        {
            if (var.isDefinition())
            {
                //We're already on the definition
                return;
            }

            final CppVariable def = var.getDefinition();
            if (def != null)
            {
                // Unlike routines, a variable moves all its incoming dependencies, with no filter
                // on type.
                var.transferIncomingDependenciesTo(def);
                final CppSource srcOfDecl = var.getParent(CppSource.class);
                final CppSource srcOfDef = def.getParent(CppSource.class);
                assert srcOfDecl != null;
                assert srcOfDef != null;

                if (srcOfDecl != srcOfDef)
                {
                    m_implementationFiles.computeIfAbsent(srcOfDecl, k -> new THashSet<CppSource>()).add(srcOfDef);

                    if (srcOfDef instanceof CppHeader)
                    {
                        m_implementationFiles.computeIfAbsent(srcOfDef, k -> m_implementationFiles.get(srcOfDecl));
                    }
                }
            }
            else
            {
                // Without a definition, the issue is added and every incoming dependency is
                // removed; variables have no pure virtual exception.
                final List<ParserDependency> incomingDeps = var.getIncomingDependencies();

                var.addIssue(new NoDefinitionFoundIssue(var));
                incomingDeps.forEach(dep -> dep.getFrom().removeDependency(dep));
            }
        }

        /**
         * Empty, so external elements are never redirected.
         */
        @Override
        public void visitExternal(External element)
        {
        }
    }

    /**
     * Marks some line-less dependencies as neutral, based on m_implementationFiles from
     * RedirectDependenciesVisitor; the External part is skipped.
     */
    private class MarkCycleIrrelevantDependenciesVisitor extends NamedElementVisitor implements CppHeader.IVisitor, External.IVisitor,
            CppClassStructUnionDefinition.IVisitor
    {
        @Override
        public void visitExternal(External element)
        {
        }

        /**
         * Applies to a header that declares things defined in other files. Each
         * CppDependencyWithoutLine between an element of the header and one in those files is
         * marked neutral, in both directions; macros and macro invocations are skipped. Example:
         * if a.h maps to {a.cpp}, a line-less dependency from a class in a.h to a function in
         * a.cpp is marked, but one into c.cpp is not.
         */
        @Override
        public void visitCppHeader(CppHeader element)
        {
            final Set<CppSource> imps = m_implementationFiles.get(element);

            // Headers with no recorded implementation files are left untouched.
            if (imps == null || imps.isEmpty())
            {
                return;
            }

            for (ProgrammingElement pe : element.getChildrenRecursively(ProgrammingElement.class))
            {
                //Macro and macro invocations should not be considered
                if (pe instanceof CppMacro || pe instanceof CppMacroInvocation)
                {
                    continue;
                }

                final List<ParserDependency> outgoingDeps = pe.getOutgoingDependencies();
                for (ParserDependency dep : outgoingDeps)
                {
                    final ProgrammingElement to = dep.getTo();
                    final CppSource src = to.getParent(CppSource.class);
                    if (src != element && imps.contains(src) && dep instanceof CppDependencyWithoutLine)
                    {
                        ((CppDependencyWithoutLine) dep).markAsNeutral();
                    }
                }

                final List<ParserDependency> incomingDeps = pe.getIncomingDependencies();
                for (ParserDependency dep : incomingDeps)
                {
                    final ProgrammingElement from = dep.getFrom();
                    final CppSource src = from.getParent(CppSource.class);
                    if (src != element && imps.contains(src) && dep instanceof CppDependencyWithoutLine)
                    {
                        ((CppDependencyWithoutLine) dep).markAsNeutral();
                    }
                }
            }
        }

        /**
         * Looks at files that depend on the class itself but on none of its members. Their
         * line-less dependencies whose generic type is USES are marked neutral. Files that use
         * members, the class's own file and external files keep their dependencies. Example: x.cpp
         * only names class C, so its USES dependency on C is marked; y.cpp also calls C::f, so its
         * dependency stays.
         */
        @Override
        public void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition element)
        {
            final MultipleValueMap<CppSource, ParserDependency> incomingMap = new MultipleValueMap<>();
            final CppSource mySource = element.getParent(CppSource.class);
            final List<ParserDependency> incoming = element.getIncomingDependencies();
            for (ParserDependency dep : incoming)
            {
                final CppSource fromFile = dep.getFrom().getParent(CppSource.class);
                if (fromFile != mySource && !fromFile.isExternal())
                {
                    incomingMap.put(fromFile, dep);
                }
            }

            // All incoming dependencies of the class and of its nested elements, minus those aimed
            // at the class itself, reveal the files that use members.
            final List<ParserDependency> allIncoming = element.getIncomingDependenciesRecursively();
            allIncoming.removeAll(incoming);
            final Set<CppSource> actualUsingFiles = new THashSet<>();
            for (ParserDependency dep : allIncoming)
            {
                final CppSource usingFile = dep.getFrom().getParent(CppSource.class);
                if (usingFile != mySource && !usingFile.isExternal())
                {
                    actualUsingFiles.add(usingFile);
                }
            }

            for (CppSource file : incomingMap.keySet())
            {
                if (actualUsingFiles.contains(file))
                {
                    continue;
                }

                final List<ParserDependency> deps = incomingMap.get(file);
                for (ParserDependency dep : deps)
                {
                    if (dep instanceof CppDependencyWithoutLine && dep.getDependencyType().getGenericDependencyType() == CoreParserDependencyType.USES)
                    {
                        ((CppDependencyWithoutLine) dep).markAsNeutral();
                    }
                }
            }
        }
    }

    /**
     * Walks the model left after cleanup, before any parsing. Elements under a header are cached
     * by key in a fresh m_elementMappings entry; outside headers m_currentMap is null and nothing
     * is cached. Along the way it re-registers non-external definitions, and declarations still
     * without a valid definition, with the ParserContext, and gathers typedefs.
     */
    private final class PrepareModelForReparseVisitor extends NamedElementVisitor implements CppHeader.IVisitor, ProgrammingElement.IVisitor,
            CppVariable.IVisitor, CppUnionDeclaration.IVisitor, CppClassStructUnionDefinition.IVisitor, CppStructDeclaration.IVisitor,
            CppClassDeclaration.IVisitor, CppMemberFunctionDeclaration.IVisitor, CppFunctionDeclaration.IVisitor, CppRoutineDefinition.IVisitor,
            CppClassStructUnionNamespace.IVisitor, CppTypedef.IVisitor
    {
        /**
         * The key map of the header being visited; null outside headers.
         */
        private MultipleValueMap<String, ProgrammingElement> m_currentMap = null;

        PrepareModelForReparseVisitor()
        {
        }

        /**
         * Stores the element under its key, but only while inside a header.
         */
        private void cache(ICppProgrammingElement element)
        {
            if (m_currentMap != null)
            {
                m_currentMap.put(element.getKey(), element.getProgrammingElement());
            }
        }

        @Override
        public void visitCppClassStructUnionNamespace(CppClassStructUnionNamespace element)
        {
            // Class namespaces are cached under their name rather than a key.
            if (m_currentMap != null)
            {
                m_currentMap.put(element.getName(), element);
            }
            visitChildrenOf(element);
        }

        @Override
        public void visitCppTypedef(CppTypedef element)
        {
            // Typedefs are collected for checkDuplicateTypedefs and then cached like any other
            // element.
            addTypedef(element);
            visitProgrammingElement(element);
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            if (element instanceof ICppProgrammingElement)
            {
                cache((ICppProgrammingElement) element);
            }
            visitChildrenOf(element);
        }

        @Override
        public void visitCppHeader(CppHeader element)
        {
            // The assert requires that the header has no map yet; a fresh map is created and the
            // header's elements are cached into it.
            m_currentMap = m_elementMappings.get(element);
            assert m_currentMap == null;

            m_currentMap = new MultipleValueMap<>();
            m_elementMappings.put(element, m_currentMap);
            visitChildrenOf(element);

            // Reset so that elements outside the header are not cached into its map.
            m_currentMap = null;
        }

        @Override
        public void visitCppVariable(CppVariable v)
        {
            // clearInvalidDefinitions returns the number of definitions left, which decides
            // whether a declaration counts as undefined.
            final int defCount = v.clearInvalidDefinitions();

            // Only non-external variables are registered: definitions as definitions, and
            // declarations with no remaining definition as undefined. Children of variables are
            // not visited.
            if (!v.isExternal())
            {
                if (v.isDefinition())
                {
                    m_parserContext.addDefinition(v.getName(), v);
                }
                else
                {
                    if (defCount == 0)
                    {
                        m_parserContext.addUndefinedVariable(v);
                    }
                }
            }
            cache(v);
        }

        @Override
        public void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition element)
        {
            if (!element.isExternal())
            {
                m_parserContext.addDefinition(element.getName(), element);
            }

            cache(element);
            visitChildrenOf(element);
        }

        /**
         * Shared by class, struct and union declarations. A declaration that has no definition
         * left and is not external is registered as an undefined class.
         */
        private void visitClassStructUnion(CppClassStructUnionDeclaration cls)
        {
            final int defCount = cls.clearInvalidDefinitions();

            if (defCount == 0 && !cls.isExternal())
            {
                m_parserContext.addUndefinedClass(cls);
            }
            cache(cls);
            visitChildrenOf(cls);
        }

        @Override
        public void visitCppUnionDeclaration(CppUnionDeclaration obj)
        {
            visitClassStructUnion(obj);
        }

        @Override
        public void visitCppStructDeclaration(CppStructDeclaration obj)
        {
            visitClassStructUnion(obj);
        }

        @Override
        public void visitCppClassDeclaration(CppClassDeclaration obj)
        {
            visitClassStructUnion(obj);
        }

        /**
         * Pure virtual, defaulted and external routines are neither checked for definitions nor
         * registered as undefined. Other routines are registered as undefined when no valid
         * definition is left.
         */
        private void visitRoutine(CppRoutine routine)
        {
            if (!routine.isPureVirtual() && !routine.isDefaulted() && !routine.isExternal())
            {
                final int defCount = routine.clearInvalidDefinitions();
                if (defCount == 0)
                {
                    m_parserContext.addUndefinedRoutine(routine);
                }
            }
            cache(routine);
            visitChildrenOf(routine);
        }

        @Override
        public void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration obj)
        {
            visitRoutine(obj);
        }

        @Override
        public void visitCppFunctionDeclaration(CppFunctionDeclaration obj)
        {
            visitRoutine(obj);
        }

        @Override
        public void visitCppRoutineDefinition(CppRoutineDefinition element)
        {
            // External definitions are cached but not registered with the ParserContext.
            if (!element.isExternal())
            {
                m_parserContext.addDefinition(element.getName(), element);
            }

            cache(element);
            visitChildrenOf(element);
        }
    }

    /**
     * Work deferred until every element of a parsing result has been created; buildModel runs
     * these and then clears them.
     */
    private interface IProcessor
    {
        public void process();
    }

    /**
     * Turns each parsing result into model elements. State keyed by parser elements lives for one
     * result only. The lists of declarations are kept across results until finish checks which of
     * them still lack definitions.
     */
    private final class ParsingResultHandler implements IParserResultHandler
    {
        private final OperationResult m_result;
        /**
         * Maps parser elements to model elements for the current result; cleared at the end of
         * processParserResult.
         */
        private final Map<CppElement, NamedElement> m_elementMap = new THashMap<>();
        private final List<IProcessor> m_processors = new ArrayList<>();
        /**
         * Key map of the file currently being built or mapped; new elements are added to it.
         */
        private MultipleValueMap<String, ProgrammingElement> m_currentMap;
        /**
         * Anonymous class, struct or union elements, keyed by source file name, a colon and the
         * element name, so pairs can be merged after each result.
         */
        private final MultipleValueMap<String, ProgrammingElement> m_anonymousStructsOrUnions = new MultipleValueMap<>();
        /**
         * Non-external declarations collected across results and checked in finish; the two fields
         * below work the same way.
         */
        private final List<CppClassStructUnionDeclaration> m_structTypeDecls = new ArrayList<>();
        private final List<CppRoutine> m_routineDecls = new ArrayList<>();
        private final Set<CppVariable> m_undefinedVariables = new THashSet<>();
        /**
         * Non-external definitions created during one buildModel call, registered with the
         * ParserContext at its end.
         */
        private final List<ProgrammingElement> m_definitions = new ArrayList<>();

        /**
         * Records a mapping only after MappingChecker approves the pair; the checker may swap the
         * model element or reject it. Any Throwable from the checker, including an AssertionError
         * from its asserts when assertions are enabled, counts as a rejection. A rejected pair is
         * not recorded and false is returned.
         */
        private boolean mapElement(CppElement key, NamedElement element)
        {
            assert key != null;
            assert element != null;

            final MappingChecker checker = new MappingChecker(element);
            try
            {
                key.accept(checker);
            }
            catch (Throwable e)
            {
                return false;
            }

            if (checker.m_value == null)
            {
                return false;
            }

            m_elementMap.put(key, checker.m_value);
            return true;
        }

        private ParsingResultHandler(OperationResult result)
        {
            m_result = result;
            // The ParserContext reports into the same OperationResult.
            m_parserContext.setResult(result);
        }

        /**
         * The steps must run in this order. The primary file and its included headers are mapped
         * first, so buildModel can find the model file for every parser file. Dependencies are
         * created only once all elements exist.
         */
        @Override
        public void processParserResult(ParsingResult result)
        {
            result.getMessages().forEach(msg -> m_parserContext.logErrorMessage(msg));

            // The first CppSourceFileElement of the result is the primary file; it is mapped onto
            // the model node of the parsed source file.
            final CppSourceFileElement primarySource = result.getModel().getFirstChild(c -> true, CppSourceFileElement.class);
            mapElement(primarySource, result.getSourceFile());
            buildCompilationUnitFragments(result.getSourceFile(), primarySource);
            m_parserContext.processExternals();
            buildModel(result.getModel());
            processMacroInvocations(result.getModel());
            processDependencies();

            for (String key : m_anonymousStructsOrUnions.keySet())
            {
                final Collection<ProgrammingElement> elements = m_anonymousStructsOrUnions.get(key);
                // Exactly two anonymous elements under one key are merged into one; keys with one,
                // or more than two, elements are left alone. The second element is removed when
                // the first sits directly in a source file, otherwise the first.
                // mergeDependenciesFrom is called on the element being removed, with the other as
                // argument, before the removal.
                if (elements.size() == 2)
                {
                    final Iterator<ProgrammingElement> iter = elements.iterator();
                    final ProgrammingElement first = iter.next();
                    final ProgrammingElement second = iter.next();

                    if (first.getParent() instanceof CppSource)
                    {
                        second.mergeDependenciesFrom(first);
                        second.remove();
                    }
                    else
                    {
                        first.mergeDependenciesFrom(second);
                        first.remove();
                    }
                }
            }

            // Per-result state is cleared so the next result starts with empty mappings.
            m_anonymousStructsOrUnions.clear();
            m_elementMap.clear();
            m_currentMap = null;
        }

        /**
         * A failed file reports its failure, logs its messages and gets timestamp 1, the value new
         * files start with.
         */
        @Override
        public void failedToParse(ParsingResult result)
        {
            result.reportFailureMessage(m_result);
            result.getMessages().forEach(msg -> m_parserContext.logErrorMessage(msg));
            result.getSourceFile().setTimestamp(1);
        }

        /**
         * An internal error only adds an error naming the exception and the file; no model is
         * built for that result.
         */
        @Override
        public void internalError(ParsingResult result, Throwable ex)
        {
            m_result.addError(CppCauses.PARSING_REQUEST_FAILED,
                    "Internal error (" + ex.getClass().getName() + ": " + ex.getMessage() + ") while parsing " + result.getSourceFile().getName());
        }

        /**
         * The keys of relevant definitions inside an included file, passed to
         * ParserContext.getHeader together with the file name and the include location.
         */
        private Set<String> getKeySet(CppSourceFileElement header)
        {
            final KeyCollector collector = new KeyCollector();
            header.accept(collector);
            return collector.m_keys;
        }

        private void buildCompilationUnitFragments(NamedElement parent, CppSourceFileElement src)
        {
            for (CppElement.Dependency dep : src.getDependencies())
            {
                if (dep.getType() == CppDependencyType.INCLUDES)
                {
                    final CppSourceFileElement included = (CppSourceFileElement) dep.getTo();
                    final Set<String> keys = getKeySet(included);

                    final CppHeader header = m_parserContext.getHeader(included.getName(), keys, src.getName(), dep.getLineNo());
                    if (header == null)
                    {
                        LOGGER.error("Header file " + included.getName() + " cannot be located on the disk.");
                        continue;
                    }
                    // Maps the parser file to the header so that buildModel can resolve it.
                    mapElement(included, header);

                    // An existing fragment is reused only if both header and line match; including
                    // one header at two different lines gives two fragments.
                    CompilationUnitFragment existingFrag = parent.getChildren(CompilationUnitFragment.class).stream()
                            .filter(f -> f.getAssociatedHeader() == header && f.getLineNumber() == dep.getLineNo()).findFirst().orElse(null);

                    if (existingFrag == null)
                    {
                        final CompilationUnitFragment fragment = new CompilationUnitFragment(parent, header, dep.getLineNo());
                        parent.addChild(fragment);
                        // The header keeps a link to each of its fragments;
                        // RemoveUnreferencedHeaderVisitor treats a header whose getFragments list
                        // is empty as unreferenced.
                        header.addFragment(fragment);
                        buildCompilationUnitFragments(fragment, included);
                    }
                    else
                    {
                        buildCompilationUnitFragments(existingFrag, included);
                    }
                }
            }
        }

        /**
         * Finds or creates the fragment for a qualified namespace name, creating missing outer
         * levels first. For a::b::c, the last :: splits it into parent a::b (itself split, with a
         * placed under src) and name c; each level is stored in nsMap under its full name. A name
         * starting with :: is not split, because only a position above 0 counts.
         */
        private CppNamespaceFragment getNamespaceFragment(CppSource src, String ns, Map<String, CppNamespaceFragment> nsMap)
        {
            CppNamespaceFragment nsf = nsMap.get(ns);
            if (nsf == null)
            {
                final int pos = ns.lastIndexOf("::");
                NamedElement parent;
                String name;
                if (pos > 0)
                {
                    parent = getNamespaceFragment(src, ns.substring(0, pos), nsMap);
                    name = ns.substring(pos + "::".length());
                }
                else
                {
                    parent = src;
                    name = ns;
                }
                nsf = new CppNamespaceFragment(m_softwareSystem, parent, name);
                parent.addChild(nsf);
                nsMap.put(ns, nsf);
            }
            return nsf;
        }

        /**
         * Places a new element under its namespace fragment, created on demand, or directly under
         * the file when the parser gives no namespace.
         */
        private void createElement(Map<String, CppNamespaceFragment> nsMap, CppSource src, CppElement element)
        {
            final String ns = element.getNamespace();
            if (ns != null)
            {
                CppNamespaceFragment nsf = nsMap.get(ns);
                if (nsf == null)
                {
                    nsf = getNamespaceFragment(src, ns, nsMap);
                }
                element.accept(new ModelFactory(nsf));
            }
            else
            {
                element.accept(new ModelFactory(src));
            }
        }

        /**
         * Walks the files of the compilation unit from last to first. A file that already has a
         * key map, from an earlier result or from the cached model, is matched with ModelMapper.
         * Any other file with content gets a new map and fresh elements from ModelFactory. Files
         * with neither a map nor children are skipped and get no map.
         */
        private void buildModel(CppCompilationUnit model)
        {
            final List<CppElement> children = model.getChildren();
            for (int i = children.size() - 1; i >= 0; i--)
            {
                final CppElement file = children.get(i);
                // Every parser file should have been mapped in buildCompilationUnitFragments; the
                // assert checks this.
                final CppSource src = (CppSource) m_elementMap.get(file);
                MultipleValueMap<String, ProgrammingElement> elementMap = m_elementMappings.get(src);
                Map<String, CppNamespaceFragment> nsMap = new THashMap<>();
                assert src != null : "Header file cannot be resolved: " + file.getName();

                //Header has already been parsed. Just add the missing elements
                if (elementMap != null)
                {
                    // Existing namespace fragments, stored under their getName, are reused by
                    // createElement for elements that ModelMapper has to add.
                    buildNamespaceMap(src, nsMap);
                    ModelMapper mapper = new ModelMapper(elementMap, nsMap);
                    m_currentMap = elementMap;
                    for (CppElement element : file.getChildren())
                    {
                        element.accept(mapper);
                    }
                }
                else
                {
                    if (file.hasChildren())
                    {
                        elementMap = new MultipleValueMap<>();
                        m_elementMappings.put(src, elementMap);
                        m_currentMap = elementMap;
                        for (CppElement element : file.getChildren())
                        {
                            createElement(nsMap, src, element);
                        }
                    }
                }
            }

            //Now all elements are mapped. Resolve the types of class namespaces that were still unknown
            m_processors.forEach(p -> p.process());
            m_processors.clear();

            //Finally, we register all collected definitions globally
            for (ProgrammingElement def : m_definitions)
            {
                m_parserContext.addDefinition(def.getName(), def);
            }
            m_definitions.clear();
        }

        /**
         * Collects the CppNamespaceFragment elements under src without descending into programming
         * elements.
         */
        private void buildNamespaceMap(CppSource src, Map<String, CppNamespaceFragment> nsMap)
        {
            final List<CppNamespaceFragment> nsList = src.getChildrenRecursively(CppNamespaceFragment.class, ProgrammingElement.class);
            nsList.forEach(ns -> nsMap.put(ns.getName(), ns));
        }

        /**
         * Creates one CppMacroInvocation for each MACRO_INVOCATION dependency whose target macro
         * is mapped. Each is named after the macro plus a per-file counter and gets a
         * CppMacroInvocationDependency to the macro. Example: three uses of FOO in one file give
         * FOO@0, FOO@1 and FOO@2.
         */
        private void processMacroInvocations(CppCompilationUnit model)
        {
            for (CppElement file : model.getChildren())
            {
                final CppSource src = (CppSource) m_elementMap.get(file);
                final MultipleValueMap<String, CppMacroInvocation> usageMap = new MultipleValueMap<>();
                //We do not analyze external files and files, which we have seen before
                if (!src.isExternal() && !src.hasChildren(false, CppMacroInvocation.class))
                {
                    for (CppElement.Dependency dep : file.getDependencies())
                    {
                        if (dep.getType() == CppDependencyType.MACRO_INVOCATION)
                        {
                            final ProgrammingElement target = (ProgrammingElement) m_elementMap.get(dep.getTo());
                            if (target != null)
                            {
                                final String name = dep.getTo().getName();
                                // The number of invocations of this macro already created in the
                                // file becomes the index.
                                int index = usageMap.get(name).size();
                                final CppMacroInvocation mi = new CppMacroInvocation(m_softwareSystem, src, name + "@" + index, dep.getLineNo());
                                usageMap.put(name, mi);
                                src.addChild(mi);
                                final CppMacroInvocationDependency midep = new CppMacroInvocationDependency(mi, target);
                                mi.addDependency(midep);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Runs DependencyCreator for every mapped parser element that is a CppProgrammingElement,
         * now that every target can be looked up in m_elementMap.
         */
        private void processDependencies()
        {
            for (CppElement element : m_elementMap.keySet())
            {
                if (element instanceof CppProgrammingElement)
                {
                    final ProgrammingElement modelElement = (ProgrammingElement) m_elementMap.get(element);
                    element.accept(new DependencyCreator(modelElement));
                }
            }
        }

        /**
         * Translates a parser dependency type into its model dependency class. PARAMETER_TYPE,
         * CALL and the other types built with dep.getLineNo() keep the line. FIELD_TYPE,
         * VARIABLE_TYPE, THROW_TYPE, RETURN_TYPE, TYPEDEF_TYPE, OVERRIDE, IMPLEMENT, DECLARES and
         * BY_NAME do not. A type with no case leaves pdep null, and nothing is added.
         */
        private void addDependency(CppElement.Dependency dep, ProgrammingElement from, ProgrammingElement to)
        {
            assert dep != null;
            assert from != null;
            assert to != null;

            ParserDependency pdep = null;
            switch (dep.getType())
            {
            case FIELD_TYPE:
                pdep = new CppFieldTypeDependency(from, to);
                break;
            case VARIABLE_TYPE:
                pdep = new CppVariableTypeDependency(from, to);
                break;
            case PARAMETER_TYPE:
                pdep = new CppParameterTypeDependency(from, to, dep.getLineNo());
                break;
            case LOCAL_VARIABLE_TYPE:
                pdep = new CppLocalVariableTypeDependency(from, to, dep.getLineNo());
                break;
            case TEMPLATE_PARAMETER_TYPE:
                pdep = new CppTemplateParameterTypeDependency(from, to, dep.getLineNo());
                break;
            case THROW_TYPE:
                pdep = new CppThrowTypeDependency(from, to);
                break;
            case RETURN_TYPE:
                pdep = new CppReturnTypeDependency(from, to);
                break;
            case TYPEDEF_TYPE:
                pdep = new CppTypedefTypeDependency(from, to);
                break;
            case SIZEOF:
                pdep = new CppSizeofDependency(from, to, dep.getLineNo());
                break;
            case DYNAMIC_CAST:
                pdep = new CppDynamicCastDependency(from, to, dep.getLineNo());
                break;
            case CAST:
                pdep = new CppCastDependency(from, to, dep.getLineNo());
                break;
            case POINTER_TO_MEMBER_OF:
                pdep = new CppPointerToMemberDependency(from, to, dep.getLineNo());
                break;
            case INHERITS_FROM:
                pdep = new CppInheritsFrom(from, to, dep.getLineNo());
                break;
            case VIRTUALLY_INHERITS_FROM:
                pdep = new CppVirtuallyInheritsFrom(from, to, dep.getLineNo());
                break;
            case USES:
                pdep = new CppUsesDependency(from, to, dep.getLineNo());
                break;
            case CALL:
                pdep = new CppCallDependency(from, to, dep.getLineNo());
                break;
            case VIRTUAL_CALL:
                pdep = new CppVirtualCallDependency(from, to, dep.getLineNo());
                break;
            case READ:
                pdep = new CppReadDependency(from, to, dep.getLineNo());
                break;
            case WRITE:
                pdep = new CppWriteDependency(from, to, dep.getLineNo());
                break;
            case NEW:
                pdep = new CppNewDependency(from, to, dep.getLineNo());
                break;
            case DELETE:
                pdep = new CppDeleteDependency(from, to, dep.getLineNo());
                break;
            case ADDRESS_TAKEN:
                pdep = new CppAddressTakenDependency(from, to, dep.getLineNo());
                break;
            case INITIALIZE:
                pdep = new CppInitializeDependency(from, to, dep.getLineNo());
                break;
            case OVERRIDE:
                pdep = new CppOverridesDependency(from, to);
                break;
            case IMPLEMENT:
                pdep = new CppImplementsDependency(from, to);
                break;
            case DECLARES:
                // DECLARES must link two variables, two enumerations or two routines; the asserts
                // check this pairing.
                if (from instanceof CppVariable)
                {
                    assert to instanceof CppVariable : to.getClass().getName();
                }
                else if (from instanceof CppEnumeration)
                {
                    assert to instanceof CppEnumeration : to.getClass().getName();
                }
                else
                {
                    assert from instanceof CppRoutine && to instanceof CppRoutine : from.getClass().getName() + " -> " + to.getClass().getName();
                }
                pdep = new CppDeclaresDependency(from, to);
                break;
            case BY_NAME:
                // A by-name dependency is only kept when it targets a class, struct or union
                // definition; HandleByNameDependencies resolves these later.
                if (to instanceof CppClassStructUnionDefinition)
                {
                    pdep = new CppByNameDependency(from, to);
                }
                break;
            }

            if (pdep != null)
            {
                // An equal dependency that is already present is not added twice.
                from.addDependencyIfNotPresent(pdep);
            }
        }

        /**
         * Called by retrieveParsingResultsAndCreateModel after processRequests returns. When
         * anything parsed, declarations still without a definition are registered as undefined
         * with the ParserContext; variables that have since become definitions are skipped. The
         * lists are cleared whether or not anything parsed.
         */
        public void finish(boolean anySuccess)
        {
            if (anySuccess)
            {
                for (CppClassStructUnionDeclaration decl : m_structTypeDecls)
                {
                    if (decl.getDefinition() == null)
                    {
                        m_parserContext.addUndefinedClass(decl);
                    }
                }

                for (CppVariable var : m_undefinedVariables)
                {
                    if (!var.isDefinition() && var.getDefinition() == null)
                    {
                        m_parserContext.addUndefinedVariable(var);
                    }
                }

                for (CppRoutine rout : m_routineDecls)
                {
                    if (rout.getDefinition() == null)
                    {
                        m_parserContext.addUndefinedRoutine(rout);
                    }
                }
            }
            m_structTypeDecls.clear();
            m_undefinedVariables.clear();
            m_routineDecls.clear();
        }

        /**
         * Creates model elements for parser elements under m_currentParent. Each visit builds one
         * element, maps it and adds it to the current key map. It then recurses into the parser
         * children with a factory rooted at the new element.
         */
        private class ModelFactory extends CppElement.Visitor implements CppProgrammingElement.IVisitor, CppElementWithSignature.IVisitor,
                CppFunctionSpec.IVisitor, CppFunctionWithBody.IVisitor, CppStructuredType.IVisitor, CppProgrammingElementProxy.IVisitor
        {
            private final NamedElement m_currentParent;

            private ModelFactory(NamedElement currentParent)
            {
                assert currentParent != null : "Parameter 'currentParent' of method 'ModelFactory' must not be null";
                m_currentParent = currentParent;
            }

            /**
             * The class a proxy refers to may not be mapped yet. In that case the class namespace
             * is created by name, and a ClassNamespaceProcessor sets its type once buildModel has
             * built everything.
             */
            @Override
            public void visitCppProgrammingElementProxy(CppProgrammingElementProxy element)
            {
                final CppClassStructUnion csu = (CppClassStructUnion) m_elementMap.get(element.getElement());
                CppClassStructUnionNamespace child;

                if (csu == null)
                {
                    child = new CppClassStructUnionNamespace(m_softwareSystem, m_currentParent, element.getName());
                    m_processors.add(new ClassNamespaceProcessor(element, child));
                }
                else
                {
                    child = new CppClassStructUnionNamespace(m_softwareSystem, m_currentParent, csu);
                }
                m_currentParent.addChild(child);
                mapElement(element, child);
                // Proxies are cached under their full name, which ModelMapper uses to find the
                // parent of nested elements.
                m_currentMap.put(element.getFullName(), child);
                new ModelFactory(child).visitChildrenOf(element);
            }

            @Override
            public void visitCppStructuredType(CppStructuredType element)
            {
                CppClassStructUnion child = null;
                // Definitions become CppClass, CppStruct or CppUnion and, unless external or
                // anonymous, are registered as definitions right away. Declarations become the
                // matching declaration class.
                if (element.hasFlag(CppFlags.DEFINITION))
                {
                    switch (element.getType())
                    {
                    case CLASS:
                        child = new CppClass(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                                (short) element.getNumberOfTemplateArguments(), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                        break;
                    case STRUCT:
                        child = new CppStruct(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                                (short) element.getNumberOfTemplateArguments(), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                        break;
                    case UNION:
                        child = new CppUnion(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                                (short) element.getNumberOfTemplateArguments(), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                        break;
                    default:
                        assert false : "Unexpected type " + element.getType().name();
                    }

                    if (!child.isExternal() && !((CppClassStructUnionDefinition) child).isAnonymous())
                    {
                        m_parserContext.addDefinition(child.getName(), child);
                    }
                }
                else
                {
                    switch (element.getType())
                    {
                    case CLASS:
                        child = new CppClassDeclaration(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                                (short) element.getNumberOfTemplateArguments(), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                        break;
                    case STRUCT:
                        child = new CppStructDeclaration(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                                (short) element.getNumberOfTemplateArguments(), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                        break;
                    case UNION:
                        child = new CppUnionDeclaration(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                                (short) element.getNumberOfTemplateArguments(), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                        break;
                    default:
                        assert false : "Unexpected type " + element.getType().name();
                    }

                    if (!child.isExternal())
                    {
                        // Non-external declarations wait in m_structTypeDecls until finish checks
                        // whether a definition turned up.
                        m_structTypeDecls.add((CppClassStructUnionDeclaration) child);
                    }
                }

                m_currentParent.addChild(child);
                mapElement(element, child);
                m_currentMap.put(element.getKey(), child);

                // Anonymous types are also recorded under file name and type name, so
                // processParserResult can merge a pair of them.
                if (element.getName().startsWith("[anonymous]"))
                {
                    final String sourceFileName = element.getParent(CppSourceFileElement.class).getName();
                    m_anonymousStructsOrUnions.put(sourceFileName + ":" + element.getName(), child);
                }

                new ModelFactory(child).visitChildrenOf(element);
            }

            @Override
            public void visitCppFunctionWithBody(CppFunctionWithBody element)
            {
                CppRoutineDefinition child = null;
                if (element.getType() == CppElementType.FUNCTION)
                {
                    child = new CppFunction(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                            element.getNumberOfTemplateArguments(), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                }
                else
                {
                    child = new CppMemberFunction(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                            element.getNumberOfTemplateArguments());
                    processMemberFunction(element, (ICppMemberFunction) child);
                }

                // Metrics are only kept when the parent is not external and the parser reports a
                // cyclomatic complexity above zero. The parameter count only needs the parent to
                // be non-external.
                if (!m_currentParent.isExternal())
                {
                    if (element.getCyclomaticComplexity() > 0)
                    {
                        child.setNumberOfLogicalOperations(element.getNumberOfLogicalOperations());
                        child.setCyclomaticComplexity(element.getCyclomaticComplexity());
                        child.setNumberOfStatements(element.getNumberOfStatements());
                        child.setMaxNesting(element.getMaxNesting());
                        child.setModifiedCyclomaticComplexity(element.getModifiedCyclomaticComplexity());
                    }
                    child.setNumberOfParameters(element.getNumberOfParameters());
                }
                child.setStatic(element.hasFlag(CppFlags.STATIC));
                child.setVirtual(element.hasFlag(CppFlags.VIRTUAL));
                child.setPureVirtual(element.hasFlag(CppFlags.PURE_VIRTUAL));
                child.setSignature(element.getSignature());
                m_currentParent.addChild(child);
                mapElement(element, child);
                m_currentMap.put(element.getKey(), child);
                if (!child.isExternal())
                {
                    // Registered at the end of buildModel rather than immediately.
                    m_definitions.add(child);
                }
                new ModelFactory(child).visitChildrenOf(element);
            }

            /**
             * Sets kind and access from parser flags. Kinds are checked in this order: special
             * member, constructor (static constructor when also STATIC), destructor, static, plain
             * member. Access is PUBLIC, then PROTECTED, otherwise PRIVATE. Example: an element
             * flagged CONSTRUCTOR and STATIC gets STATIC_CONSTRUCTOR, and a destructor with no
             * access flag is PRIVATE.
             */
            private void processMemberFunction(CppFunctionSpec element, ICppMemberFunction mf)
            {
                if (element.hasFlag(CppFlags.SPECIAL_MEMBER_FUNCTION))
                {
                    mf.setKind(CppMethodType.SPECIAL_MEMBER_FUNCTION);
                }
                else if (element.hasFlag(CppFlags.CONSTRUCTOR))
                {
                    if (element.hasFlag(CppFlags.STATIC))
                    {
                        mf.setKind(CppMethodType.STATIC_CONSTRUCTOR);
                    }
                    else
                    {
                        mf.setKind(CppMethodType.CONSTRUCTOR);
                    }
                }
                else if (element.hasFlag(CppFlags.DESTRUCTOR))
                {
                    mf.setKind(CppMethodType.DESTRUCTOR);
                }
                else if (element.hasFlag(CppFlags.STATIC))
                {
                    mf.setKind(CppMethodType.STATIC_MEMBER_FUNCTION);
                }
                else
                {
                    mf.setKind(CppMethodType.MEMBER_FUNCTION);
                }

                if (element.hasFlag(CppFlags.PUBLIC))
                {
                    mf.setAccessSpecifier(CppAccessSpecifier.PUBLIC);
                }
                else if (element.hasFlag(CppFlags.PROTECTED))
                {
                    mf.setAccessSpecifier(CppAccessSpecifier.PROTECTED);
                }
                else
                {
                    mf.setAccessSpecifier(CppAccessSpecifier.PRIVATE);
                }
            }

            @Override
            public void visitCppFunctionSpec(CppFunctionSpec element)
            {
                // Function and member function declarations; non-external ones go to
                // m_routineDecls for the definition check in finish.
                CppRoutine child = null;
                if (element.getType() == CppElementType.FUNCTION)
                {
                    child = new CppFunctionDeclaration(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                            element.getNumberOfTemplateArguments(), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                }
                else
                {
                    child = new CppMemberFunctionDeclaration(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                            element.getNumberOfTemplateArguments());
                    processMemberFunction(element, (ICppMemberFunction) child);
                }
                child.setNumberOfParameters(element.getNumberOfParameters());
                child.setStatic(element.hasFlag(CppFlags.STATIC));
                child.setInline(element.hasFlag(CppFlags.INLINE));
                child.setPureVirtual(element.hasFlag(CppFlags.PURE_VIRTUAL));
                child.setVirtual(element.hasFlag(CppFlags.VIRTUAL));
                child.setSignature(element.getSignature());
                m_currentParent.addChild(child);
                mapElement(element, child);
                m_currentMap.put(element.getKey(), child);
                if (!child.isExternal())
                {
                    m_routineDecls.add(child);
                }
                new ModelFactory(child).visitChildrenOf(element);
            }

            @Override
            public void visitCppElementWithSignature(CppElementWithSignature element)
            {
                ProgrammingElement child = null;
                // Fields, variables and typedefs get an access specifier or flags and their
                // signature; any other type leaves child null.
                if (element.getType() == CppElementType.FIELD)
                {
                    final CppField f = new CppField(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo());
                    child = f;
                    if (element.hasFlag(CppFlags.PUBLIC))
                    {
                        f.setAccessSpecifier(CppAccessSpecifier.PUBLIC);
                    }
                    else if (element.hasFlag(CppFlags.PROTECTED))
                    {
                        f.setAccessSpecifier(CppAccessSpecifier.PROTECTED);
                    }
                    else
                    {
                        f.setAccessSpecifier(CppAccessSpecifier.PRIVATE);
                    }
                    f.setSignature(element.getSignature());
                }
                else if (element.getType() == CppElementType.VAR)
                {
                    final CppVariable var = new CppVariable(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                            element.hasFlag(CppFlags.DEFINITION), element.hasFlag(CppFlags.STATIC), element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                    child = var;
                    if (element.hasFlag(CppFlags.PUBLIC))
                    {
                        var.setAccessSpecifier(CppAccessSpecifier.PUBLIC);
                    }
                    else if (element.hasFlag(CppFlags.PROTECTED))
                    {
                        var.setAccessSpecifier(CppAccessSpecifier.PROTECTED);
                    }
                    else
                    {
                        var.setAccessSpecifier(CppAccessSpecifier.PRIVATE);
                    }
                    var.setSignature(element.getSignature());

                    // Non-external variable declarations wait for finish; non-external definitions
                    // are registered at the end of buildModel.
                    if (!var.isExternal())
                    {
                        if (!var.isDefinition())
                        {
                            m_undefinedVariables.add(var);
                        }
                        else
                        {
                            m_definitions.add(var);
                        }
                    }
                }
                else if (element.getType() == CppElementType.TYPEDEF)
                {
                    child = new CppTypedef(m_softwareSystem, m_currentParent, element.getName(), element.getSignature(), element.getLineNo(),
                            element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                    // Typedefs are recorded for the duplicate check before mapping takes place.
                    addTypedef(((CppTypedef) child));
                }

                // Unlike the other visits, here the element joins its parent only when
                // MappingChecker accepts it.
                if (mapElement(element, child))
                {
                    m_currentParent.addChild(child);
                    m_currentMap.put(element.getKey(), child);
                    new ModelFactory(child).visitChildrenOf(element);
                }
            }

            @Override
            public void visitCppProgrammingElement(CppProgrammingElement element)
            {
                // Handles enumerations, enumeration constants and macros; any other type fails the
                // assert.
                ProgrammingElement child = null;
                switch (element.getType())
                {
                case ENUM:
                    child = new CppEnumeration(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo(),
                            element.hasFlag(CppFlags.IN_ANONYMOUS_NAMESPACE));
                    break;
                case CONSTANT:
                    child = new CppEnumerationConstant(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo());
                    break;
                case MACRO:
                    child = new CppMacro(m_softwareSystem, m_currentParent, element.getName(), element.getLineNo());
                    break;
                default:
                    assert false : "Unexpected type " + element.getType().name();
                }

                m_currentParent.addChild(child);
                mapElement(element, child);
                m_currentMap.put(element.getKey(), child);

                new ModelFactory(child).visitChildrenOf(element);
            }
        }

        /**
         * Checks that a model element fits the kind of a parser element before mapElement records
         * the pair. A mismatch sets m_value to null. Source files, proxies, enumerations,
         * constants and macros are checked only by asserts, which do nothing when assertions are
         * off.
         */
        private final class MappingChecker extends CppElement.Visitor
                implements CppProgrammingElement.IVisitor, CppElementWithSignature.IVisitor, CppFunctionSpec.IVisitor, CppFunctionWithBody.IVisitor,
                CppStructuredType.IVisitor, CppSourceFileElement.IVisitor, CppProgrammingElementProxy.IVisitor
        {
            /**
             * The model element under test. After the visit it holds the element to record, which
             * may differ from the one passed in, or null.
             */
            private NamedElement m_value;

            public MappingChecker(NamedElement value)
            {
                m_value = value;
            }

            @Override
            public void visitCppSourceFileElement(CppSourceFileElement element)
            {
                assert m_value instanceof CppSource;
            }

            @Override
            public void visitCppProgrammingElementProxy(CppProgrammingElementProxy element)
            {
                assert m_value instanceof CppClassStructUnionNamespace;
            }

            @Override
            public void visitCppStructuredType(CppStructuredType element)
            {
                // Handles a typedef of an inline struct. The key, with every occurrence of the
                // struct's name replaced by [anonymous], is looked up in the current key map, and
                // a single hit takes the typedef's place. Example: for a struct named Point,
                // [anonymous] replaces Point in the key. Zero or several hits leave the typedef,
                // which then fails the check below.
                if (m_value instanceof CppTypedef && !element.getName().equals("[anonymous]"))
                {
                    final Collection<ProgrammingElement> elements = m_currentMap
                            .get(element.getKey().replace(element.getName(), "[anonymous]"));
                    if (elements.size() == 1)
                    {
                        m_value = (NamedElement) elements.iterator().next();
                    }
                }

                // Anything that is not a class, struct or union is rejected, with an error logged.
                final boolean matching = m_value instanceof CppClassStructUnion;
                if (!matching)
                {
                    LOGGER.error(String.format("Expected class/struct/union, but found '%s'", m_value.getClass().getName()));
                    m_value = null;
                }
            }

            @Override
            public void visitCppFunctionWithBody(CppFunctionWithBody element)
            {
                // A function body maps only to a routine definition.
                if (!(m_value instanceof CppRoutineDefinition))
                {
                    m_value = null;
                }
            }

            @Override
            public void visitCppFunctionSpec(CppFunctionSpec element)
            {
                boolean isMatching;
                // Member function specs must map to member function declarations, and free
                // function specs to function declarations.
                if (element.getType() == CppElementType.MEMBER_FUNCTION)
                {
                    isMatching = m_value instanceof CppMemberFunctionDeclaration;
                }
                else
                {
                    isMatching = m_value instanceof CppFunctionDeclaration;
                }

                if (!isMatching)
                {
                    m_value = null;
                }
            }

            @Override
            public void visitCppElementWithSignature(CppElementWithSignature element)
            {
                // For variables, fields and typedefs, a mismatched model element is removed from
                // the model before being rejected.
                switch (element.getType())
                {
                case VAR:
                    if (!(m_value instanceof CppVariable))
                    {
                        m_value.remove();
                        m_value = null;
                    }
                    break;
                case FIELD:
                    if (!(m_value instanceof CppField))
                    {
                        m_value.remove();
                        m_value = null;
                    }
                    break;
                case TYPEDEF:
                    if (!(m_value instanceof CppTypedef))
                    {
                        m_value.remove();
                        m_value = null;
                    }
                    break;
                default:
                    assert false;
                }
            }

            @Override
            public void visitCppProgrammingElement(CppProgrammingElement element)
            {
                switch (element.getType())
                {
                case ENUM:
                    assert m_value instanceof CppEnumeration : "Expected CppEnumeration, but got " + m_value.getClass().getName();
                    break;
                case CONSTANT:
                    assert m_value instanceof CppEnumerationConstant : "Expected CppEnumerationContant, but got " + m_value.getClass().getName();
                    break;
                case MACRO:
                    assert m_value instanceof CppMacro : "Expected CppMacro, but got " + m_value.getClass().getName();
                    break;
                default:
                    assert false : "Unexpected element type " + element.getType().name();
                }
            }
        }

        /**
         * Matches the parser elements of an already known file against its cached key map. It maps
         * each element it finds and creates the missing ones through ModelFactory.
         */
        private class ModelMapper extends CppElement.Visitor implements CppProgrammingElement.IVisitor, CppProgrammingElementProxy.IVisitor
        {
            private final MultipleValueMap<String, ProgrammingElement> m_mapping;
            private final Map<String, CppNamespaceFragment> m_nsMap;

            private ModelMapper(MultipleValueMap<String, ProgrammingElement> mapping, Map<String, CppNamespaceFragment> nsMap)
            {
                m_mapping = mapping;
                m_nsMap = nsMap;
            }

            @Override
            public void visitCppProgrammingElementProxy(CppProgrammingElementProxy element)
            {
                // An unknown top-level proxy is created from scratch. A known proxy, or one nested
                // elsewhere, is not mapped itself; only its children are visited.
                final Collection<ProgrammingElement> pes = m_mapping.get(element.getKey());
                if (pes.isEmpty() && element.getParent() instanceof CppSourceFileElement)
                {
                    final CppHeader header = (CppHeader) m_elementMap.get(element.getParent());
                    assert header != null;
                    createElement(m_nsMap, header, element);
                }
                else
                {
                    visitChildrenOf(element);
                }
            }

            /**
             * Removes every character inside angle brackets, nesting included, along with the
             * brackets themselves. Example: f(map<int, vector<int>>, T) becomes f(map, T).
             */
            private String filterTemplateParams(String sig)
            {
                StringBuilder sb = new StringBuilder(sig.length());
                int ltCount = 0;
                for (int i = 0; i < sig.length(); i++)
                {
                    char c = sig.charAt(i);
                    if (c == '<')
                    {
                        ltCount++;
                    }
                    else if (c == '>')
                    {
                        ltCount--;
                    }
                    else if (ltCount == 0)
                    {
                        sb.append(c);
                    }
                }
                return sb.toString();
            }

            /**
             * Compares two signatures up to their last closing parenthesis with template arguments
             * removed, so anything after the parameter list is ignored. Example: void
             * g(vector<int>) const and void g(vector<T>) both reduce to void g(vector and are
             * equal. If sig1 has no closing parenthesis after position 0, the strings must be
             * equal; if only sig2 lacks one, they differ.
             */
            private boolean signatureEquals(String sig1, String sig2)
            {
                int pos1 = sig1.lastIndexOf(')');
                if (pos1 <= 0)
                {
                    return sig1.equals(sig2);
                }

                int pos2 = sig2.lastIndexOf(')');
                if (pos2 <= 0)
                {
                    return false;
                }

                sig1 = filterTemplateParams(sig1.substring(0, pos1));
                sig2 = filterTemplateParams(sig2.substring(0, pos2));

                return sig1.equals(sig2);
            }

            /**
             * Takes the first cached element under the same key whose class fits the parser
             * element's type. Typedefs, fields and variables are tested before the general
             * signature comparison, and classes match any structured type. Cached elements of
             * other classes are skipped.
             */
            @Override
            public void visitCppProgrammingElement(CppProgrammingElement element)
            {
                final Collection<ProgrammingElement> pes = m_mapping.get(element.getKey());
                ProgrammingElement pe = null;
                for (ProgrammingElement p : pes)
                {
                    if (p instanceof CppTypedef)
                    {
                        if (element.getType() != CppElementType.TYPEDEF)
                        {
                            continue;
                        }
                        pe = p;
                    }
                    else if (p instanceof CppField)
                    {
                        if (element.getType() != CppElementType.FIELD)
                        {
                            continue;
                        }
                        pe = p;
                    }
                    else if (p instanceof CppVariable)
                    {
                        if (element.getType() != CppElementType.VAR)
                        {
                            continue;
                        }
                        pe = p;
                    }
                    else if (element instanceof CppElementWithSignature && p instanceof ICppHasSignature)
                    {
                        final CppElementWithSignature ews = (CppElementWithSignature) element;
                        final ICppHasSignature pws = (ICppHasSignature) p;
                        if (!signatureEquals(pws.getSignature(), ews.getSignature()))
                        {
                            continue;
                        }
                        pe = p;
                    }
                    else if (p instanceof CppClassStructUnion)
                    {
                        if (!(element instanceof CppStructuredType))
                        {
                            continue;
                        }
                        pe = p;
                    }
                    else if (p instanceof CppEnumeration)
                    {
                        if (element.getType() != CppElementType.ENUM)
                        {
                            continue;
                        }
                        pe = p;
                    }
                    else if (p instanceof CppEnumerationConstant)
                    {
                        if (element.getType() != CppElementType.CONSTANT)
                        {
                            continue;
                        }
                        pe = p;
                    }
                    else if (p instanceof CppMacro)
                    {
                        if (element.getType() != CppElementType.MACRO)
                        {
                            continue;
                        }
                        pe = p;
                    }
                    else
                    {
                        continue;
                    }
                    break;
                }
                // With no match, the element is created: under its file when top-level, under the
                // model element cached for the enclosing proxy's full name, or otherwise under the
                // mapped model parent. A parent that cannot be resolved is logged and the element
                // is dropped.
                if (pe == null)
                {
                    final CppElement parent = element.getParent();
                    if (parent instanceof CppSourceFileElement)
                    {
                        final CppHeader header = (CppHeader) m_elementMap.get(parent);
                        assert header != null;
                        createElement(m_nsMap, header, element);
                    }
                    else if (parent instanceof CppProgrammingElementProxy)
                    {
                        NamedElement neParent = (NamedElement) m_mapping.getFirstValue(((CppProgrammingElementProxy) parent).getFullName());
                        if (neParent == null)
                        {
                            final CppSourceFileElement source = element.getParent(CppSourceFileElement.class);
                            LOGGER.error(String.format("Cannot map nested proxy element '%s' in '%s' ", element.getName(), source.getName()));
                        }
                        else
                        {
                            element.accept(new ModelFactory(neParent));
                        }
                    }
                    else
                    {
                        NamedElement neParent = m_elementMap.get(element.getParent());

                        if (neParent == null)
                        {
                            final CppSourceFileElement source = element.getParent(CppSourceFileElement.class);
                            LOGGER.error(String.format("Cannot map nested element '%s' in '%s' ", element.getName(), source.getName()));
                        }
                        else
                        {
                            assert element.getNamespace() == null;
                            element.accept(new ModelFactory(neParent));
                        }
                    }
                }
                else if (mapElement(element, pe) && pe instanceof CppVariable && element.hasFlag(CppFlags.DEFINITION))
                {
                    // A matched variable that the new parse shows to be a definition is marked as
                    // one and registered.
                    final CppVariable var = (CppVariable) pe;
                    if (!var.isDefinition())
                    {
                        var.markAsDefinition();
                    }
                    m_parserContext.addDefinition(var.getName(), var);
                }
                // Children are visited in every case, including after a new element was created.
                visitChildrenOf(element);
            }
        }

        /**
         * Gathers the key of each visited element whose isRelevantDefinition is true.
         */
        private class KeyCollector extends CppElement.Visitor implements CppProgrammingElement.IVisitor
        {
            Set<String> m_keys = new THashSet<>();

            @Override
            public void visitCppProgrammingElement(CppProgrammingElement element)
            {
                if (element.isRelevantDefinition())
                {
                    m_keys.add(element.getKey());
                }
            }
        }

        /**
         * Deferred type resolution for a class namespace created by name. If the class is still
         * unmapped after buildModel, an error is logged and the namespace stays without a type.
         */
        private class ClassNamespaceProcessor implements IProcessor
        {
            private final CppProgrammingElementProxy m_element;
            private final CppClassStructUnionNamespace m_namedElement;

            private ClassNamespaceProcessor(CppProgrammingElementProxy element, CppClassStructUnionNamespace namedElement)
            {
                m_element = element;
                m_namedElement = namedElement;
            }

            @Override
            public void process()
            {
                final CppClassStructUnion csu = (CppClassStructUnion) m_elementMap.get(m_element.getElement());
                if (csu != null)
                {
                    m_namedElement.setType(csu);
                }
                else
                {
                    LOGGER.error("Cannot resolve type " + m_element.getFullName() + " (" + m_element.getLocation() + ")");
                }
            }
        }

        /**
         * Creates the model dependencies of one parser element, starting from m_modelElement.
         * Targets not mapped in the current result are logged with the source element's file and
         * line, then skipped. Elements from external code keep only their DECLARES dependencies.
         */
        private class DependencyCreator extends CppElement.Visitor implements CppProgrammingElement.IVisitor
        {
            private final ProgrammingElement m_modelElement;

            private DependencyCreator(ProgrammingElement modelElement)
            {
                assert modelElement != null : "Parameter 'modelElement' of method 'DependencyAndSignatureCreator' must not be null";
                m_modelElement = modelElement;
            }

            @Override
            public void visitCppProgrammingElement(CppProgrammingElement element)
            {
                final boolean external = element.isExternal();
                if (element.hasDependencies())
                {
                    for (CppElement.Dependency dep : element.getDependencies())
                    {
                        // Targets resolve only through the current result's mappings.
                        final ProgrammingElement target = (ProgrammingElement) m_elementMap.get(dep.getTo());

                        if (target == null)
                        {
                            // The log names the model file when the element is anchored in one,
                            // and the parser file otherwise.
                            final CppSource src = m_modelElement.getParent(CppSource.class);
                            int line = m_modelElement.getLineNumber();
                            if (dep.getTo() != null)
                            {
                                if (src == null)
                                {
                                    final CppSourceFileElement source = element.getParent(CppSourceFileElement.class);
                                    LOGGER.error(
                                            "Cannot resolve dependency endpoint (model not anchored) '" + dep.getTo().getName() + "' at " + source.getName() + ": " + line);
                                }
                                else
                                {
                                    LOGGER.error("Cannot resolve dependency endpoint '" + dep.getTo().getName() + "' at " + src.getName() + ": " + line);
                                }
                            }
                            else
                            {
                                LOGGER.error(String.format("Unexpected target of null for dependency of type %s at %s:%d", dep.getType().name(), src.getName(), line));
                            }
                        }
                        else
                        {
                            if (external && dep.getType() != CppDependencyType.DECLARES)
                            {
                                continue;
                            }

                            addDependency(dep, m_modelElement, target);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves by-name references to classes and enumerations, and removes declarations that lack
     * a definition.
     */
    private static class HandleByNameDependencies extends NamedElementVisitor implements CppClassStructUnionDefinition.IVisitor, CppEnumeration.IVisitor,
            CppClassStructUnionDeclaration.IVisitor
    {
        public HandleByNameDependencies()
        {
            super(true);
        }

        /**
         * Each element that reaches this definition through a BY_NAME dependency is dissolved.
         * Every dependency into it is dropped, and a CppByNameDependencyWithLine from the same
         * source and line to this definition replaces it. No replacement is added if the
         * definition already has a direct dependency of that type and line from that source. The
         * element is then removed. Pairs where both sides are external are skipped, and non-class
         * sources are logged and skipped.
         */
        @Override
        public void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition element)
        {
            final boolean isExternal = element.isExternal();
            final List<ParserDependency> byNameDeps = element.getIncomingDependencies(CppDependencyType.BY_NAME);

            if (byNameDeps.isEmpty())
            {
                return;
            }

            // Direct, non-by-name dependencies into the definition, grouped by source, used to
            // detect existing ones.
            final MultipleValueMap<ProgrammingElement, ParserDependency> incomingMap = new MultipleValueMap<>();
            for (ParserDependency dep : element.getIncomingDependencies())
            {
                if (dep.getDependencyType() != CppDependencyType.BY_NAME)
                {
                    incomingMap.put(dep.getFrom(), dep);
                }
            }

            for (ParserDependency byNameDep : byNameDeps)
            {
                final ProgrammingElement byNameFrom = byNameDep.getFrom();

                if (isExternal && byNameFrom.isExternal())
                {
                    continue;
                }

                if (!(byNameFrom instanceof CppClassStructUnion))
                {
                    LOGGER.warn(String.format("Unexpected type for byNameFrom: %s", byNameFrom.getDebugInfo()));
                    continue;
                }

                final List<ParserDependency> incomingDeps = byNameFrom.getIncomingDependencies();

                for (ParserDependency dep : incomingDeps)
                {
                    final ProgrammingElement from = dep.getFrom();

                    boolean found = false;
                    for (ParserDependency innerDep : incomingMap.get(from))
                    {
                        if (innerDep.getDependencyType() == dep.getDependencyType() && innerDep.getLineNumber() == dep.getLineNumber())
                        {
                            found = true;
                            break;
                        }
                    }

                    if (!found)
                    {
                        final CppByNameDependencyWithLine newDep = new CppByNameDependencyWithLine(from, element, dep.getLineNumber());
                        from.addDependencyIfNotPresent(newDep);
                    }
                    dep.remove();
                }

                byNameFrom.remove();
            }
        }

        /**
         * A declaration left without a definition is removed, unless it has issues; in that case
         * it stays but loses its incoming dependencies.
         */
        @Override
        public void visitCppClassStructUnionDeclaration(CppClassStructUnionDeclaration element)
        {
            if (element.getDefinition() == null)
            {
                if (element.hasIssues())
                {
                    final List<ParserDependency> deps = element.getIncomingDependencies();
                    for (ParserDependency dep : deps)
                    {
                        dep.remove();
                    }
                }
                else
                {
                    element.remove();
                }
            }
        }

        /**
         * An enumeration that is not a definition keeps its incoming dependencies only as
         * CppByNameDependencyWithLine ones, with the same source and line.
         */
        @Override
        public void visitCppEnumeration(CppEnumeration element)
        {
            if (!element.isDefinition())
            {
                for (ParserDependency dep : element.getIncomingDependencies())
                {
                    final ProgrammingElement from = dep.getFrom();
                    final int line = dep.getLineNumber();
                    dep.remove();

                    final CppByNameDependencyWithLine newDep = new CppByNameDependencyWithLine(from, element, line);
                    from.addDependencyIfNotPresent(newDep);
                }
            }
        }
    }

    /**
     * Removes include fragments whose header is no longer valid, along with the fragments under
     * them. Only fragments below source files are checked; headers are not entered.
     */
    private class CompilationUnitFragmentCleaner extends NamedElementVisitor implements CompilationUnitFragment.IVisitor, CppHeader.IVisitor, CppSourceFile.IVisitor
    {
        @Override
        public void visitCppCompilationUnitFragment(CompilationUnitFragment element)
        {
            if (!element.getAssociatedHeader().isValid())
            {
                element.remove();
            }
            else
            {
                visitChildrenOf(element);
            }
        }

        @Override
        public void visitCppSourceFile(CppSourceFile element)
        {
            for (CompilationUnitFragment frag : element.getChildren(CompilationUnitFragment.class))
            {
                frag.accept(this);
            }
        }

        @Override
        public void visitCppHeader(CppHeader element)
        {
        }
    }

    /**
     * Removes invalid programming elements. From valid ones it removes every dependency whose
     * other end is invalid, in either direction. Nested elements are visited after their parent's
     * dependencies have been cleaned.
     */
    private class DependencyCleaner extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        public DependencyCleaner()
        {
            super(true);
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            final Iterator<ParserDependency> iter = element.getDependencyIterator();

            // An invalid element is removed without its children being visited.
            if (!element.isValid())
            {
                element.remove();
                return;
            }

            while (iter.hasNext())
            {
                final ParserDependency dep = iter.next();
                final ProgrammingElement from = dep.getFrom();
                // The iterator covers dependencies at both ends: for an incoming one the source is
                // checked, for an outgoing one the target.
                if (from != element)
                {
                    if (!from.isValid())
                    {
                        iter.remove();
                    }
                }
                else
                {
                    if (!dep.getTo().isValid())
                    {
                        iter.remove();
                    }
                }
            }

            visitChildrenOf(element);
        }
    }

    /**
     * Feeds the added and modified files of a delta into m_filesToParse; deletions were handled by
     * CleanupVisitor in the constructor.
     */
    private class DeltaVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
        }

        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            processAddedFile(root, file, (CPlusPlusFileType) fileType);
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            processModifiedFile((CppSourceFile) filePath);
        }
    }

    /**
     * Strips the model content of deleted and modified files before reparsing.
     */
    private class CleanupVisitor implements ModuleDelta.IVisitor
    {
        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            final CppSource source = (CppSource) filePath;

            // The dependencies of every programming element in the file are removed before the
            // children are discarded.
            for (ProgrammingElement element : source.getChildrenRecursively(ProgrammingElement.class))
            {
                element.removeDependencies(false);
            }
            source.discardChildren();
            source.remove();
        }

        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            final CppSource source = (CppSource) filePath;

            for (ProgrammingElement element : source.getChildrenRecursively(ProgrammingElement.class))
            {
                element.removeDependencies(false);
            }
            source.discardChildren();
            // A modified include file is removed entirely. A modified source file stays as a node
            // with its issues cleared and is reparsed through processModifiedFile.
            if (source.isIncludeFile())
            {
                source.remove();
            }
            else
            {
                filePath.getIssueManager().removeElementIssues(source);
            }
        }
    }

    /**
     * Removes source files that ended up with no children at all, neither fragments nor elements.
     */
    private class EmptyFileRemover extends NamedElementVisitor implements CppSourceFile.IVisitor
    {
        EmptyFileRemover()
        {
            super(true);
        }

        @Override
        public void visitCppSourceFile(CppSourceFile element)
        {
            if (!element.hasChildren())
            {
                element.remove();
            }
        }
    }

    /**
     * Numbers children with equal fully qualified name parts in each namespace fragment, file,
     * class definition and valid class namespace. It also adds proxies into a class for members
     * found in its class namespaces. Invalid class namespaces are removed after their file has
     * been processed, not during the traversal.
     */
    private static class CheckFqns extends NamedElementVisitor implements CppClassStructUnionDefinition.IVisitor, CppSource.IVisitor,
            CppNamespaceFragment.IVisitor, CppClassStructUnionNamespace.IVisitor
    {
        private final List<CppClassStructUnionNamespace> m_invalidLeftovers = new ArrayList<>();

        /**
         * Each child with a serial number is set to 0 before its name part is read, then to the
         * count of earlier children in the same container with that part. Example: three overloads
         * sharing the part f get 0, 1 and 2 in child order.
         */
        private void processElement(NamedElement element)
        {
            final MultipleValueMap<String, IHasFqnSerialNumber> fqnMap = new MultipleValueMap<>();

            for (IHasFqnSerialNumber child : element.getChildren(IHasFqnSerialNumber.class))
            {
                child.setSerialNumberForQualifiedName((short) 0);

                final String fqnPart = child.getFullyQualifiedNamePart();
                final Collection<IHasFqnSerialNumber> sameFqn = fqnMap.get(fqnPart);
                child.setSerialNumberForQualifiedName((short) sameFqn.size());
                fqnMap.put(fqnPart, child);
            }

            visitChildrenOf(element);
        }

        @Override
        public void visitCppNamespaceFragment(CppNamespaceFragment element)
        {
            processElement(element);
        }

        @Override
        public void visitCppSource(CppSource element)
        {
            processElement(element);

            m_invalidLeftovers.forEach(e -> e.remove());
            m_invalidLeftovers.clear();
        }

        @Override
        public void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition element)
        {
            processElement(element);
        }

        /**
         * Adds a proxy for e into the class, unless one already points at e or some child of the
         * class already has the same name part.
         */
        private void addProxy(CppClassStructUnion csu, NamedElement e)
        {
            NamedElementProxy p = csu.getChildren(NamedElementProxy.class).stream().filter(pr -> pr.getElement() == e).findFirst().orElse(null);
            if (p == null)
            {
                final String fqnPart = e.getFullyQualifiedNamePart();
                if (!csu.getChildren().stream().anyMatch(ne -> ne.getFullyQualifiedNamePart().equals(fqnPart)))
                {
                    csu.addChild(new NamedElementProxy(csu, e));
                }
            }
        }

        /**
         * Decides which members are proxied into the referenced class. Fields and typedefs always
         * are, and member function declarations only without an outgoing DECLARES. Member function
         * and variable definitions are proxied when they have no incoming DECLARES, or when their
         * declaring element also sits in a class namespace. Variable declarations never are.
         */
        @Override
        public void visitCppClassStructUnionNamespace(CppClassStructUnionNamespace element)
        {
            if (element.isValid())
            {
                processElement(element);

                final CppClassStructUnion csu = element.getReferencedType();

                for (NamedElement e : element.getChildren())
                {
                    if (e instanceof CppField)
                    {
                        addProxy(csu, e);
                    }
                    else if (e instanceof CppMemberFunctionDeclaration)
                    {
                        final ParserDependency dep = ((CppMemberFunctionDeclaration) e).getOutgoingDependencies(CppDependencyType.DECLARES).stream().findFirst()
                                .orElse(null);
                        if (dep == null)
                        {
                            addProxy(csu, e);
                        }
                    }
                    else if (e instanceof CppMemberFunction)
                    {
                        final ParserDependency dep = ((CppMemberFunction) e).getIncomingDependencies(CppDependencyType.DECLARES).stream().findFirst().orElse(null);

                        if (dep == null)
                        {
                            addProxy(csu, e);
                        }
                        else if (dep.getFrom().getParent() instanceof CppClassStructUnionNamespace)
                        {
                            addProxy(csu, e);
                        }
                    }
                    else if (e instanceof CppVariable)
                    {
                        final CppVariable var = (CppVariable) e;
                        if (var.isDefinition())
                        {
                            final ParserDependency dep = ((CppVariable) e).getIncomingDependencies(CppDependencyType.DECLARES).stream().findFirst().orElse(null);

                            if (dep == null)
                            {
                                addProxy(csu, e);
                            }
                            else if (dep.getFrom().getParent() instanceof CppClassStructUnionNamespace)
                            {
                                addProxy(csu, e);
                            }
                        }
                    }
                    else if (e instanceof CppTypedef)
                    {
                        addProxy(csu, e);
                    }
                }
            }
            else
            {
                // Kept for removal after the enclosing file has been processed.
                m_invalidLeftovers.add(element);
            }
        }
    }
}
