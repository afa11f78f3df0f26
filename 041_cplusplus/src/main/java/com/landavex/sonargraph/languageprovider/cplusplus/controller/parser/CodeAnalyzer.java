/*
 * Walks the parser's representation of a routine body, initializer or declaration and records the
 * dependencies that one program element has on the fields, variables, routines, enum constants and
 * types the code touches. The static analyze entry builds an analyzer around the source element,
 * its source file, the compilation-unit context and the element processor, then runs a CodeVisitor
 * over the node. The visitor reads and changes state held on the enclosing analyzer as it
 * descends: an lvalue flag, two call flags and a counter of EOK_LAND and EOK_LOR operations. Each
 * dependency is placed at its node's position, or at a fallback position taken from the most
 * recently visited statement, block, operation or declaration. The counter is returned to the
 * caller.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDGVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElementType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionSpec;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppSourceFileElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance serves a single static analyze call; its flag fields are shared with and mutated
 * by the inner visitor during the walk.
 */
final class CodeAnalyzer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CodeAnalyzer.class);

    /**
     * Resolves a routine to its function element by trying three lookups in order: the routine
     * itself; for a template function that is not a prototype instantiation, its associated
     * template; and finally the element registered at the routine's original declaration position.
     * For example, a template instantiation with no element of its own maps to the element of its
     * template.
     */
    static CppFunctionSpec mapRoutine(ICompilationUnitContext context, EDG.Routine routine)
    {
        assert context != null : "Parameter 'context' of method 'mapRoutine' must not be null";
        assert routine != null : "Parameter 'routine' of method 'mapRoutine' must not be null";
        // Compiler-generated routines and lambda bodies never map to an element, so no dependency
        // can target them.
        if (routine.compilerGenerated() || routine.isLambdaBody())
        {
            return null;
        }

        CppFunctionSpec routineElement = (CppFunctionSpec) context.getElement(routine);
        if (routineElement == null)
        {
            if (routine.isTemplateFunction())
            {
                if (!routine.isPrototypeInstantiation())
                {
                    routineElement = (CppFunctionSpec) context.getElement(routine.assocTemplate());
                }
            }

            if (routineElement == null)
            {
                // Last resort: match by original declaration position when neither the routine nor
                // its template is registered.
                routineElement = (CppFunctionSpec) context
                        .getElement(routine.sourceCorresp().declPosition().getOriginalPosition());
            }
        }

        if (routineElement == null)
        {
            // Only a warning is logged; the null result makes every caller skip the dependency.
            LOGGER.warn(String.format("no match for '%s' at '%s'", routine.sourceCorresp().name(), //$NON-NLS-1$
                    routine.sourceCorresp().declPosition().getPosition()));
        }

        return routineElement;
    }

    /**
     * Inner class so that it can read the source element, context, processor and flag fields of
     * the enclosing analyzer; each visit method decides which child nodes are walked and which
     * dependency, if any, is recorded.
     */
    private final class CodeVisitor extends EDGVisitor
    {
        /**
         * Last position seen with a nonzero seq; null until one is seen. Used whenever a node has
         * no position or a position whose seq is 0.
         */
        EDG.SourcePosition m_fallbackPosition;

        private CodeVisitor()
        {
        }

        /**
         * Null positions and positions with seq 0 are ignored, so a node without a usable position
         * keeps the fallback of its enclosing block or statement.
         */
        private void setFallbackPosition(EDG.SourcePosition pos)
        {
            if (pos != null && pos.seq() != 0)
            {
                m_fallbackPosition = pos;
            }
        }

        private CppFunctionSpec mapRoutine(EDG.Routine routine)
        {
            return CodeAnalyzer.mapRoutine(m_context, routine);
        }

        /**
         * Substitutes the fallback for a missing or zero-seq position; if there is no fallback
         * either, the dependency is dropped. Only the line number of the position is stored on the
         * dependency.
         */
        private void addDependencyTo(EDG.SourcePosition pos, CppProgrammingElement to, CppDependencyType type)
        {
            int lineNumber = 0;
            if (pos == null || pos.seq() == 0)
            {
                pos = m_fallbackPosition;
                if (pos == null)
                {
                    return;
                }
            }
            lineNumber = pos.getPosition().getLineNumber();
            m_from.addDependency(to, type, lineNumber);
        }

        /**
         * Hands the type to CppSignatureEncoder, which records the dependencies for the type's
         * parts. pos must be non-null because seq() is called on it directly.
         */
        private void addDependenciesFromType(EDG.SourcePosition pos, EDG.Type type, CppDependencyType dependencyType)
        {
            if (pos.seq() == 0)
            {
                pos = m_fallbackPosition;
            }
            CppSignatureEncoder.encode(m_proc, type, m_context, m_from, dependencyType, pos);
        }

        /**
         * Records a call or address dependency on a routine. The routine is mapped first, then the
         * context picks the concrete target for the source file and position; a null from either
         * step drops the dependency. Type choice: not a call gives ADDRESS_TAKEN, a virtual call
         * gives VIRTUAL_CALL, any other call gives CALL.
         */
        private void addDependencyTo(EDG.SourcePosition pos, EDG.Routine routine, boolean isCall, boolean isVirtual)
        {
            if (!routine.compilerGenerated() && !routine.isLambdaBody())
            {
                if (pos == null || pos.seq() == 0)
                {
                    pos = m_fallbackPosition;
                }
                CppFunctionSpec r = mapRoutine(routine);
                if (r == null)
                {
                    return;
                }
                // The selected target is cast back to a function element, so the context must
                // return the same kind of element it was given.
                r = (CppFunctionSpec) m_context.selectDependencyTargetForPosition(m_fromHeader, r, pos);
                if (r == null)
                {
                    return;
                }

                CppDependencyType depType;
                if (!isCall)
                {
                    depType = CppDependencyType.ADDRESS_TAKEN;
                }
                else
                {
                    if (isVirtual)
                    {
                        depType = CppDependencyType.VIRTUAL_CALL;
                    }
                    else
                    {
                        depType = CppDependencyType.CALL;
                    }
                }
                addDependencyTo(pos, r, depType);
            }
        }

        @Override
        public void visitScopeRoutine(EDG.ScopeRoutine obj)
        {
            // The body block's position becomes the fallback before the constructor initializers
            // are walked, so initializers without their own position are attributed to the body.
            setFallbackPosition(obj.assocBlock().position());
            EDG.ConstructorInit ci = obj.constructorInits();
            while (ci != null)
            {
                ci.accept(this);
                ci = ci.next();
            }
            obj.assocBlock().accept(this);
        }

        @Override
        public void visitConstructorInit(EDG.ConstructorInit obj)
        {
            if (obj.initializer() != null)
            {
                obj.initializer().accept(this);
            }
            if (obj.sourceExpr() != null)
            {
                obj.sourceExpr().accept(this);
            }
        }

        /**
         * Walks the initializer expressions first, then records INITIALIZE on the member at the
         * start of the initializer range unless the initializer was compiler generated.
         */
        @Override
        public void visitConstructorInitField(EDG.ConstructorInitField obj)
        {
            visitConstructorInit(obj);
            if (!obj.compilerGenerated())
            {
                CppProgrammingElement field = m_context.mapField(obj.field(), m_proc);
                if (field != null)
                {
                    addDependencyTo(obj.ctorInitRange().start(), field, CppDependencyType.INITIALIZE);
                }
            }
        }

        @Override
        public void visitConstantAggregate(EDG.ConstantAggregate obj)
        {
            // Constants form a singly linked list through next().
            EDG.Constant c = obj.firstConstant();
            while (c != null)
            {
                c.accept(this);
                c = c.next();
            }
        }

        @Override
        public void visitConstant(EDG.Constant obj)
        {
            if (obj.expr() != null)
            {
                obj.expr().accept(this);
            }
        }

        @Override
        public void visitConstantPtrToMemberRoutine(EDG.ConstantPtrToMemberRoutine obj)
        {
            EDG.Routine r = obj.routine();
            if (r != null)
            {
                // A pointer to a member routine takes its address, hence isCall false and an
                // ADDRESS_TAKEN dependency.
                addDependencyTo(obj.sourceCorresp().declPosition(), r, false, false);
            }
        }

        @Override
        public void visitConstantDynamicInit(EDG.ConstantDynamicInit obj)
        {
            if (obj.ptr() != null)
            {
                obj.ptr().accept(this);
            }
        }

        @Override
        public void visitConstantAddressConstant(EDG.ConstantAddressConstant obj)
        {
            if (obj.constant() != null)
            {
                EDG.Constant constant = obj.constant();
                // A constant that has its own element gets a READ dependency at the fallback
                // position; otherwise its contents are walked instead.
                CppProgrammingElement pe = m_context.getElement(constant);
                if (pe != null)
                {
                    addDependencyTo(null, pe, CppDependencyType.READ);
                }
                else
                {
                    constant.accept(this);
                }
            }
        }

        @Override
        public void visitConstantAddressRoutine(EDG.ConstantAddressRoutine obj)
        {
            EDG.Routine r = obj.routine();
            if (r != null)
            {
                // Uses the start of the expression range when it exists, else the null position
                // makes the call fall back.
                if (obj.expr() != null && obj.expr().exprRange() != null)
                {
                    addDependencyTo(obj.expr().exprRange().start(), r, false, false);
                }
                else
                {
                    addDependencyTo(null, r, false, false);
                }
            }
        }

        @Override
        public void visitConstantAddressVariable(EDG.ConstantAddressVariable obj)
        {
            EDG.Variable var = obj.variable();
            if (var != null)
            {
                CppProgrammingElement varElement = m_context.getElement(var);
                if (varElement != null)
                {
                    // pos stays null when there is no expression or range; selection then runs
                    // without a position and the dependency is placed at the fallback.
                    EDG.SourcePosition pos = null;
                    EDG.ExprNode node = obj.expr();
                    if (node != null)
                    {
                        EDG.SourceRange sr = node.exprRange();
                        if (sr != null)
                        {
                            pos = sr.start();
                        }
                    }
                    varElement = m_context.selectDependencyTargetForPosition(m_fromHeader, varElement, pos);
                    if (varElement != null)
                    {
                        addDependencyTo(pos, varElement, CppDependencyType.ADDRESS_TAKEN);
                    }
                }
            }
        }

        @Override
        public void visitConstantPtrToMemberField(EDG.ConstantPtrToMemberField obj)
        {
            // Taking the address of a pointer-to-member field records ADDRESS_TAKEN at the
            // declaration position.
            CppProgrammingElement field = m_context.mapField(obj.field(), m_proc);
            if (field != null)
            {
                addDependencyTo(obj.sourceCorresp().declPosition(), field, CppDependencyType.ADDRESS_TAKEN);
            }
        }

        @Override
        public void visitConstantIntegerValue(EDG.ConstantIntegerValue obj)
        {
            // could be an enum
            if (obj.expr() != null)
            {
                obj.expr().accept(this);
            }
            else
            {
                // Without an expression, an integer constant of enum type is resolved to the
                // enumerator with that value, narrowed to int for the lookup. Example: value 2 of
                // an enum type gives USES on the enumerator whose value is 2, or USES on the enum
                // type itself when the context has no such enumerator.
                CppProgrammingElement enumTypeElement = m_context.getElement(obj.type());
                if (enumTypeElement != null && enumTypeElement.getType() == CppElementType.ENUM)
                {
                    CppProgrammingElement constant = m_context.getConstant(enumTypeElement, (int) obj.integerValue());
                    if (constant != null)
                    {
                        addDependencyTo(null, constant, CppDependencyType.USES);
                    }
                    else
                    {
                        addDependencyTo(null, enumTypeElement, CppDependencyType.USES);
                    }
                }
            }
        }

        // Expressions
        @Override
        public void visitDynamicInitConstructor(EDG.DynamicInitConstructor obj)
        {
            // Constructor arguments are walked before the constructor call is recorded; the call
            // uses the fallback position because no position is passed.
            EDG.ExprNode arg = obj.args();
            while (arg != null)
            {
                arg.accept(this);
                arg = arg.next();
            }
            EDG.Routine constructor = obj.ptr();
            if (constructor != null)
            {
                assert constructor.specialKind() == EDG.SpecialFunctionKind.SFK_CONSTRUCTOR;
                addDependencyTo(null, constructor, true, false);
            }
        };

        @Override
        public void visitDynamicInitExpression(EDG.DynamicInitExpression obj)
        {
            obj.expression().accept(this);
        };

        @Override
        public void visitDynamicInitConstant(EDG.DynamicInitConstant obj)
        {
            // A mapped constant gets USES at its declaration position; otherwise its expression,
            // if any, is walked. The lambda is walked in both cases.
            CppProgrammingElement constant = m_context.getElement(obj.ptr());
            if (constant != null)
            {
                addDependencyTo(obj.sourceCorresp().declPosition(), constant, CppDependencyType.USES);
            }
            else
            {
                EDG.ExprNode node = obj.ptr().expr();
                if (node != null)
                {
                    node.accept(this);
                }
            }
            if (obj.lambda() != null)
            {
                obj.lambda().accept(this);
            }
        };

        @Override
        public void visitLambda(EDG.Lambda obj)
        {
            // The lambda routine itself is never mapped, so dependencies from inside the lambda
            // body are attributed to the element being analyzed.
            if (obj.lambdaRoutine() != null)
            {
                obj.lambdaRoutine().getScope().accept(this);
            }
        }

        /**
         * Expression kinds that reach these no-op handlers add no dependency and their children
         * are not walked.
         */
        @Override
        public void visitExprNode(EDG.ExprNode obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeBuiltinOperation(EDG.ExprNodeBuiltinOperation obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeCondition(EDG.ExprNodeCondition obj)
        {
            EDG.ConditionSupplement sup = obj.condition();
            // The condition's initializer is walked before its expression.
            if (sup.dynamicInit() != null)
            {
                sup.dynamicInit().accept(this);
            }
            if (sup.expr() != null)
            {
                sup.expr().accept(this);
            }
        }

        @Override
        public void visitExprNodeConstant(EDG.ExprNodeConstant obj)
        {
            EDG.Constant constant = obj.ptr();
            assert constant != null;
            // A constant with its own element gets USES at the expression start; otherwise its
            // expression is walked, or the constant node itself when it has none.
            CppProgrammingElement enumConst = m_context.getElement(constant);
            if (enumConst != null)
            {
                addDependencyTo(obj.exprRange().start(), enumConst, CppDependencyType.USES);
            }
            else
            {
                if (constant.expr() != null)
                {
                    constant.expr().accept(this);
                }
                else
                {
                    // todo: shouldn't we get rid of this big hammer?
                    constant.accept(this);
                }
            }
        }

        @Override
        public void visitExprNodeField(EDG.ExprNodeField obj)
        {
            CppProgrammingElement field = m_context.mapField(obj.ptr(), m_proc);
            if (field != null)
            {
                // The lvalue flag set by an enclosing assignment decides between WRITE and READ.
                addDependencyTo(obj.exprRange().start(), field,
                        m_isLValue ? CppDependencyType.WRITE : CppDependencyType.READ);
            }
        }

        @Override
        public void visitExprNodeVariable(EDG.ExprNodeVariable obj)
        {
            EDG.Variable var = obj.ptr();
            EDG.StorageClass sc = var.declaredStorageClass();

            if (sc == EDG.StorageClass.SC_AUTO || sc == EDG.StorageClass.SC_REGISTER)
            {
                // auto & register do not generate dependencies
                return;
            }
            // For other storage classes the element is looked up and the context selects the
            // target for this position. Example: in g = 1 with g a non-auto variable, EOK_ASSIGN
            // sets the lvalue flag, so g gets WRITE; the flag is then cleared and the literal adds
            // nothing.
            CppProgrammingElement varElement = m_context.getElement(var);
            if (varElement != null)
            {
                EDG.SourcePosition pos = obj.exprRange().start();
                varElement = m_context.selectDependencyTargetForPosition(m_fromHeader, varElement, pos);
                if (varElement != null)
                {
                    addDependencyTo(pos, varElement, m_isLValue ? CppDependencyType.WRITE : CppDependencyType.READ);
                }
            }
        }

        @Override
        public void visitExprNodeInit(EDG.ExprNodeInit obj)
        {
            if (obj.dynamicInit() != null)
            {
                obj.dynamicInit().accept(this);
            }
            // kind() is an int, so it is compared with the ordinal of ENK_LAMBDA.
            if (obj.kind() == EDG.ExprNodeKind.ENK_LAMBDA.ordinal() && obj.source_lambda() != null)
            {
                obj.source_lambda().accept(this);
            }
        }

        @Override
        public void visitExprNodeNewDelete(EDG.ExprNodeNewDelete obj)
        {
            EDG.NewDeleteSupplement sup = obj.newDelete();
            EDG.Type type = sup.type();

            // Only class, struct or union types produce NEW or DELETE dependencies; for any other
            // type nothing is recorded and neither initializer nor operand is walked.
            if (type instanceof EDG.TypeClassStructUnion)
            {
                CppProgrammingElement typeElement = m_context.mapRawType(m_proc, type, obj.exprRange().start(), false);
                assert typeElement != null : "new/delete requires a real class";

                addDependencyTo(obj.exprRange().start(), typeElement,
                        sup.isNew() ? CppDependencyType.NEW : CppDependencyType.DELETE);

                // todo: place for wrapped package dependencies

                if (sup.isNew())
                {
                    if (sup.dynamicInit() != null)
                    {
                        // For new, the initializer is walked, which records the constructor call
                        // and its arguments.
                        sup.dynamicInit().accept(this);
                    }
                }
                else
                {
                    // For delete, the destructor call is recorded first, as virtual when the
                    // destructor is virtual. The deleted operand is then walked.
                    if (sup.dynamicInit() != null)
                    {
                        EDG.Routine destructor = sup.dynamicInit().destructor();
                        if (destructor != null)
                        {
                            addDependencyTo(obj.exprRange().start(), destructor, true, destructor.isVirtual());
                        }
                    }
                    sup.arg().accept(this);
                }
            }
        }

        @Override
        public void visitExprNodeObjectLifetime(EDG.ExprNodeObjectLifetime obj)
        {
            if (obj.expr() != null)
            {
                obj.expr().accept(this);
            }
        }

        @Override
        public void visitExprNodeOperation(EDG.ExprNodeOperation obj)
        {
            // Saves the caller's lvalue state so it can be restored after the operands, and resets
            // both call flags so a routine operand counts as a call only when this operation is a
            // call kind.
            boolean isLvalue = m_isLValue;
            boolean assignment = false;
            boolean firstOpIsRvalue = false;
            boolean isDynamic = false;
            // The operation's start becomes the fallback for position-less operands below it.
            setFallbackPosition(obj.exprRange().start());
            m_isCall = false;
            m_isVirtualCall = false;

            // TODO: add as a fact later on
            switch (obj.operationKind())
            {
            case EOK_POST_INCR:
            case EOK_POST_DECR:
            case EOK_PRE_INCR:
            case EOK_PRE_DECR:
            case EOK_ASSIGN:
            case EOK_ADD_ASSIGN:
            case EOK_SUBTRACT_ASSIGN:
            case EOK_MULTIPLY_ASSIGN:
            case EOK_DIVIDE_ASSIGN:
            case EOK_REMAINDER_ASSIGN:
            case EOK_SHIFTL_ASSIGN:
            case EOK_SHIFTR_ASSIGN:
            case EOK_AND_ASSIGN:
            case EOK_OR_ASSIGN:
            case EOK_XOR_ASSIGN:
            case EOK_PADD_ASSIGN:
            case EOK_PSUBTRACT_ASSIGN:
                assignment = true;
                break;
            // note that no rvalue is given on ::* (dot-pm & arrow-pm)
            case EOK_DOT_FIELD:
            case EOK_POINTS_TO_FIELD:
            case EOK_DOT_STATIC:
            case EOK_POINTS_TO_STATIC:
                firstOpIsRvalue = true;
                break;
            case EOK_LAND:
            case EOK_LOR:
                // Counted once per EOK_LAND or EOK_LOR operation at any nesting depth; the total
                // is what analyze returns.
                m_numberOfLogicalOperations++;
                break;
            case EOK_DOT_PM_CALL:
            case EOK_POINTS_TO_PM_CALL:
            case EOK_CALL:
                m_isCall = true;
                break;
            case EOK_DOT_MEMBER_CALL:
            case EOK_POINTS_TO_MEMBER_CALL:
                // Member calls may be virtual; the operation reports this, and
                // visitExprNodeRoutine turns it into VIRTUAL_CALL.
                m_isVirtualCall = obj.isVirtualCall();
                m_isCall = true;
                break;
            default:
                break;
            }

            switch (obj.operationKind())
            {
            // The dynamic casts set isDynamic and fall through into the shared cast handling,
            // which picks DYNAMIC_CAST or CAST from that flag.
            case EOK_DYNAMIC_CAST:
            case EOK_REF_DYNAMIC_CAST:
                isDynamic = true;
            case EOK_CAST:
            case EOK_REF_CAST:
            case EOK_BASE_CLASS_CAST:
            case EOK_DERIVED_CLASS_CAST:
            case EOK_PM_BASE_CLASS_CAST:
            case EOK_PM_DERIVED_CLASS_CAST:
                // Casts the compiler generated record no type dependency.
                if (!obj.compilerGenerated())
                {
                    addDependenciesFromType(obj.exprRange().start(), obj.type(),
                            isDynamic ? CppDependencyType.DYNAMIC_CAST : CppDependencyType.CAST);
                }
                break;
            default:
                break;
            }

            if (assignment)
            {
                // For assignment kinds the flag is set before the operands are walked, and the
                // loop clears it after the first operand, so only the assigned operand is written.
                m_isLValue = true;
            }

            // When a member access is itself written, its object operand is walked as a read and
            // the flag is set again for the member operand. Example: in a.b = 1, a gets READ,
            // member b gets WRITE and 1 is an rvalue.
            for (EDG.ExprNode node = obj.operands(); node != null; node = node.next())
            {
                if (firstOpIsRvalue && m_isLValue)
                {
                    m_isLValue = false;
                    node.accept(this);
                    firstOpIsRvalue = false;
                    m_isLValue = true;
                }
                else
                {
                    node.accept(this);
                    m_isLValue = false;
                }
            }
            // Restoring the saved flag keeps this operation's handling from leaking into sibling
            // operands of an enclosing operation.
            m_isLValue = isLvalue;
        }

        @Override
        public void visitExprNodeParamRef(EDG.ExprNodeParamRef obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeReusedValueInit(EDG.ExprNodeReusedValueInit obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeRoutine(EDG.ExprNodeRoutine obj)
        {
            // Reads the call flags left by the innermost operation entered most recently; with
            // neither flag set the reference is ADDRESS_TAKEN.
            addDependencyTo(obj.exprRange().start(), obj.ptr(), m_isCall, m_isVirtualCall);
        }

        @Override
        public void visitExprNodeSizeofInfo(EDG.ExprNodeSizeofInfo obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeSizeofInfoExpr(EDG.ExprNodeSizeofInfoExpr obj)
        {
            obj.expr().accept(this);
        }

        @Override
        public void visitExprNodeSizeofInfoType(EDG.ExprNodeSizeofInfoType obj)
        {
            // sizeof applied to a type records SIZEOF dependencies on the parts of that type.
            addDependenciesFromType(obj.exprRange().start(), obj.type(), CppDependencyType.SIZEOF);
        }

        @Override
        public void visitExprNodeSizeofPack(EDG.ExprNodeSizeofPack obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeSizeofPackExpr(EDG.ExprNodeSizeofPackExpr obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeSizeofPackTempl(EDG.ExprNodeSizeofPackTempl obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeSizeofPackType(EDG.ExprNodeSizeofPackType obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeStatement(EDG.ExprNodeStatement obj)
        {
            obj.statement().accept(this);
        }

        @Override
        public void visitExprNodeThrowInfo(EDG.ExprNodeThrowInfo obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeTypeidInfo(EDG.ExprNodeTypeidInfo obj)
        {
            // do nothing
        }

        @Override
        public void visitExprNodeTypeOperand(EDG.ExprNodeTypeOperand obj)
        {
            // do nothing
        }

        // Statements
        @Override
        public void visitStatementBlock(EDG.StatementBlock obj)
        {
            // The block's position becomes the fallback before its statements, which form a linked
            // list through next(), are walked.
            setFallbackPosition(obj.position());
            assert obj.expr() == null;
            EDG.Statement s = obj.statements();
            while (s != null)
            {
                s.accept(this);
                s = s.next();
            }
        }

        @Override
        public void visitStatement(EDG.Statement obj)
        {
            // Any statement's own position replaces the fallback before its expression is walked.
            setFallbackPosition(obj.position());
            if (obj.expr() != null)
            {
                obj.expr().accept(this);
            }
        }

        @Override
        public void visitStatementReturnDynamicInit(EDG.StatementReturnDynamicInit obj)
        {
            setFallbackPosition(obj.position());
            // The returned expression takes precedence; the return initializer is walked only when
            // there is no expression.
            if (obj.expr() != null)
            {
                obj.expr().accept(this);
            }
            else
            {
                if (obj.returnDynamicInit() != null)
                {
                    obj.returnDynamicInit().accept(this);
                }
            }
        }

        @Override
        public void visitStatementDynamicInit(EDG.StatementDynamicInit obj)
        {
            setFallbackPosition(obj.position());
            assert obj.expr() == null;
            obj.dynamicInit().accept(this);
        }

        @Override
        public void visitStatementForLoop(EDG.StatementForLoop obj)
        {
            // Parts are walked in the order initialization, condition, increment, body.
            setFallbackPosition(obj.position());
            EDG.ForLoop extraInfo = obj.extraInfo();
            if (extraInfo.initialization() != null)
            {
                extraInfo.initialization().accept(this);
            }
            if (obj.expr() != null)
            {
                obj.expr().accept(this);
            }
            if (extraInfo.increment() != null)
            {
                extraInfo.increment().accept(this);
            }
            obj.statement().accept(this);
        }

        @Override
        public void visitStatementIfStmt(EDG.StatementIfStmt obj)
        {
            setFallbackPosition(obj.position());
            obj.expr().accept(this);
            obj.thenStatement().accept(this);
            if (obj.elseStatement() != null)
            {
                obj.elseStatement().accept(this);
            }
        }

        @Override
        public void visitStatementLoopStatement(EDG.StatementLoopStatement obj)
        {
            setFallbackPosition(obj.position());
            obj.expr().accept(this);
            obj.loopStatement().accept(this);
        }

        @Override
        public void visitStatementSwitchStmt(EDG.StatementSwitchStmt obj)
        {
            setFallbackPosition(obj.position());
            obj.expr().accept(this);
            obj.bodyStatement().accept(this);
        }

        @Override
        public void visitStatementTryBlock(EDG.StatementTryBlock obj)
        {
            // Each handler's catch position becomes the fallback before its initializer and body,
            // so dependencies inside a catch are placed there.
            setFallbackPosition(obj.position());
            obj.tryBlock().statement().accept(this);

            EDG.Handler h = obj.tryBlock().handlers();
            while (h != null)
            {
                setFallbackPosition(h.catchPosition());
                if (h.dynamicInit() != null)
                {
                    h.dynamicInit().accept(this);
                }
                h.statement().accept(this);
                h = h.next();
            }
        }

        // microsoft extension
        @Override
        public void visitStatementMicrosoftTry(EDG.StatementMicrosoftTry obj)
        {
            setFallbackPosition(obj.position());
            // The guarded statement is always walked, the cleanup statement only when present.
            obj.microsoftTry().guardedStatement().accept(this);
            if (obj.microsoftTry().cleanupStatement() != null)
            {
                obj.microsoftTry().cleanupStatement().accept(this);
            }
        }

        @Override
        public void visitVariable(EDG.Variable obj)
        {
            // Only one initializer is walked, in priority order dynamic, constant, bound
            // expression.
            setFallbackPosition(obj.sourceCorresp().declPosition());
            if (obj.initializer_dynamic() != null)
            {
                obj.initializer_dynamic().accept(this);
            }
            else if (obj.initializer_constant() != null)
            {
                obj.initializer_constant().accept(this);
            }
            else if (obj.initializer_boundExpr() != null)
            {
                obj.initializer_boundExpr().accept(this);
            }
        }
    }

    /**
     * Source element of every recorded dependency.
     */
    private final CppProgrammingElement m_from;
    /**
     * Source file of the source element, passed to the context when choosing a dependency target.
     */
    private final CppSourceFileElement m_fromHeader;
    private final ICompilationUnitContext m_context;
    private final IElementProcessor m_proc;
    // Code analyzer state
    private boolean m_isLValue;
    /**
     * Set only by member-call operations and read by visitExprNodeRoutine.
     */
    private boolean m_isVirtualCall;
    /**
     * True while the innermost entered operation is a call; read by visitExprNodeRoutine.
     */
    private boolean m_isCall;
    /**
     * Incremented by visitExprNodeOperation and returned from the static analyze.
     */
    private int m_numberOfLogicalOperations;

    private CodeAnalyzer(CppProgrammingElement from, IElementProcessor proc, ICompilationUnitContext context)
    {
        m_isLValue = false;
        m_from = from;
        // from must be non-null because its source file is read here.
        m_fromHeader = from.getSource();
        m_context = context;
        m_proc = proc;
    }

    private void analyze(EDG.CObject node)
    {
        node.accept(new CodeVisitor());
    }

    /**
     * Runs one analysis and returns the number of EOK_LAND and EOK_LOR operations found. A null
     * node or an external source element returns 0 without walking anything or recording a
     * dependency.
     */
    static int analyze(CppProgrammingElement from, ICompilationUnitContext context, IElementProcessor proc,
            EDG.CObject node)
    {
        if (node == null || from.isExternal())
        {
            return 0;
        }
        CodeAnalyzer analyzer = new CodeAnalyzer(from, proc, context);
        analyzer.analyze(node);
        return analyzer.m_numberOfLogicalOperations;
    }
}
