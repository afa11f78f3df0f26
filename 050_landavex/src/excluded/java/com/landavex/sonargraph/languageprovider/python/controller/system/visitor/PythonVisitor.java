/*
 * Walks the ANTLR parse tree of one Python source file and builds model elements under the element
 * of the scope being visited: classes, functions or methods, fields and module variables. The
 * mutable currentScope field acts as a stack: class and function handlers swap in a new child
 * scope, visit the body, then put the old one back. Assignments create elements or local scope
 * items for their targets, and global and nonlocal statements exclude names from that. Imports go
 * through the ImportHandler: work on external modules runs at once, other work is scheduled on it
 * as tasks. Base classes, decorators, imports and annotated writes are recorded as dependencies,
 * and most handlers return early once the worker context reports cancellation.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.visitor;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.ArgContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.ArgListContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.AssignmentContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.BlockContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.ClassDefContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.DecoratedClassContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.DecoratedFunctionContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.DecoratorContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.FunctionDefContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.GlobalStmtContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.ImportAliasContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.ImportAsNameContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.ImportAsNamesContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.ImportContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.ImportFromContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.visitor.PythonParser.NonlocalStmtContext;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonParserWarning;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonField;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonVariable;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Visitor that creates program elements for classes, functions, fields and variables,
 * resolves imports and records dependencies.
 */
public class PythonVisitor extends BaseVisitor
{
    /**
     * Used only for the debug trace of resolved from-imports.
     */
    private static final Logger logger = LoggerFactory.getLogger(PythonVisitor.class);

    /**
     * Passed to the constructor of every model element this visitor creates.
     */
    private final IModelServiceProvider modelServiceProvider;
    /**
     * Resolves and imports modules and members, and takes the import tasks scheduled for later
     * processing.
     */
    private final ImportHandler importer;
    /**
     * Polled throughout the walk; once it reports cancellation, handlers return null and leave the
     * rest of the tree unvisited.
     */
    private final IWorkerContext workerContext;

    /**
     * The element of the starting scope must be a PythonSourceFile, because it is cast and handed
     * to the base visitor as the source file. The asserts only fire when assertions are enabled.
     */
    public PythonVisitor(IWorkerContext workerContext, IModelServiceProvider msp, ImportHandler importer, Scope currentScope)
    {
        super(currentScope, (PythonSourceFile) currentScope.getElement(), false);
        assert workerContext != null: "Parameter 'workerContext' of method 'PythonVisitor' must not be null";
        assert msp != null: "Parameter 'msp' of method 'PythonDefinitionVisitor' must not be null";
        assert importer != null: "Parameter 'importer' of method 'PythonVisitor' must not be null";
        this.workerContext = workerContext;
        this.modelServiceProvider = msp;
        this.importer = importer;
    }

