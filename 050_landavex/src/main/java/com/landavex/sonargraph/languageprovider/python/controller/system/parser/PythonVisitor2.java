/*
 * Second walk over a Python parse tree that fills in metrics and dependencies on model objects
 * whose scopes an earlier step has already placed on each function and class node, as the asserts
 * require. The visitor keeps a current Scope and a NestingInfo in fields. Each def, class, lambda,
 * comprehension and except handler swaps these fields on entry and restores them on exit, so
 * visits must follow the tree's nesting. While walking, it counts statements, cyclomatic
 * complexity, and/or operators and peak nesting, and registers local names such as parameters,
 * loop targets and walrus targets. It turns names on assignments and primary expressions into
 * READ, WRITE, CALL, NEW, USES and index dependencies. On leaving a file, function or class it
 * writes the collected counters onto that model object.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunctionWithBody;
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

/**
 * Carries mutable walk state (scope, nesting, parameter position), so one instance walks one tree
 * at a time.
 */
final class PythonVisitor2 extends AbstractPythonVisitor<Void>
{
    /**
     * Nesting counter of the innermost script or function being walked. Functions install a fresh
     * one, so control flow inside a nested def never raises the enclosing function's maximum.
     */
    private NestingInfo m_currentNesting;
    /**
     * Position of the parameter being visited. It is reset in visitParameters and read there as
     * the final count, and its value 0 marks the first parameter for the self/cls handling.
     */
    private int m_parameterCount;

    /**
     * The scope's model object must be a PythonSourceFile, otherwise the cast throws
     * ClassCastException.
     */
    PythonVisitor2(Scope currentScope)
    {
        super(currentScope, (PythonSourceFile) currentScope.getModelObject());
    }

    @Override
    public Void visitFile_input(PythonParser.File_inputContext ctx)
    {
        NestingInfo oldNestingInfo = m_currentNesting;
        // A fresh counter here means top-level max nesting reflects only statements outside
        // functions, since each def swaps in its own.
        m_currentNesting = new NestingInfo();
        super.visitFile_input(ctx);

        final GenericScript script = m_source.getScript();
        if (!script.isExternal())
        {
            // Plain and modified complexity both receive the same scope CCN value. External
            // scripts get no metrics at all.
            script.setCyclomaticComplexity(m_currentScope.getCcn());
            script.setModifiedCyclomaticComplexity(m_currentScope.getCcn());
            script.setNumberOfLogicalOperations(m_currentScope.getAndOrCount());
            script.setNumberOfStatements(m_currentScope.getNumberOfStatements());
            script.setMaxNesting(m_currentNesting.m_maxNesting);
        }

        // Restores the previous counter so a caller that was itself tracking nesting continues
        // unaffected.
        m_currentNesting = oldNestingInfo;

        return null;
    }

    @Override
    public Void visitFunction_def_raw(PythonParser.Function_def_rawContext ctx)
    {
        // The function scope must already exist from an earlier pass; this visitor only reads and
        // fills it.
        assert ctx.m_scope != null;

        final Scope parentScope = m_currentScope;
        final NestingInfo oldNestingInfo = m_currentNesting;

        m_currentScope = ctx.m_scope;
        // Both scope and nesting are swapped before visiting children, so parameters and body
        // statements land in the function's own counters.
        m_currentNesting = new NestingInfo();

        visitChildren(ctx);

        // The function scope's model object must be a GenericFunctionWithBody; the metrics below
        // come from the counters the children just updated.
        final GenericFunctionWithBody funct = (GenericFunctionWithBody) m_currentScope.getModelObject();
        if (!funct.isExternal())
        {
            funct.setCyclomaticComplexity(m_currentScope.getCcn());
            funct.setModifiedCyclomaticComplexity(m_currentScope.getCcn());
            funct.setNumberOfLogicalOperations(m_currentScope.getAndOrCount());
            funct.setNumberOfStatements(m_currentScope.getNumberOfStatements());
            funct.setMaxNesting(m_currentNesting.m_maxNesting);
        }

        // The ASYNC token's presence is the only signal for marking the routine async, which
        // requires the model object to also implement IPythonRoutine.
        if (ctx.ASYNC() != null)
        {
            //Python-specific extension
            ((IPythonRoutine) funct).markAsAsync();
        }

        m_currentScope = parentScope;
        m_currentNesting = oldNestingInfo;

        return null;
    }

