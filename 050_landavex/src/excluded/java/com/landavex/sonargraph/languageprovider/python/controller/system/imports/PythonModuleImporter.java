/*
 * Builds a scope model of Python modules for a software system, resolves their imports, and
 * records the dependencies between them. The constructor first applies the deleted and modified
 * entries of each module delta. It then walks the workspace with ScopeTreeBuilder to fill the name
 * and element maps, and finds or loads the builtins module. refreshModule queues added and
 * modified files and parses each into an ANTLR tree kept per scope. It then runs the definition
 * visitor once per scope, runs queued processors, resolves dependencies, and runs the processors
 * again. The ImportHandler callbacks come from the definition visitor and can load further modules
 * through loadModule, which parses and visits them straight away.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.imports;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.collections.MultipleValueMap;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.file.SmartReader;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.SourceFileProcessor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.generic.programming.GenericField;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunction;
import com.landavex.sonargraph.core.model.generic.programming.GenericPackage;
import com.landavex.sonargraph.core.model.generic.programming.GenericScript;
import com.landavex.sonargraph.core.model.generic.programming.GenericVariable;
import com.landavex.sonargraph.core.model.generic.programming.UnmodifiableGenericRootDirectory;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguageConstants;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssueId;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonParserError;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonParserWarning;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonExternal;

import de.schlichtherle.truezip.file.TFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PythonModuleImporter implements ImportHandler
{
    private static final Logger logger = LoggerFactory.getLogger(PythonModuleImporter.class);

    private final IWorkerContext workerContext;
    private final SourceFileProcessor processor;
    private final IFilePathListener listener;
    private final SoftwareSystem system;
    private final PythonInterpreter interpreter;
    /**
     * Files to parse in the current refreshModule call, filled by AddedFilesVisitor and emptied at
     * the end of that call.
     */
    private final List<SourceFile> sourceFiles = new ArrayList<>();
    /**
     * Parse trees of the current refresh, keyed by module scope; an entry is removed once its
     * dependencies are resolved.
     */
    private final Map<ModuleScope, ParseTree> parseTrees = new HashMap<>();
    /**
     * Maps each model element (source file or package) to its scope, so the scope of a parent
     * package can be found when a child file or module is created under it.
     */
    private final Map<NamedElement, ModuleScope> scopesByElement = new HashMap<>();
    private final PythonSearchPath pathResolver;
    /**
     * Maps a dotted module name such as "a.b" to its scopes; several scopes may share one name,
     * and resolution takes the first with getFirstValue.
     */
    private final MultipleValueMap<String, ModuleScope> scopesByName = new MultipleValueMap<>();
    private final PythonExternal external;
    /**
     * Scopes whose tree has already passed through PythonDefinitionVisitor; Set.add returns false
     * on a repeat, so the import path and the refresh pass never both visit one tree.
     */
    private final Set<ModuleScope> visitedScopes = new HashSet<>();
    /**
     * Runnables queued through addProcessor, run and dropped after the definition pass and after
     * the dependency pass.
     */
    private final List<Runnable> processors = new ArrayList<>();
    /**
     * Scope of the builtins module, or null if neither the workspace nor the search path provides
     * it.
     */
    private ModuleScope rootScope;

    /**
     * Steps run in a fixed order: the search path is filled, the deltas are cleaned, the scope
     * tree is built from the cleaned model, and only then is builtins looked up or loaded through
     * that search path.
     */
    public PythonModuleImporter(IWorkerContext workerContext, SoftwareSystem system, SourceFileProcessor proc, PythonInterpreter interpreter,
            List<ModuleDelta> moduleDeltas, IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'PythonRefreshJob' must not be null";
        assert system != null : "Parameter 'system' of method 'PythonRefreshJob' must not be null";
        assert proc != null : "Parameter 'proc' of method 'PythonRefreshJob' must not be null";
        assert interpreter != null : "Parameter 'interpreter' of method 'PythonRefreshJob' must not be null";
        assert interpreter.isValid();

        this.workerContext = workerContext;
        this.system = system;
        this.listener = listener;
        this.processor = proc;
        this.interpreter = interpreter;
        this.pathResolver = new PythonSearchPath(interpreter);
        // Empty entries of the interpreter path are skipped, so only named directories are
        // searched.
        this.interpreter.getPythonPath().stream().filter(dir -> dir.length() > 0).forEach(dir -> pathResolver.addSearchDir(dir));
        // Cleaning before the scope tree is built keeps deleted paths and the stale contents of
        // modified files out of the scope maps.
        moduleDeltas.forEach(delta -> cleanupDelta(delta));

        final Workspace ws = system.getUniqueExistingChild(Workspace.class);
        ws.accept(new ScopeTreeBuilder());
        this.external = ws.getUniqueExistingChild(PythonExternal.class);
        assert external != null;

        // Only a builtins scope marked as root module is accepted; otherwise builtins is loaded
        // with a null root, which makes loadModule search the interpreter path.
        rootScope = scopesByName.get("builtins").stream().filter(scope -> scope.isRootModule()).findFirst().orElse(null);
        if (rootScope == null)
        {
            rootScope = loadModule(null, "builtins", null);
        }

        if (rootScope != null)
        {
            // Every scope known at this point, except builtins itself, is linked to the builtins
            // scope.
            scopesByName.values().stream().filter(s -> s != rootScope).forEach(scope -> scope.linkToBuiltins(rootScope));
        }
    }

    /**
     * Prepares the model for a refresh. A deleted path is reported and removed. A modified file
     * loses its children and gets a placeholder script, so "foo.py" gets a child named "<foo>".
     * Added files are left to AddedFilesVisitor.
     */
    private class DeltaCleanupVisitor implements ModuleDelta.IVisitor
    {
        private final IFilePathListener listener;

        private DeltaCleanupVisitor(IFilePathListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            if (listener != null)
            {
                // The listener is called before remove, while the path is still in the model.
                listener.filePathDeleted(delta.getModule(), filePath);
            }
            filePath.remove();
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            filePath.removeChildren();
            final String name = FileUtility.removeExtension(filePath.getShortName());
            filePath.addChild(new GenericScript(system, filePath, "<" + name + ">"));
        }

        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            // Do nothing
        }
    }

    private void cleanupDelta(ModuleDelta delta)
    {
        final DeltaCleanupVisitor cleanup = new DeltaCleanupVisitor(listener);
        // Deleted entries are handled before modified ones.
        delta.visitDeleted(cleanup);
        delta.visitModified(cleanup);
    }

    /**
     * Reuses the root under the external element whose file equals the given directory, so modules
     * loaded from one library directory share a single root; otherwise a new unmodifiable root is
     * created and attached.
     */
    private RootDirectoryPath getOrCreateRootDirectoryPath(IModelServiceProvider msp, TFile file)
    {
        assert msp != null : "Parameter 'msp' of method 'getOrcreateRootDirectoryPath' must not be null";
        assert file != null : "Parameter 'file' of method 'getOrcreateRootDirectoryPath' must not be null";

        for (RootDirectoryPath root : external.getChildren(RootDirectoryPath.class))
        {
            if (FileUtility.areEqual(root.getFile(), file))
            {
                return root;
            }
        }
        final RootDirectoryPath result = new UnmodifiableGenericRootDirectory(msp, external, file);
        external.addChild(result);
        return result;
    }

    /**
     * Finds, models, parses and visits one module, returning its scope or null. With a null root
     * the search path locates the module. With a root, the file is root/name with dots as slashes
     * plus ".py", so "a.b" in root R is R/a/b.py, and it must be a readable file. A directory
     * result means a package, which is loaded as name + ".__init__".
     */
    private ModuleScope loadModule(RootDirectoryPath root, String name, ModuleScope parentScope)
    {
        TFile module;
        if (root == null)
        {
            module = pathResolver.locateModule(name);
        }
        else
        {
            module = new TFile(root.getDirectoryFile(), name.replace('.', '/') + ".py");
            if (!(module.isFile() && module.canRead()))
            {
                return null;
            }
        }

        if (module == null)
        {
            return null;
        }

        if (module.isDirectory())
        {
            final String pkgInitializerModuleName = name + ".__init__";
            // An already known package initializer is reused; only an unknown one is loaded,
            // always through the search path.
            ModuleScope scope = scopesByName.getFirstValue(pkgInitializerModuleName);
            if (scope == null)
            {
                scope = loadModule(null, pkgInitializerModuleName, parentScope);
            }
            return scope;
        }
        TFile dir = module.getParentFile();
        // The root directory lies one level above the file's directory per dot: "a.b.c" found at
        // /lib/a/b/c.py starts at /lib/a/b and climbs two levels to /lib, giving package "a.b" and
        // module "c".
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
            final int lastDot = name.lastIndexOf('.');
            pkgName = name.substring(0, lastDot);
            moduleName = name.substring(lastDot + 1);
        }

        if (root == null)
        {
            root = getOrCreateRootDirectoryPath(system, dir);
        }

        final NamedElement parent;
        // A dotted module is placed under its package element, and the package's scope replaces
        // the given parentScope.
        if (pkgName != null)
        {
            parent = getOrCreatePackage(root, pkgName);
            parentScope = scopesByElement.get(parent);
            assert parentScope != null;
        }
        else
        {
            parent = root;
        }
        final PythonSourceFile source = new PythonSourceFile(system, parent, module);
        parent.addChild(source);

        final ModuleScope scope;
        // Top-level modules, and those whose parent is builtins, get a new scope with that parent;
        // modules inside a package become child scopes of the package scope.
        if (parentScope == null || parentScope == rootScope)
        {
            scope = new ModuleScope(moduleName, parentScope, source);
        }
        else
        {
            scope = parentScope.createChildScope(moduleName, source);
        }
        // The scope is registered under both keys before parsing, so an import of this same module
        // met while visiting its own tree finds it by name instead of loading it again.
        scopesByElement.put(source, scope);
        scopesByName.put(name, scope);
        final ParseTree ast = parseSource(source);
        if (ast != null)
        {
            ast.accept(new PythonDefinitionVisitor(system, this, scope));
        }
        return scope;
    }

    /**
     * Expands a dotted name into each enclosing prefix, so "a.b.c" gives ["a", "a.b", "a.b.c"],
     * and every enclosing package is imported in order.
     */
    private List<String> splitDottedName(String dottedName)
    {
        final List<String> result = new ArrayList<>();
        final StringBuilder partialName = new StringBuilder();
        for (final String namePart : dottedName.split("\\."))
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
     * Resolves each prefix name in turn and returns a list with one entry per name, null where
     * unresolved. Example: for "a.b.c" where "a.b" cannot be found, the result is [A, null, null]
     * and a warning names "a.b.c".
     */
    private List<ModuleScope> importModules(ModuleScope fromScope, RootDirectoryPath parent, List<String> moduleNames, int lineNumber)
    {
        assert fromScope != null : "Parameter 'fromScope' of method 'importModule' must not be null";
        assert moduleNames != null : "Parameter 'moduleNames' of method 'importModule' must not be null";

        final List<ModuleScope> result = new ArrayList<>();
        for (String name : moduleNames)
        {
            // On a case-insensitive system names are lowered, matching the lowered names
            // AddedFilesVisitor registers for root-level files.
            if (!Platform.isOperatingSystemCaseSensitive())
            {
                name = name.toLowerCase();
            }
            ModuleScope module = scopesByName.getFirstValue(name);
            if (module == null)
            {
                // Unknown modules are loaded relative to the given root, or through the search
                // path when that root is null.
                module = loadModule(parent, name, rootScope);
                if (module == null)
                {
                    // Later names only extend this unresolved one, so the loop stops and the
                    // padding below fills in nulls.
                    break;
                }
            }
            else
            {
                // A known module whose tree is still waiting in this refresh is visited now, once,
                // so its definitions exist before the importer uses them.
                final ParseTree ast = parseTrees.get(module);
                if (ast != null)
                {
                    if (visitedScopes.add(module))
                    {
                        ast.accept(new PythonDefinitionVisitor(system, this, module));
                    }
                }
            }
            // Importing a package means importing its "__init__" child scope, which may be absent
            // and then gives null.
            if (module.isPackage())
            {
                module = (ModuleScope) module.getChildScope("__init__");
            }

            if (module != null)
            {
                DependencyRecorder.record(fromScope.getElement(), module.getElement(), PythonDependencyType.IMPORT, lineNumber);
            }
            result.add(module);
        }

        // Padding keeps result.get(i) paired with moduleNames.get(i), which the callers rely on
        // when they take the first or last entry.
        while (result.size() < moduleNames.size())
        {
            result.add(null);
        }

        final int lastIndex = moduleNames.size() - 1;
        // Only the final name is reported, and only for elements that are not external, so library
        // code gets no warnings.
        if (result.get(lastIndex) == null)
        {
            final NamedElement element = fromScope.getElement();
            if (!element.isExternal())
            {
                element.addIssue(new PythonParserWarning(element, "Cannot resolve import of '" + moduleNames.get(lastIndex) + "'",
                        lineNumber));
            }
        }
        return result;
    }

    /**
     * First looks for a scope with this exact name whose element sits directly under the given
     * root (identity comparison), recording the import at once. Otherwise it falls back to
     * importModules with that single name. The result, if any, is bound under asName in the
     * importing scope.
     */
    @Override
    public void importNamedModule(ModuleScope scope, RootDirectoryPath parent, String name, String asName, int line)
    {
        ModuleScope importedScope = null;
        for (final ModuleScope moduleScope : scopesByName.get(name))
        {
            final NamedElement modelObject = moduleScope.getElement();
            if (modelObject.getParent() == parent)
            {
                importedScope = moduleScope;
                DependencyRecorder.record(scope.getElement(), importedScope.getElement(), PythonDependencyType.IMPORT, line);
                break;
            }
        }
        if (importedScope == null)
        {
            final List<String> moduleNames = Arrays.asList(name);
            final List<ModuleScope> modules = importModules(scope, parent, moduleNames, line);
            importedScope = modules.get(0);
        }
        if (importedScope != null)
        {
            scope.bindName(asName, importedScope);
        }
    }

    /**
     * Follows Python binding rules: "import a.b.c" binds "a" to the top package after importing
     * all three levels, while "import a.b.c as x" binds "x" to the scope of "c". If the needed
     * scope is null, nothing is bound.
     */
    @Override
    public void importDottedModule(ModuleScope scope, String dottedName, String asName, int lineNumber)
    {
        assert scope != null : "Parameter 'scope' of method 'importModule' must not be null";
        assert dottedName != null && dottedName.length() > 0 : "Parameter 'dottedName' of method 'importModule' must not be empty";

        final List<String> moduleNames = splitDottedName(dottedName);
        final List<ModuleScope> modules = importModules(scope, null, moduleNames, lineNumber);

        final ModuleScope lastModule = modules.get(modules.size() - 1);
        if (asName == null)
        {
            if (modules.get(0) != null)
            {
                scope.bindName(moduleNames.get(0), modules.get(0));
            }
        }
        else if (lastModule != null)
        {
            scope.bindName(asName, lastModule);
        }
    }

    /**
     * Imports every prefix of the dotted name like importDottedModule but binds nothing, returning
     * the innermost scope or null if it could not be resolved.
     */
    @Override
    public ModuleScope importModuleScope(ModuleScope scope, String dottedName, int line)
    {
        assert scope != null : "Parameter 'scope' of method 'importModule' must not be null";
        assert dottedName != null && dottedName.length() > 0 : "Parameter 'dottedName' of method 'importModule' must not be empty";

        final List<String> moduleNames = splitDottedName(dottedName);
        final List<ModuleScope> modules = importModules(scope, null, moduleNames, line);

        final ModuleScope lastModule = modules.get(modules.size() - 1);
        return lastModule;
    }

    /**
     * The runnable is run at the next runProcessors call, after the definition pass or after the
     * dependency pass, whichever comes first.
     */
    @Override
    public void addProcessor(Runnable runnable)
    {
        assert runnable != null : "Parameter 'runnable' of method 'addProcessor' must not be null";
        processors.add(runnable);
    }

    /**
     * Mirrors the model tree as nested scopes. currentScope is the enclosing scope. Each function,
     * class, package and source file pushes a child scope, visits its children, and pops back
     * through getParentScope. Python modules and externals of other languages are not entered.
     */
    private class ScopeTreeBuilder extends NamedElementVisitor implements GenericClass.IVisitor, GenericField.IVisitor,
            GenericFunction.IVisitor, GenericPackage.IVisitor, GenericVariable.IVisitor, External.IVisitor, Module.IVisitor,
            PythonSourceFile.IVisitor
    {
        private ModuleScope currentScope = null;

        @Override
        public void visitNamedElement(NamedElement element)
        {
            // Plain elements go into the enclosing scope; at top level there is none, so they are
            // only traversed.
            if (currentScope != null)
            {
                currentScope.addElement(element);
            }
            super.visitNamedElement(element);
        }

        @Override
        public void visitGenericFunction(GenericFunction element)
        {
            assert currentScope != null;
            currentScope = currentScope.createChildScope(element.getShortName(), element);
            visitChildrenOf(element);
            currentScope = currentScope.getParentScope();
        }

        @Override
        public void visitGenericClass(GenericClass element)
        {
            assert currentScope != null;
            currentScope = currentScope.createChildScope(element.getShortName(), element);
            visitChildrenOf(element);
            currentScope = currentScope.getParentScope();
        }

        @Override
        public void visitGenericPackage(GenericPackage element)
        {
            if (currentScope == null)
            {
                currentScope = new ModuleScope(null, element);
            }
            else
            {
                currentScope = currentScope.createChildScope(element.getShortName(), element);
            }

            // At most one same-named non-package scope is dropped, and the loop stops after that
            // removal, so a lookup by this name yields the package rather than a module file of
            // the same name.
            for (ModuleScope scope : scopesByName.get(element.getName()))
            {
                if (!scope.isPackage())
                {
                    scopesByName.remove(element.getName(), scope);
                    break;
                }
            }
            scopesByName.put(element.getName(), currentScope);
            scopesByElement.put(element, currentScope);
            visitChildrenOf(element);
            currentScope = currentScope.getParentScope();
        }

        @Override
        public void visitPythonSourceFile(PythonSourceFile element)
        {
            final String name = FileUtility.removeExtension(element.getShortName());
            if (currentScope == null)
            {
                currentScope = new ModuleScope(name, null, element);
            }
            else
            {
                currentScope = currentScope.createChildScope(name, element);
            }

            // Only the first file for a given module name is registered, traversed and reported to
            // the search path; a later duplicate gets a scope that neither map holds.
            if (scopesByName.get(element.getPythonModuleName()).isEmpty())
            {
                scopesByName.put(element.getPythonModuleName(), currentScope);
                scopesByElement.put(element, currentScope);
                visitChildrenOf(element);
                pathResolver.registerModuleName(element.getPythonModuleName());
            }
            currentScope = currentScope.getParentScope();
        }

        @Override
        public void visitGenericField(GenericField element)
        {
            // Fields and variables are added without a null check, so they are expected only
            // inside a package, file, class or function.
            currentScope.addElement(element);
        }

        @Override
        public void visitGenericVariable(GenericVariable element)
        {
            currentScope.addElement(element);
        }

        @Override
        public void visitModule(Module element)
        {
            // Non-Python modules are skipped; the language is compared by reference.
            if (element.getLanguage() == PythonLanguageConstants.LANGUAGE)
            {
                visitChildrenOf(element);
            }
        }

        @Override
        public void visitExternal(External element)
        {
            if (element.getLanguage() == PythonLanguageConstants.LANGUAGE)
            {
                visitChildrenOf(element);
            }
        }
    }

    /**
     * Queues the files that refreshModule must parse. Modified files already exist in the model
     * and are queued as they are. Added files are modelled here with a scope registered in both
     * maps. Deleted files need nothing, since the constructor removed them.
     */
    private class AddedFilesVisitor implements ModuleDelta.IVisitor
    {
        private final IFilePathListener listener;

        private AddedFilesVisitor(IFilePathListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void deleted(ModuleDelta delta, FilePath filePath)
        {
            // Do nothing
        }

        @Override
        public void modified(ModuleDelta delta, FilePath filePath)
        {
            sourceFiles.add((SourceFile) filePath);
            processor.registerSourceFile((SourceFile) filePath);
        }

        @Override
        public void added(RootDirectoryPath root, IFileType fileType, TFile file)
        {
            final String pathWithoutExtension = FileUtility.removeExtension(file.getPath());
            // A file whose path without extension is a directory, such as foo.py beside foo/, is
            // skipped so the package of that name wins.
            if (new TFile(pathWithoutExtension).isDirectory())
            {
                return;
            }

            String relPath = FileUtility.calculateRelativePath(file.getParentFile(), root.getFile());
            // The relative path may start with "./"; stripping it leaves "." for a file directly
            // in the root and forms like "a/b" for nested files.
            if (relPath.startsWith("./"))
            {
                relPath = relPath.substring("./".length());
            }

            String name = FileUtility.removeExtension(file.getName());
            // Lowered on case-insensitive systems; this lowered name is the name key only for
            // root-level files, while nested files are keyed by their Python module name.
            if (!Platform.isOperatingSystemCaseSensitive())
            {
                name = name.toLowerCase();
            }
            ModuleScope scope;
            final PythonSourceFile source;
            // A file directly in the root becomes a top-level module whose parent scope is
            // builtins, keyed by its plain name.
            if (relPath.equals("."))
            {
                source = new PythonSourceFile(system, root, file);
                root.addChild(source);
                scope = new ModuleScope(name, rootScope, source);
                scopesByName.put(name, scope);
            }
            else
            {
                // A nested directory "a/b" becomes the package "a.b"; the file's scope is a child
                // of that package's scope.
                relPath = relPath.replace('/', '.');
                final NamedElement parent = getOrCreatePackage(root, relPath);
                source = new PythonSourceFile(system, parent, file);
                parent.addChild(source);
                final ModuleScope currentScope = scopesByElement.get(parent);
                assert currentScope != null;
                scope = currentScope.createChildScope(name, source);
                scopesByName.put(source.getPythonModuleName(), scope);
            }
            scopesByElement.put(source, scope);
            processor.registerSourceFile(source);
            sourceFiles.add(source);
            if (listener != null)
            {
                // The listener is told which workspace module owns the root that received the new
                // file.
                listener.filePathCreated((IModule) root.getParent(Module.class), source);
            }
        }
    }

    /**
     * Walks a dotted package name fragment by fragment, building the prefixes "a", "a.b", "a.b.c",
     * and returns the deepest package element. At each level the package is found or created under
     * the current parent, and a new one gets a scope and entries in both maps. An existing package
     * must already have a scope.
     */
    private NamedElement getOrCreatePackage(NamedElement root, String name)
    {
        ModuleScope currentScope = null;
        NamedElement parent = root;
        final StringBuilder packageName = new StringBuilder();
        for (final String fragment : name.split("\\."))
        {
            if (packageName.length() > 0)
            {
                packageName.append('.');
            }
            packageName.append(fragment);

            // A module file with the package's name is replaced by the package
            final PythonSourceFile src = (PythonSourceFile) parent.getFirstChild(
                    child -> child.getShortName().equals(fragment + ".py"),
                    PythonSourceFile.class);
            // The module file's scope leaves both maps and the parse queue, and its names move
            // into the enclosing package scope unless that scope is the top or builtins.
            if (src != null)
            {
                final ModuleScope srcScope = scopesByElement.get(src);
                scopesByName.remove(src.getPythonModuleName(), srcScope);
                scopesByElement.remove(src);
                sourceFiles.remove(src);
                src.remove();
                final ModuleScope parentScope = srcScope.getParentScope();
                if (parentScope != null && parentScope != rootScope)
                {
                    parentScope.absorbBindings(srcScope.getBindings());
                }
            }

            GenericPackage pkg = parent.getFirstChild(child -> child.getShortName().equals(fragment), GenericPackage.class);
            if (pkg == null)
            {
                pkg = new GenericPackage(system, parent, fragment);
                parent.addChild(pkg);
                if (currentScope == null)
                {
                    // The first fragment's scope hangs under builtins and later ones under the
                    // previous package scope; any scope already registered under the same dotted
                    // name is passed in as well.
                    currentScope = new ModuleScope(rootScope, pkg, getModuleScope(packageName.toString()), false);
                }
                else
                {
                    currentScope = new ModuleScope(currentScope, pkg, getModuleScope(packageName.toString()), true);
                }
                scopesByName.put(packageName.toString(), currentScope);
                scopesByElement.put(pkg, currentScope);
            }
            else
            {
                currentScope = scopesByElement.get(pkg);
                assert currentScope != null;
            }
            parent = pkg;
        }
        return parent;
    }

    /**
     * Returns the first scope registered under a dotted name, which must be a package scope if it
     * exists; getOrCreatePackage calls it only after removing a same-named module file's scope.
     */
    private ModuleScope getModuleScope(String name)
    {
        final ModuleScope scope = scopesByName.getFirstValue(name);
        assert scope == null || scope.isPackage();
        return scope;
    }

    private void runProcessors()
    {
        // Clearing after the run means each queued runnable runs once, and the second call in
        // refreshModule runs only those queued during dependency resolution.
        processors.forEach(runnable -> runnable.run());
        processors.clear();
    }

    /**
     * Runs four progress steps, matching its four endStep calls: queue the delta's files, parse
     * all of them, build definitions, then resolve dependencies. Each pass over all files ends
     * before the next starts, so definitions from every file exist before any dependency is
     * resolved.
     */
    public void refreshModule(IWorkerContext workerContext, ModuleDelta delta, IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshModule' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshModule' must not be null";

        final AddedFilesVisitor visitor = new AddedFilesVisitor(listener);

        workerContext.setNumberOfSteps(4, 5, 30, 60, 20);
        // Added files are queued before modified ones; the deleted visit does nothing here.
        delta.visitAdded(visitor);
        delta.visitModified(visitor);
        delta.visitDeleted(visitor);
        workerContext.endStep();
        workerContext.working("Parsing Python sources of module " + delta.getModule().getShortName() + ".", true);
        workerContext.beginBlockOfWork(sourceFiles.size());
        for (final SourceFile source : sourceFiles)
        {
            // A tree is kept, and the file's timestamp set from its last-modified time, only when
            // parsing returned a tree, which fails only on an I/O error.
            final ParseTree ast = parseSource(source);
            if (ast != null)
            {
                // Every queued file has a scope: added files got one in AddedFilesVisitor,
                // modified ones in ScopeTreeBuilder during construction.
                final ModuleScope scope = scopesByElement.get(source);
                assert scope != null;
                parseTrees.put(scope, ast);
                source.setTimestamp(source.getFile().lastModified());
            }
            workerContext.workItemCompleted();
        }
        workerContext.endStep();

        workerContext.working("Processing Python sources of module " + delta.getModule().getShortName() + ".", true);
        workerContext.beginBlockOfWork(sourceFiles.size());
        for (final SourceFile source : sourceFiles)
        {
            final ModuleScope scope = scopesByElement.get(source);
            assert scope != null;
            // Scopes already visited through an import earlier in this pass are skipped.
            if (visitedScopes.add(scope))
            {
                final ParseTree ast = parseTrees.get(scope);
                if (ast != null)
                {
                    ast.accept(new PythonDefinitionVisitor(system, this, scope));
                }
            }
            workerContext.workItemCompleted();
        }
        // Processors run after every file's definitions exist, so deferred work can see names from
        // all files.
        runProcessors();
        workerContext.endStep();

        workerContext.working("Resolving dependencies of module " + delta.getModule().getShortName() + ".", true);
        workerContext.beginBlockOfWork(sourceFiles.size());
        for (final SourceFile source : sourceFiles)
        {
            final ModuleScope scope = scopesByElement.get(source);
            assert scope != null;
            final ParseTree ast = parseTrees.get(scope);
            if (ast != null)
            {
                ast.accept(new DependencyResolver(system, scope));
                // Dropping each tree after resolution releases it once it is no longer needed.
                parseTrees.remove(scope);
            }
            workerContext.workItemCompleted();
        }
        runProcessors();
        workerContext.endStep();

        // Both collections are emptied so the next refresh starts from nothing.
        sourceFiles.clear();
        parseTrees.clear();
    }

    private class SyntaxErrorListener extends BaseErrorListener
    {
        private final SourceFile source;

        private SyntaxErrorListener(SourceFile source)
        {
            this.source = source;
        }

        @Override
        public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg,
                RecognitionException e)
        {
            // Each syntax problem is recorded as a warning on the file at the line the lexer or
            // parser reports.
            source.addIssue(new PythonParserWarning(source, msg, line));
        }
    }

    /**
     * Reads the file, replaces its earlier parser issues, and returns the tree from the start
     * rule. Syntax errors become warnings through the listeners, and the parser still returns a
     * tree. Only an IOException yields null, recorded as a parser error at line -1 and logged.
     */
    private ParseTree parseSource(SourceFile source)
    {
        ParseTree result = null;
        workerContext.working("Parsing " + source.getName(), true);

        try
        {
            final CharStream inputStream = CharStreams.fromReader(new SmartReader(new FileInputStream(source.getFile())),
                    source.getName());

            final PythonLexer lexer = new PythonLexer(inputStream);

            final CommonTokenStream tokens = new CommonTokenStream(lexer);
            final PythonParser parser = new PythonParser(tokens);

            // Old parser errors and warnings are removed first, so reparsing a file does not pile
            // up issues from earlier runs.
            source.removeIssues(new IIssueId[] { PythonIssueId.PYTHON_PARSER_ERROR, PythonIssueId.PYTHON_PARSER_WARNING });
            // ANTLR's default console listeners are replaced, so each lexer or syntax error becomes
            // a warning on the file at its line while the parser recovers and still returns a tree.
            lexer.removeErrorListeners();
            lexer.addErrorListener(new SyntaxErrorListener(source));
            parser.removeErrorListeners();
            parser.addErrorListener(new SyntaxErrorListener(source));
            result = parser.file();
        }
        catch (final IOException e)
        {
            logger.error("IO Error while parsing " + source.getAbsolutePath(), e);
            source.addIssue(new PythonParserError(source, "IO Error: " + e.getMessage(), -1));
        }
        return result;
    }
}
