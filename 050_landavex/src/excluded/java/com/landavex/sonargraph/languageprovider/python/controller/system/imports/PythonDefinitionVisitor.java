/*
 * Walks a Python parse tree and builds model elements and scopes from it. Each def becomes a
 * function or method and each class a class element, and each gets a child scope that is current
 * while its body is visited and is restored afterwards. Simple one-token assignment targets become
 * class fields, module variables or function locals, and names declared global or nonlocal are
 * left out. Imports are resolved through the import handler. Base-class links and any binding
 * whose source module scope is not yet complete are wrapped in Runnables and queued on the handler
 * to run later. The mutable current scope is the state shared by all visit methods.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.imports;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunction;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonParserWarning;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonField;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonVariable;

import java.util.Collection;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This visitor collects definitions, records imports,
 * variable definitions, etc. in the current scope. It also records scopes on the
 * respective scope context
 *
 */
public class PythonDefinitionVisitor extends PythonBaseVisitor <Void>
{
    /**
     * Passed into every model element constructor so new functions, classes, fields and variables
     * are created against the same services.
     */
    private final IModelServiceProvider modelServices;
    /**
     * Resolves module names and holds the queue of Runnables that finish base-class links and
     * deferred imports after this pass.
     */
    private final ImportHandler importer;
    /**
     * Derived from the initial scope, so the constructor requires that scope's element to be a
     * PythonSourceFile; otherwise the cast fails.
     */
    private final PythonSourceFile sourceFile;
    /**
     * Replaced on entering a def or class and restored on leaving it, so sibling definitions
     * attach to the right parent.
     */
    private ModuleScope currentScope;
    
    public PythonDefinitionVisitor (IModelServiceProvider msp, ImportHandler importer, ModuleScope currentScope)
    {
        assert msp != null : "Parameter 'msp' of method 'PythonDefinitionVisitor' must not be null";
        assert importer != null : "Parameter 'importer' of method 'PythonVisitor' must not be null";
        assert currentScope != null : "Parameter 'currentScope' of method 'PythonDefinitionVisitor' must not be null";

        this.modelServices = msp;
        this.importer = importer;
        // The source file is used later to compute relative module prefixes, to attach warnings
        // and to resolve base classes.
        this.sourceFile = (PythonSourceFile)currentScope.getElement();
        this.currentScope = currentScope;
    }
    
    @Override 
    public Void visitFunctionDef (PythonParser.FunctionDefContext ctx)
    {
        Token tok = ctx.NAME().getSymbol();

        NamedElement parent = this.currentScope.getElement();
        String name = tok.getText();
        // The serial number counts same-named functions already under the parent, so a first "def
        // f" gets 0 and a redefinition of f in the same scope gets 1.
        int serialNumber = parent.getChildren (c -> c.getShortName().equals(name), GenericFunction.class).size();

        NamedElement e;
        // A def directly inside a class scope's element (an IType) becomes a method, and anywhere
        // else it becomes a function.
        if (this.currentScope.getElement() instanceof IType)
        {
            e = new PythonMethod (this.modelServices, parent, tok.getText(), tok.getLine(), serialNumber);
        }
        else
        {
            e = new PythonFunction (this.modelServices, parent, tok.getText(), tok.getLine(), serialNumber);
        }
        parent.addChild(e);

        ModuleScope parentScope = this.currentScope;
        // The new scope becomes current before the children are visited, so nested defs, classes
        // and assignments are attached to this function.
        this.currentScope = new ModuleScope (parentScope.getEnclosingScope(), e);
        parentScope.addChildScope (currentScope);

        if (!e.isExternal())
        {
            // The scope is stored on the parse node only for non-external elements, so a later
            // pass sees no scope for defs in external code.
            ctx.scope = currentScope;
        }
        this.visitChildren (ctx);
        // Restoring the parent scope after the body keeps following statements in the enclosing
        // scope.
        this.currentScope = parentScope;
        return null;
    }

    @Override 
    public Void visitSubExpression (PythonParser.SubExpressionContext ctx)
    {
        // Children are visited first so the inner node already carries its scope when it is copied
        // up to this node.
        visitChildren (ctx);
        ctx.scope = ctx.inner().scope;
        return null;
    }
    
