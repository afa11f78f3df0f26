/*
 * Walks the ANTLR parse tree of one Python source file and builds its model: functions, methods,
 * classes, fields and module variables, plus the scope tree used for name lookup, base classes,
 * decorators, imports and dependencies. A single current scope, inherited from the base visitor,
 * is swapped for a child scope while a function or class body is visited and restored afterwards.
 * Decorators are handled only after a whole definition has been visited, using the scope stored on
 * the raw definition context. Imports go through IPythonImporter; when the target module is not
 * parsed yet, a processor is queued on the importer instead of binding names now. Many steps poll
 * the worker context and return early once the work is canceled.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.ArgsContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.AssignmentContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Class_defContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Class_def_rawContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Dotted_as_nameContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.ExpressionContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.File_inputContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Function_defContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Function_def_rawContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Global_stmtContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Import_fromContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Import_from_as_nameContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Import_from_as_namesContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Import_nameContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Named_expressionContext;
import com.landavex.sonargraph.languageprovider.python.controller.system.parser.PythonParser.Nonlocal_stmtContext;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonParserWarning;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonField;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod.Kind;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonVariable;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every visit method returns null, so the Void result carries nothing and all effects go into the
 * model, the scopes and the parse-tree contexts.
 */