    @Override
    public Void visitClass_def_raw(PythonParser.Class_def_rawContext ctx)
    {
        assert ctx.m_scope != null;
        // A class scope must be a direct child of the current scope. Unlike functions, nesting is
        // not swapped here, so control flow directly in a class body counts toward the enclosing
        // script's or function's max nesting.
        assert m_currentScope == ctx.m_scope.getParent();

        final Scope parentScope = m_currentScope;
        m_currentScope = ctx.m_scope;
        visitChildren(ctx);
        final PythonClass cls = (PythonClass) m_currentScope.getModelObject();
        // Only the statement count is recorded for classes; CCN and and/or counts gathered in the
        // class scope are not written anywhere here.
        cls.setNumberOfStatements(m_currentScope.getNumberOfStatements());
        m_currentScope = parentScope;
        return null;
    }

    @Override
    public Void visitParameters(PythonParser.ParametersContext ctx)
    {
        // Each visited parameter increments the counter and visitStar_etc subtracts one
        // afterwards. For example, a star section whose children visit two parameters contributes
        // only one to the stored count.
        m_parameterCount = 0;
        visitChildren(ctx);

        // The current scope must belong to a GenericFunctionWithBody at this point, because
        // visitFunction_def_raw installs it before its children are visited.
        final GenericFunctionWithBody function = (GenericFunctionWithBody) m_currentScope.getModelObject();
        function.setNumberOfParameters(m_parameterCount);
        return null;
    }

    @Override
    public Void visitStar_etc(PythonParser.Star_etcContext ctx)
    {
        visitChildren(ctx);
        m_parameterCount--;
        return null;
    }

    @Override
    public Void visitParam(PythonParser.ParamContext ctx)
    {
        final String name = ctx.NAME().getText();
        ScopeItem param;
        // An existing local of the same name is reused, so a repeated name yields one ScopeItem;
        // otherwise it is declared at the NAME token's line.
        if ((param = m_currentScope.lookupLocal(name)) == null)
        {
            param = m_currentScope.addLocalName(name, ctx.NAME().getSymbol().getLine());
        }

        boolean typeHintGiven = false;
        // A zero counter means this is the first parameter, because the increment at the end of
        // this method happens after the check.
        if (m_parameterCount == 0)
        {
            //The first parameter of a method can be the instance and for a class method it is the cls.
            //So make an implicit type definition, this is required to resolve the calls via self.
            final NamedElement modelObject = m_currentScope.getModelObject();
            if (modelObject instanceof PythonMethod)
            {
                final PythonMethod method = (PythonMethod) modelObject;
                switch (method.getKind())
                {
                    case METHOD:
                        typeHintGiven = true;
                        // For an ordinary method the parent of the method's scope is used as the
                        // type, which lets later resolution of self.x find members of that scope.
                        param.setTypeHint(new TypeClass(m_currentScope.getParent()));
                        break;

                    case CLASS_METHOD:
                        typeHintGiven = true;
                        // For a class method the type is taken from the grandparent of the method
                        // scope rather than the parent.
                        param.setTypeHint(new TypeClass(m_currentScope.getParent().getParent()));
                        break;

                    default:
                        //ignore
                        break;
                }
            }
        }

        // An explicit annotation is used only when no implicit first-parameter type was set. If
        // TypeVisitor yields null, the parameter keeps no hint.
        if (!typeHintGiven && ctx.annotation() != null)
        {
            final TypeVisitor tv = new TypeVisitor(m_currentScope, m_source, false, true);
            ctx.annotation().accept(tv);
            if (tv.getResult() != null)
            {
                param.setTypeHint(new TypeClass(tv.getResult()));
            }
        }

        m_parameterCount++;
        return null;
    }

