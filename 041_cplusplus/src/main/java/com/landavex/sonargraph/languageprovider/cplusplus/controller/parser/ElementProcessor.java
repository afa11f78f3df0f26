/*
 * Turns the scopes of an EDG tree into the C++ model. A ScopeVisitor walks a scope's types, static
 * and local variables, routines and namespaces, and hands each one to a process method. That
 * method asks the ICompilationUnitContext for a matching processor and registers it only when its
 * initElement returns true. The same visitor, on entering a routine scope, walks the body and
 * tallies statements, cyclomatic and modified cyclomatic complexity, and the deepest control
 * nesting. Processors form a chain through the parent processor, which supplies parent elements
 * for positions and the namespace given to created routines.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFlags;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionSpec;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionWithBody;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppSourceFileElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply initElement and the IElementProcessor members not implemented here, and may
 * override getNamespace, isAnonymousNamespace, createRoutineImp and addLambdaBodyRoutine to change
 * how child elements are named and created.
 */
abstract class ElementProcessor implements IElementProcessor
{
    /**
     * Tracks the current depth of control nesting in a routine body and the highest depth reached;
     * every increment must be paired with a decrement, and the assertion catches an unpaired
     * decrement.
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
            assert (m_nesting >= 0);
        }
    }

    /**
     * Dispatches declarations found in scopes to the enclosing processor and measures routine
     * bodies; its counters live on the instance, so processScope creates a fresh one per call.
     */
    protected final class ScopeVisitor extends EDGVisitor
    {
        private int m_statementCounter;
        private int m_cyclomaticComplexity;
        private int m_modifiedCyclomaticComplexity;
        /**
         * Created only in visitScopeRoutine, so statement visitors that change nesting assume a
         * routine scope was entered first.
         */
        private NestingInfo m_nestingInfo;

        int getMaxNesting()
        {
            return m_nestingInfo.m_maxNesting;
        }

        int getStatementCounter()
        {
            return m_statementCounter;
        }

        int getCyclomaticComplexity()
        {
            return m_cyclomaticComplexity;
        }

        int getModifiedCyclomaticComplexity()
        {
            return m_modifiedCyclomaticComplexity;
        }

        /**
         * Dispatch order is nested types, static variables, non-static variables that are not
         * parameters, routines, then namespaces.
         */
        @Override
        public void visitScope(EDG.Scope obj)
        {
            for (EDG.Type t = obj.types(); t != null; t = t.next())
            {
                t.accept(this);
            }

            for (EDG.Variable v = obj.variables(); v != null; v = v.next())
            {
                processStaticVariable(v);
            }

            for (EDG.Variable v = obj.nonstaticVariables(); v != null; v = v.next())
            {
                if (!v.isParameter())
                {
                    processLocalVariable(v);
                }
            }

            for (EDG.Routine r = obj.routines(); r != null; r = r.next())
            {
                processRoutine(r);
            }

            for (EDG.Namespace n = obj.namespaces(); n != null; n = n.next())
            {
                n.accept(this);
            }
        }

        @Override
        public void visitTypeTyperef(EDG.TypeTyperef obj)
        {
            processTypedef(obj);
        }

        @Override
        public void visitTypeInteger(EDG.TypeInteger obj)
        {
            if (obj.enumType())
            {
                processEnum(obj);
            }
        }

        @Override
        public void visitNamespaceAssocScope(EDG.NamespaceAssocScope obj)
        {
            processNamespace(obj);
        }

        /**
         * The routine's own declarations are dispatched first, then the metrics are set to their
         * base values and the body block is walked.
         */
        @Override
        public void visitScopeRoutine(EDG.ScopeRoutine obj)
        {
            visitScope(obj);

            // A body with no branches scores 1. The statement counter is not reset; it is raised
            // by one so the body block can cancel its own count.
            m_cyclomaticComplexity = 1; //Base value
            m_modifiedCyclomaticComplexity = 1; //Base value
            m_nestingInfo = new NestingInfo();
            m_statementCounter++;

            obj.assocBlock().accept(this);
        }

        @Override
        public void visitStatementDynamicInit(EDG.StatementDynamicInit obj)
        {
            // Undoes the increment the enclosing block loop made, so dynamic initializations are
            // not counted.
            m_statementCounter--;
        }