    /**
     * Resolves each decorator expression in the decorated element's own scope and records a
     * DECORATED_BY dependency from that element to the decorator's element, at the decorator's
     * line. A method decorated by an element whose short name is staticmethod or classmethod gets
     * the matching kind. When both appear, the later decorator in the list sets the kind last.
     */
    private void processDecorators(Scope scope, List<DecoratorContext> decorators)
    {
        assert scope != null: "Parameter 'scope' of method 'processDecorators' must not be null";
        assert decorators != null: "Parameter 'decorators' of method 'processDecorators' must not be null";
        NamedElement fromObject = scope.getElement();
        assert fromObject != null;
        for (DecoratorContext ctx : decorators)
        {
            // A fresh resolver for each decorator keeps errors and resolved items from one
            // decorator out of the next.
            DecoratorResolver resolver = new DecoratorResolver(scope, sourceFile, true);
            ctx.accept(resolver);
            // A decorator whose resolution reported any error is skipped with no dependency and no
            // warning. Otherwise the last resolved item is taken as the decorator itself.
            if (resolver.getErrors().size() == 0)
            {
                List<ScopeItem> resolvedItems = resolver.getResolvedItems();
                ScopeItem decorator = resolvedItems.get(resolvedItems.size() - 1);
                NamedElement modelObject = decorator.getElement();
                // A resolved item without a model element adds no dependency and does not change
                // the method kind.
                if (modelObject != null)
                {
                    DependencyRecorder.addDependency(fromObject, modelObject, PythonDependencyType.DECORATED_BY, ctx.start.getLine());
                    if (fromObject instanceof PythonMethod)
                    {
                        PythonMethod method = (PythonMethod) fromObject;
                        // Only the short name is compared, so any resolved element named
                        // staticmethod or classmethod has this effect.
                        if (modelObject.getShortName().equals("staticmethod"))
                        {
                            method.setKind(PythonMethod.Kind.STATIC_METHOD);
                        }
                        else if (modelObject.getShortName().equals("classmethod"))
                        {
                            method.setKind(PythonMethod.Kind.CLASS_METHOD);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Object visitDecoratedFunction(DecoratedFunctionContext ctx)
    {
        // Delegates so that the typed handler can also be called directly.
        return handleDecoratedFunction(ctx);
    }

    /**
     * Children are visited first: visiting the function definition creates the element and stores
     * its scope on the FunctionDefContext, which is what decorator processing reads afterwards.
     * Decorators in external source files are not processed.
     */
    public Void handleDecoratedFunction(DecoratedFunctionContext ctx)
    {
        visitChildren(ctx);
        if (ctx.decorators() != null && !sourceFile.isExternal())
        {
            Scope scope = ctx.functionDef().scope;
            // The scope is null when the function element is external or the definition returned
            // early on cancellation.
            if (scope != null)
            {
                processDecorators(scope, ctx.decorators().decoratorList());
            }
        }
        return null;
    }

    @Override
    public Object visitFunctionDef(FunctionDefContext ctx)
    {
        return handleFunctionDef(ctx);
    }

    /**
     * Creates a PythonMethod when the enclosing scope's element is a type and a PythonFunction
     * otherwise. It then visits the body inside a new scope owned by that element.
     */
    public Void handleFunctionDef(FunctionDefContext ctx)
    {
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        Token tok = ctx.name().getSymbol();
        NamedElement parent = currentScope.getElement();
        String name = tok.getText();
        // The serial number counts existing same-named children, so redefinitions stay distinct.
        // For example, a second def f in one module gets 1 and the first got 0.
        int serialNumber = parent.getChildren(c -> c.getShortName().equals(name), ProgrammingElement.class).size();
        NamedElement element;
        if (currentScope.getElement() instanceof IType)
        {
            element = new PythonMethod(modelServiceProvider, parent, tok.getText(), tok.getLine(), serialNumber);
        }
        else
        {
            element = new PythonFunction(modelServiceProvider, parent, tok.getText(), tok.getLine(), serialNumber);
        }
        parent.addChild(element);
        // The enclosing scope is kept so it can be restored after the body. The new scope is
        // registered as its child scope.
        Scope parentScope = currentScope;
        currentScope = new Scope(parentScope.getParent(), element);
        parentScope.addChildScope(currentScope);
        // Only non-external elements leave their scope on the parse node; handleDecoratedFunction
        // treats a missing scope as nothing to do.
        if (!element.isExternal())
        {
            ctx.scope = currentScope;
        }
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        // Parameters and body are visited with the function scope current, so assignments inside
        // create local items rather than module variables.
        visitChildren(ctx);
        currentScope = parentScope;
        return null;
    }

    @Override
    public Object visitDecoratedClass(DecoratedClassContext ctx)
    {
        return handleDecoratedClass(ctx);
    }

    /**
     * Same ordering as for decorated functions: the class definition must be visited first so that
     * its scope exists when the decorators are resolved against it.
     */
    public Void handleDecoratedClass(DecoratedClassContext ctx)
    {
        visitChildren(ctx);
        if (ctx.decorators() != null && !sourceFile.isExternal())
        {
            Scope scope = ctx.classDef().scope;
            if (scope != null)
            {
                processDecorators(scope, ctx.decorators().decoratorList());
            }
        }
        return null;
    }

    @Override
    public Object visitClassDef(ClassDefContext ctx)
    {
        return handleClassDef(ctx);
    }

    /**
     * Creates the PythonClass under the current element and makes a ClassScope for it. It resolves
     * the base classes at once, then visits only the body block inside the class scope.
     */
    public Void handleClassDef(ClassDefContext ctx)
    {
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        Token tok = ctx.name().getSymbol();
        NamedElement parent = currentScope.getElement();
        String name = tok.getText();
        // Counts same-named children to number redefinitions, as for functions.
        int serialNumber = parent.getChildren(c -> c.getShortName().equals(name), ProgrammingElement.class).size();
        PythonClass c = new PythonClass(modelServiceProvider, currentScope.getElement(), name, tok.getLine(), serialNumber);
        Scope parentScope = currentScope;
        parentScope.getElement().addChild(c);
        ClassScope current = new ClassScope(parentScope, c);
        currentScope = current;
        parentScope.addChildScope(currentScope);
        // A class named object is not given base classes, so the fallback in BaseClassResolver
        // cannot make object its own base.
        if (!name.equals("object"))
        {
            // classArgs is null for a class declared without parentheses. The resolver then finds
            // no bases and falls back to object.
            ArgListContext args = (ctx.classArgs() == null ? null : ctx.classArgs().argList());
            BaseClassResolver resolver = new BaseClassResolver(sourceFile, parentScope, current, args, tok.getLine());
            // Runs synchronously rather than being scheduled, so the base classes are attached
            // before the class body is visited.
            resolver.process(workerContext);
        }
        if (!c.isExternal())
        {
            ctx.scope = currentScope;
        }
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        // Only the block is visited here; the base class arguments were already handled by the
        // resolver.
        if (ctx.block() != null)
        {
            ctx.block().accept(this);
        }
        currentScope = parentScope;
        return null;
    }

    @Override
    public Object visitGlobalStmt(GlobalStmtContext ctx)
    {
        return handleGlobalStmt(ctx);
    }

    /**
     * Marks each listed name as global in the current scope, and handleAssignment then creates
     * nothing for it there. On cancellation, names after the current one stay unmarked.
     */
    public Void handleGlobalStmt(GlobalStmtContext ctx)
    {
        for (TerminalNode node : ctx.names())
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }
            currentScope.declareGlobal(node.getText());
        }
        return null;
    }

    @Override
    public Object visitNonlocalStmt(NonlocalStmtContext ctx)
    {
        return handleNonlocalStmt(ctx);
    }

    /**
     * Marks each listed name as nonlocal, with the same effect on handleAssignment as global
     * names.
     */
    public Void handleNonlocalStmt(NonlocalStmtContext ctx)
    {
        for (TerminalNode node : ctx.names())
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }
            currentScope.declareNonlocal(node.getText());
        }
        return null;
    }

    /**
     * Import task that resolves the argument list of a class statement into base classes of the
     * class scope. It looks names up in the scope enclosing the class, not in the class's own
     * scope.
     */
    private static class BaseClassResolver implements ImportHandler.ImportTask
    {
        private final PythonSourceFile source;
        private final Scope scope;
        private final ClassScope cls;
        private final ArgListContext argList;
        private final int line;

        private BaseClassResolver(PythonSourceFile source, Scope scope, ClassScope cls, ArgListContext argList, int line)
        {
            this.source = source;
            this.scope = scope;
            this.cls = cls;
            this.argList = argList;
            this.line = line;
        }

        /**
         * Each argument made of a single expression is resolved as a type. A result becomes a base
         * class at the argument's line; no result gives a warning on non-external files. When
         * nothing was added, the builtins object is used as the base.
         */
        @Override
        public void process(IWorkerContext workerContext)
        {
            assert workerContext != null: "Parameter 'workerContext' of method 'process' must not be null";
            int baseClassesFound = 0;
            if (argList != null)
            {
                for (ArgContext arg : argList.args())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    // Arguments with more than one child node are skipped and not marked as
                    // resolved.
                    if (arg.getChildCount() > 1)
                    {
                        continue;
                    }
                    TypeHintResolver tv = new TypeHintResolver(scope, source, false, false);
                    // An argument with no expression adds no base but is still marked resolved
                    // below.
                    if (arg.expressions().size() > 0)
                    {
                        arg.expression(0).accept(tv);
                        if (tv.getResult() != null)
                        {
                            cls.addBaseClass(tv.getResult(), arg.start.getLine());
                            baseClassesFound++;
                        }
                        else if (!source.isExternal())
                        {
                            // The warning quotes the argument's full source text, for example
                            // Cannot resolve base class 'mod.Missing'.
                            String clsName = arg.getText();
                            String msg = String.format("Cannot resolve base class '%s'", clsName);
                            source.addIssue(new PythonParserWarning(source, msg, arg.start.getLine()));
                        }
                    }
                    // Set for every examined argument, whether or not a base class was found for
                    // it.
                    arg.resolved = true;
                }
            }
            // Covers a class with no arguments, with only skipped arguments or with only
            // unresolved ones. For example, class A: gets object as its base, and class B(Unknown)
            // gets a warning and then object.
            if (baseClassesFound == 0)
            {
                ScopeItem objectAsItem = scope.resolveName("object", source, 999999, false);
                // The base is added only if object resolves to a class scope from a file named
                // builtins. A user definition named object that shadows it therefore adds no base.
                if (objectAsItem instanceof ClassScope && objectAsItem.getFile().getName().equals("builtins"))
                {
                    cls.addBaseClass((ClassScope) objectAsItem, line);
                }
            }
        }
    }

    /**
     * Records a dependency from the element returned by currentElement(). Nothing is recorded when
     * that is null.
     */
    private void addDependency(NamedElement to, PythonDependencyType type, int line)
    {
        NamedElement fromObject = currentElement();
        if (fromObject != null)
        {
            DependencyRecorder.addDependency(fromObject, to, type, line);
        }
    }

    @Override
    public Object visitAssignment(AssignmentContext ctx)
    {
        return handleAssignment(ctx);
    }

    /**
     * Augmented assignments return null without visiting children. Every other assignment first
     * declares its target names as elements or scope items and then lets the base visitor walk the
     * assignment.
     */
    public Void handleAssignment(AssignmentContext ctx)
    {
        Void result = null;
        if (ctx.augmentedAssign() != null)
        {
            // augmented assignments create no elements and are not visited further
        }
        else 
        {
            List<String> names = new ArrayList<>();
            NameCollector collector = new NameCollector(currentScope, sourceFile, names);
            ClassScope typeHint = null;
            // A WRITE dependency is recorded only for the annotated-name form that also assigns,
            // such as x: int = 5.
            boolean createWriteDependency = false;
            NamedElement element;
            // Whether the statement has at least one equals sign. In a class body this separates a
            // bare annotation from an assignment.
            boolean hasEqual = (ctx.equalSigns() != null && ctx.equalSigns().size() > 0);
            if (ctx.annotationName() != null)
            {
                // In the annotated-name form the single annotated name is the only target. The
                // collector is not run, so its contains check is false for every name.
                names.add(ctx.annotationName().getText());
                TypeHintResolver tv = new TypeHintResolver(currentScope, sourceFile, false, true);
                ctx.valueExpression().accept(tv);
                typeHint = tv.getResult();
                createWriteDependency = hasEqual;
            }
            else
            {
                // The collector walks the whole assignment and appends each target name to names.
                // A type is resolved from the value expression only when there is an annotation or
                // a type comment.
                ctx.accept(collector);
                if (ctx.annotation() != null || ctx.typeComment() != null)
                {
                    TypeHintResolver tv = new TypeHintResolver(currentScope, sourceFile, false, true);
                    ctx.valueExpression().accept(tv);
                    typeHint = tv.getResult();
                }
            }
            int line = ctx.start.getLine();
            Scope scope = currentScope;
            // Names declared global or nonlocal in this scope are skipped, so no local element or
            // item hides the outer binding.
            for (String name : names)
            {
                if (currentScope.isGlobal(name) || currentScope.isNonlocal(name))
                {
                    continue;
                }
                NamedElement parent = currentScope.getElement();
                element = null;
                // In a class body a field is created only if the owning element has no field of
                // that name yet. A bare annotation without an equals sign moves the owner and the
                // target scope to the enclosing scope.
                if (currentScope.isClassScope())
                {
                    if (!hasEqual)
                    {
                        scope = scope.getParent();
                        parent = scope.getElement();
                    }
                    PythonField existing = (PythonField) parent.getFirstChild(c -> c.getShortName().equals(name), PythonField.class);
                    if (existing == null)
                    {
                        element = new PythonField(modelServiceProvider, parent, name, true, line);
                    }
                }
                else if (currentScope.isFunctionScope())
                {
                    // Names the collector reports through contains become fields of the function
                    // element's parent, not local items. A field is created only if that parent
                    // has none of the name and the module symbol table has no item for it at this
                    // line. The new field is added to the module symbol table directly, not
                    // through the shared element path below.
                    if (collector != null && collector.contains(name))
                    {
                        parent = parent.getParent();
                        PythonField existing = (PythonField) parent.getFirstChild(c -> c.getShortName().equals(name), PythonField.class);
                        if (existing == null)
                        {
                            ScopeItem item = currentScope.getModuleScope().getSymbolTable().lookupItem(name, sourceFile, line, true);
                            if (item == null)
                            {
                                PythonField f = new PythonField(modelServiceProvider, parent, name, false, line);
                                parent.addChild(f);
                                currentScope.getModuleScope().getSymbolTable().addElement(f);
                            }
                        }
                    }
                    else
                    {
                        // Other names stay local: an existing item is reused or a new one is
                        // created at this line, and any type hint is added to it as a constraint.
                        // No model element is created.
                        ScopeItem item = currentScope.findItem(name);
                        if (item == null)
                        {
                            item = currentScope.createItem(name, line);
                        }
                        if (typeHint != null)
                        {
                            item.addConstraint(new TypeHintConstraint(typeHint));
                        }
                    }
                }
                else if (currentScope.isLambdaScope())
                {
                    // Lambda bodies get local scope items only, handled as for plain names in
                    // functions.
                    ScopeItem item = currentScope.findItem(name);
                    if (item == null)
                    {
                        item = currentScope.createItem(name, line);
                    }
                    if (typeHint != null)
                    {
                        item.addConstraint(new TypeHintConstraint(typeHint));
                    }
                }
                else if (!currentScope.isPackage())
                {
                    PythonVariable existing = (PythonVariable) parent.getFirstChild(c -> c.getShortName().equals(name), PythonVariable.class);
                    if (existing == null)
                    {
                        element = new PythonVariable(modelServiceProvider, parent, name, line);
                    }
                }
                // Shared by the class and module cases: the element is attached to its parent,
                // registered as an item of the chosen scope, given the hint constraint and, for an
                // annotated assignment, a WRITE dependency.
                if (element != null)
                {
                    parent.addChild(element);
                    ScopeItem item = scope.addItem(element);
                    if (typeHint != null)
                    {
                        item.addConstraint(new TypeHintConstraint(typeHint));
                    }
                    if (createWriteDependency)
                    {
                        addDependency(element, PythonDependencyType.WRITE, line);
                    }
                }
            }
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }
            // The base visitor walks the assignment's children only after the targets are
            // declared.
            result = (Void) super.visitAssignment(ctx);
        }
        return result;
    }