    @Override
    public Void visitParam_star_annotation(PythonParser.Param_star_annotationContext ctx)
    {
        // Star-annotated parameters are added without a lookup for an existing name and without a
        // type hint, but still count toward the parameter total.
        m_currentScope.addLocalName(ctx.NAME().getText(), ctx.NAME().getSymbol().getLine());
        m_parameterCount++;
        return super.visitParam_star_annotation(ctx);
    }

    @Override
    public Void visitLambda_param(PythonParser.Lambda_paramContext ctx)
    {
        // Lambda parameters go into the scope created by visitLambdef and are not counted in
        // m_parameterCount.
        m_currentScope.addLocalName(ctx.NAME().getText(), ctx.NAME().getSymbol().getLine());
        return null;
    }

    @Override
    public Void visitAssignment(PythonParser.AssignmentContext ctx)
    {
        // Only right-hand sides are visited with this visitor, so their reads and calls are
        // recorded and counted first. Targets are examined only through NameResolver below and
        // therefore never pass through visitPrimary as reads.
        if (ctx.annotated_rhs() != null)
        {
            ctx.annotated_rhs().accept(this);
        }

        if (ctx.yield_expr() != null)
        {
            ctx.yield_expr().accept(this);
        }

        if (ctx.star_expressions() != null)
        {
            ctx.star_expressions().accept(this);
        }

        // Without a source object no dependencies are created, but the right-hand side was already
        // visited, so its metrics still count.
        final NamedElement fromObject = getFromObject();
        if (fromObject == null)
        {
            return null;
        }

        final int line = ctx.start.getLine();
        if (ctx.star_targets() != null)
        {
            // Every target of every star_targets group is resolved separately as a left-hand side.
            // For a = b = c, both a and b get write-side dependencies.
            for (PythonParser.Star_targetsContext stsc : ctx.star_targets())
            {
                for (PythonParser.Star_targetContext stc : stsc.star_target())
                {
                    final NameResolver resolver = new NameResolver(m_currentScope, m_source, true);
                    stc.accept(resolver);
                    processResolverResult(fromObject, resolver, true, line);
                }
            }
        }
        else if (ctx.single_target() != null)
        {
            final NameResolver resolver = new NameResolver(m_currentScope, m_source, true);
            ctx.single_target().accept(resolver);
            processResolverResult(fromObject, resolver, true, line);
        }
        else if (ctx.single_subscript_attribute_target() != null)
        {
            final NameResolver resolver = new NameResolver(m_currentScope, m_source, true);
            ctx.single_subscript_attribute_target().accept(resolver);
            processResolverResult(fromObject, resolver, true, line);
        }

        return null;
    }

    @Override
    public Void visitAssignment_expression(PythonParser.Assignment_expressionContext ctx)
    {
        // Children are visited first so names in the value expression are resolved before the
        // walrus target is added to the current scope.
        visitChildren(ctx);
        m_currentScope.addLocalName(ctx.NAME().getText(), ctx.NAME().getSymbol().getLine());
        return null;
    }

    @Override
    public Void visitFor_if_clause(PythonParser.For_if_clauseContext ctx)
    {
        final List<String> names = new ArrayList<>();
        final NameCollectionVisitor v = new NameCollectionVisitor(m_currentScope, m_source, names);
        // Loop targets are added to the current scope, which is the comprehension's own scope,
        // before any disjunction is visited. Names in the conditions that match a target therefore
        // resolve to that local entry.
        ctx.star_targets().accept(v);
        for (String name : names)
        {
            m_currentScope.addLocalName(name, ctx.start.getLine());
        }

        ctx.disjunction().get(0).accept(this);

        for (int i = 1; i < ctx.disjunction().size(); i++)
        {
            ctx.disjunction().get(i).accept(this);
        }

        return null;
    }