public class PythonVisitor extends AbstractPythonVisitor<Void>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PythonVisitor.class);

    private final IModelServiceProvider m_msp;
    /**
     * Resolves module names to scopes and holds processors queued until a module has been parsed.
     */
    private final IPythonImporter m_importer;
    /**
     * Polled throughout the walk, so a long parse stops soon after cancellation.
     */
    private final IWorkerContext m_workerContext;

    /**
     * The model object of currentScope must be a PythonSourceFile, because the cast in the super
     * call throws otherwise. That file becomes m_source for every later visit.
     */
    public PythonVisitor(IWorkerContext workerContext, IModelServiceProvider msp, IPythonImporter importer, Scope currentScope)
    {
        super(currentScope, (PythonSourceFile) currentScope.getModelObject(), false);
        assert workerContext != null : "Parameter 'workerContext' of method 'PythonVisitor' must not be null";
        assert msp != null : "Parameter 'msp' of method 'PythonDefinitionVisitor' must not be null";
        assert importer != null : "Parameter 'importer' of method 'PythonVisitor' must not be null";
        m_workerContext = workerContext;
        m_msp = msp;
        m_importer = importer;
    }

    /**
     * Resolves each decorator expression against the given scope and links the decorated element
     * to it with a DECORATED_BY dependency. If the decorated element is a PythonMethod, its kind
     * is switched by the resolved element's short name, not by the text written in the decorator.
     */
    private void processDecorators(Scope scope, List<Named_expressionContext> decorators)
    {
        assert scope != null : "Parameter 'scope' of method 'processDecorators' must not be null";
        assert decorators != null : "Parameter 'decorators' of method 'processDecorators' must not be null";

        NamedElement fromObject = scope.getModelObject();
        assert fromObject != null;

        for (Named_expressionContext ctx : decorators)
        {
            // A fresh resolver per decorator keeps the resolved and unresolved lists of one
            // decorator apart from the next.
            NameResolver resolver = new NameResolver(scope, m_source, true);
            ctx.accept(resolver);

            // A decorator containing any unresolved name is skipped completely: it gets no
            // dependency, no method kind and no warning.
            if (resolver.getUnresolvedNames().size() == 0)
            {
                List<ScopeItem> resolvedItems = resolver.getResolvedItems();
                // The last resolved item is taken as the decorator itself.
                ScopeItem decorator = resolvedItems.get(resolvedItems.size() - 1);
                NamedElement modelObject = decorator.getModelObject();
                if (modelObject != null)
                {
                    DependencyCreator.createDependency(fromObject, modelObject, PythonDependencyType.DECORATED_BY, ctx.start.getLine());
                    if (fromObject instanceof PythonMethod m)
                    {
                        // Only the names staticmethod and classmethod change the kind. Any other
                        // decorator leaves the method's kind as it was.
                        if (modelObject.getShortName().equals("staticmethod"))
                        {
                            m.setKind(Kind.STATIC_METHOD);
                        }
                        else if (modelObject.getShortName().equals("classmethod"))
                        {
                            m.setKind(Kind.CLASS_METHOD);
                        }
                    }
                }
            }
        }
    }

    /**
     * The children are visited first, because visitFunction_def_raw creates the element and stores
     * its scope on function_def_raw().m_scope. Only after that can the decorators find the element
     * they decorate.
     */
    @Override
    public Void visitFunction_def(Function_defContext ctx)
    {
        visitChildren(ctx);

        // Decorators in external sources are not processed at all.
        if (ctx.decorators() != null && !m_source.isExternal())
        {
            Scope scope = ctx.function_def_raw().m_scope;
            // The scope is null when the member is external or when the raw visit returned early
            // on cancellation.
            if (scope != null)
            {
                processDecorators(scope, ctx.decorators().named_expression());
            }
        }
        return null;
    }

    /**
     * Creates a PythonMethod when the enclosing model object is a type, and a PythonFunction
     * otherwise. It then pushes a new scope for the parameters and body and pops it when the visit
     * is done.
     */
    @Override
    public Void visitFunction_def_raw(Function_def_rawContext ctx)
    {
        // Checked before anything is added, so a canceled walk leaves no half-made element behind.
        if (m_workerContext.hasBeenCanceled())
        {
            return null;
        }
        Token tok = ctx.NAME().getSymbol();
        NamedElement parent = m_currentScope.getModelObject();

        // Can be a function or a method, depending on where it is
        String name = tok.getText();
        // The serial number counts same-named siblings that already exist, which tells
        // redefinitions apart. For example, a second "def f" in the same module sees one earlier f
        // and gets 1, while the first got 0.
        int serialNumber = parent.getChildren(c -> c.getShortName().equals(name), ProgrammingElement.class).size();
        NamedElement member;
        if (m_currentScope.getModelObject() instanceof IType)
        {
            member = new PythonMethod(m_msp, parent, tok.getText(), tok.getLine(), serialNumber);
        }
        else
        {
            member = new PythonFunction(m_msp, parent, tok.getText(), tok.getLine(), serialNumber);
        }
        // The member is attached to the parent model element before its scope exists, so it shows
        // up in later sibling counts.
        parent.addChild(member);

        Scope parentScope = m_currentScope;
        // The new scope is built from the enclosing scope's instance scope and is also registered
        // as that scope's child, so later lookups can reach it.
        m_currentScope = new Scope(parentScope.getInstanceScope(), member);
        parentScope.addChild(m_currentScope);

        if (!member.isExternal())
        {
            // ctx.m_scope stays null for external members, which is how visitFunction_def knows to
            // skip their decorators.
            ctx.m_scope = m_currentScope;
        }

        if (m_workerContext.hasBeenCanceled())
        {
            return null;
        }

        // Process the parameters and the body
        visitChildren(ctx);

        // Restoring the enclosing scope ensures that definitions after this one land in the outer
        // scope, not inside this function.
        m_currentScope = parentScope;
        return null;
    }

    /**
     * Resolves the expressions in a class's argument list to base classes, resolving them in the
     * scope passed in. visitClass_def_raw passes the enclosing scope, not the class's own. If no
     * base is found, builtins' object is added as the implicit base.
     */
    private static class BaseClassResolver implements IPythonImporter.IProcessor
    {
        private final PythonSourceFile m_source;
        private final Scope m_scope;
        private final ClassScope m_class;
        private final ArgsContext m_argList;
        private final int m_line;

        private BaseClassResolver(PythonSourceFile source, Scope scope, ClassScope cls, ArgsContext argList, int line)
        {
            m_source = source;
            m_scope = scope;
            m_class = cls;
            m_argList = argList;
            m_line = line;
        }

        @Override
        public void process(IWorkerContext workerContext)
        {
            assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
            // Counts only bases that resolved. It decides whether the implicit object base is
            // added.
            int baseClassesFound = 0;
            if (m_argList != null)
            {
                for (ExpressionContext arg : m_argList.expression())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    // An argument whose expression node has more than one child is skipped. It is
                    // not counted, not warned about and not marked as checked.
                    if (arg.getChildCount() > 1)
                    {
                        // Only simple expressions are considered as base classes
                        continue;
                    }
                    TypeVisitor tv = new TypeVisitor(m_scope, m_source, false, false);
                    // Only the first disjunction of the expression is resolved as the base type.
                    if (arg.disjunction().size() > 0)
                    {
                        arg.disjunction(0).accept(tv);
                        if (tv.getResult() != null)
                        {
                            m_class.addBaseClass(tv.getResult(), arg.start.getLine());
                            baseClassesFound++;
                        }
                        else
                        {
                            // An unresolved base class gets a parser warning only for non-external
                            // sources. Either way it does not count as found.
                            if (!m_source.isExternal())
                            {
                                String clsName = arg.getText();
                                String msg = String.format("Cannot resolve base class '%s'", clsName);
                                m_source.addIssue(new PythonParserWarning(m_source, msg, arg.start.getLine()));
                            }
                        }
                    }
                    // Every argument that passed the child-count check is marked as checked,
                    // whether or not it resolved.
                    arg.m_checked = true;
                }
            }

            // Object is the implicit base class
            if (baseClassesFound == 0)
            {
                // This also runs for a class with no parentheses, or when every argument was
                // skipped or unresolved.
                ScopeItem objectAsItem = m_scope.lookup("object", m_source, 999999, false);
                // The object base is added only when the lookup yields a ClassScope whose parent
                // is named builtins. A user-defined object shadowing it gives the class no
                // implicit base.
                if (objectAsItem instanceof ClassScope && objectAsItem.getParent().getName().equals("builtins"))
                { // Small check, in case the programmer has messed around with this stuff
                    // The implicit base is recorded at the line of the class name.
                    m_class.addBaseClass((ClassScope) objectAsItem, m_line);
                }
            }
        }
    }

    /**
     * Visits the definition first so the raw class visit fills class_def_raw().m_scope. Class
     * decorators are then processed the same way as function decorators.
     */
    @Override
    public Void visitClass_def(Class_defContext ctx)
    {
        visitChildren(ctx);

        if (ctx.decorators() != null && !m_source.isExternal())
        {
            Scope scope = ctx.class_def_raw().m_scope;
            if (scope != null)
            {
                processDecorators(scope, ctx.decorators().named_expression());
            }
        }
        return null;
    }

    /**
     * Creates the PythonClass, pushes a ClassScope for it, resolves its bases right away and then
     * visits only the body block. Afterwards the enclosing scope is restored.
     */
    @Override
    public Void visitClass_def_raw(Class_def_rawContext ctx)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return null;
        }
        Token tok = ctx.NAME().getSymbol();
        NamedElement parent = m_currentScope.getModelObject();

        String name = tok.getText();
        // Same serial-number rule as for functions: the count of existing same-named siblings,
        // starting at 0.
        int serialNumber = parent.getChildren(c -> c.getShortName().equals(name), ProgrammingElement.class).size();
        PythonClass cls = new PythonClass(m_msp, m_currentScope.getModelObject(), name, tok.getLine(), serialNumber);
        // Captured before the class scope replaces the current scope, because base classes must be
        // resolved outside the class.
        Scope parentScope = m_currentScope; // Used for base class resolution
        m_currentScope.getModelObject().addChild(cls);

        // Make the class scope a child of the parent scope (for lookups)
        ClassScope current = new ClassScope(parentScope, cls);
        m_currentScope = current;
        parentScope.addChild(m_currentScope);

        // Resolve the base class - use the parentScope scope, because the scope of the
        // current class shouldn't be used for base class resolution.
        if (!name.equals("object"))
        {
            // args is null when the class statement has no argument list. The resolver then falls
            // through to the implicit base.
            ArgsContext args = ctx.arguments() == null ? null : ctx.arguments().args();
            BaseClassResolver resolver = new BaseClassResolver(m_source, parentScope, current, args, tok.getLine());
            // Bases are resolved immediately instead of being queued on the importer, so they are
            // set before the class body is visited.
            resolver.process(m_workerContext);
        }

        if (!cls.isExternal())
        {
            // Left null for external classes, so visitClass_def skips their decorators.
            ctx.m_scope = m_currentScope;
        }

        if (m_workerContext.hasBeenCanceled())
        {
            return null;
        }

        // Process the body
        if (ctx.block() != null)
        {
            ctx.block().accept(this);
        }

        // Restores the enclosing scope for the statements that follow the class.
        m_currentScope = parentScope;
        return null;
    }

    /**
     * Records each name on the current scope, so visitAssignment creates no local element for it.
     */
    @Override
    public Void visitGlobal_stmt(Global_stmtContext ctx)
    {
        for (TerminalNode node : ctx.NAME())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return null;
            }
            m_currentScope.addGlobalName(node.getText());
        }
        return null;
    }

    /**
     * Works like the global statement. Nonlocal names are also skipped by visitAssignment.
     */
    @Override
    public Void visitNonlocal_stmt(Nonlocal_stmtContext ctx)
    {
        for (TerminalNode node : ctx.NAME())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return null;
            }
            m_currentScope.addNonlocalName(node.getText());
        }
        return null;
    }

    /**
     * The source element comes from the base visitor. When it is null, no dependency is created.
     */
    private void createDependency(NamedElement to, PythonDependencyType type, int line)
    {
        NamedElement fromObject = getFromObject();
        if (fromObject != null)
        {
            DependencyCreator.createDependency(fromObject, to, type, line);
        }
    }

    /**
     * Declares the names bound by a plain or annotated assignment in the current scope. In a class
     * body these become fields, in a method a field written through the instance or a local name,
     * in a function a local name, and at module level a variable. The statement is then passed on
     * to the base implementation.
     */
    @Override
    public Void visitAssignment(AssignmentContext ctx)
    {
        // Augmented assignment is not tracked
        if (ctx.augassign() != null)
        {
            // An augmented assignment such as "x += 1" declares nothing and is not passed on to
            // the base implementation either.
            return null;
        }

        List<String> names = new ArrayList<>();
        LhsNameCollector collector = new LhsNameCollector(m_currentScope, m_source, names);
        ClassScope typeHint = null;
        boolean createWriteDependency = false;
        // True when the statement has at least one '=' token. For an annotation alone, such as "x:
        // int", it is false.
        boolean hasEqual = ctx.EQUAL() != null && ctx.EQUAL().size() > 0;
        // A NAME child marks an annotated assignment to a bare name. Only in this case can a write
        // dependency be created, and only when '=' is present.
        if (ctx.NAME() != null)
        {
            names.add(ctx.NAME().getText());
            // Annotated assignments always have a type hint. No need for non-null check.
            TypeVisitor tv = new TypeVisitor(m_currentScope, m_source, false, true);
            ctx.expression().accept(tv);
            typeHint = tv.getResult();
            createWriteDependency = hasEqual;
        }
        else
        {
            // Other targets are collected by the LhsNameCollector, which appends to the names list
            // it was given.
            ctx.accept(collector);

            // Annotated assignments to other targets also have a type hint
            if (ctx.single_subscript_attribute_target() != null || ctx.single_target() != null)
            {
                TypeVisitor tv = new TypeVisitor(m_currentScope, m_source, false, true);
                ctx.expression().accept(tv);
                typeHint = tv.getResult();
            }
        }

        int line = ctx.start.getLine();
        Scope scope = m_currentScope;
        for (String name : names)
        {
            // Don't add nonlocal and global vars
            if (m_currentScope.isNonlocalName(name) || m_currentScope.isGlobalName(name))
            {
                continue;
            }

            // Python writes to a name in the innermost scope unless that name
            // has been declared global or nonlocal.

            NamedElement parent = m_currentScope.getModelObject();
            NamedElement element = null;
            // For example, "x = 1" in a class body creates a field in the class scope, while "x:
            // int" alone goes to the instance scope. An existing field of the same name leaves
            // element null, so nothing new is added.
            if (m_currentScope.isClassScope())
            {
                // Class scope:
                // Fields can be declared explicitly ("name: type") without
                // an assignment expression. If hasEqual then the field is a
                // class field, otherwise it is an instance field.

                if (!hasEqual)
                {
                    // Only the annotation-only form switches both the target scope and the parent
                    // element to the instance scope.
                    scope = scope.getInstanceScope();
                    parent = scope.getModelObject();
                }
                PythonField existing = parent.getFirstChild(c -> c.getShortName().equals(name), PythonField.class);
                if (existing == null)
                {
                    // Any fields created here should have hasEqual = true,
                    // so they can be looked up based on the class name.
                    element = new PythonField(m_msp, parent, name, true, line);
                }
            }
            else if (m_currentScope.isMethodScope())
            {
                // Method scope:
                // Fields are in the instance scope, need to be created in
                // the class scope
                if (collector.isField(name))
                {
                    // The field belongs to the method's parent element, not to the method itself.
                    parent = parent.getParent();
                    PythonField existing = parent.getFirstChild(c -> c.getShortName().equals(name), PythonField.class);
                    if (existing == null)
                    {
                        // Need to check the instance scope to see if the field could
                        // be a class field. Can only create the field if not already
                        // defined as a class field
                        ScopeItem item = m_currentScope.getParent().getInstanceScope().lookupMember(name, m_source, line, true);
                        if (item == null)
                        {
                            // Fields created here should have hasEqual = false, so
                            // they can only be looked up via an instance. If they're
                            // looked up via the class name, the field has to be a
                            // class field
                            PythonField field = new PythonField(m_msp, parent, name, false, line);
                            // A field created here is added directly to the model and to the
                            // instance scope, while element stays null. It therefore gets no type
                            // hint and no write dependency below.
                            parent.addChild(field);
                            m_currentScope.getParent().getInstanceScope().addItem(field);
                        }
                    }
                }
                else
                {
                    // Look up items explicitly added to this scope
                    ScopeItem item = m_currentScope.lookupLocal(name);
                    if (item == null)
                    {
                        // Local variables / imports. Use nonrecursive lookup,
                        // so class variables aren't found. If a class variable
                        // has the same name as a local variable, Python chooses
                        // the local variable.
                        item = m_currentScope.addLocalName(name, line);
                    }
                    if (typeHint != null)
                    {
                        // A later annotated assignment to the same name replaces the earlier type
                        // hint.
                        item.setTypeHint(new TypeClass(typeHint));
                    }
                }
            }
            else if (m_currentScope.isFunctionScope())
            {
                // Currently the only difference between method and function scope
                // is fields. Function scopes don't look up fields.
                // Look up items explicitly added to this scope
                ScopeItem item = m_currentScope.lookupLocal(name);
                if (item == null)
                {
                    // Local variables / imports. Use nonrecursive lookup,
                    // so class variables aren't found. If a class variable
                    // has the same name as a local variable, Python chooses
                    // the local variable.
                    item = m_currentScope.addLocalName(name, line);
                }
                if (typeHint != null)
                {
                    item.setTypeHint(new TypeClass(typeHint));
                }
            }
            else if (!m_currentScope.isPackage())
            {
                // Not in a function or class, must be a global variable
                PythonVariable existing = parent.getFirstChild(c -> c.getShortName().equals(name), PythonVariable.class);
                if (existing == null)
                {
                    element = new PythonVariable(m_msp, parent, name, line);
                }
            }

            // element is set only for a new class field or a new module variable. It is added to
            // both the model parent and the chosen scope, which is the instance scope for
            // annotation-only class fields.
            if (element != null)
            {
                parent.addChild(element);
                ScopeItem item = scope.addItem(element);
                if (typeHint != null)
                {
                    item.setTypeHint(new TypeClass(typeHint));
                }

                if (createWriteDependency)
                {
                    createDependency(element, PythonDependencyType.WRITE, line);
                }
            }
        }

        if (m_workerContext.hasBeenCanceled())
        {
            return null;
        }
        // The base implementation then handles the rest of the statement.
        return super.visitAssignment(ctx);
    }

    /**
     * Each "import a.b as c" clause is handed to the importer with its alias, or null when there
     * is none. The line used is that of the dotted name.
     */
    @Override
    public Void visitImport_name(Import_nameContext ctx)
    {
        for (Dotted_as_nameContext d : ctx.dotted_as_names().dotted_as_name())
        {
            if (m_workerContext.hasBeenCanceled())
            {
                return null;
            }
            TerminalNode asNameNode = d.NAME();
            String asName = asNameNode == null ? null : asNameNode.getText();
            m_importer.importModule(m_workerContext, m_currentScope, d.dotted_name().getText(), asName, d.dotted_name().getStart().getLine());
        }
        return null;
    }

    /**
     * Drops levelUps trailing parts from the dotted module name and keeps a trailing dot so a name
     * can be appended. For example, "pkg.sub.mod" with 1 gives "pkg.sub." and with 2 gives "pkg.".
     * With 3 or more it gives "", because levelUps is not less than the part count.
     */
    private String calculatePrefix(String dottedName, int levelUps)
    {
        // e.g. package2.module1, 1 for 'from .subpackage import module',
        //      3 for 'from ...subpackage import module'
        String[] parts = dottedName.split("\\.");
        int len = parts.length;
        // If too many levels up, return blank, e.g. for statements
        // like 'from ... import Ellipsis'
        if (levelUps >= len)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len - levelUps; ++i)
        {
            sb.append(parts[i]).append('.');
        }
        return sb.toString();
    }

    /**
     * Binds one name from a module scope into the current scope under its alias and records an
     * IMPORT dependency. It runs at once when the module is parsed, or later as a processor queued
     * on the importer.
     */
    private static class ImportMemberImporter implements IPythonImporter.IProcessor
    {
        private final Scope m_current;
        private final Scope m_from;
        private final String m_name;
        private final String m_asName;
        private final int m_line;

        private ImportMemberImporter(Scope current, Scope from, String name, String asName, int line)
        {
            assert current != null : "Parameter 'current' of method 'ImportMemberImporter' must not be null";
            assert from != null : "Parameter 'from' of method 'ImportMemberImporter' must not be null";
            // Both names must be non-empty. Callers pass the imported name itself as the alias
            // when there is no "as".
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'ImportMemberImporter' must not be empty";
            assert asName != null && asName.length() > 0 : "Parameter 'asName' of method 'ImportMemberImporter' must not be empty";
            m_current = current;
            m_from = from;
            m_name = name;
            m_asName = asName;
            m_line = line;
        }

        @Override
        public void process(IWorkerContext workerContext)
        {
            // Only non-recursive lookups are allowed - this lookup is for a
            // concrete module path
            assert workerContext != null : "Parameter 'workerContext' of method 'process' must not be null";
            // A local-only lookup is used, so a name missing from that module is silently not
            // bound.
            ScopeItem item = m_from.lookupLocal(m_name);
            if (item != null)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                if (item.isPackage())
                {
                    // When the name denotes a package, its "__init__" entry is bound in its place.
                    item = ((Scope) item).lookupLocal("__init__");
                }
                DependencyCreator.createDependency(m_current.getModelObject(), item.getModelObject(), PythonDependencyType.IMPORT, m_line);
                m_current.importScopeItem(m_asName, item);
            }
        }
    }

    /**
     * Queued form of "from module import *" for a module that has not been parsed yet.
     */
    private static class ImportAllImporter implements IPythonImporter.IProcessor
    {
        private final Scope m_current;
        private final Scope m_from;
        private final int m_line;

        private ImportAllImporter(Scope current, Scope from, int line)
        {
            m_current = current;
            m_from = from;
            m_line = line;
        }

        @Override
        public void process(IWorkerContext workerContext)
        {
            m_current.importAllFrom(workerContext, m_from, m_line);
        }
    }

    /**
     * Handles "from X import ...". The relative level is turned into an absolute module name, the
     * module is imported, and then the listed names or all names are bound now or through queued
     * processors, depending on whether the module has been parsed.
     */
    @Override
    public Void visitImport_from(Import_fromContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitImport_from' must not be null";
        if (m_workerContext.hasBeenCanceled())
        {
            return null;
        }
        RootDirectoryPath parent = m_source.getParent(RootDirectoryPath.class);
        int levelUps = 0;
        // The lexer reads "..." as one ELLIPSIS token, so each one counts as three levels. For
        // example, "from ....x import y" has one ELLIPSIS and one DOT, giving 4.
        levelUps += 3 * ctx.ELLIPSIS().size();
        levelUps += ctx.DOT().size();
        if (ctx.dotted_name() != null)
        {
            String dottedName = ctx.dotted_name().getText();

            String importName;
            if (levelUps == 0)
            {
                importName = dottedName;
            }
            else
            {
                // For example, in module "pkg.sub.mod", "from .x import y" gives "pkg.sub." + "x"
                // = "pkg.sub.x". If the prefix is empty because there are too many levels, the
                // dotted name is used as it stands.
                importName = calculatePrefix(m_source.getPythonModuleName(), levelUps) + dottedName;
            }
            int importLine = ctx.dotted_name().getStart().getLine();
            LOGGER.debug(String.format("Importing '%s' from %s:%d", importName, m_source.getName(), importLine));
            Scope module = m_importer.importModule(m_workerContext, m_currentScope, parent, importName, importLine);
            // An unresolved module binds nothing and adds no warning here.
            if (module != null)
            {
                Import_from_as_namesContext asNames = ctx.import_from_targets().import_from_as_names();
                // A null name list means the targets name nothing, and everything from the module
                // is imported in the else branch.
                if (asNames != null)
                {

                    for (Import_from_as_nameContext importAs : asNames.import_from_as_name())
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return null;
                        }
                        TerminalNode nameNode = importAs.NAME(0);
                        TerminalNode asNode = importAs.NAME(1);
                        String name = nameNode.getText();
                        // In this branch each imported name records the line of its own token.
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
                        ImportMemberImporter importer = new ImportMemberImporter(m_currentScope, module, name, asName, line);
                        // A parsed module can be searched right away. Otherwise the lookup would
                        // miss names not yet defined, so the binding is deferred to the importer.
                        if (module.hasBeenParsed())
                        {
                            importer.process(m_workerContext);
                        }
                        else
                        {
                            m_importer.addProcessor(importer);
                        }
                    }
                    // No import all.
                }
                else
                {
                    if (module.hasBeenParsed())
                    {
                        m_currentScope.importAllFrom(m_workerContext, module, importLine);
                    }
                    else
                    {
                        m_importer.addProcessor(new ImportAllImporter(m_currentScope, module, importLine));
                    }
                }
            }
        }
        else
        {
            // There is no module name, as in "from . import x" or "from .. import x".
            if (levelUps > 0)
            {
                int line = ctx.getStart().getLine();
                String prefix = calculatePrefix(m_source.getPythonModuleName(), levelUps);
                if (prefix.length() > 0)
                {
                    // from .. import sys
                    // In this case, .. denotes a module which imports the module sys into its scope
                    // We only want the sys module, not the scope of the module one level up.
                    if (prefix.endsWith("."))
                    {
                        // The trailing dot from calculatePrefix is removed to get a module name.
                        // For example, "from .. import x" in "pkg.sub.mod" imports "pkg".
                        prefix = prefix.substring(0, prefix.length() - 1);
                    }
                    Scope module = m_importer.importModule(m_workerContext, m_currentScope, parent, prefix, line);
                    if (module == null)
                    {
                        return null;
                    }
                    Import_from_as_namesContext asNames = ctx.import_from_targets().import_from_as_names();

                    if (asNames == null)
                    {
                        // Import everything
                        if (module.hasBeenParsed())
                        {
                            // Already parsed: Import everything from the defined
                            // names in this scope.
                            m_currentScope.importAllFrom(m_workerContext, module, line);
                        }
                        else
                        {
                            // Not parsed yet: Get everything later.
                            m_importer.addProcessor(new ImportAllImporter(m_currentScope, module, line));
                        }
                        return null;
                    }
                    for (Import_from_as_nameContext importAs : asNames.import_from_as_name())
                    {
                        if (m_workerContext.hasBeenCanceled())
                        {
                            return null;
                        }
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
                        // Unlike the branch above, every name here records the line of the
                        // statement start.
                        ImportMemberImporter importer = new ImportMemberImporter(m_currentScope, module, name, asName, line);
                        if (module.hasBeenParsed())
                        {
                            importer.process(m_workerContext);
                        }
                        else
                        {
                            m_importer.addProcessor(importer);
                        }
                    }
                }
                else
                {
                    // Bootstrapping for imports like 'from . import foo' and 'from .. import bar'
                    // These are processed as multiple 'import foo' and 'import bar'.
                    Import_from_as_namesContext asNames = ctx.import_from_targets().import_from_as_names();
                    if (asNames != null)
                    {
                        for (Import_from_as_nameContext importAs : asNames.import_from_as_name())
                        {
                            if (m_workerContext.hasBeenCanceled())
                            {
                                return null;
                            }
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
                            m_importer.importModule(m_workerContext, m_currentScope, parent, name, asName, line);
                        }
                    }
                }
            }
            else
            // Something really bad is going on
            {
                // A from-import with neither dots nor a module name only produces a parser
                // warning.
                m_source.addIssue(new PythonParserWarning(m_source, "Bad import statement", ctx.start.getLine()));
            }
        }
        return null;
    }

    /**
     * Marks the file's scope as finished after the whole tree has been walked. A walk canceled
     * before it starts does not mark it.
     */
    @Override
    public Void visitFile_input(File_inputContext ctx)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return null;
        }
        visitChildren(ctx);
        m_currentScope.parsingFinished();
        return null;
    }
}