    @Override 
    public Void visitClassDef (PythonParser.ClassDefContext ctx)
    {
        Token tok = ctx.NAME().getSymbol();

        NamedElement parent = this.currentScope.getElement();
        String name = tok.getText();
        // As with functions, the count of same-named existing classes gives a redefined class a
        // higher serial number.
        int serialNumber = parent.getChildren (c -> c.getShortName().equals(name), PythonClass.class).size();
        final PythonClass cls = new PythonClass (this.modelServices, this.currentScope.getElement(), name, tok.getLine(), serialNumber);

        ModuleScope parentScope = this.currentScope;
        this.currentScope.getElement().addChild (cls);

        
        // The class scope is created with the enclosing scope as its parent, unlike function
        // scopes, which take the enclosing scope's own enclosing scope.
        PythonClassScope current = new PythonClassScope (this.currentScope, cls);
        this.currentScope = current;
        parentScope.addChildScope(this.currentScope);

        // A class named "object" gets no pending base link; every other class is linked later and
        // falls back to builtins object when no base resolves.
        if (!name.equals("object"))
        {
            // The link is queued rather than run now because base classes may come from modules
            // whose scopes are not yet complete; it resolves names in the enclosing scope, not the
            // class scope.
            this.importer.addProcessor(new PendingBaseClassLink (parentScope, current, ctx.arglist(), tok.getLine()));
        }

        if (!cls.isExternal())
        {
            ctx.scope = this.currentScope;
        }
        // Only the suite is visited, so the argument list is left to the queued base-class link.
        ctx.suite ().accept(this);
        this.currentScope = parentScope;
        return null;
    }

    @Override
    public Void visitGlobal (PythonParser.GlobalContext ctx)
    {
        // Recorded names make later assignments in this scope skip them, which only works when the
        // declaration comes before the assignment in the visit order.
        for (TerminalNode node : ctx.NAME())
        {
            this.currentScope.addGlobal (node.getText());
        }
        return null;
    }

    @Override
    public Void visitNonlocal (PythonParser.NonlocalContext ctx)
    {
        for (TerminalNode node : ctx.NAME())
        {
            this.currentScope.addNonlocal (node.getText());
        }
        return null;
    }

    @Override
    public Void visitAssignment (PythonParser.AssignmentContext ctx)
    {
        // Only assignments without an augmented operator
        if (ctx.getChildCount() > 1 && ctx.augmentedAssign() == null)
        {
            // Counts how many target lists to treat as assignment targets for this statement.
            int assignCount = 0;
            if (ctx.annotatedAssign() == null)
            {
                // Count the terminal nodes after the first target list
                for (int i = 1; i < ctx.getChildCount(); i++)
                {
                    ParseTree c = ctx.getChild (i);
                    if (c instanceof TerminalNode)
                    {
                        ++assignCount;
                    }
                }
            }
            else
            {
                // Annotated assignment has a single target
                assignCount = 1;
            }

            // For each target list, treat it as an assignment
            for (int i = 0; i < assignCount; ++i)
            {
                PythonParser.TargetListContext lhs = ctx.targetList(i);
                // Stops when fewer target lists exist than terminals were counted.
                if (lhs == null) 
                {
                    break;
                }

                for (PythonParser.TestContext tc : lhs.test())
                {
                    // Just collect simple target lists with one term
                    if (tc.start != tc.stop)
                    {
                        continue;
                    }
                    String name = tc.start.getText();
                    
                    // Names declared global or nonlocal are skipped
                    if (this.currentScope.isGlobal(name) || this.currentScope.isNonlocal(name))
                        continue;

                    NamedElement parent = this.currentScope.getElement();
                    NamedElement element = null;
                    int line = tc.start.getLine();
                    
                    if (this.currentScope.isClassScope())
                    {
                        // Assignment in a class scope creates a field
                        PythonField existing = parent.getFirstChild (c -> c.getShortName().equals(name), PythonField.class);
                        if (existing == null)
                        {
                            element = new PythonField (this.modelServices, parent, name, true, line);
                        }
                    }
                    else if (this.currentScope.isFunctionScope()
                            || this.currentScope.isPackage())
                    {
                        if (this.currentScope.isFunctionScope())
                        {
                            // Assignments in function scopes create no model element and are only
                            // recorded as locals with their line; package scopes record nothing.
                            this.currentScope.addLocal (name, line);
                        }
                    }
                    else
                    {
                        // If a variable with this name already is declared in parent - skip step
                        PythonVariable existing = parent.getFirstChild (c -> c.getShortName().equals(name), PythonVariable.class);
                        // At module level a repeated assignment to the same name reuses the
                        // existing variable rather than adding a second one.
                        if (existing == null)
                        {
                            element = new PythonVariable (this.modelServices, parent, name, line);
                        }
                    }
                    if (element != null)
                    {
                        // New elements are added both to the model parent and to the current
                        // scope, so later name lookups in this scope find them.
                        parent.addChild (element);
                        this.currentScope.addElement (element);
                    }
                }
            }
        }

        // Traversal continues into the assignment's children after the targets have been recorded.
        return super.visitAssignment (ctx);
    }
    