        /**
         * Each statement adds one in the loop below, and a control statement adds one more per
         * body it owns. A body block cancels that extra count, so for 'if (a) { x(); }' the loop
         * adds 1 for the if, the if adds 1 for its body, the block removes 1 and adds 1 for x(),
         * giving 2.
         */
        @Override
        public void visitStatementBlock(EDG.StatementBlock obj)
        {
            EDG.Scope scope = obj.extraInfo().assocScope();

            // An empty block is uncounted only when the counter is exactly 1, as for an empty body
            // of the first routine this visitor walks, raised from 0 just before.
            if (obj.statements() != null || m_statementCounter == 1)
            {
                m_statementCounter--;
            }

            if (scope != null)
            {
                assert !(scope instanceof EDG.ScopeRoutine);
                visitScope(scope);
            }

            EDG.Statement s = obj.statements();
            while (s != null)
            {
                m_statementCounter++;
                s.accept(this);
                s = s.next();
            }
        }

        @Override
        public void visitStatementReturnDynamicInit(EDG.StatementReturnDynamicInit s)
        {
            // A return without an expression at sequence position 0 is not counted.
            if (s.position().seq() == 0 && s.expr() == null)
            {
                m_statementCounter--;
            }
        }

        /**
         * For, while/do and for-each loops each add one to both complexities, one statement for
         * the body and one nesting level around it; init-scope declarations are dispatched at the
         * loop's own level.
         */
        @Override
        public void visitStatementForLoop(EDG.StatementForLoop obj)
        {
            EDG.Scope forInitScope = obj.extraInfo().forInitScope();

            m_statementCounter++;
            m_cyclomaticComplexity++;
            m_modifiedCyclomaticComplexity++;
            if (forInitScope != null)
            {
                visitScope(forInitScope);
            }
            m_nestingInfo.increment();
            obj.statement().accept(this);
            m_nestingInfo.decrement();
        }

        /**
         * @return true if this represents the body of an if, i.e., if the if was declared without a compound block;
         * it is sufficient to test a single nested block if that delimits the body since this will be recursively traversed itself
        */
        private boolean testForSingleIfBlock(EDG.Statement s)
        {
            if (s instanceof EDG.StatementIfStmt)
            {
                return true;
            }
            else if (s instanceof EDG.StatementBlock)
            {
                EDG.StatementBlock sb = (EDG.StatementBlock) s;
                EDG.Statement st = sb.statements();
                if (st != null && st.next() == null)
                {
                    // The nested block counts as part of the else-if only if it shares its single
                    // statement's sequence position or has no positive position; otherwise false
                    // gives the else its own nesting level.
                    long seq = sb.position().seq();
                    if (st.position().seq() != seq && seq > 0)
                    {
                        return false;
                    }
                    if (st instanceof EDG.StatementBlock)
                    {
                        return testForSingleIfBlock(st);
                    }
                    else
                    {
                        return st instanceof EDG.StatementIfStmt;
                    }
                }
                else
                {
                    return false;
                }
            }
            return false;
        }

        /**
         * The first increment counts the then-branch and the second the else-branch. An else that
         * is itself an if raises no nesting, so an if/else if/else if chain stays at depth 1 while
         * adding one complexity per if.
         */
        @Override
        public void visitStatementIfStmt(EDG.StatementIfStmt obj)
        {
            m_statementCounter++;
            m_cyclomaticComplexity++;
            m_modifiedCyclomaticComplexity++;
            m_nestingInfo.increment();
            obj.thenStatement().accept(this);
            m_nestingInfo.decrement();
            if (obj.elseStatement() != null)
            {
                m_statementCounter++;
                if (testForSingleIfBlock(obj.elseStatement()))
                {
                    obj.elseStatement().accept(this);
                }
                else
                {
                    m_nestingInfo.increment();
                    obj.elseStatement().accept(this);
                    m_nestingInfo.decrement();
                }
            }
        }

        @Override
        public void visitStatementLoopStatement(EDG.StatementLoopStatement obj)
        {
            m_statementCounter++;
            m_cyclomaticComplexity++;
            m_modifiedCyclomaticComplexity++;
            m_nestingInfo.increment();
            obj.loopStatement().accept(this);
            m_nestingInfo.decrement();
        }

        /**
         * A switch adds one to the modified complexity whatever its size, while each visited case
         * with a value adds one to the plain one; three cases and a default add 3 and 1. No
         * statement is counted here for the body.
         */
        @Override
        public void visitStatementSwitchStmt(EDG.StatementSwitchStmt obj)
        {
            m_modifiedCyclomaticComplexity++;
            m_nestingInfo.increment();
            obj.bodyStatement().accept(this);
            m_nestingInfo.decrement();
        }

