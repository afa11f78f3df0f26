/*
 * Gathers the C++ model of a software system before parsing, acts as the shared lookup and
 * registration point while files are parsed, and links and relocates the results when parsing
 * ends. The constructor walks the workspace with ElementCollector to fill the header, source-file
 * and system-include tables, and it lifts files out of components. The parser then feeds elements
 * in through addRoutine, addVariable, addClassDeclaration, cacheElement and getOrCreateHeader.
 * finishParsing has to come last, because it releases the internal-headers node. On success it
 * matches declarations to definitions, runs ParsedFilesProcessor and moves internal headers under
 * root directories or into External; on failure it resets source files and removes headers.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.classstructunion;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.MultipleValueMap;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.processing.ParsedFilesProcessor;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.ParserMonitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.NonHeaderDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppExternalHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDeclaration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutineDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICacheable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusExternal;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusInternalHeaders;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CppElementVisitor;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class ParserContext implements ParserMonitor
{
    /**
     * Keyed by path string. getOrCreateHeader looks up the canonical path and caches every header
     * it creates, including ones whose file does not exist, so repeated lookups of one path return
     * the same object.
     */
    private final Map<String, CppHeader> headersByPath;
    private final LanguageProvider languageProvider;
    private final SoftwareSystem system;
    /**
     * Holds only non-external routines and variables that are waiting for
     * linkVariableAndRoutineDefinitions; classDeclarations below takes every declaration.
     */
    private final Set<CppRoutine> routines;
    private final Set<CppVariable> variables;
    private final Set<CppClassStructUnionDeclaration> classDeclarations;

    /**
     * Every element passed to cacheElement, keyed by ICacheable.getKey. Several elements can share
     * one key, and findCachedElement tells them apart by parent and class.
     */
    private final MultipleValueMap<String, ProgrammingElement> elementsByKey;
    /**
     * Holds only non-external definitions, indexed by short name. These are the candidates for
     * linking, and the full name decides between them.
     */
    private final MultipleValueMap<String, ProgrammingElement> definitionsByShortName;
    /**
     * Remembers the result for each raw path string, so FileUtility.getCanonicalFilePath runs once
     * per distinct string.
     */
    private final Map<String, String> canonicalFileNames;
    /**
     * Holds existing system include folders found by the collector plus new ones made by
     * addSystemIncludes.
     */
    private final Map<TFile, CppIncludeDirectory> systemIncludeDirs;
    /**
     * Headers handed to ParsedFilesProcessor. visitInternalHeaders also checks this set so it does
     * not visit a header twice.
     */
    private final Set<CppHeaderFile> parsedHeaders;
    private final List<CppSourceFile> sourceFiles;

    /**
     * Components seen under the root directory currently being walked. visitRootDirectoryPath
     * detaches them and clears the list.
     */
    private final List<CppComponent> components;
    /**
     * Holds headers that no system include directory owns. It is null after
     * releaseInternalHeaders.
     */
    private CPlusPlusInternalHeaders internalHeaders;

    /**
     * Totals in milliseconds, summed over every phase end since construction.
     */
    private long phaseOneMillis;
    private long phaseTwoMillis;
    /**
     * Set by onBeforeParse and moved forward by each phase end.
     */
    private long phaseStartMillis;

    /**
     * Walks the workspace once, from the constructor. Files inside components only get a new
     * parent pointer during the walk; the child links and the removal of components happen when
     * each root directory finishes.
     */
    private class ElementCollector extends CppElementVisitor
    {
        //Elements below components are moved to the component's parent and re-added in visitRootDirectoryPath
        private final List<NamedElement> reparented;

        ElementCollector()
        {
            reparented = new ArrayList<>();

        }

        @Override
        public void visitCppSourceFile(CppSourceFile element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppSourceFile' must not be null";
            // A zero timestamp skips the file. finishParsing(false) sets timestamps to 1, so those
            // sources pass this check when a later context is built.
            if (element.getTimestamp() != 0)
            {
                final NamedElement parent = element.getParent();
                if (parent instanceof CppComponent)
                {
                    // Only the parent pointer changes here. The matching addChild waits in
                    // reparented until the whole root directory has been walked.
                    element.setParent(parent.getParent());
                    reparented.add(element);
                }
                sourceFiles.add(element);
            }
        }

        @Override
        public void visitCppComponent(CppComponent element)
        {
            // Children are visited first, so their files are lifted out before the component is
            // queued for detaching.
            visitChildrenOf(element);
            components.add(element);
        }

        @Override
        public void visitCppHeaderFile(CppHeaderFile element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppHeaderFile' must not be null";
            if (element.getTimestamp() != 0)
            {
                headersByPath.put(element.getFile().getPath(), element);
                parsedHeaders.add(element);
                // Unlike source files, which go to the component's parent, headers inside a
                // component move to the internal-headers node.
                if (element.getParent() instanceof CppComponent)
                {
                    element.setParent(internalHeaders);
                    reparented.add(element);
                }
            }
        }

        @Override
        public void visitInternalHeaders(CPlusPlusInternalHeaders element)
        {
            for (final CppHeaderFile header : element.getChildren(CppHeaderFile.class))
            {
                // Skips headers already collected through another route.
                if (!parsedHeaders.contains(header))
                {
                    header.accept(this);
                }
            }
        }

        public void visitModule(Module module)
        {
            // Works on a copy because visiting can reparent or detach children. Children that have
            // no parent are skipped.
            final List<NamedElement> children = new ArrayList<>(module.getChildren());
            for (final NamedElement child : children)
            {
                if (child.hasParent())
                {
                    child.accept(this);
                }
            }
        }

        public void visitRootDirectoryPath(RootDirectoryPath element)
        {
            assert element != null : "Parameter 'element' of method 'visitRootDirectoryPath' must not be null";
            visitChildrenOf(element);
            // Runs only after visitChildrenOf returns, so no child list changes while it is being
            // walked.
            for (final NamedElement source : reparented)
            {
                final NamedElement parent = source.getParent();
                assert parent != null;
                parent.addChild(source);
            }
            reparented.clear();

            for (final CppComponent component : components)
            {
                // Unhooks each component both ways: removes it from its parent's children and sets
                // its parent to null.
                component.getParent().removeChild(component);
                component.setParent(null);
            }
            components.clear();
        }

        @Override
        public void visitCppIncludeDirectory(CppIncludeDirectory element)
        {
            assert element != null : "Parameter 'element' of method 'visitCppIncludeDirectory' must not be null";
            // Registers only system include directories. moveHeaderToExternal finds non-system
            // ones again through the External node's children.
            if (element.isSystemInclude())
            {
                systemIncludeDirs.put(element.getFile(), element);
            }
        }
    }

    public ParserContext(LanguageProvider languageProvider, SoftwareSystem system)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'ParserContext' must not be null";
        assert system != null : "Parameter 'system' of method 'ParserContext' must not be null";

        headersByPath = new LinkedHashMap<>();
        phaseOneMillis = 0;
        phaseTwoMillis = 0;
        this.routines = new HashSet<>();
        this.variables = new HashSet<>();
        this.classDeclarations = new HashSet<>();
        this.elementsByKey = new MultipleValueMap<>();
        this.definitionsByShortName = new MultipleValueMap<>();
        this.canonicalFileNames = new HashMap<>();
        this.systemIncludeDirs = new HashMap<>();
        this.parsedHeaders = new LinkedHashSet<>();
        this.sourceFiles = new ArrayList<>();
        this.components = new ArrayList<>();

        this.languageProvider = languageProvider;
        this.system = system;

        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        // Reuses an internal-headers node left in the workspace; otherwise creates one and adds
        // it.
        final CPlusPlusInternalHeaders existingInternalHeaders = workspace.getUniqueChild(CPlusPlusInternalHeaders.class);
        if (existingInternalHeaders != null)
        {
            internalHeaders = existingInternalHeaders;
        }
        else
        {
            internalHeaders = new CPlusPlusInternalHeaders(workspace);
            workspace.addChild(internalHeaders);
        }

        // Clears earlier parsing and internal error issues before collecting, so they are not
        // carried into this run.
        system.getFactsModel().removeElementIssues(CPlusPlusIssueId.PARSING_ERROR, CPlusPlusIssueId.INTERNAL_ERROR);
        // Runs last, because the collector fills the tables and uses internalHeaders set above.
        workspace.accept(new ElementCollector());
    }

    public final SoftwareSystem getSystem()
    {
        return system;
    }

    /**
     * Adds a NonHeaderDeclaration issue only when decl sits in a source file and def's CppSource
     * ancestor is not that same file, compared by identity. For example, a declaration in a.cpp
     * with its definition in b.cpp gets the issue; a declaration in a header never does.
     */
    private final void reportMisplacedDeclaration(final ProgrammingElement decl, final ProgrammingElement def)
    {
        assert decl != null : "Parameter 'decl' of method 'checkForBadlyPlacedDeclarations' must not be null";

        final CppSourceFile sourceFile = (CppSourceFile) decl.getParent(CppSourceFile.class);

        //A declaration in a source file whose definition is not in the same source file gets an issue
        if (sourceFile != null)
        {
            // def must be non-null; both callers check this before calling.
            if (def.getParent(CppSource.class) != sourceFile)
            {
                system.getFactsModel().addElementIssue(decl, new NonHeaderDeclaration(decl));
            }
        }
    }

    /**
     * Unlike the collector, adds the file without checking its timestamp.
     */
    public void addSourceFile(CppSourceFile source)
    {
        sourceFiles.add(source);
    }

    /**
     * For each element that has no definition yet, takes the definitions under the same short name
     * and links the first one of the right kind whose full name matches. For example, variable
     * ns::count looks at every definition of short name count and skips other::count.
     */
    private void linkVariableAndRoutineDefinitions()
    {
        for (final CppVariable var : variables)
        {
            if (!var.isExternal() && var.getDefinition() == null)
            {
                ProgrammingElement definition = null;
                for (final ProgrammingElement candidate : definitionsByShortName.get(var.getShortName()))
                {
                    if (candidate instanceof CppVariable && candidate.getName().equals(var.getName()))
                    {
                        final CppVariable def = (CppVariable) candidate;
                        var.addDefinition(def);
                        definition = def;
                        break;
                    }
                }
                // Old NON_HEADER_DECLARATION issues are cleared whether or not a match is found,
                // so only a fresh match can report one again.
                system.getFactsModel().removeElementIssues(var, CPlusPlusIssueId.NON_HEADER_DECLARATION);
                if (definition != null)
                {
                    reportMisplacedDeclaration(var, definition);
                }
            }
        }
        for (final CppRoutine routine : routines)
        {
            if (!routine.isExternal() && routine.getDefinition() == null)
            {
                ProgrammingElement def = null;
                for (final ProgrammingElement candidate : definitionsByShortName.get(routine.getShortName()))
                {
                    // Routines accept only CppRoutineDefinition candidates, never other routine
                    // kinds.
                    if (candidate instanceof CppRoutineDefinition && candidate.getName().equals(routine.getName()))
                    {
                        routine.addDefinition((CppRoutineDefinition) candidate);
                        def = candidate;
                        break;
                    }
                }
                system.getFactsModel().removeElementIssues(routine, CPlusPlusIssueId.NON_HEADER_DECLARATION);
                if (def != null)
                {
                    reportMisplacedDeclaration(routine, def);
                }
            }
        }
    }

    private final void linkAllDefinitions()
    {
        linkVariableAndRoutineDefinitions();

        // Runs between the two linking passes and receives both the parsed headers and the source
        // files.
        ParsedFilesProcessor.process(system, parsedHeaders, sourceFiles);

        // Class declarations are linked by the same name rule, but with no issue cleanup and no
        // misplacement check.
        for (final CppClassStructUnionDeclaration cls : classDeclarations)
        {
            if (cls.getDefinition() == null)
            {
                for (final ProgrammingElement candidate : definitionsByShortName.get(cls.getShortName()))
                {
                    if (candidate instanceof CppClassStructUnionDefinition && candidate.getName().equals(cls.getName()))
                    {
                        cls.addDefinition((CppClassStructUnionDefinition) candidate);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the node from the model and drops the reference. A second call does nothing.
     */
    public void releaseInternalHeaders()
    {
        if (internalHeaders != null)
        {
            internalHeaders.remove();
            internalHeaders = null;
        }
    }

    public final void finishParsing(boolean success)
    {
        if (!success)
        {
            // Failure path. Each source file gets timestamp 1 and loses its children, External
            // loses its children, and every header in the workspace is removed.
            final Workspace ws = system.getUniqueChild(Workspace.class);

            for (final CppSourceFile nextSourceFile : ws.getChildrenRecursively(CppSourceFile.class))
            {
                nextSourceFile.setTimestamp(1L);
                nextSourceFile.forgetChildren();
            }
            ws.getUniqueChild(CPlusPlusExternal.class).forgetChildren();

            ws.getChildrenRecursively(CppHeader.class).forEach(header -> header.remove());
        }
        else
        {
            linkAllDefinitions();

            final List<NamedElement> children = internalHeaders.getChildren();
            if (!children.isEmpty())
            {
                // Gathers the root directories of every C++ module in the workspace.
                final List<RootDirectoryPath> cppRootDirectories = new ArrayList<>();
                for (final CPlusPlusModule nextModule : system.getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusModule.class))
                {
                    cppRootDirectories.addAll(nextModule.getChildren(RootDirectoryPath.class));
                }

                // Works on a copy because changeParent takes headers out of internalHeaders during
                // the loop.
                for (final NamedElement nextChild : new ArrayList<>(children))
                {
                    if (nextChild instanceof CppHeaderFile)
                    {
                        final CppHeaderFile nextInternalHeader = (CppHeaderFile) nextChild;
                        final TFile nextFile = nextInternalHeader.getFile();
                        RootDirectoryPath matchingRootDirectoryPath = null;

                        // The first root, in module order, whose folder contains the header's file
                        // wins.
                        for (final RootDirectoryPath nextRootDirectoryPath : cppRootDirectories)
                        {
                            final TFile nextRootDirectoryPathFile = nextRootDirectoryPath.getFile();
                            if (nextRootDirectoryPathFile.isParentOf(nextFile))
                            {
                                matchingRootDirectoryPath = nextRootDirectoryPath;
                                break;
                            }
                        }

                        if (matchingRootDirectoryPath != null)
                        {
                            // Assigned to a final local because the anonymous creator can capture
                            // only effectively final variables, and matchingRootDirectoryPath is
                            // reassigned.
                            final RootDirectoryPath useAsRoot = matchingRootDirectoryPath;
                            // Resolves the header's parent folder under the matched root. Any
                            // folder node the call needs to create is made as a CppDirectoryPath
                            // bound to that root.
                            final NamedElement parent = matchingRootDirectoryPath.getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
                            {
                                @Override
                                public DirectoryPath create(NamedElement parent, TFile file)
                                {
                                    return new CppDirectoryPath(system, useAsRoot, file);
                                }
                            }, nextFile.getParentFile());

                            nextInternalHeader.changeParent(parent, true);
                            nextInternalHeader.rebase();
                        }
                    }
                }
            }

            // Headers still under internal headers, such as those matching no root, become
            // external headers.
            internalHeaders.getChildren(CppHeader.class).forEach(header -> moveHeaderToExternal(header));
        }

        // Runs on both paths, so the internal-headers node never survives finishParsing.
        releaseInternalHeaders();
    }

    /**
     * Reuses the External include directory whose folder equals the header's folder, using
     * FileUtility.areEqual. Otherwise it creates a non-system one. For example, header inc/a.h
     * goes under an include directory for inc. The wrapper is built from the header before the
     * header is removed.
     */
    private void moveHeaderToExternal(CppHeader header)
    {
        final External externalNode = system.getUniqueExistingChild(Workspace.class).getUniqueChild(CPlusPlusExternal.class);
        final List<CppIncludeDirectory> includeDirectories = externalNode.getChildren(CppIncludeDirectory.class);
        final TFile dir = header.getFile().getParentFile();

        Optional<CppIncludeDirectory> incDir = includeDirectories.stream().filter(includeDirectory -> FileUtility.areEqual(includeDirectory.getFile(), dir)).findFirst();

        if (!incDir.isPresent())
        {
            incDir = Optional.of(new CppIncludeDirectory(system, externalNode, dir, false));
            externalNode.addChild(incDir.get());
        }

        final CppExternalHeaderFile extHeader = new CppExternalHeaderFile(incDir.get(), header);
        header.remove();
        incDir.get().addChild(extHeader);
    }

    public final void addRoutine(CppRoutine r)
    {
        // The assertion catches a routine registered twice when assertions are enabled. External
        // routines are dropped because linking skips them.
        assert !routines.contains(r);
        if (!r.isExternal())
        {
            routines.add(r);
        }
    }

    public final void addVariable(CppVariable v)
    {
        if (!v.isExternal())
        {
            variables.add(v);
        }
    }

    public final void addClassDeclaration(CppClassStructUnionDeclaration c)
    {
        // Keeps every class declaration, external or not.
        classDeclarations.add(c);
    }

    public final void addSystemIncludes(Set<TFile> systemIncludes)
    {
        final External externalNode = system.getUniqueExistingChild(Workspace.class).getUniqueChild(CPlusPlusExternal.class);

        for (final TFile dirFile : systemIncludes)
        {
            // Known folders are reused. A new folder becomes a system include directory under
            // External and is registered, so getOrCreateHeader can route headers into it.
            CppIncludeDirectory includeDir = systemIncludeDirs.get(dirFile);
            if (includeDir == null)
            {
                includeDir = new CppIncludeDirectory(system, externalNode, dirFile, true);
                externalNode.addChild(includeDir);
                systemIncludeDirs.put(dirFile, includeDir);
            }
        }
    }

    final CppHeader getHeader(String notCanonicalFileName)
    {
        // Package-level shortcut that always creates the header when it is missing.
        return getOrCreateHeader(notCanonicalFileName, true);
    }

    /**
     * Canonicalizes the path, then returns the cached header. When none is cached and
     * createIfMissing is true, it builds one: under the most specific owning system include
     * directory if there is one, otherwise under internalHeaders. It returns null when the header
     * is missing and creation is off.
     */
    public final CppHeader getOrCreateHeader(String notCanonicalFileName, boolean createIfMissing)
    {
        String fileName = canonicalFileNames.get(notCanonicalFileName);
        if (fileName == null)
        {
            fileName = FileUtility.getCanonicalFilePath(notCanonicalFileName);
            canonicalFileNames.put(notCanonicalFileName, fileName);
        }

        CppHeader header = headersByPath.get(fileName);
        if (header == null && createIfMissing)
        {
            final TFile file = new TFile(fileName);
            final TFile parent = file.getParentFile();
            CppIncludeDirectory parentDir = null;
            for (final CppIncludeDirectory dir : systemIncludeDirs.values())
            {
                if (dir.isOwnerOf(parent))
                {
                    // When several system include directories own the folder, the one with the
                    // longest name wins; names of length 3 and 7 give the 7.
                    if (parentDir == null || dir.getName().length() > parentDir.getName().length())
                    {
                        parentDir = dir;
                    }
                }
            }
            if (parentDir != null)
            {
                header = parentDir.getExternalHeader(system, file);
            }
            else
            {
                // The header is always created, but it is attached, announced and queued for
                // processing only when its file exists on disk.
                header = new CppHeaderFile(system, internalHeaders, file);
                if (file.exists())
                {
                    internalHeaders.addChild(header);
                    languageProvider.headerAdded(header);
                    parsedHeaders.add((CppHeaderFile) header);
                }
            }
            // Cached under the header's own file path, so a missing file also yields one detached
            // header per path.
            headersByPath.put(header.getFile().getPath(), header);
            return header;
        }
        return header;
    }

    /**
     * Stores the header under its canonical path and notifies the language provider. Unlike
     * getOrCreateHeader, it neither attaches the header nor queues it for processing.
     */
    public void registerHeader(CppHeader header)
    {
        final String notCanonicalFileName = header.getFile().getPath();
        String fileName = canonicalFileNames.get(notCanonicalFileName);
        if (fileName == null)
        {
            fileName = FileUtility.getCanonicalFilePath(notCanonicalFileName);
            canonicalFileNames.put(notCanonicalFileName, fileName);
        }
        headersByPath.put(fileName, header);
        languageProvider.headerAdded(header);
    }

    /**
     * Indexes every element by key. Only non-external definitions are also indexed by short name,
     * which makes them link candidates.
     */
    public final void cacheElement(ICacheable element)
    {
        final ProgrammingElement pe = element.getElement();
        elementsByKey.put(element.getKey(), pe);
        if (element.isDefinition() && !pe.isExternal())
        {
            definitionsByShortName.put(pe.getShortName(), pe);
        }
    }

    /**
     * Builds the key as name, '@', line number, for example foo@12; a null name gives null@12. It
     * returns the first element with that key whose parent is the same object and whose class fits
     * cls, or null. A match depends on getKey having produced the same string.
     */
    final <T extends ProgrammingElement> T findCachedElement(NamedElement parent, String name, int lineNo, Class<T> cls)
    {
        final String key = new StringBuilder(String.valueOf(name)).append('@').append(lineNo).toString();
        for (final ProgrammingElement pe : elementsByKey.get(key))
        {
            if (pe.getParent() == parent && cls.isAssignableFrom(pe.getClass()))
            {
                return cls.cast(pe);
            }
        }
        return null;
    }

    @Override
    public void onBeforeParse()
    {
        phaseStartMillis = System.currentTimeMillis();
    }

    /**
     * Adds the time since the last mark and moves the mark forward. For example, a start at 1000
     * and this call at 1300 add 300, then endPhaseTwo at 1450 adds 150.
     */
    public void endPhaseOne()
    {
        final long t = System.currentTimeMillis();
        phaseOneMillis += t - phaseStartMillis;
        phaseStartMillis = t;
    }

    public void endPhaseTwo()
    {
        final long t = System.currentTimeMillis();
        phaseTwoMillis += t - phaseStartMillis;
        phaseStartMillis = t;
    }

    public long getPhaseOneMillis()
    {
        return phaseOneMillis;
    }

    public long getPhaseTwoMillis()
    {
        return phaseTwoMillis;
    }
}