    /**
     * Aliases are handled here and registered with the imported module.
     */
    @Override
    public Void visitImport (PythonParser.ImportContext ctx)
    {
        // For "import a.b as c" the alias is "c"; without "as" the alias passed on is null.
        for (PythonParser.DottedAsNameContext d1 : ctx.dottedAsNames().dottedAsName())
        {
            TerminalNode asNameNode = d1.NAME();
            String asName = asNameNode == null ? null : asNameNode.getText();
            
            this.importer.importDottedModule (this.currentScope, d1.dottedName().getText(), 
                    asName, d1.dottedName().getStart().getLine());
        }
        // Children are not visited, so the import's subtree is handled only by the loop above.
        return null;
    }
    
    /**
     * Returns the down-scaled module name whose components are computed 
     * by subtracting off the right levelUps components.
     */
    private String relativeModulePrefix (String dottedName, int levelUps)
    {
        // Example: "pkg.sub.mod" with 1 level gives "pkg.sub." and with 2 levels gives "pkg.",
        // keeping a trailing dot so a name can be appended directly.
        String[] parts = dottedName.split ("\\.");
        int len = parts.length;
        // When the levels reach or exceed the number of components, for example 3 levels on
        // "pkg.mod", the result is empty.
        if (levelUps >= len)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len-levelUps; i++)
        {
            sb.append (parts[i]).append ('.');
        }
        return sb.toString();
    }
    
    @Override
    public Void visitImportFrom (PythonParser.ImportFromContext ctx)
    {
        int levelUps = 0;
        // Token types 51, 50 and 49 are checked in that order and set the level count to 3, 2 or
        // 1; with none of them present the import is absolute.
        if (ctx.getToken(51, 0) != null)
        {
            levelUps = 3;
        }
        else if (ctx.getToken(50, 0) != null)
        {
            levelUps = 2;
        }
        else if (ctx.getToken(49, 0) != null)
        {
            levelUps = 1;
        }

        if (ctx.dottedName() != null)
        {
            String dottedName = ctx.dottedName().getText();
            String importName;
            if (levelUps == 0)
            {
                importName = dottedName;
            }
            else
            {
                // A relative name is built from the file's own module name, so in module
                // "pkg.sub.mod" a one-level "from .x import y" resolves to "pkg.sub.x".
                importName = relativeModulePrefix (this.sourceFile.getPythonModuleName(),levelUps) + dottedName;
            }
            int importLine = ctx.dottedName().getStart().getLine();
            
            // A null result means the module could not be resolved, and then nothing is bound.
            ModuleScope module = this.importer.importModuleScope (currentScope, importName, importLine);

            if (module != null)
            {            
                if (ctx.importAsNames() != null)
                {
                    for (PythonParser.ImportAsNameContext importAs : ctx.importAsNames().importAsName())
                    {
                        TerminalNode nameNode = importAs.NAME(0);
                        TerminalNode asNode = importAs.NAME(1);
                        String name = nameNode.getText();
                        int line = nameNode.getSymbol().getLine();
                        String asName;
                        if (asNode == null)
                        {
                            asName = name;
                        }
                        else
                        {
                            asName = asNode.getText();
                        }
                        
                        // Each imported name is bound under its alias, or under its own name when
                        // no alias is given.
                        DeferredImport deferredImport = new DeferredImport (currentScope, module, name, asName, line);
                        // A complete module can be bound at once; otherwise the binding waits in
                        // the handler's queue until the module's scope has been filled.
                        if (module.isComplete())
                        {
                            deferredImport.run();
                        }
                        else
                        {
                            // It's just another import processor in the queue - we'll see when it runs
                            this.importer.addProcessor(deferredImport);
                        }
                    }                    
                }
                else if (module.isComplete())
                {
                    // Without a list of names, every name of the module is imported into the
                    // current scope.
                    this.currentScope.importAll (module, importLine);
                }
                else
                {
                    // It's just another import processor in the queue - we'll see when it runs
                    this.importer.addProcessor(new DeferredScopeLink (this.currentScope, module, importLine));
                }
            }
        }
        else if (levelUps > 0)
        {
            // Import relative to the current package: form '.' or '..' or '...'
            int line = ctx.getStart().getLine();
            // This branch handles relative imports with no module name, so the target is the
            // package prefix itself.
            String prefix = relativeModulePrefix (this.sourceFile.getPythonModuleName(), levelUps);
            if (prefix.length() > 0)
            {
                // The prefix keeps its trailing dot when passed to the handler.
                ModuleScope module = this.importer.importModuleScope (currentScope, prefix, line);
                if (module != null && ctx.importAsNames() == null)
                {
                    if (module.isComplete())
                    {
                        this.currentScope.importAll (module, line);
                    }
                    else
                    {
                        // It's just another import processor in the queue - we'll see when it runs
                        this.importer.addProcessor(new DeferredScopeLink (this.currentScope, module, line));
                    }
                }
                else if (module != null)
                {
                    for (PythonParser.ImportAsNameContext importAs : ctx.importAsNames().importAsName())
                    {
                        TerminalNode nameNode = importAs.NAME(0);
                        TerminalNode asNode = importAs.NAME(1);
                        String name = nameNode.getText();
                        String asName;
                        if (asNode == null)
                        {
                            asName = name;
                        }
                        else
                        {
                            asName = asNode.getText();
                        }
                        // All names in this branch use the statement's start line, whereas the
                        // named-module branch uses each name's own line.
                        DeferredImport deferredImport = new DeferredImport (currentScope, module, name, asName, line);
                        if (module.isComplete())
                        {
                            deferredImport.run();
                        }
                        else
                        {
                            // It's just another import processor in the queue - we'll see when it runs
                            this.importer.addProcessor(deferredImport);
                        }
                    }
                }
            }
            else if (ctx.importAsNames() != null)
            {
                // When the levels go above the top of the module name, each listed name is
                // imported as a module under the file's root directory.
                RootDirectoryPath parent = sourceFile.getParent(RootDirectoryPath.class);
                for (PythonParser.ImportAsNameContext importAs : ctx.importAsNames().importAsName())
                {
                    TerminalNode nameNode = importAs.NAME(0);
                    TerminalNode asNode = importAs.NAME(1);
                    String name = nameNode.getText();
                    String asName;
                    if (asNode == null)
                    {
                        asName = name;
                    }
                    else
                    {
                        asName = asNode.getText();
                    }
                    this.importer.importNamedModule (currentScope, parent, name, asName, line);
                }
            }
        }
        else
        {
            // A statement with neither a module name nor any level count cannot be resolved and
            // only produces a warning on the source file.
            this.sourceFile.addIssue (
                    new PythonParserWarning (this.sourceFile, "Malformed 'from ... import statement", ctx.getStart().getLine()));
        }
        return null;
    }
    
    @Override
    public Void visitSuite (PythonParser.SuiteContext ctx)
    {
        this.visitChildren (ctx);
        // The current scope is told that a block has ended after all its statements have been
        // visited.
        this.currentScope.finishBlock();
        return null;
    }
    
    /**
     * Queued on the import handler by visitClassDef; it is an inner class so it can reach the
     * source file for type resolution and warnings.
     */
    private class PendingBaseClassLink implements Runnable
    {
        private final ModuleScope scope;
        private final PythonClassScope classScope;
        private final PythonParser.ArgListContext argList;
        private final int line;
                
        private PendingBaseClassLink (ModuleScope scope, PythonClassScope cls, PythonParser.ArgListContext argList, int line)
        {
            this.scope = scope;
            this.classScope = cls;
            this.argList = argList;
            this.line = line;
        }
        
        @Override
        public void run ()
        {
            int baseClassesFound = 0;
            
            // Register the base classes
            if (this.argList != null)
            {
                for (PythonParser.ArgumentContext arg : argList.argument())
                {
                    // Process just the simple names of the base classes
                    if (arg.getChildCount() > 1 || !(arg.getChild(0).getPayload() instanceof PythonParser.TestContext))
                    {
                        continue;
                    }
                    PythonParser.TestContext testCtx = arg.test(0);
                    // Resolution runs in the scope enclosing the class, so a base named like one
                    // of the class's own members still resolves outside it.
                    PythonTypeResolver tv = new PythonTypeResolver (this.scope, PythonDefinitionVisitor.this.sourceFile, false);
                    testCtx.accept(tv);
                    if (tv.getResolvedType() != null)
                    {
                        this.classScope.addBaseClass (tv.getResolvedType(), arg.start.getLine());
                        ++baseClassesFound;
                    }
                    else if (!PythonDefinitionVisitor.this.sourceFile.isExternal ())
                    {
                        String clsName = arg.getText();
                        String msg = String.format("Cannot resolve base class '%s'", clsName);
                        PythonDefinitionVisitor.this.sourceFile.addIssue (new PythonParserWarning (PythonDefinitionVisitor.this.sourceFile,  msg, 
                                arg.start.getLine()));
                    }
                    arg.handled = true;
                }
            }
            
            // If no base classes set, link to 'object' of 'builtins'
            if (baseClassesFound == 0)
            {
                Collection<ScopeItem> objects = this.scope.resolve ("object");
                for (ScopeItem objectAsItem : objects)
                {
                    if (objectAsItem instanceof PythonClassScope)
                    {
                        // Only a class scope named object whose module is "builtins" becomes the
                        // implicit base; any other "object" found by resolve is ignored.
                        if (objectAsItem.getModule().getModuleName().equals ("builtins"))
                        {
                            this.classScope.addBaseClass ((PythonClassScope) objectAsItem, this.line);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Queued in place of an immediate wildcard import; when run it copies all names of the source
     * module scope into the importing scope.
     */
    private static class DeferredScopeLink implements Runnable
    {
        private final ModuleScope currentScope;
        private final ModuleScope fromScope;
        private final int line;
        
        private DeferredScopeLink (ModuleScope current, ModuleScope from, int line)
        {
            this.currentScope = current;
            this.fromScope = from;
            this.line = line;
        }
        
        @Override
        public void run()
        {
            this.currentScope.importAll (this.fromScope, this.line);
        }
    }
    
    /**
     * Queued in place of an immediate named import; when run it binds the imported name's items
     * under the local name.
     */
    private static class DeferredImport implements Runnable
    {
        private final ModuleScope currentScope;
        private final ModuleScope fromScope;
        private final String importedName;
        private final String localName;
        private final int line;
        
        private DeferredImport (ModuleScope current, ModuleScope from, String name, String asName, int line)
        {
            this.currentScope = current;
            this.fromScope = from;
            this.importedName = name;
            this.localName = asName;
            this.line = line;
        }
        
        @Override
        public void run()
        {
            // A name can map to several items, and each one gets its own dependency and binding.
            Collection<ScopeItem> items = this.fromScope.getItems (this.importedName);
            for (ScopeItem item : items)
            {
                if (item.isPackage())
                {
                    // A package is represented by its '__init__' module
                    item = ((ModuleScope)item).getItem("__init__");
                }
                DependencyRecorder.addDependency (this.currentScope.getElement(), 
                        item.getElement(), PythonDependencyType.IMPORT, line);
                this.currentScope.addItem (this.localName, item);
            }
        }
    }
}