        @Override
        public void visitStatementSwitchCase(EDG.StatementSwitchCase obj)
        {
            if (obj.extraInfo().caseValue() != null)
            {
                m_cyclomaticComplexity++;
            }
        }

        /**
         * Try body and each handler count one statement each, all one nesting level deeper; no
         * complexity is added.
         */
        @Override
        public void visitStatementTryBlock(EDG.StatementTryBlock obj)
        {
            m_statementCounter++;
            m_nestingInfo.increment();
            obj.tryBlock().statement().accept(this);
            for (EDG.Handler h = obj.tryBlock().handlers(); h != null; h = h.next())
            {
                m_statementCounter++;
                h.statement().accept(this);
            }
            m_nestingInfo.decrement();
        }

        @Override
        public void visitStatementForEachLoop(EDG.StatementForEachLoop obj)
        {
            m_statementCounter++;
            m_cyclomaticComplexity++;
            m_modifiedCyclomaticComplexity++;
            m_nestingInfo.increment();
            obj.statement().accept(this);
            m_nestingInfo.decrement();
        }

        /**
         * Handled like try: guarded and optional cleanup bodies count one statement each at one
         * deeper level, with no complexity added.
         */
        @Override
        public void visitStatementMicrosoftTry(EDG.StatementMicrosoftTry obj)
        {
            m_statementCounter++;
            m_nestingInfo.increment();
            obj.microsoftTry().guardedStatement().accept(this);
            if (obj.microsoftTry().cleanupStatement() != null)
            {
                m_statementCounter++;
                obj.microsoftTry().cleanupStatement().accept(this);
            }
            m_nestingInfo.decrement();
        }

        @Override
        public void visitTypeClassStructUnion(EDG.TypeClassStructUnion obj)
        {
            processClassStructUnion(obj);
        }
    }

    private final ICompilationUnitContext m_Context;
    private final IElementProcessor m_ParentProcessor;
    protected final String ERROR = "<error>";
    /**
     * Element created for a prototype-instantiation routine, keyed by the sequence number of its
     * declaration position.
     */
    private final Map<Long, CppElement> m_routineLocations = new HashMap<>();

    protected ICompilationUnitContext getContext()
    {
        return m_Context;
    }

    @Override
    public String getNamespace()
    {
        return null;
    }

    /**
     * Fabricated names of unnamed entities and missing plain names both yield an empty string;
     * mangled names yield the unmangled form or the mangled encoding.
     */
    protected String getElementName(EDG.SourceCorrespondence sc)
    {
        if (sc.unnamedEntityGivenFabricatedName())
        {
            return "";
        }
        else if (sc.nameHasBeenMangled())
        {
            return sc.unmangledNameOrMangledEncoding();
        }
        else
        {
            String name = sc.name();
            if (name == null)
            {
                name = "";
            }
            return name;
        }
    }

    protected boolean reportMappingFailures()
    {
        return true;
    }

    protected ElementProcessor(ICompilationUnitContext context)
    {
        m_Context = context;
        m_ParentProcessor = null;
    }

    protected ElementProcessor(ICompilationUnitContext context, IElementProcessor parentProcessor)
    {
        m_Context = context;
        m_ParentProcessor = parentProcessor;
    }

    @SuppressWarnings("unused")
    protected void markHeaderAsCPlusPlus(CppProgrammingElement cppElement)
    {
        CppSourceFileElement src = cppElement.getSource();
        src.markAsCpp();
    }

    @Override
    public CppElement getParentFor(EDG.Position pos)
    {
        return m_ParentProcessor != null ? m_ParentProcessor.getParentFor(pos) : null;
    }

    /**
     * Defined routines become CppFunctionWithBody flagged DEFINITION, others CppFunctionSpec
     * flagged DECLARATION. Both get this processor's namespace, which is null and not anonymous
     * unless overridden; the template argument count is unused.
     */
    public CppFunctionSpec createRoutineImp(CppElement parent, String name, int lineNumber, boolean isDefined, @SuppressWarnings("unused") short noTemplateArgs)
    {
        CppFunctionSpec result;
        if (isDefined)
        {
            result = new CppFunctionWithBody(parent, CppElementType.FUNCTION, name, lineNumber);
            result.addFlag(CppFlags.DEFINITION);
        }
        else
        {
            result = new CppFunctionSpec(parent, CppElementType.FUNCTION, name, lineNumber);
            result.addFlag(CppFlags.DECLARATION);
        }
        result.setNamespace(getNamespace(), isAnonymousNamespace());
        return result;
    }

