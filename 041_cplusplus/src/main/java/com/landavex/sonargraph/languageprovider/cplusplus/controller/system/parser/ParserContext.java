/*
 * Holds the state of one C/C++ parsing run over a software system's workspace: headers looked up
 * by file name, project source and header files, declarations still waiting for a definition,
 * definitions keyed by full name, and system include directories. The constructor reuses or
 * creates the internal header root, drops the previous parser log root and parser issues, runs the
 * component removal visitor and registers headers and system includes already in the workspace.
 * While parsing, getHeader resolves or creates headers, and addDefinition and the addUndefined
 * methods fill the link tables. parsingFinished(true) links declarations to definitions, drops
 * invalid files, places headers into components or modules and flags multiple definitions, while
 * parsingFinished(false) clears parsed content. setResult must be called before getResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.components.ComponentAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.components.ComponentRemovalVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppDependencyModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.InternalCppError;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.MultipleDefinitionsIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.NonHeaderDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ParsingResultIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppExternalHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFileComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppParserLogSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppWeakRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMemberFunctionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutineDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusExternal;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusInternalHeaders;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusParserLogSourceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusUnboundComponents;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public final class ParserContext
{
    private final static Logger LOGGER = LoggerFactory.getLogger(ParserContext.class);

    /**
     * Keyed by the string from getFileNameKey, so lowercased on case-insensitive platforms; one
     * name can hold several headers, which getHeader tells apart by the keys of their elements and
     * numbers with increasing serial numbers.
     */
    private final MultipleValueMap<String, CppHeader> m_headerMap = new MultipleValueMap<>();
    /**
     * Uses the same case rule as the header map; getHeader reads it only to warn when a known
     * source file is included like a header.
     */
    private final Map<String, CppSourceFile> m_sourceMap = new THashMap<>(2048);

    private final LanguageProvider m_languageProvider;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Filled by addUndefinedRoutine and resolved in link(); being a set, a routine added twice is
     * linked once.
     */
    private final Set<CppRoutine> m_undefinedRoutines = new HashSet<>();
    private final Set<CppVariable> m_undefinedVariables = new HashSet<>();
    /**
     * Resolved in onParsingSuccess after header placement, against CppClassStructUnionDefinition
     * entries of the link table.
     */
    private final Set<CppClassStructUnionDeclaration> m_undefinedClasses = new HashSet<>();
    /**
     * Full name to definitions; the link passes take the first matching candidate per name, and
     * any name holding more than one entry leads to multiple-definition issues on non-template
     * class/struct/union elements.
     */
    private final MultipleValueMap<String, ProgrammingElement> m_linkTable = new MultipleValueMap<>();
    /**
     * Normalized absolute path to include directory, filled by setSystemIncludeDirectories and by
     * ExistingHeadersCollector; getHeader searches it for a directory owning a header, and entries
     * left without children are removed after a successful run.
     */
    private final Map<String, CppIncludeDirectory> m_systemIncludes = new HashMap<>();
    /**
     * Insertion-ordered and free of duplicates; passed to ComponentAnalyzer when components are
     * created.
     */
    private final Set<CppHeaderFile> m_projectHeaders = new LinkedHashSet<>();
    private final List<CppSourceFile> m_projectSources = new ArrayList<>();
    private final ParserLog m_parserLog = new ParserLog();

    /**
     * Temporary parent of headers not yet placed elsewhere; becomes null once onParsingSuccess
     * hands its headers to processHeaders, or when reset() removes it.
     */
    private CPlusPlusInternalHeaders m_internalHeaderRoot;

    private OperationResult m_result; //set via setResult
    /**
     * Decides whether file-name keys are lowercased, both in getFileNameKey and in addSourceFile.
     */
    private final boolean m_fileNamesAreCaseSensitive = Platform.isOperatingSystemCaseSensitive();
    /**
     * When non-empty, getHeader treats an existing header outside every one of these roots as
     * external; getHeader and processExternals call isEmpty on it.
     */
    private final List<TFile> m_scmRoots;
    /**
     * Filled only when components are not created; getHeader files an internal header under a
     * matching root instead of the internal header root.
     */
    private final List<RootDirectoryPath> m_rootDirectories = new ArrayList<>();
    /**
     * External headers created by getHeader without a parent; processExternals gives each one an
     * include directory parent and then clears the list.
     */
    private final List<CppHeader> m_externals = new ArrayList<>();
    private final CppDependencyModel m_dependencyModel;

    public ParserContext(final LanguageProvider languageProvider, final SoftwareSystem system, final List<TFile> scmRoots,
            final CppDependencyModel dependencyModel)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'ParserContext' must not be null";
        assert system != null : "Parameter 'system' of method 'ParserContext' must not be null";
        assert dependencyModel != null : "Parameter 'dependencyModel' of method 'ParserContext' must not be null";

        m_dependencyModel = dependencyModel;

        m_languageProvider = languageProvider;
        m_softwareSystem = system;
        m_scmRoots = scmRoots;

        // A Workspace child is required here, and every other lookup in the constructor goes
        // through it.
        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        //Check for leftovers of failed previous parsing runs
        final CPlusPlusInternalHeaders internalHeaders = workspace.getUniqueChild(CPlusPlusInternalHeaders.class);
        // A leftover internal header root from an earlier run is kept instead of adding a second
        // one, so the workspace keeps a single CPlusPlusInternalHeaders child.
        if (internalHeaders != null)
        {
            //reuse
            m_internalHeaderRoot = internalHeaders;
        }
        else
        {
            m_internalHeaderRoot = new CPlusPlusInternalHeaders(workspace);
            workspace.addChild(m_internalHeaderRoot);
        }
        // The old parser log root is removed so that processParserLog can build a new one holding
        // only this run's messages.
        final CPlusPlusParserLogSourceRoot parserLogRoot = workspace.getUniqueChild(CPlusPlusParserLogSourceRoot.class);
        if (parserLogRoot != null)
        {
            parserLogRoot.remove();
        }

        // Parser errors and internal errors of the previous run are cleared from the parser model
        // before new ones are reported.
        m_softwareSystem.getParserModel().removeElementIssues(new IIssueId[]
        { CPlusPlusIssueId.CPP_PARSER_ERROR, CPlusPlusIssueId.INTERNAL_ERROR });

        // The removal visitor runs first and hands over the project sources and headers it
        // gathered, seeding the lists this run works on.
        final ComponentRemovalVisitor componentRemover = new ComponentRemovalVisitor(m_softwareSystem);
        workspace.accept(componentRemover);

        m_projectSources.addAll(componentRemover.getProjectSources());
        m_projectHeaders.addAll(componentRemover.getProjectHeaders());

        // Runs after component removal, so only headers still in the workspace are registered in
        // the header map and only remaining system include directories are collected.
        workspace.accept(new ExistingHeadersCollector());

        // Without component creation, headers are placed under existing module root directories,
        // so those roots are gathered once here for getHeader.
        if (!dependencyModel.isCreateComponents())
        {
            for (CPlusPlusModule module : workspace.getChildren(CPlusPlusModule.class))
            {
                for (RootDirectoryPath rootDir : module.getChildren(RootDirectoryPath.class))
                {
                    m_rootDirectories.add(rootDir);
                }
            }
        }
    }

    public final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    public OperationResult getResult()
    {
        // Fails under assertions when setResult has not been called yet.
        assert m_result != null;
        return m_result;
    }

    public void setResult(final OperationResult result)
    {
        m_result = result;
    }

    /**
     * Adds a NonHeaderDeclaration issue when the declaration sits in a source file rather than a
     * header and its definition lies in a different CppSource; a declaration inside a header
     * yields a null source file and is left alone, and def must be non-null.
     */
    private final void checkForBadlyPlacedDeclarations(final ProgrammingElement decl, final ProgrammingElement def)
    {
        assert decl != null : "Parameter 'decl' of method 'checkForBadlyPlacedDeclarations' must not be null";

        final CppSourceFile srcFile = decl.getParent(CppSourceFile.class);
        if (srcFile != null)
        {
            if (def.getParent(CppSource.class) != srcFile)
            {
                m_softwareSystem.getParserModel().addElementIssue(decl, new NonHeaderDeclaration(decl));
            }
        }
    }

    /**
     * Registers the source both in the project list and in the source map, keyed by its normalized
     * absolute path lowercased on case-insensitive platforms; a later file with the same key
     * replaces the earlier map entry.
     */
    public void addSourceFile(final CppSourceFile source)
    {
        m_projectSources.add(source);
        String path = source.getFile().getNormalizedAbsolutePath();
        if (!m_fileNamesAreCaseSensitive)
        {
            path = path.toLowerCase();
        }
        m_sourceMap.put(path, source);
    }

    /**
     * For each undefined non-external variable and routine, the first link-table candidate of the
     * same name becomes its definition: variables take any other CppVariable, routines only a
     * CppRoutineDefinition. Old NonHeaderDeclaration issues are removed first and then checked
     * again only when a definition was found, so an unresolved declaration ends without that
     * issue.
     */
    private void link()
    {
        // Link variables
        for (CppVariable var : m_undefinedVariables)
        {
            if (!var.isExternal())
            {
                ProgrammingElement definition = null;
                for (ProgrammingElement candidate : m_linkTable.get(var.getName()))
                {
                    // Skipping the variable itself matters because a variable may also be entered
                    // in the link table under its own name.
                    if (candidate != var && candidate instanceof CppVariable)
                    {
                        var.addDefinition((CppVariable) candidate);
                        definition = candidate;
                        break;
                    }
                }

                m_softwareSystem.getParserModel().removeElementIssues(var, new IIssueId[]
                { CPlusPlusIssueId.NON_HEADER_DECLARATION });

                if (definition != null)
                {
                    checkForBadlyPlacedDeclarations(var, definition);
                }
            }
        }

        // Link routine
        for (CppRoutine routine : m_undefinedRoutines)
        {
            if (!routine.isExternal())
            {
                ProgrammingElement definition = null;
                for (ProgrammingElement candidate : m_linkTable.get(routine.getName()))
                {
                    if (candidate instanceof CppRoutineDefinition)
                    {
                        routine.addDefinition((CppRoutineDefinition) candidate);
                        definition = candidate;
                        break;
                    }
                }
                m_softwareSystem.getParserModel().removeElementIssues(routine, new IIssueId[]
                { CPlusPlusIssueId.NON_HEADER_DECLARATION });

                if (definition != null)
                {
                    checkForBadlyPlacedDeclarations(routine, definition);
                }
            }
        }
    }

    /**
     * Returns the module that contains the routine's definition, or null when the routine has no
     * definition or the definition is not under a module.
     */
    private CPlusPlusModule getModuleOf(CppRoutine routine)
    {
        assert routine != null;
        CppRoutine def = routine.getDefinition();
        if (def != null)
        {
            CPlusPlusModule mod = def.getParent(CPlusPlusModule.class);
            return mod;
        }
        return null;
    }

    /**
     * Gathers every module that holds a definition for something declared in the header: member
     * functions, free functions and non-definition variables. An empty result means no
     * implementation was found in any module.
     */
    private Set<CPlusPlusModule> getImplementationModulesOf(CppHeaderFileComponent header)
    {
        Set<CPlusPlusModule> result = new THashSet<>();
        for (CppMemberFunctionDeclaration decl : header.getChildrenRecursively(CppMemberFunctionDeclaration.class))
        {
            CPlusPlusModule mod = getModuleOf(decl);
            if (mod != null)
            {
                result.add(mod);
            }
        }
        for (CppFunctionDeclaration decl : header.getChildrenRecursively(CppFunctionDeclaration.class))
        {
            CPlusPlusModule mod = getModuleOf(decl);
            if (mod != null)
            {
                result.add(mod);
            }
        }

        for (CppVariable var : header.getChildrenRecursively(CppVariable.class))
        {
            if (!var.isDefinition())
            {
                CppVariable def = var.getDefinition();
                if (def != null)
                {
                    CPlusPlusModule mod = def.getParent(CPlusPlusModule.class);
                    if (mod != null)
                    {
                        result.add(mod);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Groups headers by their topmost directories and attaches each group to the external node, a
     * single module or a mix of targets, depending on which modules implement the declarations of
     * the headers.
     */
    private void processHeaders(final List<CppHeaderFileComponent> headers)
    {
        // A directory is dropped when another collected directory is its parent, e.g. with /a/inc,
        // /a/inc/sub and /b only /a/inc and /b are kept as grouping roots.
        final Set<TFile> dirs = headers.stream().map(f -> f.getFile().getParentFile()).collect(Collectors.toSet());
        final Set<TFile> reducedSet = new THashSet<>();
        for (TFile dir : dirs)
        {
            if (!dirs.stream().anyMatch(d -> d.isParentOf(dir)))
            {
                reducedSet.add(dir);
            }
        }

        //Collect file components in main folders and modules containing declarations of members.
        final MultipleValueMap<TFile, CppHeaderFileComponent> dirToHeaders = new MultipleValueMap<>();
        final Map<CppHeaderFileComponent, Set<CPlusPlusModule>> headerToModules = new THashMap<>();
        for (CppHeaderFileComponent header : headers)
        {
            // The implementing modules are computed once per header and reused both for the
            // directory union and for the per-header choice in the mixed case.
            headerToModules.put(header, getImplementationModulesOf(header));

            // No directory in the reduced set lies inside another, so a header is filed under at
            // most one of them.
            for (TFile dir : reducedSet)
            {
                if (dir.isParentOf(header.getFile()))
                {
                    dirToHeaders.put(dir, header);
                }
            }
        }
        // Union of the modules over every header of a directory; e.g. headers implemented in
        // modules M1 and M2 give {M1, M2}, which sends that directory to the mixed case below.
        final Map<TFile, Set<CPlusPlusModule>> dirToModules = new THashMap<>();
        for (TFile dir : dirToHeaders.keySet())
        {
            final Set<CPlusPlusModule> modulesForDir = new THashSet<>();
            final Collection<CppHeaderFileComponent> dirHeaders = dirToHeaders.get(dir);
            for (CppHeaderFileComponent h : dirHeaders)
            {
                modulesForDir.addAll(headerToModules.get(h));
            }
            dirToModules.put(dir, modulesForDir);
        }

        final Workspace ws = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final CPlusPlusExternal external = ws.getUniqueExistingChild(CPlusPlusExternal.class);
        // May be null; it is created lazily only when a header is implemented in more than one
        // module, and then reused for later directories.
        CPlusPlusUnboundComponents unboundModule = ws.getUniqueChild(CPlusPlusUnboundComponents.class);

        for (Map.Entry<TFile, Set<CPlusPlusModule>> entry : dirToModules.entrySet())
        {
            TFile dir = entry.getKey();
            Set<CPlusPlusModule> modules = dirToModules.get(dir);
            // No module implements anything from this directory, so all its headers go under a new
            // non-system include directory of the external node, mirroring their subdirectories.
            if (modules.size() == 0)
            {
                //Put in external
                CppIncludeDirectory root = new CppIncludeDirectory(m_softwareSystem, external, dir, false);
                external.addChild(root);
                for (CppHeaderFileComponent h : dirToHeaders.get(dir))
                {
                    NamedElement parent = getDirectoryFragmentFor(root, h.getFile().getParentFile()).getNamedElement();
                    // Each header is reparented the same way in every branch: parent set, added as
                    // child, then rebased to its new location.
                    h.setParent(parent);
                    parent.addChild(h);
                    h.rebase();
                }
            }
            else if (modules.size() == 1)
            {
                //attach to unique module
                CPlusPlusModule module = modules.iterator().next();
                CppWeakRootDirectoryPath root = new CppWeakRootDirectoryPath(m_softwareSystem, module, dir);
                module.addChild(root);
                for (CppHeaderFileComponent h : dirToHeaders.get(dir))
                {
                    NamedElement parent = getDirectoryFragmentFor(root, h.getFile().getParentFile()).getNamedElement();
                    h.setParent(parent);
                    parent.addChild(h);
                    h.rebase();
                }
            }
            else
            {
                // Mixed directory: one weak root per target element is created on first use and
                // shared by all headers of this directory going to the same target.
                Map<NamedElement, RootDirectoryPath> rootMap = new THashMap<>();
                for (CppHeaderFileComponent h : dirToHeaders.get(dir))
                {
                    final Set<CPlusPlusModule> headerModules = headerToModules.get(h);
                    NamedElement key;
                    // Per header: no implementing module sends it to the external node, one module
                    // sends it to that module, several send it to the unbound components element.
                    if (headerModules.size() == 0)
                    {
                        key = external;
                    }
                    else if (headerModules.size() == 1)
                    {
                        key = headerModules.iterator().next();
                    }
                    else
                    {
                        //put into unbound module
                        if (unboundModule == null)
                        {
                            unboundModule = new CPlusPlusUnboundComponents(ws);
                            ws.addChild(unboundModule);
                        }
                        key = unboundModule;
                    }
                    RootDirectoryPath root = rootMap.get(key);
                    if (root == null)
                    {
                        root = new CppWeakRootDirectoryPath(m_softwareSystem, key, dir);
                        key.addChild(root);
                        rootMap.put(key, root);
                    }
                    final NamedElement parent = getDirectoryFragmentFor(root, h.getFile().getParentFile()).getNamedElement();
                    h.setParent(parent);
                    parent.addChild(h);
                    h.rebase();
                }
            }
        }
    }

    /**
     * Linking runs first because header placement reads the definitions that link() attaches to
     * declarations.
     */
    private final void onParsingSuccess()
    {
        link();

        // Invalid headers are taken out of the project set before being removed from the model, so
        // component creation only sees valid ones.
        final List<CppHeaderFile> invalidHeaders = m_projectHeaders.stream().filter(h -> !h.isValid()).collect(Collectors.toList());
        m_projectHeaders.removeAll(invalidHeaders);
        invalidHeaders.forEach(h -> h.remove());

        // Sources are also dropped when they are no longer under any directory path.
        final List<CppSourceFile> invalidSources = m_projectSources.stream().filter(
                s -> s.getParent(IDirectoryPath.class) == null || !s.isValid()).collect(Collectors.toList());
        m_projectSources.removeAll(invalidSources);
        invalidSources.forEach(s -> s.remove());

        if (m_dependencyModel.isCreateComponents())
        {
            ComponentAnalyzer.createComponents(m_softwareSystem, m_projectHeaders, m_projectSources);
        }
        else
        {
            // The child list is copied out before the root forgets its children and is removed;
            // processHeaders then gives each of these headers a new parent, and the root is set to
            // null so reset() and the assertion in parsingFinished see no leftover.
            final List<CppHeaderFileComponent> headers = m_internalHeaderRoot.getChildren(CppHeaderFileComponent.class);
            m_internalHeaderRoot.forgetChildren(true);
            m_internalHeaderRoot.remove();
            m_internalHeaderRoot = null;

            processHeaders(headers);
        }

        // Classes are linked to the first CppClassStructUnionDefinition of the same full name;
        // unmatched classes stay without a definition.
        for (CppClassStructUnionDeclaration cls : m_undefinedClasses)
        {
            for (ProgrammingElement candidate : m_linkTable.get(cls.getName()))
            {
                if (candidate instanceof CppClassStructUnionDefinition)
                {
                    cls.addDefinition((CppClassStructUnionDefinition) candidate);
                    break;
                }
            }
        }

        // Old multiple-definition issues are cleared first, so only names still holding more than
        // one entry are reported again, e.g. two non-template classes under the same full name
        // each get an issue.
        m_softwareSystem.getCurrentModel().removeElementIssues(new IIssueId[]
        { CPlusPlusIssueId.MULTIPLE_DEFINITIONS });
        for (String key : m_linkTable.keySet())
        {
            Collection<ProgrammingElement> pes = m_linkTable.get(key);
            if (pes.size() > 1)
            {
                for (ProgrammingElement pe : pes)
                {
                    if (pe instanceof CppClassStructUnion)
                    {
                        CppClassStructUnion csu = (CppClassStructUnion) pe;
                        if (!csu.isTemplate())
                        {
                            pe.addIssue(new MultipleDefinitionsIssue(pe));
                        }
                    }
                }
            }
        }

        // System include directories that received no header during the run are removed from the
        // model.
        for (RootDirectoryPath incDir : m_systemIncludes.values())
        {
            if (!incDir.hasChildren())
            {
                incDir.remove();
            }
        }
    }

    /**
     * Idempotent: the internal header root is removed only if it still exists; parsingFinished
     * calls this at its end in both outcomes.
     */
    public void reset()
    {
        if (m_internalHeaderRoot != null)
        {
            m_internalHeaderRoot.remove();
            m_internalHeaderRoot = null;
        }
    }

    public void logErrorMessage(final ErrorMessage msg)
    {
        m_parserLog.logMessage(msg);
    }

    /**
     * Turns the collected messages into issues: one CppParserLogSourceFile per distinct file name
     * under a new parser log root, each message becoming an InternalCppError for category
     * "Internal" and a ParsingResultIssue otherwise, with text prefixed by the category. With no
     * messages nothing is created.
     */
    public final void processParserLog()
    {
        final List<ErrorMessage> messages = m_parserLog.getMessages();
        if (messages.isEmpty())
        {
            return;
        }

        final ElementWithIssues.IIssueManager manager = m_softwareSystem.getIssueManager();
        final Map<String, CppParserLogSourceFile> fileMap = new HashMap<>();
        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);

        final CPlusPlusParserLogSourceRoot parserLogRoot = new CPlusPlusParserLogSourceRoot(workspace);
        workspace.addChild(parserLogRoot);
        CppParserLogSourceFile parserLogFile;

        for (ErrorMessage msg : m_parserLog.getMessages())
        {
            final String fileName = msg.getFileName();
            // Whitespace-only names count as empty here; getFileName must not return null.
            if (fileName.trim().length() == 0)
            {
                //Ignore messages without a file name
                continue;
            }

            // Keyed by the exact file name, without the case folding used for headers.
            parserLogFile = fileMap.get(fileName);
            if (parserLogFile == null)
            {
                parserLogFile = new CppParserLogSourceFile(parserLogRoot, fileName);
                parserLogRoot.addChild(parserLogFile);
                // The timestamp is taken from the file only when it exists on disk.
                if (parserLogFile.getFile().exists())
                {
                    parserLogFile.setTimestamp(parserLogFile.getFile().lastModified());
                }

                fileMap.put(fileName, parserLogFile);
            }

            Issue issue;
            if (msg.getCategory().equals("Internal"))
            {
                issue = new InternalCppError(parserLogFile, msg.getCategory() + ": " + msg.getMessage(), msg.getLineNumber(), msg.getColumn());
            }
            else
            {
                issue = new ParsingResultIssue(parserLogFile, msg.getCategory() + ": " + msg.getMessage(), msg.getLineNumber(), msg.getColumn());
            }
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(parserLogFile.getName() + ": " + issue.toString());
            }

            manager.addElementIssue(parserLogFile, issue);
        }
    }

    /**
     * On failure every source file in the workspace gets timestamp 1 and loses its children, the
     * external node forgets its children and every header is removed; on success the full
     * post-processing runs. reset() runs afterwards in both cases.
     */
    public final void parsingFinished(final boolean success)
    {
        if (!success)
        {
            final Workspace ws = m_softwareSystem.getUniqueChild(Workspace.class);

            for (CppSourceFile nextSourceFile : ws.getChildrenRecursively(CppSourceFile.class))
            {
                nextSourceFile.setTimestamp(1);
                nextSourceFile.forgetChildren(true);
            }

            // The workspace must have a CPlusPlusExternal child here, since the result is used
            // without a null check.
            final CPlusPlusExternal cppExternal = ws.getUniqueChild(CPlusPlusExternal.class);
            cppExternal.forgetChildren(true);
            ws.getChildrenRecursively(CppHeader.class).forEach(header -> header.remove());
        }
        else
        {
            onParsingSuccess();

            // After success in non-component mode the root is already null; in component mode it
            // may remain but must be empty by now.
            assert m_internalHeaderRoot == null || !m_internalHeaderRoot.hasChildren();
        }

        reset();
    }

    public void addDefinition(final String fullName, final ProgrammingElement def)
    {
        // Uses putIfNotPresent, so the link passes see the entries in the order the map keeps
        // them.
        m_linkTable.putIfNotPresent(fullName, def);
    }

    public void addUndefinedRoutine(final CppRoutine r)
    {
        // Only valid non-external routines are recorded; link() checks external state again when
        // it resolves them.
        if (r.isValid() && !r.isExternal())
        {
            m_undefinedRoutines.add(r);
        }
    }

    public void addUndefinedVariable(final CppVariable v)
    {
        if (v.isValid() && !v.isExternal())
        {
            m_undefinedVariables.add(v);
        }
    }

    public void addUndefinedClass(final CppClassStructUnionDeclaration c)
    {
        // Unlike routines and variables, classes are filtered on validity only.
        if (c.isValid())
        {
            m_undefinedClasses.add(c);
        }
    }

    /**
     * Creates one system include directory per normalized absolute path under the external node,
     * reusing entries already known, including those found by ExistingHeadersCollector; the path
     * is not lowercased here.
     */
    public final void setSystemIncludeDirectories(final Collection<TFile> systemIncludes)
    {
        final External externalNode = m_softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CPlusPlusExternal.class);
        for (TFile dirFile : systemIncludes)
        {
            final String path = dirFile.getNormalizedAbsolutePath();
            CppIncludeDirectory includeDir = m_systemIncludes.get(path);
            if (includeDir == null)
            {
                includeDir = new CppIncludeDirectory(m_softwareSystem, externalNode, dirFile, true);
                externalNode.addChild(includeDir);
                m_systemIncludes.put(path, includeDir);
            }
        }
    }

    /**
     * Gathers the keys of real C++ programming elements below a header; for such an element only
     * its key is recorded and the base visitor behaviour is skipped, while other elements go to
     * the base visitor.
     */
    private class KeyCollector extends NamedElementVisitor
    {
        Set<String> m_keySet = new THashSet<>();

        @Override
        public void visitNamedElement(final NamedElement element)
        {
            if (element instanceof ICppProgrammingElement)
            {
                final ICppProgrammingElement cppElement = ((ICppProgrammingElement) element);
                if (cppElement.isRealElement())
                {
                    m_keySet.add(cppElement.getKey());
                }
            }
            else
            {
                super.visitNamedElement(element);
            }
        }
    }

    private String getFileNameKey(final String fileName)
    {
        // Lowercasing on case-insensitive platforms makes "Foo.h" and "foo.h" share one entry in
        // the header map.
        return (m_fileNamesAreCaseSensitive) ? (fileName) : (fileName.toLowerCase());
    }

    /* include bodyFile => only one possible match
     * include declarationFile => the file must know the right set of keys to resolve the correct entity.
     * sock.h => CppHeader
     * winsock.h => CppHeader
     * 
     * file1.h
     *      members a, b, c, x, y
     *      include sock.h
     *      include winsock.h
     * file2.h
     *      member: c
     *      include winsock.h
     * file3.h
     *      members a, b, c
     *      include sock.h
     */
    public final CppHeader getHeader(final String fileName, final Set<String> keys, final String includerName, final int line)
    {
        // First looks for a registered header of that name whose elements share a key with the
        // given keys; failing that, builds a new header whose kind and parent depend on system
        // include directories, the SCM roots and the dependency model, then registers it.
        CppHeader header = null;

        final String fileNameKey = getFileNameKey(fileName);
        final Collection<CppHeader> headers = m_headerMap.get(fileNameKey);

        for (CppHeader h : headers)
        {
            // With an empty key set the first registered header wins without inspecting its
            // elements.
            if (keys.isEmpty())
            {
                //No keys given => take the first header registered for fileName
                header = h;
                break;
            }

            final KeyCollector collector = new KeyCollector();
            h.accept(collector);

            // A header with no real elements can match only through an empty key set, e.g. keys
            // {c} match a header containing members a, b and c.
            if (!collector.m_keySet.isEmpty() && keys.stream().anyMatch(k -> (collector.m_keySet.contains(k))))
            {
                header = h;
                break;
            }
        }

        if (header == null)
        {
            final TFile file = new TFile(fileName);

            // Among system include directories owning the file's directory, the one whose name is
            // longest is chosen.
            final TFile parent = file.getParentFile();
            CppIncludeDirectory parentDir = null;
            for (CppIncludeDirectory dir : m_systemIncludes.values())
            {
                if (dir.isOwnerOf(parent))
                {
                    if (parentDir == null || dir.getName().length() > parentDir.getName().length())
                    {
                        parentDir = dir;
                    }
                }
            }

            if (parentDir != null)
            {
                header = parentDir.getExternalHeader(m_softwareSystem, file, m_dependencyModel.isCreateComponents());
            }
            else
            {
                // A file that does not exist and lies in no system include directory yields null,
                // and nothing is registered.
                if (file.exists())
                {
                    boolean isExternal = false;
                    // With no SCM roots configured, every existing header outside the system
                    // includes counts as internal.
                    if (!m_scmRoots.isEmpty())
                    {
                        //External unless contained in one of the scm roots
                        isExternal = true;
                        for (TFile scmRoot : m_scmRoots)
                        {
                            if (scmRoot.isParentOf(file))
                            {
                                isExternal = false;
                                break;
                            }
                        }
                    }

                    if (isExternal)
                    {
                        if (m_dependencyModel.isCreateComponents())
                        {
                            // External headers are created without a parent; processExternals
                            // places them later.
                            header = new CppExternalHeaderFile(m_softwareSystem, null, file);
                        }
                        else
                        {
                            header = new CppHeaderFileComponent(m_softwareSystem, null, file);
                        }
                        m_externals.add(header);
                    }
                    else
                    {
                        // Looked up with the same key as the header map, this catches a known
                        // source file being included like a header, which is logged as a potential
                        // error without stopping header creation.
                        if (m_sourceMap.get(fileNameKey) != null)
                        {
                            final String msg = String.format("Source file '%s' is incuded from '%s':%d!", fileNameKey, includerName, Integer
                                    .valueOf(line));
                            final ErrorMessage errorMsg = new ErrorMessage("Potential Error", msg, includerName, line, 0);
                            logErrorMessage(errorMsg);
                            LOGGER.warn(errorMsg.toString());
                        }

                        if (!m_dependencyModel.isCreateComponents())
                        {
                            RootDirectoryPath matchingRoot = null;
                            // No break: the last root in the list containing the file is used, not
                            // the first.
                            for (RootDirectoryPath root : m_rootDirectories)
                            {
                                if (root.getDirectoryFile().isParentOf(file))
                                {
                                    matchingRoot = root;
                                }
                            }

                            if (matchingRoot == null)
                            {
                                header = new CppHeaderFileComponent(m_softwareSystem, m_internalHeaderRoot, file);
                                m_internalHeaderRoot.addChild(header);
                            }
                            else
                            {
                                final NamedElement headerParent = getDirectoryFragmentFor(matchingRoot, file.getParentFile()).getNamedElement();
                                header = new CppHeaderFileComponent(m_softwareSystem, headerParent, file);
                                headerParent.addChild(header);
                            }
                        }
                        else
                        {
                            header = new CppHeaderFile(m_softwareSystem, m_internalHeaderRoot, file);
                            m_internalHeaderRoot.addChild(header);
                            m_projectHeaders.add((CppHeaderFile) header);
                        }
                        // Only the first header registered for a file name is passed on as an
                        // added or changed source file.
                        if (headers.size() == 0)
                        {
                            m_languageProvider.processAddedOrChangedSourceFile(header);
                        }
                    }
                }
            }

            if (header != null)
            {
                // A further header for the same name gets a serial number one above the highest
                // present, e.g. serials 0 and 2 lead to 3.
                if (headers.size() > 0)
                {
                    header.setSerialNumber(headers.stream().mapToInt(CppHeader::getSerialNumber).max().getAsInt() + 1);
                }
                m_headerMap.put(fileNameKey, header);
            }
            return header;
        }

        // An existing header whose stored timestamp differs from the file's last-modified time is
        // processed again, and the timestamp is updated only after that call.
        if (header.getTimestamp() != header.getFile().lastModified())
        {
            m_languageProvider.processAddedOrChangedSourceFile(header);
            header.setTimestamp(header.getFile().lastModified());
        }
        return header;
    }

    /**
     * Computes the path of primaryDir relative to the root's file and asks DirectoryFragment for
     * the matching fragment, which creates missing levels as CppDirectoryFragment through the
     * creator; callers use getNamedElement() of the result as the new parent.
     */
    private IDirectoryPath getDirectoryFragmentFor(final RootDirectoryPath root, final TFile primaryDir)
    {
        assert root != null : "Parameter 'root' of method 'getDirectoryFragmentFor' must not be null";
        assert primaryDir != null;

        final String relPath = FileUtility.calculateRelativePath(primaryDir, root.getFile());
        return DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_softwareSystem, root, relPath,
                new DirectoryFragment.IDirectoryFragmentCreator()
                {
                    public DirectoryFragment create(final IModelServiceProvider msp, final NamedElement parent, final String name)
                    {
                        return new CppDirectoryFragment(msp, parent, name);
                    }
                });
    }

    /**
     * Runs only when SCM roots are set, the only case in which getHeader queues external headers.
     * Parent directories of the queued headers that lie neither inside another queued directory
     * nor inside an existing include directory become new system include directories, and each
     * queued header is then placed under the first include directory containing it.
     */
    public void processExternals()
    {
        if (!m_scmRoots.isEmpty())
        {
            final External externalNode = m_softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CPlusPlusExternal.class);
            final Set<TFile> dirs = m_externals.stream().map(f -> f.getFile().getParentFile()).collect(Collectors.toSet());
            final Set<TFile> reducedSet = new THashSet<>();
            final List<CppIncludeDirectory> incDirs = new ArrayList<>();
            incDirs.addAll(externalNode.getChildren(CppIncludeDirectory.class));

            for (TFile dir : dirs)
            {
                // E.g. queued directories /x/inc and /x/inc/sys with no include directory above
                // them give a single new include directory /x/inc.
                if (!dirs.stream().anyMatch(d -> d.isParentOf(dir)) && !incDirs.stream().anyMatch(d -> d.getDirectoryFile().isParentOf(dir)))
                {
                    reducedSet.add(dir);
                }
            }

            final Map<TFile, CppIncludeDirectory> incDirMap = new THashMap<>();
            incDirs.addAll(externalNode.getChildren(CppIncludeDirectory.class));
            // Maps each directory file to its include directory so that a directory that already
            // exists is not created twice.
            incDirs.forEach(d -> incDirMap.put(d.getDirectoryFile(), d));

            for (TFile incDir : reducedSet)
            {
                CppIncludeDirectory dir = incDirMap.get(incDir);
                if (dir == null)
                {
                    dir = new CppIncludeDirectory(m_softwareSystem, externalNode, incDir, true);
                    externalNode.addChild(dir);
                    incDirs.add(dir);
                }
            }

            for (CppHeader header : m_externals)
            {
                final CppIncludeDirectory parentDir = incDirs.stream().filter(d -> d.getDirectoryFile().isParentOf(header.getFile())).findFirst()
                        .orElse(null);
                // Every queued header is expected to lie under some include directory once the new
                // ones have been added.
                assert parentDir != null;

                final NamedElement headerParent = getDirectoryFragmentFor(parentDir, header.getFile().getParentFile()).getNamedElement();
                header.setParent(headerParent);
                headerParent.addChild(header);
            }
            m_externals.clear();
        }
    }

    /**
     * Fills the header map and the system include map from the existing workspace; children of
     * source files and of headers are not visited.
     */
    private class ExistingHeadersCollector extends NamedElementVisitor implements CppHeader.IVisitor, CppIncludeDirectory.IVisitor,
            CppSourceFile.IVisitor
    {
        @Override
        public void visitCppIncludeDirectory(final CppIncludeDirectory element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppIncludeDirectory' must not be null";

            if (element.isSystemInclude())
            {
                // putIfAbsent keeps the first include directory found for a path.
                m_systemIncludes.putIfAbsent(element.getFile().getNormalizedAbsolutePath(), element);
            }
            visitChildrenOf(element);
        }

        @Override
        public void visitCppSourceFile(final CppSourceFile element)
        {
            //Do not collect existing sources
        }

        @Override
        public void visitCppHeader(final CppHeader element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppHeader' must not be null";

            // Headers with timestamp 0 are not registered, so getHeader creates a fresh header for
            // them instead of reusing them.
            if (element.getTimestamp() != 0)
            {
                m_headerMap.put(getFileNameKey(element.getFile().getNormalizedAbsolutePath()), element);
            }
        }
    }
}