    /**
     * Creates a child scope for the comprehension. The for/if clauses are visited before the
     * element expression so the element can see the loop variables; leaving via getParent returns
     * to parentScope.
     */
    private void handleComprehensions(PythonParser.Named_expressionContext nec, PythonParser.For_if_clausesContext fic)
    {
        final Scope parentScope = m_currentScope;
        m_currentScope = new Scope(parentScope);
        fic.accept(this);
        nec.accept(this);
        m_currentScope = m_currentScope.getParent();
    }

    @Override
    public Void visitListcomp(PythonParser.ListcompContext ctx)
    {
        handleComprehensions(ctx.named_expression(), ctx.for_if_clauses());
        return null;
    }

    @Override
    public Void visitSetcomp(PythonParser.SetcompContext ctx)
    {
        handleComprehensions(ctx.named_expression(), ctx.for_if_clauses());
        return null;
    }

    @Override
    public Void visitGenexp(PythonParser.GenexpContext ctx)
    {
        handleComprehensions(ctx.named_expression(), ctx.for_if_clauses());
        return null;
    }

    @Override
    public Void visitDictcomp(PythonParser.DictcompContext ctx)
    {
        final Scope parentScope = m_currentScope;
        m_currentScope = new Scope(parentScope);
        // Same order as other comprehensions: clauses first to register loop variables, then the
        // key/value pair inside the new scope.
        ctx.for_if_clauses().accept(this);
        ctx.kvpair().accept(this);
        m_currentScope = m_currentScope.getParent();
        return null;
    }

    @Override
    public Void visitFor_stmt(PythonParser.For_stmtContext ctx)
    {
        final List<String> names = new ArrayList<>();
        final NameCollectionVisitor v = new NameCollectionVisitor(m_currentScope, m_source, names);
        // Target names are collected before the iterable is visited but added only afterwards, so
        // the iterable expression resolves against the scope as it was before the loop.
        ctx.star_targets().accept(v);

        ctx.star_expressions().accept(this);

        m_currentScope.incrementNumberOfStatements();
        m_currentScope.incrementCcn();
        // A for loop adds one statement and one CCN point. Its else block is visited at the same
        // nesting depth as the loop body.
        names.forEach(name -> m_currentScope.addLocalName(name, ctx.getStart().getLine()));
        m_currentNesting.increment();
        ctx.block().accept(this);
        if (ctx.else_block() != null)
        {
            ctx.else_block().accept(this);
        }
        m_currentNesting.decrement();

        return null;
    }

    @Override
    public Void visitLambdef(PythonParser.LambdefContext ctx)
    {
        // The lambda body and its parameters live in a child scope that is discarded after the
        // visit.
        m_currentScope = new Scope(m_currentScope);
        visitChildren(ctx);
        m_currentScope = m_currentScope.getParent();

        return null;
    }

    @Override
    public Void visitSimple_stmt(PythonParser.Simple_stmtContext ctx)
    {
        // Every simple statement adds one to the current scope's statement count before its
        // children are walked.
        m_currentScope.incrementNumberOfStatements();
        return super.visitSimple_stmt(ctx);
    }

    @Override
    public Void visitIf_stmt(PythonParser.If_stmtContext ctx)
    {
        // Each if adds one CCN point, one statement and one nesting level. For example, an if
        // directly inside a for body reaches depth 2, so max nesting becomes 2.
        m_currentScope.incrementCcn();
        m_currentScope.incrementNumberOfStatements();
        m_currentNesting.increment();
        final Void result = super.visitIf_stmt(ctx);
        m_currentNesting.decrement();

        return result;
    }

    @Override
    public Void visitWhile_stmt(PythonParser.While_stmtContext ctx)
    {
        m_currentScope.incrementCcn();
        m_currentScope.incrementNumberOfStatements();
        m_currentNesting.increment();
        final Void result = super.visitWhile_stmt(ctx);
        m_currentNesting.decrement();

        return result;
    }

