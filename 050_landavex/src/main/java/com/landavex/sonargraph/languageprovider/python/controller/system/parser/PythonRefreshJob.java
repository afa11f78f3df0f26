/*
 * Builds and refreshes the model of Python modules for a software system by parsing sources with
 * ANTLR and resolving imports between them. The job is constructed first. Then init cleans up
 * deleted and modified files, loads existing scopes and resolves builtins. After that,
 * refreshModule runs once for each module delta. refreshModule gathers new and changed files,
 * parses them, runs PythonVisitor to fill the scopes, then runs PythonVisitor2 to resolve
 * dependencies. During the PythonVisitor pass the visitors call back into the importModule
 * methods, which find or parse further modules on demand. All of this shares the module directory,
 * the element-to-scope map, the pending parse trees and the set of visited scopes.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.ExternalGenericRootDirectory;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.SmartReader;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssueId;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonParserError;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonParserWarning;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonExternal;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IPythonImporter so that PythonVisitor can call back into this job for imports and for
 * queueing processors while it walks a parse tree.
 */
public final class PythonRefreshJob implements IPythonImporter
{
    /**
     * Turns the entries of a ModuleDelta into model elements and scopes, and queues each touched
     * file for parsing. Deleted entries are ignored here, because init already passes deletions to
     * a CleanupVisitor.
     */
    private class DeltaVisitor implements ModuleDelta.IVisitor
    {
        private final IWorkerContext m_workerContext;
        private final IFilePathListener m_listener;

        private DeltaVisitor(IWorkerContext workerContext, IFilePathListener listener)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'DeltaVisitor' must not be null";
            m_workerContext = workerContext;
            // The listener may be null; added only notifies it when it is present.
            m_listener = listener;
        }

        @Override
        public void deleted(ModuleDelta delta, FilePath filePathToBeDeleted)
        {
        }