    @Override
    public Object visitImport(ImportContext ctx)
    {
        return handleImport(ctx);
    }

    /**
     * For each alias, as in import a.b as c, passes the dotted name, the optional alias and the
     * line to the importer, which does the resolving and binding.
     */
    public Void handleImport(ImportContext ctx)
    {
        for (ImportAliasContext alias : ctx.importNames().aliases())
        {
            if (workerContext.hasBeenCanceled())
            {
                return null;
            }
            TerminalNode asNameNode = alias.asName();
            String asName = (asNameNode == null ? null : asNameNode.getText());
            importer.importModule(workerContext, currentScope, alias.dottedName().getText(), asName, alias.dottedName().getStart().getLine());
        }
        return null;
    }

    /**
     * Drops the last levelUps segments of a dotted module name and returns the rest, each segment
     * followed by a dot. For pkg.sub.mod, 1 gives pkg.sub., 2 gives pkg. and 3 or more give the
     * empty string.
     */
    private String getRelativeModulePrefix(String dottedName, int levelUps)
    {
        String parts[] = dottedName.split("\\.");
        int len = parts.length;
        if (levelUps >= len)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len - levelUps; i++)
        {
            sb.append(parts[i]).append('.');
        }
        return sb.toString();
    }

    @Override
    public Object visitImportFrom(ImportFromContext ctx)
    {
        return handleImportFrom(ctx);
    }

    /**
     * Handles from-imports in three cases: a named module (absolute or relative), a relative
     * import with dots only, and, as an error, neither dots nor a module name. Names found in a
     * resolved module are bound through member imports; when there is no list of names, the whole
     * module is imported.
     */
    public Void handleImportFrom(ImportFromContext ctx)
    {
        assert ctx != null: "Parameter 'ctx' of method 'visitImport_from' must not be null";
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        // The root directory containing this file is handed to the importer as the base for
        // resolving modules.
        RootDirectoryPath parent = sourceFile.getParent(RootDirectoryPath.class);
        int levelUps = 0;
        // An ellipsis token stands for three leading dots, so from ....x counts 3 for the ellipsis
        // plus 1 for the dot, which is 4 levels.
        levelUps += (3 * ctx.ellipses().size());
        levelUps += ctx.dots().size();
        if (ctx.moduleName() != null)
        {
            String dottedName = ctx.moduleName().getText();
            String importName;
            if (levelUps == 0)
            {
                importName = dottedName;
            }
            else
            {
                // Relative names are built from this file's own module name. In module
                // pkg.sub.mod, from .util import f gives levelUps 1 and the import name
                // pkg.sub.util.
                importName = getRelativeModulePrefix(sourceFile.getPythonModuleName(), levelUps) + dottedName;
            }
            int importLine = ctx.moduleName().getStart().getLine();
            logger.debug(String.format("Importing '%s' from %s:%d", importName, sourceFile.getName(), importLine));
            // An unresolved module ends the statement silently, falling through to the final
            // return without a warning.
            Scope module = importer.resolveModule(workerContext, currentScope, parent, importName, importLine);
            if (module != null)
            {
                ImportAsNamesContext ctx2 = ctx.importTargets().importAsNames();
                if (ctx2 != null)
                {
                    for (ImportAsNameContext importAs : ctx2.importAsNameList())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return null;
                        }
                        // name(0) is the imported member and name(1) the optional alias. Without
                        // an alias, the member is bound under its own name.
                        TerminalNode nameNode = importAs.name(0);
                        TerminalNode asNode = importAs.name(1);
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
                        ImportMemberImporter memberImporter = new ImportMemberImporter(currentScope, module, name, asName, line);
                        // Members of external modules are bound at once. For other modules the
                        // task is scheduled and run later by the importer.
                        if (module.isExternal())
                        {
                            memberImporter.process(workerContext);
                        }
                        else
                        {
                            importer.schedule(memberImporter);
                        }
                    }
                }
                else
                {
                    // With no list of names, the whole module is imported into the current scope,
                    // at once or through a scheduled ModuleImporter.
                    if (module.isExternal())
                    {
                        currentScope.importModule(workerContext, module, importLine);
                    }
                    else
                    {
                        importer.schedule(new ModuleImporter(currentScope, module, importLine));
                    }
                }
                return null;
            }
        }
        else
        {
            // With no module name, only a relative form such as from . import x is accepted. Zero
            // levels means neither dots nor a name, which gives a warning.
            if (levelUps > 0)
            {
                int line = ctx.getStart().getLine();
                // Continuing the example above, from . import x in pkg.sub.mod gives pkg.sub. and,
                // once the dot is stripped, the package pkg.sub.
                String prefix = getRelativeModulePrefix(sourceFile.getPythonModuleName(), levelUps);
                if (prefix.length() > 0)
                {
                    // Strip the trailing dot from the package prefix
                    if (prefix.endsWith("."))
                    {
                        prefix = prefix.substring(0, prefix.length() - 1);
                    }
                    // Every name in this branch uses the statement's first line, while the
                    // named-module branch uses each name's own line.
                    Scope module = importer.resolveModule(workerContext, currentScope, parent, prefix, line);
                    if (module == null)
                    {
                        return null;
                    }
                    ImportAsNamesContext ctx2 = ctx.importTargets().importAsNames();
                    if (ctx2 != null)
                    {
                        for (ImportAsNameContext importAs : ctx2.importAsNameList())
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return null;
                            }
                            TerminalNode nameNode = importAs.name(0);
                            TerminalNode asNode = importAs.name(1);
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
                            ImportMemberImporter memberImporter = new ImportMemberImporter(currentScope, module, name, asName, line);
                            if (module.isExternal())
                            {
                                memberImporter.process(workerContext);
                            }
                            else
                            {
                                importer.schedule(memberImporter);
                            }
                        }
                    }
                    else
                    {
                        if (module.isExternal())
                        {
                            currentScope.importModule(workerContext, module, line);
                        }
                        else
                        {
                            importer.schedule(new ModuleImporter(currentScope, module, line));
                        }
                    }
                    return null;
                }
                // Reached only when the prefix is empty, meaning the levels reach or pass the
                // number of segments in the module name. Each name is then imported directly
                // through the importer, against the root directory, without a module.
                ImportAsNamesContext ctx2 = ctx.importTargets().importAsNames();
                if (ctx2 != null)
                {
                    for (ImportAsNameContext importAs : ctx2.importAsNameList())
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return null;
                        }
                        TerminalNode nameNode = importAs.name(0);
                        TerminalNode asNode = importAs.name(1);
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
                        importer.importMember(workerContext, currentScope, parent, name, asName, line);
                    }
                }
            }
            else
            {
                sourceFile.addIssue(new PythonParserWarning(sourceFile, "Bad import statement", ctx.start.getLine()));
            }
        }
        return null;
    }

    @Override
    public Object visitBlock(BlockContext ctx)
    {
        return handleBlock(ctx);
    }

    /**
     * Visits the statements of the block and then closes whatever scope is current at that point.
     * For a class body that is the class scope set by handleClassDef, which is restored
     * afterwards.
     */
    public Void handleBlock(BlockContext ctx)
    {
        if (workerContext.hasBeenCanceled())
        {
            return null;
        }
        visitChildren(ctx);
        currentScope.close();
        return null;
    }

    /**
     * Import task that binds one member of a resolved module into the importing scope under its
     * alias.
     */
    private static class ImportMemberImporter implements ImportHandler.ImportTask
    {
        private final Scope currentScope;
        private final Scope fromScope;
        private final String memberName;
        private final String asName;
        private final int line;

        private ImportMemberImporter(Scope current, Scope from, String name, String asName, int line)
        {
            assert current != null: "Parameter 'current' of method 'ImportMemberImporter' must not be null";
            assert from != null: "Parameter 'from' of method 'ImportMemberImporter' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'ImportMemberImporter' must not be empty";
            assert asName != null && asName.length() > 0 : "Parameter 'asName' of method 'ImportMemberImporter' must not be empty";
            this.currentScope = current;
            this.fromScope = from;
            this.memberName = name;
            this.asName = asName;
            this.line = line;
        }

        @Override
        public void process(IWorkerContext workerContext)
        {
            assert workerContext != null: "Parameter 'workerContext' of method 'process' must not be null";
            // A member the module does not define is ignored: no dependency, no alias, no warning.
            ScopeItem item = fromScope.findItem(memberName);
            if (item != null)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // Importing a package binds the package's __init__ item instead of the package
                // scope itself.
                if (item.isPackage())
                {
                    item = ((Scope) item).findItem("__init__");
                }
                // The IMPORT dependency goes from the importing scope's element to the member's
                // element. The alias lets later lookups of asName reach the member, so from m
                // import f as g binds g to f.
                DependencyRecorder.addDependency(currentScope.getElement(), item.getElement(), PythonDependencyType.IMPORT, line);
                currentScope.addAlias(asName, item);
            }
        }
    }

    /**
     * Import task that defers importing a whole module into the current scope until the importer
     * runs its scheduled tasks.
     */
    private static class ModuleImporter implements ImportHandler.ImportTask
    {
        private final Scope currentScope;
        private final Scope fromModule;
        private final int line;

        private ModuleImporter(Scope current, Scope from, int line)
        {
            this.currentScope = current;
            this.fromModule = from;
            this.line = line;
        }

        @Override
        public void process(IWorkerContext workerContext)
        {
            currentScope.importModule(workerContext, fromModule, line);
        }
    }
}