    @Override
    public Void visitTry_stmt(PythonParser.Try_stmtContext ctx)
    {
        // try adds a statement and a nesting level but no CCN; the except handlers below run in
        // their own scopes.
        m_currentScope.incrementNumberOfStatements();
        m_currentNesting.increment();
        final Void result = super.visitTry_stmt(ctx);
        m_currentNesting.decrement();

        return result;
    }

    @Override
    public Void visitWith_stmt(PythonParser.With_stmtContext ctx)
    {
        m_currentScope.incrementNumberOfStatements();
        // with adds a statement and a nesting level but no CCN.
        m_currentNesting.increment();
        visitChildren(ctx);
        m_currentNesting.decrement();

        return null;
    }

    @Override
    public Void visitWith_item(PythonParser.With_itemContext ctx)
    {
        // The context expression is visited before the as-target names are added, so it cannot
        // resolve to those names.
        ctx.expression().accept(this);
        if (ctx.star_target() != null)
        {
            final List<String> names = new ArrayList<>();
            final NameCollectionVisitor v = new NameCollectionVisitor(m_currentScope, m_source, names);
            final int line = ctx.star_target().start.getLine();
            ctx.star_target().accept(v);
            for (String name : names)
            {
                m_currentScope.addLocalName(name, line);
            }
        }

        return null;
    }

    /**
     * Gives the handler its own scope so the as-name is local to it. The exception expression is
     * typed via TypeVisitor, and the result becomes a hint only when a name was bound. The block
     * is then visited inside that scope before the previous scope is restored.
     */
    private void handleExceptBlock(PythonParser.BlockContext blockContext, PythonParser.ExpressionContext ctx, TerminalNode nameNode)
    {
        ScopeItem item = null;
        final Scope parent = m_currentScope;
        m_currentScope = new Scope(parent);

        if (nameNode != null)
        {
            item = m_currentScope.addLocalName(nameNode.getText(), nameNode.getSymbol().getLine());
        }

        if (ctx != null)
        {
            final TypeVisitor tv = new TypeVisitor(m_currentScope, m_source, true, true);
            ctx.accept(tv);
            final Scope typeHint = tv.getResult();
            if (typeHint != null && item != null)
            {
                item.setTypeHint(new TypeClass(typeHint));
            }
        }

        if (blockContext != null)
        {
            blockContext.accept(this);
        }

        m_currentScope = parent;
    }

    @Override
    public Void visitExcept_block(PythonParser.Except_blockContext ctx)
    {
        handleExceptBlock(ctx.block(), ctx.expression(), ctx.NAME());
        return null;
    }

    @Override
    public Void visitExcept_star_block(PythonParser.Except_star_blockContext ctx)
    {
        handleExceptBlock(ctx.block(), ctx.expression(), ctx.NAME());
        return null;
    }

    @Override
    public Void visitMatch_stmt(PythonParser.Match_stmtContext ctx)
    {
        m_currentScope.incrementNumberOfStatements();
        // match adds a statement and one nesting level. Each case block adds another level and one
        // CCN point, so a statement inside a case body sits at depth 2 relative to the match.
        m_currentNesting.increment();

        final Void result = super.visitMatch_stmt(ctx);

        m_currentNesting.decrement();
        return result;
    }

    @Override
    public Void visitCase_block(PythonParser.Case_blockContext ctx)
    {
        m_currentNesting.increment();
        m_currentScope.incrementCcn();

        super.visitCase_block(ctx);

        m_currentNesting.decrement();

        return null;
    }

    @Override
    public Void visitDisjunction(PythonParser.DisjunctionContext ctx)
    {
        // Every terminal child counts as one logical operator. For a or b or c, the children are
        // a, or, b, or, c, and the two or tokens add 2.
        for (int i = 0; i < ctx.getChildCount(); i++)
        {
            final ParseTree child = ctx.getChild(i);
            if (child instanceof TerminalNode)
            {
                m_currentScope.incrementAndOrCount();
            }
        }

        return super.visitDisjunction(ctx);
    }