        /**
         * The modified path is cast to SourceFile and queued for parsing again. The source
         * processor is also told, so other consumers see the change.
         */
        @Override
        public void modified(ModuleDelta delta, FilePath existingFilePath)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            m_filesToParse.add((SourceFile) existingFilePath);
            m_sourceProcessor.processAddedOrChangedSourceFile((SourceFile) existingFilePath);
        }

        /**
         * Creates a PythonSourceFile and its Scope for a new file. The file goes directly under
         * the root, or under a chain of packages built from its relative directory. The source and
         * scope are then registered in the directory and scope map, and the file is queued for
         * parsing.
         */
        @Override
        public void added(RootDirectoryPath root, IFileType type, TFile newFileOnDisk)
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return;
            }

            // Strips the extension to see whether a directory of the same name exists beside the
            // file. For /src/foo.py next to a directory /src/foo, the file is skipped, so the
            // package directory takes precedence over the module file.
            String cleanedPath = FileUtility.removeExtension(newFileOnDisk.getPath());
            TFile f = new TFile(cleanedPath);

            if (f.isDirectory())
            {
                return;
            }

            // This is the path of the file's directory relative to the root; "." means the file
            // sits directly in the root. A leading "./" is dropped so that later conversion to a
            // dotted name does not produce an empty first fragment.
            String relPath = FileUtility.calculateRelativePath(newFileOnDisk.getParentFile(), root.getFile());
            if (relPath.startsWith("./"))
            {
                relPath = relPath.substring("./".length());
            }

            String name = FileUtility.removeExtension(newFileOnDisk.getName());
            // Lowercasing on case-insensitive systems keeps directory keys consistent with
            // importModules, which lowercases the names it looks up.
            if (!Platform.isOperatingSystemCaseSensitive())
            {
                name = name.toLowerCase();
            }

            PythonSourceFile source;
            Scope scope;

            // A top-level module gets a standalone scope with builtins as its parent and is
            // registered under its bare name.
            if (relPath.equals("."))
            {
                source = new PythonSourceFile(m_softwareSystem, root, newFileOnDisk);
                root.addChild(source);
                scope = new Scope(name, m_builtins, source);
                m_moduleDirectory.put(name, scope);
            }
            else
            {
                // A directory such as a/b becomes the dotted package name a.b, and
                // getParentPackage finds or creates that package chain. The module scope is added
                // inside the package scope and registered under the full Python module name.
                relPath = relPath.replace('/', '.');
                NamedElement parent = getParentPackage(root, relPath, newFileOnDisk);
                source = new PythonSourceFile(m_softwareSystem, parent, newFileOnDisk);
                parent.addChild(source);
                Scope currentScope = m_scopeMap.get(parent);
                // getParentPackage registers every package it creates or finds in m_scopeMap, so
                // the lookup is expected to succeed here.
                assert currentScope != null;
                scope = currentScope.addScope(name, source);
                m_moduleDirectory.put(source.getPythonModuleName(), scope);
            }
            // Registration in m_scopeMap is what lets refreshModule find this scope when it stores
            // and visits the parse tree later.
            m_scopeMap.put(source, scope);
            m_sourceProcessor.processAddedOrChangedSourceFile(source);
            m_filesToParse.add(source);

            if (m_listener != null)
            {
                // The listener is given the workspace Module that owns the root, not the root
                // itself.
                final IModule module = (IModule) root.getParent(com.landavex.sonargraph.core.model.workspace.Module.class);
                m_listener.filePathCreated(module, source);
            }
        }
    }

    /**
     * Turns every lexer or parser syntax error into a PythonParserWarning on the source, keeping
     * the line but not the column. Parsing is therefore not aborted by syntax errors.
     */
    private static class ErrorListener extends BaseErrorListener
    {
        private final SourceFile m_source;

        private ErrorListener(SourceFile source)
        {
            m_source = source;
        }

        @Override
        public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e)
        {
            m_source.addIssue(new PythonParserWarning(m_source, msg, line));
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PythonRefreshJob.class);

    /**
     * Maps a dotted module name to every scope registered under it. A name can hold several
     * scopes, for example the same module name in different roots. Lookups mostly take the first
     * value.
     */
    private final MultipleValueMap<String, Scope> m_moduleDirectory = new MultipleValueMap<>();
    /**
     * Files collected by DeltaVisitor for the current refreshModule call. getParentPackage drops a
     * file from it when a package replaces that module file.
     */
    private final List<SourceFile> m_filesToParse = new ArrayList<>();
    /**
     * Parse trees held between the parsing step and the dependency step of refreshModule. They are
     * removed once PythonVisitor2 has consumed them.
     */
    private final Map<Scope, ParseTree> m_parseTreeMap = new THashMap<>();
    /**
     * Maps a source file or package element to its scope. Every scope for a parsed file must be
     * present before its tree is stored or visited.
     */
    private final Map<NamedElement, Scope> m_scopeMap = new THashMap<>();
    /**
     * Scopes whose tree PythonVisitor has already walked. Set.add returning false stops the same
     * tree from being walked twice when an import has reached it before the processing step.
     */
    private final Set<Scope> m_parsedScopes = new THashSet<>();
    /**
     * Processors queued by visitors through addProcessor. runProcessors runs them and then clears
     * the list.
     */
    private final List<IPythonImporter.IProcessor> m_processors = new ArrayList<>();
    private final IAddedOrChangedSourceFileProcessor m_sourceProcessor;
    private final PythonInterpreter m_interpreter;
    private final IFilePathListener m_listener;
    private final SoftwareSystem m_softwareSystem;
    private final PythonSearchPath m_searchPath;
    private final PythonExternal m_pythonExternal;
    /**
     * Set by init. It stays null if no builtins module can be found, and the code then treats
     * builtins-parented scopes as having no parent.
     */
    private Scope m_builtins;

    /**
     * Builds the module search path from the interpreter's non-empty Python paths and then adds
     * the interpreter's skeleton directory. The workspace must already contain a PythonExternal
     * child, which holds roots for modules found outside the workspace.
     */
    public PythonRefreshJob(SoftwareSystem system, IAddedOrChangedSourceFileProcessor sourceFileProcessor, PythonInterpreter interpreter, IFilePathListener listener)
    {
        assert system != null : "Parameter 'system' of method 'PythonRefreshJob' must not be null";
        assert sourceFileProcessor != null : "Parameter 'sourceFileProcessor' of method 'PythonRefreshJob' must not be null";
        assert interpreter != null : "Parameter 'interpreter' of method 'PythonRefreshJob' must not be null";
        m_softwareSystem = system;
        m_listener = listener;
        m_sourceProcessor = sourceFileProcessor;
        m_interpreter = interpreter;

        m_searchPath = new PythonSearchPath(m_interpreter);
        m_interpreter.getPythonPaths().stream().filter(dir -> dir.length() > 0).forEach(dir -> m_searchPath.add(dir));
        Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        m_pythonExternal = workspace.getUniqueExistingChild(PythonExternal.class);
        m_searchPath.add(m_interpreter.getSkeletonDir().getNormalizedAbsolutePath());
        assert m_pythonExternal != null : "Missing PythonExternal!";
    }

    /**
     * Must run before refreshModule. It first cleans up every delta, then lets
     * InitializationVisitor fill m_moduleDirectory and m_scopeMap from the current workspace, and
     * then resolves builtins.
     */
    public void init(IWorkerContext workerContext, List<ModuleDelta> moduleDeltas)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initBuiltIns' must not be null";
        assert moduleDeltas != null : "Parameter 'moduleDeltas' of method 'initBuiltIns' must not be null";

        workerContext.working("Initializing Python refresh", true);

        moduleDeltas.forEach(delta -> cleanup(delta));

        Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        workspace.accept(new InitializationVisitor(workerContext, m_moduleDirectory, m_scopeMap, m_searchPath));

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        workerContext.working("Loading builtin modules", true);

        // An existing scope named builtins is reused only if it is a Python module; otherwise
        // builtins is located on the search path and parsed.
        m_builtins = m_moduleDirectory.get("builtins").stream().filter(scope -> scope.isPythonModule()).findFirst().orElse(null);
        if (m_builtins == null)
        {
            // A null root means only the search path is consulted. A null parent scope gives
            // builtins no parent of its own.
            m_builtins = locateAndReadModule(workerContext, null, "builtins", null);
        }

        if (m_builtins != null)
        {
            /**
             * Set scope of builtins as parent of each scope except itself
             */
            m_moduleDirectory.values().stream().filter(s -> s != m_builtins).forEach(scope -> scope.setParent(m_builtins));
        }
    }

    public PythonInterpreter getInterpreter()
    {
        return m_interpreter;
    }

    /**
     * Each delta gets its own CleanupVisitor, which visits both deleted and modified entries so
     * that stale elements are removed before they are read again.
     */
    private void cleanup(ModuleDelta delta)
    {
        CleanupVisitor cleanup = new CleanupVisitor(m_softwareSystem, m_listener);
        delta.visitDeleted(cleanup);
        delta.visitModified(cleanup);
    }

    /**
     * Finds the external root for a directory by comparing files linearly, and creates an
     * ExternalGenericRootDirectory under PythonExternal if none matches. This keeps one external
     * root per directory across repeated lookups.
     */
    private RootDirectoryPath getOrCreateRootDirectoryPath(IModelServiceProvider msp, TFile file)
    {
        assert msp != null : "Parameter 'msp' of method 'getOrcreateRootDirectoryPath' must not be null";
        assert file != null : "Parameter 'file' of method 'getOrcreateRootDirectoryPath' must not be null";

        for (RootDirectoryPath root : m_pythonExternal.getChildren(RootDirectoryPath.class))
        {
            if (FileUtility.areEqual(root.getFile(), file))
            {
                return root;
            }
        }

        final RootDirectoryPath result = new ExternalGenericRootDirectory(msp, m_pythonExternal, file);
        m_pythonExternal.addChild(result);
        return result;
    }

    /**
     * Finds the file or directory for a module name, creates its source element and scope, and
     * then parses and visits it at once. It returns null if the module cannot be found or the work
     * is cancelled.
     */
    private Scope locateAndReadModule(IWorkerContext workerContext, RootDirectoryPath root, String name, Scope parentScope)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'locateAndReadModule' must not be null";
        assert name != null : "Parameter 'name' of method 'locateAndReadModule' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        TFile module;

        if (root == null)
        {
            module = m_searchPath.locateModule(name);
        }
        else
        {
            // A package initializer name maps to a path: "pkg.sub.__init__" becomes
            // pkg/sub/__init__.py under the root directory. If that file is missing or unreadable,
            // the search path is used instead.
            if (name.endsWith(".__init__"))
            {
                module = new TFile(root.getDirectoryFile(), name.replace('.', '/') + ".py");
                if (!module.isFile() || !module.canRead())
                {
                    module = m_searchPath.locateModule(name);
                }
            }
            else
            {
                // Otherwise the name is tried first as a package directory under the root, then as
                // name.py, and finally on the search path.
                module = new TFile(root.getDirectoryFile(), name);
                if (!module.isDirectory())
                {
                    module = new TFile(root.getDirectoryFile(), name + ".py");
                    if (!module.isFile() || !module.canRead())
                    {
                        module = m_searchPath.locateModule(name);
                    }
                }
            }
        }

        if (module == null)
        {
            return null;
        }

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        // A package resolves to the scope of its __init__ module, reusing an existing scope if one
        // is already registered, so the initializer is parsed only once.
        if (module.isDirectory())
        {
            /**
             * Module is a package => Parse __init__.py file
             */
            String pkgInitializerModuleName = name + ".__init__";
            Scope scope = m_moduleDirectory.getFirstValue(pkgInitializerModuleName);
            if (scope == null)
            {
                scope = locateAndReadModule(workerContext, root, pkgInitializerModuleName, parentScope);
            }
            return scope;
        }

        // Climbs one directory per dot to find the root that holds the top package. For
        // pkg.sub.mod at /lib/pkg/sub/mod.py, dir starts as /lib/pkg/sub and two dots climb to
        // /lib. The package name is pkg.sub and the module name is mod.
        TFile dir = module.getParentFile();
        int dots = StringUtility.countChar('.', name);
        String pkgName = null;
        String moduleName = name;

        if (dots > 0)
        {
            do
            {
                dir = dir.getParentFile();
            }
            while (--dots > 0);

            int lastDot = name.lastIndexOf('.');
            pkgName = name.substring(0, lastDot);
            moduleName = name.substring(lastDot + 1);
        }

        // If the found file does not lie under the given root, it is attached to an external root
        // for its own directory.
        if (root == null || !FileUtility.areEqual(root.getDirectoryFile(), dir))
        {
            root = getOrCreateRootDirectoryPath(m_softwareSystem, dir);
        }

        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        NamedElement parent;

        // For a dotted name the passed parentScope is replaced by the package's scope. The
        // caller's parentScope therefore only matters for top-level modules.
        if (pkgName != null)
        {
            parent = getParentPackage(root, pkgName, module);
            parentScope = m_scopeMap.get(parent);
            assert parentScope != null;
        }
        else
        {
            parent = root;
        }

        PythonSourceFile source = new PythonSourceFile(m_softwareSystem, parent, module);
        parent.addChild(source);
        Scope scope;
        // Builtins-parented scopes are standalone scopes with builtins as parent rather than
        // entries inside builtins. getParentPackage relies on this when it removes scopes.
        if (parentScope != null && parentScope != m_builtins)
        {
            scope = parentScope.addScope(moduleName, source);
        }
        else
        {
            scope = new Scope(moduleName, parentScope, source);
        }

        // The scope is registered before parsing, so an import of this module met while visiting
        // its own tree finds it in the directory instead of reading the file again.
        m_scopeMap.put(source, scope);
        m_moduleDirectory.put(name, scope);
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }

        workerContext.working(String.format("Parsing file '%s'", source.getName()), true);
        // This tree is visited right away and is not placed in m_parseTreeMap, so the
        // PythonVisitor2 pass in refreshModule does not visit modules reached this way.
        ParseTree ast = parseFile(workerContext, source);
        if (ast != null)
        {
            ast.accept(new PythonVisitor(workerContext, m_softwareSystem, this, scope));
        }
        return scope;
    }

    /**
     * Lists every prefix of a dotted name, because importing a.b.c also imports a and a.b. For
     * example "a.b.c" gives a, a.b, a.b.c.
     */
    private List<String> enumerateModules(String dottedName)
    {
        final List<String> result = new ArrayList<>();
        final StringBuilder partialName = new StringBuilder();

        for (String namePart : dottedName.split("\\."))
        {
            if (partialName.length() > 0)
            {
                partialName.append('.');
            }
            partialName.append(namePart);
            result.add(partialName.toString());
        }
        return result;
    }

    /**
     * Resolves each name in order and returns a list of the same length, holding a scope or null
     * for each name. It also creates an IMPORT dependency from the importing element to each
     * resolved module.
     */
    private List<Scope> importModules(IWorkerContext workerContext, Scope fromScope, RootDirectoryPath parent, List<String> moduleNames, int lineNumber)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'importModules' must not be null";
        assert fromScope != null : "Parameter 'fromScope' of method 'importModule' must not be null";
        assert moduleNames != null : "Parameter 'moduleNames' of method 'importModule' must not be null";

        final List<Scope> result = new ArrayList<>();
        for (String name : moduleNames)
        {
            if (!Platform.isOperatingSystemCaseSensitive())
            {
                name = name.toLowerCase();
            }

            // A cached scope is reused. Otherwise the module is located relative to the given
            // root, or on the search path, with builtins as its parent scope.
            Scope module = m_moduleDirectory.getFirstValue(name);

            if (module == null)
            {
                /**
                 * Module has not been parsed yet.
                 */
                module = locateAndReadModule(workerContext, parent, name, m_builtins);

                if (module == null)
                {
                    /**
                     * Stop processing module list at first missing module
                     */
                    break;
                }
            }
            else
            {
                // A module parsed in this refresh whose tree has not yet been visited is visited
                // now, so its names exist before the importer uses them. m_parsedScopes makes sure
                // this happens only once for each scope.
                ParseTree ast = m_parseTreeMap.get(module);
                if (ast != null && m_parsedScopes.add(module))
                {
                    ast.accept(new PythonVisitor(workerContext, m_softwareSystem, this, module));
                }
            }

            // A package stands for its __init__ entry. lookupLocal may give null, in which case no
            // dependency is made and null is recorded.
            if (module.isPackage())
            {
                module = (Scope) module.lookupLocal("__init__");
            }

            if (module != null)
            {
                DependencyCreator.createDependency(fromScope.getModelObject(), module.getModelObject(), PythonDependencyType.IMPORT, lineNumber);
            }
            result.add(module);
        }

        // The list is padded after an early break. For names a, a.b, a.b.c with a.b missing, the
        // result is [scope of a, null, null].
        while (result.size() < moduleNames.size())
        {
            result.add(null);
        }

        /**
         * Check if last module name could be found => add issue
         */
        final int lastIndex = moduleNames.size() - 1;
        // Only the last name is reported, and only for non-external importers, so unresolved
        // imports inside external code add no issues. The list of names must not be empty.
        if (result.get(lastIndex) == null)
        {
            NamedElement element = fromScope.getModelObject();
            if (!element.isExternal())
            {
                element.addIssue(new PythonParserWarning(element, "Cannot resolve import of '" + moduleNames.get(lastIndex) + "'", lineNumber));
            }
        }
        return result;
    }

    @Override
    public void importModule(IWorkerContext workerContext, Scope scope, RootDirectoryPath parent, String name, String asName, int line)
    {
        Scope importedScope = null;
        for (Scope moduleScope : m_moduleDirectory.get(name))
        {
            NamedElement modelObject = moduleScope.getModelObject();
            if (modelObject.getParent() == parent)
            {
                importedScope = moduleScope;
                DependencyCreator.createDependency(scope.getModelObject(), importedScope.getModelObject(), PythonDependencyType.IMPORT, line);
                break;
            }
        }

        if (importedScope == null)
        {
            final List<String> moduleNames = Arrays.asList(name);
            final List<Scope> modules = importModules(workerContext, scope, parent, moduleNames, line);
            importedScope = modules.get(0);
        }
        if (importedScope != null)
        {
            scope.importScopeItem(asName, importedScope);
        }
    }

    @Override
    public void importModule(IWorkerContext workerContext, Scope scope, String dottedName, String asName, int lineNumber)
    {
        assert scope != null : "Parameter 'scope' of method 'importModule' must not be null";
        assert dottedName != null && dottedName.length() > 0 : "Parameter 'dottedName' of method 'importModule' must not be empty";

        final List<String> moduleNames = enumerateModules(dottedName);

        final List<Scope> modules = importModules(workerContext, scope, null, moduleNames, lineNumber);
        final Scope lastModule = modules.get(modules.size() - 1);

        if (asName == null)
        {
            if (modules.get(0) != null)
            {
                scope.importScopeItem(moduleNames.get(0), modules.get(0));
            }
        }
        else
        {
            if (lastModule != null)
            {
                scope.importScopeItem(asName, lastModule);
            }
        }
    }

    @Override
    public Scope importModule(IWorkerContext workerContext, Scope scope, RootDirectoryPath parent, String dottedName, int line)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'importModule' must not be null";
        assert scope != null : "Parameter 'scope' of method 'importModule' must not be null";
        assert dottedName != null && dottedName.length() > 0 : "Parameter 'dottedName' of method 'importModule' must not be empty";

        final List<String> moduleNames = enumerateModules(dottedName);
        List<Scope> modules = importModules(workerContext, scope, parent, moduleNames, line);
        Scope lastModule = modules.get(modules.size() - 1);
        return lastModule;
    }

    @Override
    public void addProcessor(IProcessor processor)
    {
        assert processor != null : "Parameter 'processor' of method 'addProcessor' must not be null";
        m_processors.add(processor);
    }

    /**
     * Walks the dotted package name fragment by fragment, reusing or creating a GenericPackage and
     * its scope at each level, and returns the innermost package element.
     */
    private NamedElement getParentPackage(NamedElement root, String name, TFile sourceForPackage)
    {
        Scope currentScope = null;
        NamedElement parent = root;
        StringBuilder packageName = new StringBuilder();
        for (String fragment : name.split("\\."))
        {
            assert fragment.length() > 0 : "Unexpected empty fragment in name " + name;
            if (packageName.length() > 0)
            {
                packageName.append('.');
            }
            packageName.append(fragment);

            /**
             * Always expect packages. Get child or add new package.
             */
            PythonSourceFile src = parent.getFirstChild(c -> c.getShortName().equals(fragment + ".py"), PythonSourceFile.class);
            // A module file fragment.py at the same level is superseded by the package of the same
            // name. It is removed from the model, the directory, the scope map and the parse
            // queue.
            if (src != null)
            {
                Scope srcScope = m_scopeMap.get(src);
                m_moduleDirectory.remove(src.getPythonModuleName(), srcScope);
                m_scopeMap.remove(src);
                m_filesToParse.remove(src);
                src.remove();

                /**
                 * The scope of the source is a child of the owning scope. Remove it from the owning scope.
                 */
                Scope parentScope = srcScope.getParent();
                // Scopes parented to builtins were never added as entries of builtins, so there is
                // nothing to remove from it.
                if (parentScope != null && parentScope != m_builtins)
                {
                    parentScope.removeEntry(srcScope.getName());
                }
            }

            GenericPackage pkg = parent.getFirstChild(c -> c.getShortName().equals(fragment), GenericPackage.class);
            if (pkg == null)
            {
                pkg = new GenericPackage(m_softwareSystem, parent, fragment);
                parent.addChild(pkg);

                // The outermost package scope is standalone with builtins as parent. Deeper
                // package scopes are nested inside the enclosing package scope, which the final
                // true argument selects.
                if (currentScope == null)
                {
                    currentScope = new Scope(m_builtins, pkg, getPackageScope(packageName.toString(), sourceForPackage), false);
                }
                else
                {
                    currentScope = new Scope(currentScope, pkg, getPackageScope(packageName.toString(), sourceForPackage), true);
                }
                // The package is registered under its full dotted name, for example a, then a.b,
                // so later imports and getPackageScope can find it.
                m_moduleDirectory.put(packageName.toString(), currentScope);
                m_scopeMap.put(pkg, currentScope);
            }
            else
            {
                // An existing package must already have a scope, either from InitializationVisitor
                // or from an earlier call.
                currentScope = m_scopeMap.get(pkg);
                assert currentScope != null;
            }
            parent = pkg;
        }
        return parent;
    }

    /**
     * Returns the first scope already registered for a dotted package name, or null. A non-package
     * scope under that name breaks the assertion.
     */
    private Scope getPackageScope(String name, TFile source)
    {
        Scope scope = m_moduleDirectory.getFirstValue(name);
        assert scope == null || scope.isPackage() : "Invalid scope for: " + name + ". Source = " + source.getPath() + ". Scope: " + scope.toString();
        return scope;
    }

    /**
     * Runs the queued processors in the order they were added, then clears the list so each
     * processor runs only once.
     */
    private void runProcessors(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'runProcessors' must not be null";
        m_processors.forEach(p -> p.process(workerContext));
        m_processors.clear();
    }

    /**
     * Runs four weighted steps with weights 5, 30, 60 and 20: collecting the delta, parsing,
     * building scopes with PythonVisitor and resolving dependencies with PythonVisitor2.
     * Cancelling returns at once and skips the clearing of the queue and the stored trees at the
     * end.
     */
    public void refreshModule(IWorkerContext workerContext, ModuleDelta delta, IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshModule' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshModule' must not be null";

        final IModule module = delta.getModule();
        final DeltaVisitor visitor = new DeltaVisitor(workerContext, listener);

        workerContext.setNumberOfSteps(4, new int[]
        {
                5, 30, 60, 20
        });

        workerContext.working(String.format("Collecting delta for module '%s'", module.getShortName()), true);
        // Added files are visited before modified ones, and the deleted callback does nothing.
        // Both added and modified files end up in m_filesToParse.
        delta.visitAdded(visitor);
        delta.visitModified(visitor);
        delta.visitDeleted(visitor);
        workerContext.endStep();

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        workerContext.working("Parsing Python sources of module " + module.getShortName() + ".", true);
        workerContext.beginBlockOfWork(m_filesToParse.size());
        for (SourceFile source : m_filesToParse)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.working(String.format("Parsing module '%s', file '%s'", module.getShortName(), source.getName()), true);
            // On cancellation or an IO failure the tree is null. The scope then gets no tree and
            // the timestamp is not updated.
            ParseTree ast = parseFile(workerContext, source);
            PythonParser.finishParsing();
            PythonLexer.finishParsing();

            if (ast != null)
            {
                final Scope scope = m_scopeMap.get(source);
                assert scope != null;
                m_parseTreeMap.put(scope, ast);
                source.setTimestamp(source.getFile().lastModified());
            }
            workerContext.workItemCompleted();
        }
        workerContext.endStep();

        workerContext.working("Processing Python sources of module " + module.getShortName() + ".", true);
        workerContext.beginBlockOfWork(m_filesToParse.size());
        for (SourceFile source : m_filesToParse)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            final Scope scope = m_scopeMap.get(source);
            assert scope != null;
            // A scope already walked because another module imported it is skipped here.
            if (m_parsedScopes.add(scope))
            {
                ParseTree ast = m_parseTreeMap.get(scope);
                if (ast != null)
                {
                    ast.accept(new PythonVisitor(workerContext, m_softwareSystem, this, scope));
                }
            }
            workerContext.workItemCompleted();
        }
        // Processors queued during the walks run after all files of this module have been visited.
        runProcessors(workerContext);
        workerContext.endStep();

        workerContext.working("Resolving dependencies of module " + module.getShortName() + ".", true);
        workerContext.beginBlockOfWork(m_filesToParse.size());
        for (SourceFile source : m_filesToParse)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // External sources are not resolved in this step, and their stored trees are left in
            // the map until it is cleared below.
            if (!source.isExternal())
            {
                final Scope scope = m_scopeMap.get(source);
                assert scope != null;
                ParseTree ast = m_parseTreeMap.get(scope);
                if (ast != null)
                {
                    ast.accept(new PythonVisitor2(scope));
                    // Dropping the tree once it is resolved keeps importModules from visiting it
                    // again later in this job.
                    m_parseTreeMap.remove(scope);
                }
            }

            workerContext.workItemCompleted();
        }
        runProcessors(workerContext);
        workerContext.endStep();

        m_filesToParse.clear();
        m_parseTreeMap.clear();
    }

    /**
     * Parses one file into an ANTLR tree and returns null if parsing was cancelled or the file
     * could not be read. Syntax errors do not abort the parse; they become warnings and a partial
     * tree is still returned.
     */
    private ParseTree parseFile(IWorkerContext workerContext, SourceFile source)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parseFile' must not be null";
        assert source != null : "Parameter 'source' of method 'parseFile' must not be null";

        PythonParser.File_inputContext context = null;
        try
        {
            final CharStream inputStream = CharStreams.fromReader(new SmartReader(new FileInputStream(source.getFile())), source.getName());
            PythonLexer lexer = new PythonLexer(inputStream);
            CommonTokenStream tokens = new CommonTokenStream(lexer);
            PythonParser parser = new PythonParser(tokens);
            // Earlier parser issues are removed before parsing, so each parse replaces them. This
            // happens after the file is opened, so a failure to open keeps the old issues and adds
            // the IO error.
            source.removeIssues(PythonIssueId.PYTHON_PARSER_ERROR, PythonIssueId.PYTHON_PARSER_WARNING);

            // Drops ANTLR's default console listeners, so lexer and syntax errors end up only as
            // warnings on the source.
            lexer.removeErrorListeners();
            lexer.addErrorListener(new ErrorListener(source));
            parser.removeErrorListeners();
            parser.addErrorListener(new ErrorListener(source));
            // Checks for cancellation at every rule entry and exit, every terminal and every error
            // node. When a cancellation is seen, an unchecked exception unwinds the parser out of
            // file_input at once.
            parser.addParseListener(new ParseTreeListener()
            {
                @Override
                public void enterEveryRule(ParserRuleContext ctx)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        throw new PythonParserInterruptedException();
                    }
                }

                @Override
                public void exitEveryRule(ParserRuleContext ctx)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        throw new PythonParserInterruptedException();
                    }
                }

                @Override
                public void visitErrorNode(ErrorNode node)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        throw new PythonParserInterruptedException();
                    }
                }

                @Override
                public void visitTerminal(TerminalNode node)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        throw new PythonParserInterruptedException();
                    }
                }
            });
            context = parser.file_input();
        }
        catch (PythonParserInterruptedException e)
        {
            /** Parsing has been cancelled intentionally */
            LOGGER.debug("Python refresh cancelled");
        }
        catch (IOException e)
        {
            LOGGER.error("IO Error while parsing " + source.getAbsolutePath(), e);
            // The IO error is recorded with line -1 because it belongs to no source line.
            source.addIssue(new PythonParserError(source, "IO Error: " + e.getMessage(), -1));
        }
        return context;
    }

    /**
     * Unchecked so it can be thrown from the listener methods, which declare no checked
     * exceptions. It is not a RecognitionException, so it passes through the parser's error
     * recovery to parseFile.
     */
    private static class PythonParserInterruptedException extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        public PythonParserInterruptedException()
        {
        }
    }
}