    @Override
    public final CppFunctionSpec createRoutine(CppElement parent, String name, int lineNumber, boolean isDefined, short noTemplateArgs)
    {
        return createRoutineImp(parent, name, lineNumber, isDefined, noTemplateArgs);
    }

    @Override
    public boolean isAnonymousNamespace()
    {
        return false;
    }

    @Override
    public IElementProcessor getParentProcessor()
    {
        return m_ParentProcessor;
    }

    /**
     * A fresh visitor per call keeps metric counters from carrying over between calls.
     */
    protected void processScope(EDG.Scope scope)
    {
        ScopeVisitor visitor = new ScopeVisitor();
        scope.accept(visitor);
    }

    /** Deliberately no implementation, only get them for a concrete implementation */
    protected void addLambdaBodyRoutine(@SuppressWarnings("unused") EDG.Routine routine)
    {
        assert routine != null : "Parameter 'routine' of method 'addLambdaBodyRoutine' must not be null";
    }

    /**
     * Only the first lambda-body routine in the closure's scope is passed on, and the closure
     * class itself gets no processor.
     */
    protected void processLambdaClosureClass(EDG.TypeClassStructUnion csu)
    {
        for (EDG.Routine routine = csu.extraInfo().assocScope().routines(); routine != null; routine = routine.next())
        {
            if (routine.isLambdaBody())
            {
                addLambdaBodyRoutine(routine);
                break; //only one
            }
        }
    }

    /**
     * Pattern shared by the process methods: a processor whose initElement does all its work and
     * returns false is never added to the context.
     */
    protected void processTypedef(EDG.TypeTyperef td)
    {
        IElementProcessor processor = m_Context.createTypedefProcessor(this, td);
        if (processor.initElement())
        {
            m_Context.addProcessor(processor);
        }
    }

    protected void processEnum(EDG.TypeInteger e)
    {
        IElementProcessor processor = m_Context.createEnumProcessor(this, e);
        if (processor.initElement())
        {
            m_Context.addProcessor(processor);
        }
    }

    protected void processClassStructUnion(EDG.TypeClassStructUnion csu)
    {
        if (csu.extraInfo().isLambdaClosureClass())
        {
            processLambdaClosureClass(csu);
        }
        else if (!(csu.isNonrealClass() || csu.isTemplateClass()) || csu.isPrototypeInstantiation() || csu.isSpecialized())
        {
            IElementProcessor processor = m_Context.createClassStructUnionProcessor(this, csu);
            if (processor.initElement())
            {
                m_Context.addProcessor(processor);
            }
        }
    }

    protected void processNamespace(EDG.NamespaceAssocScope n)
    {
        IElementProcessor processor = m_Context.createNamespaceProcessor(this, n);
        if (processor.initElement())
        {
            m_Context.addProcessor(processor);
        }
    }

    protected void processRoutine(EDG.Routine r)
    {
        if (!r.compilerGenerated())
        {
            long seq = r.sourceCorresp().declPosition().seq();
            CppProgrammingElement prototypeInstantiation = null;
            // A routine sharing its declaration position with an already processed prototype
            // instantiation is mapped to that element and not processed again. The reverse lookup
            // is not made, so the order of routines in the scope matters.
            if (!r.isPrototypeInstantiation())
            {
                prototypeInstantiation = (CppProgrammingElement) m_routineLocations.get(seq);
                if (prototypeInstantiation != null)
                {
                    getContext().mapElement(r, prototypeInstantiation);
                    return;
                }
            }
            IElementProcessor processor = m_Context.createRoutineProcessor(this, r);
            if (processor.initElement())
            {
                if (r.isPrototypeInstantiation())
                {
                    m_routineLocations.put(seq, processor.getElement());
                }
                m_Context.addProcessor(processor);
            }
        }
    }

    protected void processStaticVariable(EDG.Variable v)
    {
        IElementProcessor processor = m_Context.createVariableProcessor(this, v);
        if (processor.initElement())
        {
            m_Context.addProcessor(processor);
        }
    }

    protected void processLocalVariable(EDG.Variable v)
    {
        IElementProcessor processor = m_Context.createLocalVariableProcessor(this, v);
        if (processor.initElement())
        {
            m_Context.addProcessor(processor);
        }
    }
}