    @Override
    public Void visitConjunction(PythonParser.ConjunctionContext ctx)
    {
        // Same counting for and: operator tokens are the terminal children, and operands are
        // sub-rules.
        for (int i = 0; i < ctx.getChildCount(); i++)
        {
            final ParseTree child = ctx.getChild(i);
            if (child instanceof TerminalNode)
            {
                m_currentScope.incrementAndOrCount();
            }
        }

        return super.visitConjunction(ctx);
    }

    @Override
    public Void visitPrimary(PythonParser.PrimaryContext ctx)
    {
        // Subparts are visited first so nested calls, arguments and slices produce their own
        // dependencies, then the whole primary is resolved as a read-side expression.
        if (ctx.atom() != null)
        {
            ctx.atom().accept(this);
        }

        if (ctx.genexp() != null)
        {
            ctx.genexp().accept(this);
        }

        if (ctx.arguments() != null)
        {
            ctx.arguments().accept(this);
        }

        if (ctx.slices() != null)
        {
            ctx.slices().accept(this);
        }

        final NamedElement fromObject = getFromObject();
        if (fromObject == null)
        {
            return null;
        }

        final NameResolver resolver = new NameResolver(m_currentScope, m_source, true);
        final int line = ctx.start.getLine();
        ctx.accept(resolver);
        processResolverResult(fromObject, resolver, false, line);

        return null;
    }

    /**
     * Turns a resolved name chain into dependencies. Items with no model object are skipped but
     * keep their index, so if the last item has none, no final dependency is created.
     */
    private void processResolverResult(NamedElement fromObject, NameResolver resolver, boolean isLhs, int line)
    {
        assert resolver != null : "Parameter 'resolver' of method 'processResolverResult' must not be null";

        final List<ScopeItem> items = resolver.getResolvedItems();

        // If any name stayed unresolved, every resolved item with a model object gets only a READ,
        // with no write, call or class classification.
        if (resolver.getUnresolvedNames().size() > 0)
        {
            for (ScopeItem item : items)
            {
                if (item.getModelObject() != null)
                {
                    DependencyCreator.createDependency(fromObject, item.getModelObject(), PythonDependencyType.READ, line);
                }
            }
            return;
        }

        final int lastIndex = items.size() - 1;
        for (int i = 0; i <= lastIndex; i++)
        {
            final ScopeItem item = items.get(i);

            if (item.getModelObject() == null)
            {
                continue;
            }

            if (i == lastIndex)
            {
                //last element
                PythonDependencyType type = isLhs ? PythonDependencyType.WRITE : PythonDependencyType.READ;
                final NamedElement toObject = item.getModelObject();

                if (resolver.isCall())
                {
                    type = PythonDependencyType.CALL;
                }
                else if (resolver.isSlice())
                {
                    type = isLhs ? PythonDependencyType.WRITE_INDEX : PythonDependencyType.READ_INDEX;
                }
                else if (toObject instanceof PythonClass)
                {
                    type = PythonDependencyType.USES;
                }

                if (type == PythonDependencyType.CALL && toObject instanceof PythonClass)
                {
                    //calling a class constructor
                    type = PythonDependencyType.NEW;
                }

                DependencyCreator.createDependency(fromObject, toObject, type, line);
            }
            else
            {
                DependencyCreator.createDependency(fromObject, item.getModelObject(), PythonDependencyType.READ, line);
            }
        }
    }

    /**
     * Tracks current depth and the peak reached. For example, increments to 1 and 2, a decrement
     * to 1, then an increment to 2 leave m_maxNesting at 2.
     */
    private static class NestingInfo
    {
        private int m_nesting = 0;
        private int m_maxNesting = 0;

        private void increment()
        {
            m_nesting++;
            m_maxNesting = Math.max(m_nesting, m_maxNesting);
        }

        private void decrement()
        {
            m_nesting--;
            // Asserts that every decrement matches an earlier increment, so depth never drops
            // below zero.
            assert m_nesting >= 0;
        }
    }
}
