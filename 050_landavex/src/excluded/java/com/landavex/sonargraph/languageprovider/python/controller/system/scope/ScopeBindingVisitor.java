/*
 * Walks a parsed Python file whose function and class nodes already carry their scopes in
 * `ctx.scope`, keeping `currentScope` in step with the tree. Along the way it declares bound names
 * in the current scope: parameters, loop, import, except/with, delete and keyword names. It
 * records dependencies for assignment targets through NameResolver and processResolverResult. It
 * also counts statements, complexity, logical operations, nesting depth and parameters, and writes
 * them to the script, functions and classes once their subtree is done. Comprehensions, lambdas,
 * generators, blocks and except/with clauses get a fresh unnamed child scope, which is dropped
 * again when the subtree ends. Traversal must start at visitFileInput, because the nesting tracker
 * is null until then.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.scope;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunction;
import com.landavex.sonargraph.core.model.generic.programming.GenericScript;
import com.landavex.sonargraph.languageprovider.python.model.programming.IPythonRoutine;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonDependencyType;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

final class ScopeBindingVisitor extends AbstractScopeVisitor<Void>
{
    /**
     * One tracker per file or function, saved and restored around each, so a function's depth
     * never includes the control structures surrounding its definition.
     */
    private NestingInfo nestingInfo;

    /**
     * The root scope's model element must be a PythonSourceFile, because of the cast.
     */
    ScopeBindingVisitor(Scope currentScope)
    {
        super(currentScope, (PythonSourceFile) currentScope.getModelElement());
    }

    @Override
    public Void visitFileInput(PythonParser.FileInputContext ctx)
    {
        final NestingInfo oldNestingInfo = nestingInfo;
        nestingInfo = new NestingInfo();
        super.visitFileInput(ctx);

        final GenericScript script = sourceFile.getScript();
        // Metrics are written only for non-external scripts; the modified cyclomatic complexity
        // gets the same value as the plain one.
        if (!script.isExternal())
        {
            script.setCyclomaticComplexity(currentScope.getComplexity());
            script.setModifiedCyclomaticComplexity(currentScope.getComplexity());
            script.setNumberOfLogicalOperations(currentScope.getLogicalOperationCount());
            script.setNumberOfStatements(currentScope.getStatementCount());
            script.setMaxNesting(nestingInfo.maxNesting);
        }

        nestingInfo = oldNestingInfo;
        return null;
    }

    /**
     * Tracks the current nesting depth and the deepest level reached. Example: an `if` inside a
     * `for` calls enter twice, giving maxNesting 2; after both exits currentNesting is back at 0.
     */
    private static class NestingInfo
    {
        private int currentNesting = 0;
        private int maxNesting = 0;

        private void enter()
        {
            currentNesting += 1;
            maxNesting = Math.max(currentNesting, maxNesting);
        }

        private void exit()
        {
            currentNesting -= 1;
            assert (currentNesting >= 0);
        }
    }

    @Override
    public Void visitFunctionDef(PythonParser.FunctionDefContext ctx)
    {
        assert (ctx.scope != null);

        // Saves the outer scope and tracker, and switches to the function's own scope and a fresh
        // tracker. This starts the function's maxNesting at 0 even when it is defined inside an
        // `if`; both are restored at the end.
        final Scope parentScope = currentScope;
        final NestingInfo oldNestingInfo = nestingInfo;
        currentScope = ctx.scope;
        nestingInfo = new NestingInfo();

        visitChildren(ctx);

        // The function scope's model element must be a GenericFunction, and for async definitions
        // also an IPythonRoutine.
        final GenericFunction funct = (GenericFunction) currentScope.getModelElement();
        if (!funct.isExternal())
        {
            funct.setCyclomaticComplexity(currentScope.getComplexity());
            funct.setModifiedCyclomaticComplexity(currentScope.getComplexity());
            funct.setNumberOfLogicalOperations(currentScope.getLogicalOperationCount());
            funct.setNumberOfStatements(currentScope.getStatementCount());
            funct.setMaxNesting(nestingInfo.maxNesting);
        }

        if (ctx.ASYNC() != null)
        {
            ((IPythonRoutine) funct).markAsAsync();
        }
        currentScope = parentScope;
        nestingInfo = oldNestingInfo;
        return null;
    }

    @Override
    public Void visitClassDef(PythonParser.ClassDefContext ctx)
    {
        assert (ctx.scope != null);
        // The class scope must be a direct child of the current scope. Unlike functions, a class
        // gets no own tracker, so nesting in its body adds to the enclosing function or file; only
        // the statement count is stored on the class.
        assert (currentScope == ctx.scope.getParentScope());

        final Scope parentScope = currentScope;
        currentScope = ctx.scope;
        visitChildren(ctx);

        final PythonClass cls = (PythonClass) currentScope.getModelElement();
        cls.setNumberOfStatements(currentScope.getStatementCount());
        currentScope = parentScope;
        return null;
    }

    /**
     * Shared counter, reset at each parameter list and read once that list is visited; keyword
     * arguments and parameter ends also change it.
     */
    private int parameterCount;

    @Override
    public Void visitParameters(PythonParser.ParametersContext ctx)
    {
        parameterCount = 0;
        visitChildren(ctx);
        final GenericFunction function = (GenericFunction) currentScope.getModelElement();
        function.setNumberOfParameters(parameterCount);
        return null;
    }

    @Override
    public Void visitParameterEnd(PythonParser.ParameterEndContext ctx)
    {
        // The net effect on the count is whatever its children added, minus one.
        visitChildren(ctx);
        parameterCount--;
        return null;
    }

    @Override
    public Void visitParameter(PythonParser.ParameterContext ctx)
    {
        final String name = ctx.NAME().getText();
        Scope2 param;
        // Reuses an existing binding for the parameter name, so a name already declared in the
        // function scope keeps its first entry.
        if ((param = currentScope.getItem(name)) == null)
        {
            param = currentScope.addDeclaration(name, ctx.NAME().getSymbol().getLine());
        }

        boolean typeHintGiven = false;
        // Only the first parameter gets an implicit type. For a plain method it is the method
        // scope's parent, the class; for a class method it is one level further out. Any other
        // kind falls through to the annotation.
        if (parameterCount == 0)
        {
            // the first parameter of a method is bound to its class (or metaclass for class methods)
            final NamedElement modelObject = currentScope.getModelElement();
            if (modelObject instanceof PythonMethod)
            {
                final PythonMethod method = (PythonMethod) modelObject;

                switch (method.getKind())
                {
                case METHOD:
                    typeHintGiven = true;
                    param.setTypeHint(new ClassScopeSupplier(currentScope.getParentScope()));
                    break;

                case CLASS_METHOD:
                    typeHintGiven = true;
                    param.setTypeHint(new ClassScopeSupplier(currentScope.getParentScope().getParentScope()));
                    break;
                }
            }
        }

        // An explicit annotation is used only when no implicit type was set, and only if resolving
        // it yields a scope.
        if (!typeHintGiven && ctx.typeAnnotation() != null)
        {
            final ScopeResolver typeHintVisitor = new ScopeResolver(currentScope, sourceFile, false, true);
            ctx.typeAnnotation().accept(typeHintVisitor);
            if (typeHintVisitor.recordUses() != null)
            {
                param.setTypeHint(new ClassScopeSupplier(typeHintVisitor.recordUses()));
            }
        }
        parameterCount++;
        return null;
    }

    @Override
    public Void visitKeywordArgument(PythonParser.KeywordArgumentContext ctx)
    {
        // Keyword arguments are declared at their name's line and counted as parameters.
        currentScope.addDeclaration(ctx.NAME().getText(), ctx.NAME().getSymbol().getLine());
        parameterCount++;
        return super.visitKeywordArgument(ctx);
    }

    @Override
    public Void visitNameReference(PythonParser.NameReferenceContext ctx)
    {
        currentScope.addDeclaration(ctx.NAME().getText(), ctx.NAME().getSymbol().getLine());
        return null;
    }

    @Override
    public Void visitAssignment(PythonParser.AssignmentContext ctx)
    {
        // The annotation, yield and value parts are visited before the targets, so any names they
        // bind are already declared when the targets are resolved.
        if (ctx.annotation() != null)
        {
            ctx.annotation().accept(this);
        }
        if (ctx.yieldExpression() != null)
        {
            ctx.yieldExpression().accept(this);
        }
        if (ctx.valueList() != null)
        {
            ctx.valueList().accept(this);
        }

        // Without a current model element no dependency can be recorded, so the targets are not
        // resolved at all.
        final NamedElement fromObject = getCurrentElement();
        if (fromObject == null)
        {
            return null;
        }

        final int line = ctx.start.getLine();

        // Chained assignments such as `a = b = f()` have several target lists; each target is
        // resolved and recorded separately as a left-hand side.
        if (ctx.targetLists() != null)
        {
            for (PythonParser.TargetListContext stsc : ctx.targetLists())
            {
                for (PythonParser.TargetContext stc : stsc.targets())
                {
                    final NameResolver resolver = new NameResolver(currentScope, sourceFile, true);
                    stc.accept(resolver);
                    processResolverResult(fromObject, resolver, true, line);
                }
            }
            return null;
        }
        else if (ctx.target() != null)
        {
            final NameResolver resolver = new NameResolver(currentScope, sourceFile, true);
            ctx.target().accept(resolver);
            processResolverResult(fromObject, resolver, true, line);
        }
        else if (ctx.starredTarget() != null)
        {
            final NameResolver resolver = new NameResolver(currentScope, sourceFile, true);
            ctx.starredTarget().accept(resolver);
            processResolverResult(fromObject, resolver, true, line);
        }
        return null;
    }

    @Override
    public Void visitNameBinding(PythonParser.NameBindingContext ctx)
    {
        visitChildren(ctx);
        // Children are visited first, then the name is declared at its own token's line.
        currentScope.addDeclaration(ctx.NAME().getText(), ctx.NAME().getSymbol().getLine());
        return null;
    }

    @Override
    public Void visitImport(PythonParser.ImportContext ctx)
    {
        final List<String> names = new ArrayList<>();
        final NameCollector nameCollector = new NameCollector(currentScope, sourceFile, names);
        ctx.names().accept(nameCollector);
        for (String name : names)
        {
            // Imported names are declared at the line where the import starts. The first nested
            // statement must exist, and at most a second one is visited.
            currentScope.addDeclaration(name, ctx.start.getLine());
        }
        ctx.statements().get(0).accept(this);

        if (ctx.statements().size() > 1)
        {
            ctx.statements().get(1).accept(this);
        }
        return null;
    }

    private void visitComprehensionScope(PythonParser.ComprehensionElementContext nec, PythonParser.ComprehensionForContext fic)
    {
        final Scope parentScope = currentScope;

        // introduce a nested scope
        currentScope = new Scope(parentScope);
        fic.accept(this);
        nec.accept(this);
        currentScope = currentScope.getParentScope();
    }

    @Override
    public Void visitLambda(PythonParser.LambdaContext ctx)
    {
        visitComprehensionScope(ctx.element(), ctx.comprehensionFor());
        return null;
    }

    @Override
    public Void visitListComprehension(PythonParser.ListComprehensionContext ctx)
    {
        visitComprehensionScope(ctx.element(), ctx.comprehensionFor());
        return null;
    }

    @Override
    public Void visitDictComprehension(PythonParser.DictComprehensionContext ctx)
    {
        visitComprehensionScope(ctx.element(), ctx.comprehensionFor());
        return null;
    }

    @Override
    public Void visitGeneratorScope(PythonParser.GeneratorScopeContext ctx)
    {
        final Scope parentScope = currentScope;
        // Same pattern as visitComprehensionScope, with the generator's own context.
        currentScope = new Scope(parentScope);
        ctx.comprehensionFor().accept(this);
        ctx.element().accept(this);
        currentScope = currentScope.getParentScope();
        return null;
    }

    @Override
    public Void visitFor(PythonParser.ForContext ctx)
    {
        // Loop target names are collected first but declared only after the iterable is visited,
        // so the iterable is walked before they are added. The loop counts as one statement and
        // one complexity point, and its body and `else` share a single nesting level.
        final List<String> names = new ArrayList<>();
        final NameCollector nameCollector = new NameCollector(currentScope, sourceFile, names);
        ctx.targets().accept(nameCollector);

        ctx.iterable().accept(this);

        currentScope.countStatement();
        currentScope.countComplexity();

        names.forEach((String name) -> currentScope.addDeclaration(name, ctx.getStart().getLine()));

        nestingInfo.enter();
        ctx.body().accept(this);
        if (ctx.elseBody() != null)
        {
            ctx.elseBody().accept(this);
        }
        nestingInfo.exit();
        return null;
    }

    @Override
    public Void visitBlockScope(PythonParser.BlockScopeContext ctx)
    {
        // Every block gets its own unnamed scope, so names declared inside are dropped when the
        // block ends.
        currentScope = new Scope(currentScope);
        visitChildren(ctx);
        currentScope = currentScope.getParentScope();
        return null;
    }

    @Override
    public Void visitWithStatement(PythonParser.WithStatementContext ctx)
    {
        // A `with` counts as a statement but adds no complexity or nesting.
        currentScope.countStatement();
        return super.visitWithStatement(ctx);
    }

    @Override
    public Void visitWhile(PythonParser.WhileContext ctx)
    {
        // A `while` counts as a statement, adds one complexity point and one nesting level around
        // its whole subtree.
        currentScope.countComplexity();
        currentScope.countStatement();
        nestingInfo.enter();
        final Void result = super.visitWhile(ctx);
        nestingInfo.exit();
        return result;
    }

    @Override
    public Void visitIf(PythonParser.IfContext ctx)
    {
        currentScope.countComplexity();
        currentScope.countStatement();
        nestingInfo.enter();
        final Void result = super.visitIf(ctx);
        nestingInfo.exit();
        return result;
    }

    @Override
    public Void visitConditional(PythonParser.ConditionalContext ctx)
    {
        // A conditional counts as a statement and a nesting level, but adds no complexity.
        currentScope.countStatement();
        nestingInfo.enter();
        final Void result = super.visitConditional(ctx);
        nestingInfo.exit();
        return result;
    }

    @Override
    public Void visitBoolOperation(PythonParser.BoolOperationContext ctx)
    {
        // A boolean operation counts as a statement and a nesting level, so `a and b` at top level
        // raises maxNesting to at least 1.
        currentScope.countStatement();

        nestingInfo.enter();
        visitChildren(ctx);
        nestingInfo.exit();

        return null;
    }

    @Override
    public Void visitDelete(PythonParser.DeleteContext ctx)
    {
        // The expression is always visited; any deleted target names are then declared at the
        // target's line.
        ctx.expression().accept(this);

        if (ctx.target() != null)
        {
            final List<String> names = new ArrayList<>();
            final NameCollector nameCollector = new NameCollector(currentScope, sourceFile, names);
            final int line = ctx.target().start.getLine();

            ctx.target().accept(nameCollector);

            for (String name : names)
            {
                currentScope.addDeclaration(name, line);
            }
            return null;
        }

        return null;
    }

    /**
     * Opens an unnamed scope, declares the except/with name in it, and resolves the type
     * expression within that scope. The name gets a type hint only when both the name and a
     * resolved type exist. The block is visited inside the scope, so it sees the name; afterwards
     * the saved parent is restored directly.
     */
    private void visitTypedDefinition(PythonParser.BlockContext blockContext, PythonParser.TypeExpressionContext ctx, TerminalNode nameNode)
    {
        Scope2 item = null;

        final Scope parent = currentScope;
        currentScope = new Scope(parent);

        if (nameNode != null)
        {
            item = currentScope.addDeclaration(nameNode.getText(), nameNode.getSymbol().getLine());
        }

        if (ctx != null)
        {
            final ScopeResolver typeVisitor = new ScopeResolver(currentScope, sourceFile, true, true);
            ctx.accept(typeVisitor);
            final Scope typeHint = typeVisitor.recordUses();
            if (typeHint != null && item != null)
            {
                item.setTypeHint(new ClassScopeSupplier(typeHint));
            }
        }

        if (blockContext != null)
        {
            blockContext.accept(this);
        }

        currentScope = parent;
    }

    @Override
    public Void visitExceptClause(PythonParser.ExceptClauseContext ctx)
    {
        visitTypedDefinition(ctx.block(), ctx.typeExpression(), ctx.NAME());
        return null;
    }

    @Override
    public Void visitWithItem(PythonParser.WithItemContext ctx)
    {
        visitTypedDefinition(ctx.block(), ctx.typeExpression(), ctx.NAME());
        return null;
    }

    @Override
    public Void visitTryStatement(PythonParser.TryStatementContext ctx)
    {
        currentScope.countStatement();
        // A `try` counts as a statement and a nesting level, but adds no complexity.
        nestingInfo.enter();
        final Void result = super.visitTryStatement(ctx);
        nestingInfo.exit();
        return result;
    }

    @Override
    public Void visitGlobalStatement(PythonParser.GlobalStatementContext ctx)
    {
        super.visitGlobalStatement(ctx);
        return null;
    }

    @Override
    public Void visitSmallStatement(PythonParser.SmallStatementContext ctx)
    {
        // Each terminal token among the direct children adds one logical operation; a node with
        // two terminal children adds two.
        for (int i = 0; i < ctx.getChildCount(); i++)
        {
            final ParseTree child = ctx.getChild(i);
            if (child instanceof TerminalNode)
            {
                currentScope.countLogicalOperation();
            }
        }
        return super.visitSmallStatement(ctx);
    }

    @Override
    public Void visitExpressionStatement(PythonParser.ExpressionStatementContext ctx)
    {
        for (int i = 0; i < ctx.getChildCount(); i++)
        {
            final ParseTree child = ctx.getChild(i);
            if (child instanceof TerminalNode)
            {
                currentScope.countLogicalOperation();
            }
        }
        return super.visitExpressionStatement(ctx);
    }

    @Override
    public Void visitAugmentedAssign(PythonParser.AugmentedAssignContext ctx)
    {
        // Each present part is visited before the whole statement is resolved. isLhs is false, so
        // the last item gets READ, or READ_INDEX when indexed, instead of a write type.
        if (ctx.atom() != null)
        {
            ctx.atom().accept(this);
        }

        if (ctx.trailer() != null)
        {
            ctx.trailer().accept(this);
        }

        if (ctx.subscript() != null)
        {
            ctx.subscript().accept(this);
        }

        if (ctx.arguments() != null)
        {
            ctx.arguments().accept(this);
        }

        final NamedElement fromObject = getCurrentElement();
        if (fromObject == null)
        {
            return null;
        }

        final NameResolver resolver = new NameResolver(currentScope, sourceFile, true);
        final int line = ctx.start.getLine();
        ctx.accept(resolver);
        processResolverResult(fromObject, resolver, false, line);
        return null;
    }

    // Only the last resolved item gets the specific dependency type, all preceding items are reads.
    private void processResolverResult(NamedElement fromObject, NameResolver resolver, boolean isLhs, int line)
    {
        assert (resolver != null) : "Parameter 'resolver' of method 'processResolverResult' must not be null";

        final List<Scope2> items = resolver.getItems();
        // If any name stayed unresolved, every resolved item with a model element gets a plain
        // READ, and no call, write or class type is chosen.
        if (resolver.getUnresolvedNames().size() > 0)
        {
            for (Scope2 item : items)
            {
                if (item.getModelElement() != null)
                {
                    DependencyRecorder.record(fromObject, item.getModelElement(), PythonDependencyType.READ, line);
                }
            }
        }
        else
        {
            // Items without a model element record nothing but keep their position, so if the last
            // item has none, no specific dependency is recorded.
            final int lastIndex = items.size() - 1;
            for (int i = 0; i <= lastIndex; i++)
            {
                final Scope2 item = items.get(i);
                if (item.getModelElement() != null)
                {
                    if (i == lastIndex)
                    {
                        // Precedence is call, then indexed, then class USES, otherwise READ or
                        // WRITE; a call to a class becomes NEW. Example: with `Foo()` resolving to
                        // a PythonClass, CALL is chosen and then turned into NEW. With `a.b[0] =
                        // 1`, `a` gets READ and `b` gets WRITE_INDEX.
                        PythonDependencyType type = isLhs ? PythonDependencyType.WRITE : PythonDependencyType.READ;
                        final NamedElement toObject = item.getModelElement();
                        if (resolver.isCall())
                        {
                            type = PythonDependencyType.CALL;
                        }
                        else if (resolver.isIndexed())
                        {
                            type = isLhs ? PythonDependencyType.WRITE_INDEX : PythonDependencyType.READ_INDEX;
                        }
                        else if (toObject instanceof PythonClass)
                        {
                            type = PythonDependencyType.USES;
                        }
                        if (type == PythonDependencyType.CALL && toObject instanceof PythonClass)
                        {
                            type = PythonDependencyType.NEW;
                        }
                        DependencyRecorder.record(fromObject, toObject, type, line);
                    }
                    else
                    {
                        DependencyRecorder.record(fromObject, item.getModelElement(), PythonDependencyType.READ, line);
                    }
                }
            }
        }
    }
}
