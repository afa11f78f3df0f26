/*
 * Walks the parsed syntax tree of a C# method body, expression or lambda body. It works out a
 * signature type for each expression node and stores it in the node's "type" attribute. It also
 * records dependencies from the owning element to every type, member, operator, constructor and
 * conversion the code uses, and counts statement and complexity metrics. Data moves both ways
 * through node attributes: parents push the assignment operator, invocation arguments or a
 * declared type down to a child before visiting it, and children hand "type", "name" and the
 * resolved element back up. A chain of Scope objects maps local names to types and is opened and
 * closed around blocks, loops, catch clauses, queries and lambdas. Trial mode, entered through
 * visit(...) when a lambda body is typed against a candidate delegate, turns off dependency and
 * error recording so failed attempts leave no trace; evaluateType and computeMetrics are the two
 * public entry points.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.Argument2;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.ElementTypeResolver;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.ExtensionMethodInfo;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.LambdaTyper;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.MethodOverloadSet;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.MethodTypeInference;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.OverloadCandidate;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.ParameterTypeResolver;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodWithBody;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.DependencyFactory;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ConversionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalNamespace;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IMethodSet;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType.TypedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IndexerMatch;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.AnonymousObject;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ArrayOf;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.DependencyCreationVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameterInstantiation;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IExtensionMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IMethodVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ImplicitType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.InstantiationContext;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.LambdaExpression;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodSet;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NormalizationVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NullableType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.PointerTo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.PotentialExtensionMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignaturePrinter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.TypeOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The resolver passes itself as `this` to ElementTypeResolver, LambdaTyper, MethodTypeInference
 * and MethodOverloadSet.resolve. Those helpers therefore work with the same scope chain,
 * trial-mode flag and error counter as the walk in progress.
 */
final class CSharpExpressionTypeResolver extends SourceTypeVisitor implements IMethodVisitor
{
    private static final Logger LOG = LoggerFactory.getLogger(CSharpExpressionTypeResolver.class);

    /**
     * Logical type name written with a backtick and the generic arity. visitJoinIntoClause uses it
     * to build IEnumerable<item> for a continuation identifier.
     */
    private static final String IENUMERABLE_TYPE_NAME = "System.Collections.Generic.IEnumerable`1";

    /**
     * Must stay in alphabetical order, because visitMemberAccessName searches it with
     * Arrays.binarySearch. An entry out of order could be reported as absent.
     */
    private final static String[] DELEGATE_METHOD_NAMES =
    { "BeginInvoke", "EndInvoke", "Invoke" };

    /**
     * Attribute key that carries the assignment operator's token code down to the assigned
     * expression. resolveMemberAccess and the indexer code read it to record WRITE rather than
     * READ.
     */
    private static final String ASSIGN_OP_KEY = "assign-op";
    /**
     * Attribute key for the Argument2[] of an invocation, attached to the callee node before it is
     * visited. A null value means "not called", while Argument2.EMPTY means a call with no
     * arguments.
     */
    private static final String ARGS_KEY = "args";
    /**
     * Attribute key for the NamedElement that an expression resolved to, such as a namespace or
     * member. It is handed upward so the next member access can look inside it or check the
     * receiver.
     */
    private static final String ELEMENT_KEY = "element";
    /**
     * Attribute key holding the element type that array initializers and initializer lists report
     * to visitArrayCreation.
     */
    private static final String ITEM_TYPE_KEY = "item-type";
    /**
     * Attribute key for a count carried on initializer lists and expression lists.
     * visitArrayCreation uses the one on an ExpressionList as the rank of the outermost array.
     */
    private static final String SIZE_KEY = "size";
    private static final String PARAMS_KEY = "params";
    private static final String PARAM_KEY = "param";
    /**
     * Attribute key that visitBaseAccess sets. It travels up through member access and simple
     * names so checkMethodCall can record a plain CALL instead of VIRTUAL_CALL.
     */
    private static final String IS_BASE_KEY = "is_base";

    /**
     * Source of every dependency that addDependency and DependencyCreationVisitor create. It is
     * the method body in the first constructor and the given element in the second.
     */
    private final CSharpProgrammingElement owner;
    /**
     * Set only by the first constructor and null otherwise. computeMetrics writes into it, so
     * computeMetrics needs an instance built with a method body.
     */
    private final CSharpMethodWithBody methodBody;
    /**
     * Declared return type of the enclosing function, or null for the second constructor.
     * visitJumpStatement types a returned lambda against it.
     */
    private ISignatureType expectedReturnType;

    // Metrics
    private int statementCount = 0;
    /**
     * Both complexity counters start at 1. Each loop or iteration statement adds 1 to both; a
     * branch statement adds 1 only to the modified count; a switch section with a case label adds
     * 1 only to the plain count. For example, one loop and one branch give 2 and 3.
     */
    private int cyclomaticComplexity = 1;
    private int modifiedCyclomaticComplexity = 1;
    private int logicalOperationCount = 0;

    /**
     * Innermost scope of local names. Every visitor that replaces it with new Scope(scope)
     * restores scope.getParent() afterwards, so pushes and pops must stay balanced or later names
     * resolve in the wrong scope.
     */
    private Scope scope = new Scope();
    /**
     * While true, addDependency and the direct DependencyCreationVisitor calls record nothing, and
     * reportError counts errors instead of reporting them. Only visit(...) changes this flag.
     */
    private boolean trialMode;
    /**
     * Anonymous object being built by the innermost visitAnonymousObjectCreation.
     * visitObjectInitializerMember adds properties to it, so it is null outside such a creation.
     */
    private AnonymousObject anonymousObject;
    /**
     * Result element type of the query being typed. Select and group clauses set it, join clauses
     * read it, and visitQueryExpression saves and restores it around each query so nested queries
     * do not overwrite the outer one.
     */
    private ISignatureType queryType;
    /**
     * Source sequence type recorded by visitFromClause when the element type resolver fails and
     * the source has exactly one generic argument. visitQueryExpression then looks for a matching
     * Select extension and rebuilds the result on this type.
     */
    private ComplexType currentSequenceType;
    /**
     * Cached IEnumerable`1 type, looked up on first use by visitJoinIntoClause.
     */
    private ILogicalType enumerableType;
    /**
     * Errors suppressed by reportError during the current trial. visit(...) resets it per lambda
     * body, discards the result if it is non-zero, and restores the outer count.
     */
    private int errorCount;

    /**
     * Nodes that have passed through visitNode. Each node reaches the superclass's visitNode at
     * most once.
     */
    private final Set<Node> visitedNodes = new HashSet<Node>();

    /**
     * Used for a method with a body. Each parameter is declared in the root scope so simple names
     * resolve to parameters before members, and the function's return type becomes
     * expectedReturnType.
     */
    CSharpExpressionTypeResolver(ParserResult aResult, CSharpSourceFile aSourceFile, ResolutionScope2 cscope, CSharpMethodWithBody aMethod,
            FunctionReturning aFunction, TypeRegistry registry)
    {
        super(aResult, aSourceFile, registry, cscope);
        methodBody = aMethod;
        owner = aMethod;
        for (MethodParameter mp : aFunction.getParameters())
        {
            scope.declare(mp.getName(), mp.getType());
        }
        expectedReturnType = aFunction.getReturnType();
    }

    /**
     * Used for code with no method body. Dependencies go to aFrom, parameters may be null, and
     * expectedReturnType stays null.
     */
    CSharpExpressionTypeResolver(ParserResult aResult, CSharpSourceFile aSourceFile, ResolutionScope2 cscope, TypeRegistry registry,
            CSharpProgrammingElement aFrom, MethodParameter[] parameters)
    {
        super(aResult, aSourceFile, registry, cscope);
        methodBody = null;
        owner = aFrom;
        if (parameters != null)
        {
            for (MethodParameter mp : parameters)
            {
                scope.declare(mp.getName(), mp.getType());
            }
        }
    }

    /**
     * Counts the statement and then lifts the first child's type. Nothing is written when that
     * type is null, so an existing "type" on the node is kept.
     */
    @Override
    public void visitStatement(InnerNode arg)
    {
        statementCount++;
        arg.visitChildren(this);
        Object type = arg.getChildAt(0).getAttribute("type");
        if (type != null)
        {
            arg.setAttribute("type", type);
        }
    }

    /**
     * Same lifting as visitStatement, without counting a statement.
     */
    @Override
    public void visitPassThrough(InnerNode arg)
    {
        arg.visitChildren(this);
        Object type = arg.getChildAt(0).getAttribute("type");
        if (type != null)
        {
            arg.setAttribute("type", type);
        }
    }

    /**
     * Each child's non-null type overwrites the parent's in turn, so the last typed child wins.
     * For example, children typed A, none and B leave B on the parent.
     */
    @Override
    public void visitChildren(InnerNode arg)
    {
        for (Node child : arg.getChildren())
        {
            child.accept(this);
            Object type = child.getAttribute("type");
            if (type != null)
            {
                arg.setAttribute("type", type);
            }
        }
    }

    /**
     * Only counts a statement. The node gets no type of its own.
     */
    @Override
    public void visitCountedStatement(InnerNode arg)
    {
        statementCount++;
        arg.visitChildren(this);
    }

    @Override
    public void visitLoopStatement(InnerNode arg)
    {
        cyclomaticComplexity++;
        modifiedCyclomaticComplexity++;
        arg.visitChildren(this);
    }

    @Override
    public void visitBranchStatement(InnerNode arg)
    {
        modifiedCyclomaticComplexity++;
        arg.visitChildren(this);
    }

    @Override
    public void visitIterationStatement(InnerNode arg)
    {
        cyclomaticComplexity++;
        modifiedCyclomaticComplexity++;
        arg.visitChildren(this);
    }

    /**
     * Operands are visited first so both sides carry types. A user-defined operator is looked up
     * only when both types are known and at least one is a ComplexType. The switch that follows
     * can then override that result: `as` takes the right operand's type, while `is`, comparisons,
     * `&&` and `||` give bool. The `&&` case increments the counter and then runs on into the `is`
     * case, so it also yields bool.
     */
    @Override
    public void visitBinaryExpression(InnerNode arg)
    {
        arg.visitChildren(this);
        assert arg.size() == 3;
        // Middle child is the operator token. Its token type selects both the overload symbol and
        // the fixed result type.
        Node opNode = arg.getChildAt(1);
        int op = opNode.getType();
        ISignatureType leftType = (ISignatureType) arg.getChildAt(0).getAttribute("type");
        ISignatureType rightType = (ISignatureType) arg.getChildAt(2).getAttribute("type");
        ISignatureType type = null;
        if (leftType != null && rightType != null && (leftType instanceof ComplexType || rightType instanceof ComplexType))
        {
            type = resolveOperatorOverload(opNode, leftType, rightType);
        }

        switch (op)
        {
            case GeneratedLexer.AS:
                // For `as`, the third child is the target type, which becomes the result.
                type = (ISignatureType) arg.getChildAt(2).getAttribute("type");
                break;
            case GeneratedLexer.LOG_AND:
                // counted as logical operation for the metrics
                ++logicalOperationCount;
            case GeneratedLexer.IS:
                type = BasicType.BOOL;
                break;
            // comparison operators
            case GeneratedLexer.GT:
            case GeneratedLexer.LT:
            case GeneratedLexer.EQ:
            case GeneratedLexer.LE:
            case GeneratedLexer.GE:
            case GeneratedLexer.NOT_EQUAL:
                type = BasicType.BOOL;
                break;
            case GeneratedLexer.LOG_OR:
                ++logicalOperationCount;
                type = BasicType.BOOL;
                break;
            default:
                break;
        }

        // Used when neither an overload nor a fixed operator type applied. A string on the left
        // always gives string, while a string on the right gives string only for operator token
        // code 125. Two different basic types resolve to the left type if it accepts a built-in
        // conversion from the right, otherwise to the right type.
        if (type == null)
        {
            if (leftType == BasicType.STRING || (rightType == BasicType.STRING && op == 125))
            {
                type = BasicType.STRING;
            }
            else if (leftType instanceof BasicType && rightType instanceof BasicType)
            {
                if (leftType == rightType)
                {
                    type = leftType;
                }
                else if (leftType.acceptsBuiltinConversionFrom(registry, rightType))
                {
                    type = leftType;
                }
                else
                {
                    type = rightType;
                }
            }
            else
            {
                // Non-basic operands without an overload take the left type, which may itself be
                // null.
                type = leftType;
            }
        }

        arg.setAttribute("type", type);
    }

    /**
     * Maps the operator token to its symbol and asks the registry for an "operator" method over
     * the two operand types, for example "operator+" for PLUS and PLUS_ASSIGN. A match is recorded
     * through checkMethodCall as a non-base call, and its return type is returned. A null result
     * means no user-defined operator applies.
     */
    private ISignatureType resolveOperatorOverload(Node opNode, ISignatureType leftType, ISignatureType rightType)
    {
        assert leftType != null : "Parameter 'leftType' of method 'processOverloadableOpearator' must not be null";
        assert rightType != null : "Parameter 'rightType' of method 'processOverloadableOpearator' must not be null";

        // A null literal on either side skips the lookup entirely, so `x == null` falls back to
        // the default typing in visitBinaryExpression.
        if (leftType == BasicType.NULL || rightType == BasicType.NULL)
        {
            return null; // for example, operator check: a == null
        }

        // Both types are initialised against the registry before their enumeration flags and
        // operators are queried below.
        leftType.init(registry);
        rightType.init(registry);
        final String op;
        switch (opNode.getType())
        {
            case GeneratedLexer.GT:
                op = ">";
                break;
            case GeneratedLexer.LT:
                op = "<";
                break;
            case GeneratedLexer.EQ:
                op = "==";
                break;
            case GeneratedLexer.LE:
                op = "<=";
                break;
            case GeneratedLexer.GE:
                op = ">=";
                break;
            case GeneratedLexer.NOT_EQUAL:
                op = "!=";
                break;
            case GeneratedLexer.PLUS:
            case GeneratedLexer.PLUS_ASSIGN:
                op = "+";
                break;
            // Subtraction involving enums has its own rules. If neither side is an enum,
            // "operator-" is looked up. If at least one side is an enum and neither is a
            // BasicType, two enums give the left enum's base type with no lookup, while one enum
            // still looks up "operator-". If one side is a BasicType, the result is int without a
            // lookup. MINUS_ASSIGN skips all of these enum checks.
            case GeneratedLexer.MINUS:
                if (!leftType.isEnumeration() && !rightType.isEnumeration())
                {
                    op = "-";
                    break;
                }
                if (!(leftType instanceof BasicType) && !(rightType instanceof BasicType))
                {
                    if (leftType.isEnumeration() && rightType.isEnumeration())
                    {
                        return leftType.getEnumBaseType();
                    }
                    op = "-";
                    break;
                }
                return BasicType.INT;
            case GeneratedLexer.MULT:
            case GeneratedLexer.MULT_ASSIGN:
                op = "*";
                break;
            case GeneratedLexer.DIV:
            case GeneratedLexer.DIV_ASSIGN:
                op = "/";
                break;
            case GeneratedLexer.AND:
            case GeneratedLexer.AND_ASSIGN:
                op = "&";
                break;
            case GeneratedLexer.OR:
            case GeneratedLexer.OR_ASSIGN:
                op = "|";
                break;
            case GeneratedLexer.XOR:
            case GeneratedLexer.XOR_ASSIGN:
                op = "^";
                break;
            case GeneratedLexer.MOD:
            case GeneratedLexer.MOD_ASSIGN:
                op = "%";
                break;
            case GeneratedLexer.LSHIFT:
            case GeneratedLexer.LSHIFT_ASSIGN:
                op = "<<";
                break;
            case GeneratedLexer.RSHIFT:
            case GeneratedLexer.RSHIFT_ASS:
                op = ">>";
                break;
            case GeneratedLexer.MINUS_ASSIGN:
                op = "-";
                break;
            // Tokens not listed here, such as the logical and type-test operators, have no
            // overload and return null.
            default:
                return null;
        }
        final String fullOp = "operator" + op;

        // registry.resolveBinaryOperator performs the overload resolution. The returned candidate
        // carries the chosen method, the implicit conversions it needs and the methods referenced
        // by delegate arguments.
        final OverloadCandidate match = registry.resolveBinaryOperator(fullOp, leftType, rightType);
        if (match == null)
        {
            return null;
        }
        checkMethodCall(match.getMethod(), match.getConversions(), match.getReferencingMethods(), fullOp, opNode.getPosition(), false);

        return match.getSignature().getReturnType();
    }

    /**
     * Chooses the result type of a conditional expression. A missing or null-literal branch yields
     * the other branch's type. Equivalent types yield the first type, except that an int second
     * type is preferred. Otherwise the first type wins when it accepts a built-in conversion from
     * the second, and the second type wins in every other case.
     */
    private ISignatureType pickCommonType(ISignatureType firstType, ISignatureType secondType)
    {
        if (firstType == null || firstType == BasicType.NULL)
        {
            return secondType;
        }
        if (secondType == null || secondType == BasicType.NULL)
        {
            return firstType;
        }
        if (firstType.isEquivalentTo(registry, secondType))
        {
            // Equivalent types: prefer int if the second type is int
            if (secondType == BasicType.INT)
            {
                return secondType;
            }
            return firstType;
        }
        else
        {
            // If firstType is 'double' then this is a better conversion target than
            // 'int' of secondType.
            if (firstType.acceptsBuiltinConversionFrom(registry, secondType))
            {
                return firstType;
            }
            return secondType;
        }
    }

    /**
     * The five children are condition, `?`, first branch, `:` and second branch, so the branches
     * are at indices 2 and 4. The condition's type plays no part in the result.
     */
    @Override
    public void visitConditionalExpression(InnerNode arg)
    {
        assert arg.size() == 5;
        arg.visitChildren(this);
        ISignatureType type = null;
        Node firstExpr = arg.getChildAt(2);
        Node secondExpr = arg.getChildAt(4);
        ISignatureType firstType = (ISignatureType) firstExpr.getAttribute("type");
        ISignatureType secondType = (ISignatureType) secondExpr.getAttribute("type");
        type = pickCommonType(firstType, secondType);
        arg.setAttribute("type", type);
    }

    /**
     * In the two-child form, name and type come from the first and second child. Otherwise only a
     * type, taken from the first child, is set.
     */
    @Override
    public void visitFormalParameter(InnerNode arg)
    {
        arg.visitChildren(this);
        if (arg.size() == 2)
        {
            arg.setAttribute("name", arg.getChildAt(0).getAttribute("name"));
            arg.setAttribute("type", arg.getChildAt(1).getAttribute("type"));
        }
        else
        {
            arg.setAttribute("type", arg.getChildAt(0).getAttribute("type"));
        }
    }

    /**
     * Children are not visited. Only the identifier's lexeme is exposed as "name".
     */
    @Override
    public void visitIdentifier(InnerNode arg)
    {
        Node idNode = arg.getChildAt(0);
        arg.setAttribute("name", idNode.getLexeme());
    }

    /**
     * The operator token code is attached to the second child before anything is visited, so the
     * assigned expression knows it is being written when it resolves. The whole assignment takes
     * the type of its last child.
     */
    @Override
    public void visitAssignment(InnerNode arg)
    {
        if (arg.size() == 2)
        {
            arg.getChildAt(1).setAttribute(ASSIGN_OP_KEY, arg.getChildAt(0).getType());
        }
        arg.visitChildren(this);
        arg.setAttribute("type", arg.getChildAt(arg.size() - 1).getAttribute("type"));
    }

    /**
     * Marks the operand with the fixed code 123 before visiting it. resolveMemberAccess records a
     * WRITE for any non-null code other than 45, so the variable or field is counted as written.
     */
    @Override
    public void visitPostIncrement(InnerNode arg)
    {
        arg.getChildAt(0).setAttribute(ASSIGN_OP_KEY, 123);
        arg.visitChildren(this);
        arg.setAttribute("type", arg.getChildAt(0).getAttribute("type"));
    }

    @Override
    public void visitPostDecrement(InnerNode arg)
    {
        arg.getChildAt(0).setAttribute(ASSIGN_OP_KEY, 124);
        arg.visitChildren(this);
        arg.setAttribute("type", arg.getChildAt(0).getAttribute("type"));
    }

    /**
     * Result is the cast's target Type, even when it is null. If both target and operand types are
     * known and the registry finds an explicit conversion operator between them, an
     * EXPLICIT_CONVERSION dependency is added at the Type node's line.
     */
    @Override
    public void visitCastExpression(InnerNode arg)
    {
        arg.visitChildren(this);
        Node typeNode = arg.getChild("Type");
        ISignatureType type = (ISignatureType) typeNode.getAttribute("type");
        if (type != null)
        {
            Node lastNode = arg.getChildAt(arg.size() - 1);
            ISignatureType fromType = (ISignatureType) lastNode.getAttribute("type");
            if (fromType != null)
            {
                ProgrammingElement convOp = registry.findExplicitConversion(fromType, type);
                if (convOp != null)
                {
                    final Position pos = typeNode.getPosition();
                    addDependency(CSharpDependencyType.EXPLICIT_CONVERSION, convOp, pos.getLine());
                }
            }
        }
        arg.setAttribute("type", type);
    }

    /**
     * visitSwitchLabel sets "hasCase" on the node that getParentNode() returns while a label is
     * visited. This method reads the flag after its children are done, so a section with at least
     * one case label adds 1 to the plain cyclomatic count.
     */
    @Override
    public void visitSwitchSection(InnerNode arg)
    {
        arg.visitChildren(this);
        if (arg.getAttribute("hasCase") != null)
        {
            ++cyclomaticComplexity;
        }
    }

    @Override
    public void visitSwitchLabel(InnerNode arg)
    {
        if (arg.getChildAt(0).getType() == GeneratedLexer.CASE)
        {
            getParentNode().setAttribute("hasCase", Boolean.TRUE);
        }
        arg.visitChildren(this);
    }

    /**
     * The type child is visited on its own first, and its type is stored on the declarators node
     * before that node is visited. Each variable declarator then finds its declared type in its
     * own "type" attribute.
     */
    @Override
    public void visitLocalVariableDeclaration(InnerNode arg)
    {
        // LocalVariableType ( DELEGATE_DECLARATION | LocalVariableDeclarators ) |
        Node typeNode = arg.getChildAt(0);
        typeNode.accept(this);
        Object type = typeNode.getAttribute("type");
        Node declaratorsNode = arg.getChildAt(1);
        declaratorsNode.setAttribute("type", type);
        declaratorsNode.accept(this);
    }

    /**
     * The declared type arrives preset in this node's "type" attribute. With an initializer, the
     * initializer is visited before the name is declared, so the initializer cannot see the new
     * variable. For `var`, a non-null initializer type replaces the ImplicitType and no
     * LOCAL_VARIABLE_TYPE dependency is added, because the type was never written in the source.
     * When the initializer type is null, ImplicitType stays the declared type.
     */
    @Override
    public void visitVariableDeclarator(InnerNode arg)
    {
        ISignatureType type = (ISignatureType) arg.getAttribute("type");
        Node idNode = arg.getChildAt(0);
        String name = idNode.getLexeme();
        Position pos = idNode.getPosition();

        boolean createTypeDependency = true;
        if (arg.size() > 1)
        {
            Node initializerNode = arg.getChild("LocalVariableInitializer");
            assert initializerNode != null;
            initializerNode.accept(this);
            if (type instanceof ImplicitType)
            {
                ISignatureType impliedType = (ISignatureType) initializerNode.getAttribute("type");
                if (impliedType != null)
                {
                    type = impliedType;
                    createTypeDependency = false;
                }
            }
        }
        if (type != null)
        {
            if (createTypeDependency && !trialMode)
            {
                DependencyCreationVisitor.createDependency(owner, type, CSharpDependencyType.LOCAL_VARIABLE_TYPE, pos.getLine());
            }
            // A variable whose type stayed null is not declared. Later uses of its name then go on
            // to member lookup.
            scope.declare(name, type);
        }
    }

    /**
     * A non-empty block opens its own scope for the declarations inside it. The block's type is
     * taken from its first child, not its last, and is VOID when that child has no type. An empty
     * block is VOID and opens no scope.
     */
    @Override
    public void visitBlock(InnerNode arg)
    {
        if (arg.size() > 0)
        {
            scope = new Scope(scope);
            arg.visitChildren(this);
            Object type = arg.getChildAt(0)
                    .getAttribute("type");
            if (type != null)
            {
                arg.setAttribute("type", type);
            }
            else
            {
                arg.setAttribute("type", BasicType.VOID);
            }
            scope = scope.getParent();
        }
        else
        {
            arg.setAttribute("type", BasicType.VOID);
        }
    }

    /**
     * The loop variable's type is visited first, then the collection expression, before the loop
     * scope opens, so the variable is not visible inside its own collection expression. For `var`,
     * ElementTypeResolver derives the element type from the collection's type. An explicit type
     * instead gets a LOCAL_VARIABLE_TYPE dependency. If the element type comes out null, an
     * ImplicitType placeholder is declared so the name still resolves inside the body.
     */
    @Override
    public void visitForeachStatement(InnerNode arg)
    {
        Node typeNode = arg.getChild("LocalVariableType");
        Node idNode = arg.getChild("IDENT");
        assert typeNode != null;
        assert idNode != null;
        typeNode.accept(this);
        ISignatureType type = (ISignatureType) typeNode.getAttribute("type");
        String name = idNode.getLexeme();
        final int size = arg.size();

        // The expression is the second-to-last child, the embedded statement is always the last child

        Node exprNode = arg.getChildAt(size - 2);
        exprNode.accept(this);
        if (type instanceof ImplicitType)
        {
            ISignatureType exprType = (ISignatureType) exprNode.getAttribute("type");
            type = ElementTypeResolver.resolveElementType(registry, this, exprType);
        }
        else
        {
            if (!trialMode)
            {
                final Position pos = typeNode.getPosition();
                DependencyCreationVisitor.createDependency(owner, type, CSharpDependencyType.LOCAL_VARIABLE_TYPE, pos.getLine());
            }
        }

        scope = new Scope(scope);
        if (type == null)
        {
            type = new ImplicitType();
        }
        scope.declare(name, type);
        Node embeddedStatement = arg.getChildAt(size - 1);
        embeddedStatement.accept(this);
        scope = scope.getParent();
    }

    /**
     * With a Type child, a CATCH_TYPE dependency is recorded at the first child's line. When an
     * identifier is present, a scope declares it with the exception type, and the optional
     * Expression child is visited inside that scope before the block. Without an identifier, only
     * the block is visited. Clauses with no Type child just have their children visited.
     */
    @Override
    public void visitCatchClause(InnerNode arg)
    {
        // Type IDENT? Block |
        // Type Block |
        // GENERIC_DOTTED_NAME AS_PRODUCT IDENT Block |
        // Block |
        // SUM IDENT? Block
        Node typeNode = arg.getChild("Type");
        if (typeNode != null)
        {
            typeNode.accept(this);
            ISignatureType type = (ISignatureType) typeNode.getAttribute("type");
            Node idNode = arg.getChild("IDENT");
            Node blockNode = arg.getChild("Block");
            Node expressionNode = arg.getChild("Expression");
            if (!trialMode)
            {
                DependencyCreationVisitor.createDependency(owner, type, CSharpDependencyType.CATCH_TYPE, arg.getChildAt(0).getPosition().getLine());
            }
            if (idNode != null)
            {
                scope = new Scope(scope);
                scope.declare(idNode.getLexeme(), type);
                if (expressionNode != null)
                {
                    expressionNode.accept(this);
                }
                blockNode.accept(this);
                scope = scope.getParent();
            }
            else
            {
                blockNode.accept(this);
            }
        }
        else
        {
            arg.visitChildren(this);
        }
    }

    /**
     * The from clause is visited before the scope opens, so its range variable is declared only
     * for the body. queryType is cleared so only this query's select or group clause can set it,
     * and both queryType and currentSequenceType are restored at the end for the enclosing query.
     * The expression's own "type" is set only when queryType came out non-null, and in the
     * sequence case only when a matching Select extension is found.
     */
    @Override
    public void visitQueryExpression(InnerNode arg)
    {
        // FromClause QueryBody
        Node fromNode = arg.getChildAt(0);
        Node bodyNode = arg.getChildAt(1);
        ComplexType oldSpecialType = currentSequenceType;

        fromNode.accept(this);
        String name = fromNode.getString("name");
        ISignatureType type = (ISignatureType) fromNode.getAttribute("type");

        ISignatureType oldQueryType = queryType;
        queryType = null;

        scope = new Scope(scope);
        if (type == null)
        {
            type = new ImplicitType();
        }
        scope.declare(name, type);

        bodyNode.accept(this);

        scope = scope.getParent();

        if (queryType != null)
        {
            if (currentSequenceType != null)
            {
                // We have the from-clause of the form: T t in y
                // If we found a group-by clause (queryType != null) with elementType T and groupByType K, the type of the complete out expression becomes IEnumerable<IGrouping<K,T>>
                // Therefore, it is easier to check whether an extension method 'Select' exists that is applicable for y
                List<ExtensionMethodInfo> selectMethods = context.findCandidates(registry, dependencyElement, "Select", 1, 2);
                for (ExtensionMethodInfo ext : selectMethods)
                {
                    // The cast assumes every candidate's extended type is a ComplexType.
                    ComplexType extendedType = (ComplexType) ext.getExtendedType();
                    if (currentSequenceType.getType() == extendedType.getType() || extendedType.acceptsConversionFrom(registry, currentSequenceType) != null)
                    {
                        final IGenericParameter param = currentSequenceType.getType()
                                .getGenericParameterAt(0);
                        GenericParameterInstantiation[] inst = new GenericParameterInstantiation[]
                        { new GenericParameterInstantiation(param, queryType) };
                        // Rebuilds the source's own generic type with queryType as its single
                        // argument. For example, a source S<A> whose select yields B gives the
                        // query the type S<B>.
                        queryType = new ComplexType(currentSequenceType.getType(), inst);
                        arg.setAttribute("type", queryType);
                        break;
                    }
                }
            }
            else // we're out of luck: we haven't seen an extension method before
            {
                // Used when the from clause resolved its element type normally. The query result
                // is then IQueryable<queryType>; if the registry lacks IQueryable`1, the node gets
                // no type.
                ILogicalType enumerable = registry.getTypeByLogicalName("System.Linq.IQueryable`1", dependencyElement);
                if (enumerable != null)
                {
                    final IGenericParameter param = enumerable.getGenericParameterAt(0);
                    GenericParameterInstantiation[] inst = new GenericParameterInstantiation[]
                    { new GenericParameterInstantiation(param, queryType) };
                    queryType = new ComplexType(enumerable, inst);
                    arg.setAttribute("type", queryType);
                }
            }
        }
        queryType = oldQueryType;
        currentSequenceType = oldSpecialType;
    }

    /**
     * The second child is the projected expression, and its type becomes the query's element type.
     */
    @Override
    public void visitSelectClause(InnerNode arg)
    {
        // SELECT_KEYWORD IDENT? Expression
        arg.visitChildren(this);
        queryType = (ISignatureType) arg.getChildAt(1).getAttribute("type");
    }

    /**
     * Element and key are children 1 and 3. Their types build IGrouping<key, element>, which
     * becomes queryType. If either type is missing, an error is logged and queryType keeps its
     * previous value.
     */
    @Override
    public void visitGroupClause(InnerNode arg)
    {
        // GROUP_KEYWORD IDENT? Expression by_keyword Expression
        arg.visitChildren(this);
        assert arg.size() == 4;
        Node elementNode = arg.getChildAt(1);
        Node groupByNode = arg.getChildAt(3);
        ISignatureType elementType = (ISignatureType) elementNode.getAttribute("type");
        ISignatureType groupByType = (ISignatureType) groupByNode.getAttribute("type");
        if (elementType != null && groupByType != null)
        {
            final ILogicalType groupingType = registry.getTypeByLogicalName("System.Linq.IGrouping`2", dependencyElement);
            assert groupingType != null;
            GenericParameterInstantiation[] inst = new GenericParameterInstantiation[]
            { new GenericParameterInstantiation(groupingType.getGenericParameterAt(0), groupByType),
                    new GenericParameterInstantiation(groupingType.getGenericParameterAt(1), elementType) };
            queryType = new ComplexType(groupingType, inst);
        }
        else
        {
            LOG.error(String.format("Failed type resolution at %s, elementType=%s, groupByType=%s", arg.getPosition(), elementType, groupByType));
        }
    }

    /**
     * An explicit Type child sets the range variable's type directly. Otherwise the source
     * expression's element type is used. When ElementTypeResolver cannot find one and the source
     * has exactly one generic argument, that argument becomes the element type and the source is
     * remembered in currentSequenceType. An unknown source type yields ImplicitType. The range
     * variable's name and type are exposed so visitQueryExpression or visitQueryBody can declare
     * it.
     */
    @Override
    public void visitFromClause(InnerNode arg)
    {
        // FROM_KEYWORD Type? IDENT IN_KEYWORD Expression
        arg.visitChildren(this);
        Node typeNode = arg.getChild("Type");
        Node exprNode = arg.getChildAt(arg.size() - 1);

        ISignatureType type;

        if (typeNode != null)
        {
            type = (ISignatureType) typeNode.getAttribute("type");
        }
        else
        {
            type = (ISignatureType) exprNode.getAttribute("type");
            if (type == null)
            {
                type = new ImplicitType();
            }
            else
            {
                ISignatureType itemType = ElementTypeResolver.resolveElementType(registry, this, type);
                if (itemType != null)
                {
                    type = itemType;
                }
                else if (type.getGenericParameters().length == 1)
                {
                    // The cast assumes a type with one generic argument is a ComplexType.
                    // currentSequenceType stays set until the enclosing visitQueryExpression
                    // restores it.
                    currentSequenceType = (ComplexType) type;
                    type = type.getGenericParameters()[0];
                    // Generic arguments can come wrapped in GenericParameterInstantiation. The
                    // instantiated type is unwrapped so the range variable gets the concrete type.
                    if (type instanceof GenericParameterInstantiation)
                    {
                        type = ((GenericParameterInstantiation) type).getType();
                    }
                }
            }
        }

        final Node idNode = arg.getChild("IDENT");
        arg.setAttribute("name", idNode.getLexeme());
        arg.setAttribute("type", type);
    }

    /**
     * The fourth child is the bound expression. Its type and the identifier are exposed for
     * visitQueryBody to declare.
     */
    @Override
    public void visitLetClause(InnerNode arg)
    {
        // LET_KEYWORD IDENT EQUALS_KEY Expression
        arg.visitChildren(this);
        assert arg.size() == 4;
        Node idNode = arg.getChild("IDENT");
        ISignatureType type = (ISignatureType) arg.getChildAt(3).getAttribute("type");
        arg.setAttribute("name", idNode.getLexeme());
        arg.setAttribute("type", type);
    }

    /**
     * Opens a scope for the whole body. Each QueryBodyClause's name is declared only after that
     * clause has been visited, so a clause sees the names of earlier clauses but not its own.
     */
    @Override
    public void visitQueryBody(InnerNode arg)
    {
        // QueryBodyClause* SelectOrGroupClause QueryContinuation?
        scope = new Scope(scope);
        for (Node child : arg.getChildren())
        {
            child.accept(this);
            if (child.getNodeName()
                    .equals("QueryBodyClause"))
            {
                // Currently, only QueryBodyClause defines names for the scope.
                // Adapt this code, once other clauses also allow to define names (name, type).
                final String name = child.getString("name");
                // Where/ordering clauses expose no name and declare nothing. A named clause
                // without a type is declared as ImplicitType.
                if (name != null)
                {
                    ISignatureType type = (ISignatureType) child.getAttribute("type");
                    if (type == null)
                    {
                        type = new ImplicitType();
                    }
                    scope.declare(name, type);
                }
            }
        }
        scope = scope.getParent();
    }

    /**
     * Only the first child is visited. Its name and type are passed up for visitQueryBody.
     */
    @Override
    public void visitQueryBodyClause(InnerNode arg)
    {
        // FromClause | LetClause | WhereClause | JoinClause | JoinIntoClause | OrderingClause
        Node first = arg.getChildAt(0);
        first.accept(this);
        arg.setAttribute("name", first.getAttribute("name"));
        arg.setAttribute("type", first.getAttribute("type"));
    }

    /**
     * The join identifier is declared in a new scope with the current queryType, not with the
     * element type of its own source expression. If no select or group has set queryType yet, an
     * error is logged and ImplicitType is stored in queryType and used for the identifier.
     */
    @Override
    public void visitJoinClause(InnerNode arg)
    {
        // JOIN_KEYWORD Type? IDENT IN_KEYWORD Expression ON_KEYWORD Expression EQUALS_KEY Expression JoinIntoClause?
        scope = new Scope(scope);
        Node idNode = arg.getChild("IDENT");
        if (queryType == null)
        {
            LOG.error(String.format("Failed to resolve query type at '%s'", arg.getPosition()));
            queryType = new ImplicitType();
        }
        scope.declare(idNode.getLexeme(), queryType);

        arg.visitChildren(this);
        scope = scope.getParent();
    }

    /**
     * An ordering clause is handled exactly like a join-into clause, including its scope behaviour
     * and continuation identifier.
     */
    @Override
    public void visitOrderingClause(InnerNode arg)
    {
        // ORDERBY_KEYWORD IDENT IN_KEYWORD Expression ((ASCENDING_KEY|DESCENDING_KEY)? (COMMA_KEY IDENT IN_KEYWORD Expression)* QueryContinuation?)?
        // For simplicity, we visit this clause just like the JoinInto clause
        visitJoinIntoClause(arg);
    }

    /**
     * Declares names directly in the current scope without opening a new one, so they stay visible
     * to later clauses of the enclosing scope. An explicit Type declares the identifier at once.
     * Otherwise every child whose node name contains "Expression" is visited, and the first such
     * child supplies the type. Its element type comes from ElementTypeResolver and is declared for
     * the identifier. If either type cannot be resolved, an error is logged and the method returns
     * early, so remaining children and the continuation identifier are skipped.
     */
    @Override
    public void visitJoinIntoClause(InnerNode arg)
    {
        // Type? IDENT (COMMA_KEY IDENT IN_KEYWORD Expression)* QueryContinuation?
        Node typeNode = arg.getChild("Type");
        ISignatureType type = null;
        ISignatureType itemType = null;

        if (typeNode != null)
        {
            typeNode.accept(this);
            type = (ISignatureType) typeNode.getAttribute("type");
            assert type != null;
        }

        Node idNode = arg.getChild("IDENT");
        if (type != null)
        {
            itemType = type;
            scope.declare(idNode.getLexeme(), itemType);
        }

        for (Node node : arg.getChildren())
        {
            if (node.getNodeName()
                    .contains("Expression"))
            {
                node.accept(this);
                if (type == null)
                {
                    type = (ISignatureType) node.getAttribute("type");
                    if (type == null)
                    {
                        LOG.error(String.format("Cannot resolve type of '%s' at %s", idNode.getLexeme(), idNode.getPosition()));
                        return;
                    }

                    itemType = ElementTypeResolver.resolveElementType(registry, this, type);
                    if (itemType == null)
                    {
                        LOG.error(String.format("Cannot resolve item type of '%s' at %s", idNode.getLexeme(), idNode.getPosition()));
                        return;
                    }

                    scope.declare(idNode.getLexeme(), itemType);
                }
            }
        }

        // A trailing identifier names a continuation. It is declared as IEnumerable of the item
        // type, for example IEnumerable<Order> when the item type is Order.
        final Node lastNode = arg.getChildAt(arg.size() - 1);
        if (lastNode.getType() == GeneratedLexer.IDENT)
        {
            if (enumerableType == null)
            {
                enumerableType = registry.getTypeByLogicalName(IENUMERABLE_TYPE_NAME, null);
                assert enumerableType != null;
            }
            ComplexType enumerable = new ComplexType(enumerableType, new ISignatureType[] { itemType });
            scope.declare(lastNode.getLexeme(), enumerable);
        }
    }

    /**
     * For `await`, the operand is visited and its single generic argument becomes the result, so
     * an operand of type Task<int> yields int; an operand with no single type argument keeps its
     * own type. For an ordinary call, the arguments are collected (and visited) first and attached
     * to the callee under ARGS_KEY. Visiting the callee afterwards lets member resolution choose
     * an overload and yield the return type.
     */
    @Override
    public void visitInvocation(InnerNode arg)
    {
        Node first = arg.getChildAt(0);
        ISignatureType type = null;

        if (first.getType() == GeneratedLexer.AWAIT)
        {
            // unwrap the single generic type argument of the operand type
            Node second = arg.getChildAt(1);
            second.accept(this);
            type = (ISignatureType) second.getAttribute("type");
            if (type != null && type.getGenericParameters().length == 1)
            {
                type = type.getGenericParameters()[0];
                if (type instanceof GenericParameterInstantiation)
                {
                    type = ((GenericParameterInstantiation) type).getType();
                }
            }
        }
        else
        {
            final Argument2[] args = collectArguments(arg);
            first.setAttribute(ARGS_KEY, args);
            first.accept(this);
            type = (ISignatureType) first.getAttribute("type");
        }

        arg.setAttribute("type", type);
    }

    /**
     * The left side must have a function type. A method group with exactly one method is taken
     * directly; otherwise the group is matched against the delegate's signature. A match adds a
     * DELEGATE_INITIALIZATION dependency. Both failures go straight to parseResult rather than
     * reportError, so they are recorded even in trial mode.
     */
    private void resolveDelegateAssignment(Node opNode, ISignatureType leftType, MethodSet rightType)
    {
        final Position pos = opNode.getPosition();
        final ISignatureType delegateType = leftType.getFunctionType(registry, null);
        if (delegateType != null)
        {
            IMethodSet set = rightType.getMethods();
            ProgrammingElement match = set.getMethodIfSingle();
            if (match == null)
            {
                match = rightType.match(registry, delegateType);
            }
            if (match != null)
            {
                addDependency(CSharpDependencyType.DELEGATE_INITIALIZATION, match, pos.getLine());
            }
            else
            {
                // Cannot resolve overloaded method on right side of assignment
                parseResult.addError(sourceFile, pos.getLine(), pos.getColumn(), "Cannot resolve overloaded method on right side of assignment");
            }
        }
        else
        {
            // Left side of assignment must be a delegate or event
            parseResult.addError(sourceFile, pos.getLine(), pos.getColumn(), "Left side of assignment must be a delegate or event");
        }
    }

    /**
     * Only checks that the left side has a function type, reporting an error otherwise. No
     * dependency on any extension method is recorded here.
     */
    private void resolveExtensionAssignment(Node opNode, ISignatureType leftType, PotentialExtensionMethod rightType)
    {
        FunctionReturning delegateType = (FunctionReturning) leftType.getFunctionType(registry, null);
        if (delegateType == null)
        {
            final Position pos = opNode.getPosition();
            // Left side of assignment must be a delegate or event
            parseResult.addError(sourceFile, pos.getLine(), pos.getColumn(), "Left side of assignment must be a delegate or event");
        }
    }

    /**
     * The operator token code is attached to the left operand before the children are visited, so
     * the target resolves as written. If either side's type is unknown, the expression just takes
     * the left operand's type.
     */
    @Override
    public void visitAssignmentOperator(InnerNode arg)
    {
        // PrimaryExpression ASSIGNMENT_OPERATOR Expression
        Node opNode = arg.getChildAt(1);
        int operator = opNode.getType();
        Node first = arg.getChildAt(0);
        first.setAttribute(ASSIGN_OP_KEY, operator);
        arg.visitChildren(this);
        ISignatureType leftType = (ISignatureType) arg.getChildAt(0).getAttribute("type");
        ISignatureType rightType = (ISignatureType) arg.getChildAt(2).getAttribute("type");
        if (leftType == null || rightType == null)
        {
            arg.setAttribute("type", first.getAttribute("type"));
            return;
        }
        // For operator token code 108, the right side is checked against the left. A method group
        // becomes a delegate assignment and an extension candidate is checked against the left
        // side's delegate type. For any other value, when the types are not equivalent and the
        // conversion uses an implicit conversion operator, an IMPLICIT_CONVERSION dependency is
        // added.
        if (operator == 108)
        {
            if (rightType instanceof MethodSet)
            {
                resolveDelegateAssignment(opNode, leftType, (MethodSet) rightType);
            }
            else if (rightType instanceof PotentialExtensionMethod)
            {
                resolveExtensionAssignment(opNode, leftType, (PotentialExtensionMethod) rightType);
            }
            else
            {
                if (!leftType.isEquivalentTo(registry, rightType))
                {
                    ConversionInfo conversion = leftType.acceptsConversionFrom(registry, rightType);
                    if (conversion != null && conversion.implicitConversionUsed())
                    {
                        final Position pos = arg.getChildAt(1)
                                .getPosition();
                        addDependency(CSharpDependencyType.IMPLICIT_CONVERSION, conversion.getImplicitConversionOperator(), pos.getLine());
                    }
                }
            }
        }
        else
        {
            // For the other operator codes, only a ComplexType left side is examined. Method
            // groups and extension candidates go through the delegate checks, and anything else
            // goes to operator overload resolution, whose return type is ignored because the
            // expression keeps the left type.
            if (leftType instanceof ComplexType)
            {
                if (rightType instanceof MethodSet)
                {
                    resolveDelegateAssignment(opNode, leftType, (MethodSet) rightType);
                }
                else if (rightType instanceof PotentialExtensionMethod)
                {
                    resolveExtensionAssignment(opNode, leftType, (PotentialExtensionMethod) rightType);
                }
                else
                {
                    resolveOperatorOverload(opNode, leftType, rightType);
                }
            }
        }
        arg.setAttribute("type", first.getAttribute("type"));
    }

    /**
     * All member-level dependencies pass through here. In trial mode nothing is recorded, so a
     * failed lambda typing attempt leaves the owner unchanged.
     */
    private void addDependency(CSharpDependencyType type, ProgrammingElement target, int line)
    {
        if (!trialMode)
        {
            ParserDependency dep = DependencyFactory.addDependency(type, owner, target, line);
            owner.addDependencyIfNotPresent(dep);
        }
    }

    /**
     * The assignment operator and arguments are passed on to the first child only when its node
     * name is PrimaryNoArrayCreationExpression. With more than one child the node is an element
     * access. An array yields its element type. A ComplexType yields an indexer chosen by the
     * index expressions' types. A string yields char. Any other type yields null. The resolved
     * element is always passed up, while is_base is passed up only when a type was found.
     */
    @Override
    public void visitMemberAccess(InnerNode arg)
    {
        final Object assignOp = arg.getAttribute(ASSIGN_OP_KEY);
        Argument2[] arguments = (Argument2[]) arg.getAttribute(ARGS_KEY);
        Node first = arg.getChildAt(0);
        if (first.getNodeName()
                .equals(("PrimaryNoArrayCreationExpression")))
        {
            if (assignOp != null)
            {
                first.setAttribute(ASSIGN_OP_KEY, assignOp);
            }
            if (arguments != null)
            {
                first.setAttribute(ARGS_KEY, arguments);
            }
        }
        arg.visitChildren(this);
        ISignatureType type = (ISignatureType) first.getAttribute("type");
        NamedElement element = (NamedElement) first.getAttribute(ELEMENT_KEY);
        if (type != null)
        {
            // The receiver type is resolved against the registry before the array, complex-type
            // and string checks below.
            type = type.resolveType(registry);
        }
        if (arg.size() > 1)
        {
            if (type instanceof ArrayOf)
            {
                ArrayOf arrayType = (ArrayOf) type;
                type = arrayType.getType();
            }
            else if (type instanceof ComplexType)
            {
                ComplexType complexType = (ComplexType) type;
                if (complexType.getType() != null)
                {
                    // The index expressions are read from the second-to-last child, one argument
                    // type per child, and handed to selectIndexer.
                    InnerNode exprList = (InnerNode) arg.getChildAt(arg.size() - 2);
                    ISignatureType[] types = new ISignatureType[exprList.size()];
                    for (int i = 0; i < exprList.size(); ++i)
                    {
                        types[i] = (ISignatureType) exprList.getChildAt(i)
                                .getAttribute("type");
                    }
                    IndexerMatch match = complexType.getType()
                            .selectIndexer(registry, types);
                    if (match != null)
                    {
                        ProgrammingElement indexerElement = match.getIndexer();
                        final Position pos = first.getPosition();
                        type = complexType.getType()
                                .getSignature(indexerElement);
                        assert type != null;
                        // The indexer's signature is instantiated with the receiver's generic
                        // arguments and normalised, so a signature written in the type's own
                        // parameters comes out in concrete types. An assignment context records
                        // WRITE on the indexer and any other context records READ; each implicit
                        // conversion the match needed also adds a dependency.
                        type = NormalizationVisitor.normalize(InstantiationContext.getContext(type, complexType.getGenericParameters()));
                        if (assignOp != null)
                        {
                            addDependency(CSharpDependencyType.WRITE, indexerElement, pos.getLine());
                        }
                        else
                        {
                            addDependency(CSharpDependencyType.READ, indexerElement, pos.getLine());
                        }
                        for (ConversionInfo conversion : match.getImplicitConversions())
                        {
                            assert conversion.implicitConversionUsed();
                            addDependency(CSharpDependencyType.IMPLICIT_CONVERSION, conversion.getImplicitConversionOperator(), pos.getLine());
                        }
                    }
                    else
                    {
                        // Cannot find indexer
                        final Position pos = first.getPosition();
                        parseResult.addError(sourceFile, pos.getLine(), pos.getColumn(), "Cannot find indexer");
                    }
                }
            }
            else if (type == BasicType.STRING)
            {
                type = BasicType.CHAR;
            }
            else
            {
                type = null;
            }
            if (type != null)
            {
                // If the indexed value is itself invoked, its function type's return type becomes
                // the result. Otherwise a warning is logged and the type is left unchanged.
                if (arguments != null)
                {
                    type = type.getFunctionType(registry, null);
                    if (type instanceof FunctionReturning)
                    {
                        type = ((FunctionReturning) type).getReturnType();
                    }
                    else
                    {
                        LOG.warn(String.format("Problem processing PrimaryExpression delegate call at %s", arg.getPosition()));
                    }
                }

                // A NULLABLE token as the second child wraps the result in NullableType.
                if (arg.getChildAt(1).getType() == GeneratedLexer.NULLABLE)
                {
                    type = new NullableType(type);
                }
            }
        }
        if (type == null)
        {
            arg.setAttribute(ELEMENT_KEY, element);
        }
        else
        {
            arg.setAttribute("type", type);
            arg.setAttribute(ELEMENT_KEY, element);
            arg.setAttribute(IS_BASE_KEY, first.getAttribute(IS_BASE_KEY));
        }
    }

    /**
     * The first child is the operator token and the second is the operand. On a ComplexType, `+`,
     * `-`, `!` and the NEGATE token (looked up as "~") try a user-defined operator. `&` builds a
     * pointer and `*` strips one. `!` on any other operand gives bool. `await` takes the operand's
     * single generic argument.
     */
    @Override
    public void visitUnaryExpression(InnerNode arg)
    {
        assert arg.size() == 2;
        arg.visitChildren(this);
        Node first = arg.getChildAt(0);
        Node second = arg.getChildAt(1);
        ISignatureType type = (ISignatureType) second.getAttribute("type");
        final Position pos = first.getPosition();
        switch (first.getType())
        {
            case GeneratedLexer.PLUS:
                if (type instanceof ComplexType) // invoke class operator
                {
                    type = resolveUnaryOperator(arg, "+", pos, (ComplexType) type);
                }
                break;
            case GeneratedLexer.AND:
                type = new PointerTo(type);
                break;
            case GeneratedLexer.MULT:
                if (type instanceof PointerTo)
                {
                    PointerTo pt = (PointerTo) type;
                    type = pt.getType(); // continue resolving with pointer target type
                }
                break;
            case GeneratedLexer.NOT:
                if (type instanceof ComplexType) // invoke class operator
                {
                    type = resolveUnaryOperator(arg, "!", pos, (ComplexType) type);
                }
                else
                {
                    type = BasicType.BOOL;
                }
                break;
            case GeneratedLexer.NEGATE:
                if (type instanceof ComplexType) // invoke class operator
                {
                    type = resolveUnaryOperator(arg, "~", pos, (ComplexType) type);
                }
                break;
            case GeneratedLexer.MINUS:
                if (type instanceof ComplexType) // invoke class operator
                {
                    type = resolveUnaryOperator(arg, "-", pos, (ComplexType) type);
                }
                break;
            case GeneratedLexer.AWAIT:
                // unwrap the single generic type argument of the operand type
                if (type != null && type.getGenericParameters().length == 1)
                {
                    type = type.getGenericParameters()[0];
                    if (type instanceof GenericParameterInstantiation)
                    {
                        type = ((GenericParameterInstantiation) type).getType();
                    }
                }
                break;
            default:
                break;
        }
        // Skipped when the type is null. This is what keeps the return type that
        // resolveMemberAccess already stored on this node when a user-defined operator was found.
        if (type != null)
        {
            arg.setAttribute("type", type);
        }
    }

    /**
     * Enum types and types with no logical type skip the lookup. When "operator" plus the symbol
     * exists, it is resolved like a static call with the operand as its one argument. That call
     * records the dependency and stores the operator's return type on the node itself. This method
     * then returns null so the caller does not overwrite it. If the operator is not found, the
     * operand type is returned unchanged.
     */
    private ISignatureType resolveUnaryOperator(InnerNode arg, String oid, Position pos, ComplexType type)
    {
        if (type.getType() == null)
        {
            return null;
        }

        if (type.getType()
                .getKind() != TypeKind.ENUM)
        {
            final String opName = "operator" + oid;
            TypedElement te = type.lookup(registry, opName, ISignatureType.EMPTY);
            if (te != null)
            {
                Argument2[] args =
                { new Argument2(null, type) };

                resolveMemberAccess(arg, opName, pos, true, false, null, te, args, ISignatureType.EMPTY, false, false);
                type = null;
            }
        }
        return type;
    }

    /**
     * The operand is the second child. It is marked with a fixed non-null code (124 here, 123 in
     * visitPreDecrement) so resolveMemberAccess records it as written.
     */
    @Override
    public void visitPreIncrement(InnerNode arg)
    {
        arg.getChildAt(1).setAttribute(ASSIGN_OP_KEY, 124);
        arg.visitChildren(this);
        arg.setAttribute("type", arg.getChildAt(1).getAttribute("type"));
    }

    @Override
    public void visitPreDecrement(InnerNode arg)
    {
        arg.getChildAt(1).setAttribute(ASSIGN_OP_KEY, 123);
        arg.visitChildren(this);
        arg.setAttribute("type", arg.getChildAt(1).getAttribute("type"));
    }

    /**
     * Checked and unchecked blocks open their own scope, so names declared inside do not outlive
     * the block.
     */
    @Override
    public void visitCheckedBlock(InnerNode arg)
    {
        scope = new Scope(scope);
        arg.visitChildren(this);
        scope = scope.getParent();
    }

    @Override
    public void visitUncheckedBlock(InnerNode arg)
    {
        scope = new Scope(scope);
        arg.visitChildren(this);
        scope = scope.getParent();
    }

    /**
     * Requires that the node already carries a type from its parent, as
     * visitLocalVariableDeclaration provides for its declarators node. That type is copied onto
     * each child before the child is visited, so every declarator in a list gets the declared
     * type.
     */
    @Override
    public void visitSameTypeChildren(InnerNode arg)
    {
        Object type = arg.getAttribute("type");
        assert type != null;
        for (Node node : arg.getChildren())
        {
            node.setAttribute("type", type);
            node.accept(this);
        }
    }

    /**
     * visitTypeCopy and visitChildTypeCopy behave the same way: visit all children, then take the
     * first child's type.
     */
    @Override
    public void visitTypeCopy(InnerNode node)
    {
        node.visitChildren(this);
        node.setAttribute("type", node.getChildAt(0)
                .getAttribute("type"));
    }

    @Override
    public void visitChildTypeCopy(InnerNode node)
    {
        node.visitChildren(this);
        node.setAttribute("type", node.getChildAt(0)
                .getAttribute("type"));
    }

    /**
     * An explicit Type must resolve to a non-null type. The `var` form yields a fresh ImplicitType
     * marker, which the variable declarator or foreach then replaces with the inferred type when
     * it can.
     */
    @Override
    public void visitLocalVariableType(InnerNode arg)
    {
        // Type | VoidKeyword | VarKeyword
        ISignatureType type;
        Node typeNode = arg.getChild("Type");
        if (typeNode != null)
        {
            typeNode.accept(this);
            type = (ISignatureType) typeNode.getAttribute("type");
            assert type != null;
        }
        else
        {
            assert arg.getChildAt(0)
                    .getType() == GeneratedLexer.VAR;
            type = new ImplicitType();
        }
        arg.setAttribute("type", type);
    }

    /**
     * In trial mode an error is only counted. visit(...) uses that count to reject a lambda typing
     * attempt without reporting anything.
     */
    private void reportError(int line, int col, String message)
    {
        if (!trialMode)
        {
            parseResult.addError(sourceFile, line, col, message);
        }
        else
        {
            ++errorCount;
        }
    }

    @Override
    public void visitChecked(InnerNode arg)
    {
        visitCheckedExpression(arg);
    }

    /**
     * The operand is the second child, and its type passes through unchanged.
     */
    @Override
    public void visitCheckedExpression(InnerNode arg)
    {
        arg.visitChildren(this);
        assert arg.size() == 2;
        Node expr = arg.getChildAt(1);
        arg.setAttribute("type", expr.getAttribute("type"));
    }

    /**
     * Records a call to a resolved method, or reports "Cannot resolve call" when method is null.
     * Virtual methods become VIRTUAL_CALL unless the call goes through `base`, which gives CALL.
     * Non-virtual constructors give CONSTRUCTOR_CALL, and all others give CALL. The virtual check
     * comes first, so a virtual constructor would be recorded as a virtual or base call. Implicit
     * conversions and delegate initializers are recorded even when method is null.
     */
    private void checkMethodCall(CSharpMethod method, List<ProgrammingElement> implicitConversionsUsed, List<ProgrammingElement> delegateInitializers,
            String name, Position pos, boolean isBaseAccess)
    {
        if (method == null)
        {
            reportError(pos.getLine(), pos.getColumn(), String.format("Cannot resolve call to '%s'", name));
        }
        else
        {
            if (method.isVirtual())
            {
                if (isBaseAccess)
                {
                    addDependency(CSharpDependencyType.CALL, method, pos.getLine());
                }
                else
                {
                    addDependency(CSharpDependencyType.VIRTUAL_CALL, method, pos.getLine());
                }
            }
            else if (method.getKind() == CSharpMethodType.CONSTRUCTOR)
            {
                addDependency(CSharpDependencyType.CONSTRUCTOR_CALL, method, pos.getLine());
            }
            else
            {
                addDependency(CSharpDependencyType.CALL, method, pos.getLine());
            }
        }
        if (implicitConversionsUsed != null)
        {
            for (ProgrammingElement pe : implicitConversionsUsed)
            {
                addDependency(CSharpDependencyType.IMPLICIT_CONVERSION, pe, pos.getLine());
            }
        }
        if (delegateInitializers != null)
        {
            for (ProgrammingElement pe : delegateInitializers)
            {
                addDependency(CSharpDependencyType.DELEGATE_INITIALIZATION, pe, pos.getLine());
            }
        }
    }

    /**
     * HashSet.add returns false for a node already seen. Only the first visit of a node through
     * this method reaches the superclass, and later visits leave its attributes as computed the
     * first time.
     */
    @Override
    public void visitNode(InnerNode node)
    {
        // Each node is visited only once
        if (visitedNodes.add(node))
        {
            super.visitNode(node);
        }
    }

    /**
     * The argument list is visited here, so argument types exist before the callee is resolved.
     * Each argument keeps its "name" attribute, for named arguments, and its type in source order.
     * Without an ArgumentList the result is Argument2.EMPTY, which still means "called, no
     * arguments", unlike a null ARGS_KEY.
     */
    private Argument2[] collectArguments(InnerNode arg)
    {
        final InnerNode argList = (InnerNode) arg.getChild("ArgumentList");
        if (argList != null)
        {
            final Argument2[] args = new Argument2[argList.size()];
            int i = 0;
            argList.accept(this);
            for (Node node : argList.getChildren())
            {
                args[i++] = new Argument2(node.getString("name"), (ISignatureType) node.getAttribute("type"));
            }
            return args;
        }
        return Argument2.EMPTY;
    }

    /**
     * Chooses an extension method for a call on targetType in two passes. First, candidates with
     * matching argument and type-argument counts are filtered by receiver compatibility. Then each
     * survivor's arguments are checked against its parameters, and the most specific remaining
     * candidate is kept. Returns null when nothing fits.
     */
    private ExtensionMethodInfo findExtensionMethod(String name, ISignatureType targetType, Argument2[] arguments, ISignatureType[] typeArgs)
    {
        List<ExtensionMethodInfo> extensions = context.findCandidates(registry, dependencyElement, name, arguments.length, typeArgs.length);
        if (extensions.size() == 0)
        {
            return null;
        }

        final List<ExtensionMethodInfo> survivors = new ArrayList<ExtensionMethodInfo>();
        for (ExtensionMethodInfo ext : extensions)
        {
            CSharpMethod method = ext.getCSharpMethod();
            ISignatureType[] inferedTypeArgs = typeArgs;
            ISignatureType sig = ext.getAdaptedSignature();
            ISignatureType thisType = ext.getExtendedType();
            // A method with no child elements is checked directly: its extended type must be
            // equivalent to the receiver type or accept a built-in conversion from it.
            if (method.getChildren()
                    .isEmpty())
            {
                if (!thisType.isEquivalentTo(registry, targetType))
                {
                    if (!thisType.acceptsBuiltinConversionFrom(registry, targetType))
                    {
                        continue;
                    }
                }
            }
            else
            {
                // Explicit type arguments are paired with the method's children in order as
                // GenericParameterInstantiation. Without them, type arguments are inferred from
                // the receiver and the call arguments, and a candidate whose inference fails is
                // dropped.
                if (typeArgs.length != 0)
                {
                    final List<NamedElement> formalTypeArgs = method.getChildren();
                    inferedTypeArgs = new ISignatureType[typeArgs.length];
                    for (int i = 0; i < inferedTypeArgs.length; ++i)
                    {
                        inferedTypeArgs[i] = new GenericParameterInstantiation((IGenericParameter) formalTypeArgs.get(i), typeArgs[i]);
                    }
                }
                else
                {
                    inferedTypeArgs = MethodTypeInference.inferWithFirstArgument(registry, this, method, ext.getFullSignature(), targetType, arguments);
                    if (inferedTypeArgs == null)
                    {
                        continue;
                    }
                }
                // Both the parameter signature and the extended type are instantiated with the
                // chosen type arguments and normalised. The receiver is re-checked against the
                // instantiated extended type only when type arguments were explicit.
                sig = InstantiationContext.getContext(sig, inferedTypeArgs);
                sig = NormalizationVisitor.normalize(sig);
                thisType = InstantiationContext.getContext(thisType, inferedTypeArgs);
                thisType = NormalizationVisitor.normalize(thisType);
                if (typeArgs.length > 0 && !thisType.isEquivalentTo(registry, targetType) && !thisType.acceptsBuiltinConversionFrom(registry, targetType))
                {
                    continue;
                }
            }
            // Each survivor gets a fresh ExtensionMethodInfo. Method groups and conversion
            // operators found in the second pass are added to it.
            survivors.add(new ExtensionMethodInfo(thisType, method, (FunctionReturning) sig, null));
        }

        if (survivors.size() > 0)
        {
            ExtensionMethodInfo mostSpecific = null;
            for (ExtensionMethodInfo ext : survivors)
            {
                boolean fail = false;

                // Gives the parameter type that argument i binds to, based on the survivor's
                // adapted parameters and the argument's type.
                final ParameterTypeResolver helper = new ParameterTypeResolver(ext.getAdaptedSignature()
                        .getParameters());
                boolean weakConversion = false;
                for (int i = 0; i < arguments.length; ++i)
                {
                    ISignatureType argType = arguments[i].getType();
                    final ISignatureType mpType = helper.resolveParameterType(registry, i, argType);
                    if (argType == null)
                    {
                        // nothing to check here
                    }
                    else if (argType instanceof LambdaExpression)
                    {
                        LambdaExpression lambda = (LambdaExpression) argType;

                        // A lambda argument is typed against the parameter's delegate type. The
                        // candidate is flagged weak when a lambda that returns a value goes into a
                        // void-returning delegate. A lambda that cannot be typed does not cause a
                        // failure here.
                        if (LambdaTyper.typeLambda(registry, this, mpType, lambda, true))
                        {
                            if (lambda.getReturnType() != BasicType.VOID)
                            {
                                FunctionReturning fr = (FunctionReturning) mpType.getFunctionType(registry, null);
                                if (fr.getReturnType() == BasicType.VOID)
                                {
                                    weakConversion = true;
                                }
                            }
                        }
                    }
                    else if (!mpType.isEquivalentTo(registry, argType))
                    {
                        // A method group argument needs a parameter with a function type and a
                        // matching method in the group. The matched method is remembered for a
                        // DELEGATE_INITIALIZATION dependency. Any other argument that is not
                        // equivalent must be convertible, and an implicit conversion operator is
                        // remembered.
                        if (argType instanceof MethodSet)
                        {
                            final MethodSet ms = (MethodSet) argType;
                            final ISignatureType delegateType = mpType.getFunctionType(registry, null);
                            if (delegateType == null)
                            {
                                fail = true;
                                break;
                            }
                            else
                            {
                                ProgrammingElement matchedMethod = ms.match(registry, delegateType);
                                if (matchedMethod != null)
                                {
                                    ext.addMethod(matchedMethod);
                                }
                                else
                                {
                                    fail = true;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            final ConversionInfo conversion = mpType.acceptsConversionFrom(registry, argType);
                            if (conversion != null)
                            {
                                if (conversion.implicitConversionUsed())
                                {
                                    ext.addConversionOperator(conversion.getImplicitConversionOperator());
                                }
                            }
                            else
                            {
                                fail = true;
                                break;
                            }
                        }
                    }
                }

                if (fail)
                {
                    continue;
                }

                if (weakConversion)
                {
                    ext.markSelected();
                }

                // The first passing candidate is kept at first. A later one replaces it when the
                // current choice is weak and the new one is not. It also replaces it when the
                // current extended type accepts a built-in conversion from the new one, i.e. the
                // new receiver type is narrower. For example, a candidate on B replaces one on A
                // when A accepts a built-in conversion from B.
                if (mostSpecific == null)
                {
                    mostSpecific = ext;
                }
                else if (mostSpecific.isSelected() && !weakConversion)
                {
                    mostSpecific = ext;
                }
                else if (mostSpecific.getExtendedType()
                        .acceptsBuiltinConversionFrom(registry, ext.getExtendedType()))
                {
                    mostSpecific = ext;
                }
            }
            return mostSpecific;
        }
        return null;
    }

    /**
     * Picks the extension method that a method group made only of extension candidates denotes
     * when converted to a delegate. The delegate's parameter types serve as the call arguments.
     * Candidates need the same parameter count and a compatible or inferable receiver. Exactly one
     * survivor yields its method; none or several yield null.
     */
    @Override
    public ProgrammingElement matchPotentialExtension(PotentialExtensionMethod pExt, ISignatureType delegateType)
    {
        final FunctionReturning fr = (FunctionReturning) delegateType;
        final List<IExtensionMethod> survivors = new ArrayList<IExtensionMethod>();

        int paramCount = fr.getParameters().length;
        final Argument2[] arguments = new Argument2[paramCount];
        for (int i = 0; i < paramCount; ++i)
        {
            arguments[i] = new Argument2(null, fr.getParameters()[i].getType());
        }

        for (IExtensionMethod ext : pExt.getExtensions())
        {
            if (paramCount != ext.getAdaptedSignature()
                    .getParameters().length)
            {
                continue;
            }
            ISignatureType thisType = ext.getExtendedType();
            if (ext.getMethod()
                    .getChildren()
                    .isEmpty())
            {
                if (!thisType.isEquivalentTo(registry, pExt.getTargetType()))
                {
                    if (!thisType.acceptsBuiltinConversionFrom(registry, pExt.getTargetType()))
                    {
                        continue;
                    }
                }
            }
            else
            {
                ISignatureType[] inferedTypeArgs = MethodTypeInference.inferWithFirstArgument(registry, this, (CSharpMethod) ext.getMethod(),
                        ext.getFullSignature(), pExt.getTargetType(), arguments);
                if (inferedTypeArgs == null)
                {
                    continue;
                }
            }
            survivors.add(ext);
        }
        if (survivors.size() == 1)
        {
            return survivors.get(0)
                    .getMethod();
        }
        return null;
    }

    /**
     * Null here means the expression is not being invoked, which selects the method-group and
     * read/write paths in resolveMemberAccess.
     */
    private Argument2[] getCachedArguments(InnerNode arg)
    {
        return (Argument2[]) arg.getAttribute(ARGS_KEY);
    }

    /**
     * Turns a looked-up element into an expression type and records the matching dependency. A
     * type becomes TypeOf(type), so a following member access uses static members. A namespace is
     * only passed up as the element. A member gets its signature, plus READ or WRITE, or a CALL
     * when it is invoked and has a function type. Method groups and unresolved names are handled
     * below. Returns true only for a static overload chosen under the Color-Color flag. The final
     * type is normalised and set on the node only when non-null.
     */
    private boolean resolveMemberAccess(InnerNode arg, String id, Position pos, boolean staticElements, boolean instanceElements, ISignatureType targetType,
            TypedElement te, Argument2[] arguments, ISignatureType[] typeArgs, boolean isColorColorFix, boolean isBaseAccess)
    {
        NamedElement element = (te == null ? null : te.getElement());
        ISignatureType type = null;
        boolean result = false;
        assert (te == null || te.getTypeArguments() == typeArgs);

        if (element instanceof ILogicalType)
        {
            if (te.getTypeArguments().length > 0)
            {
                type = new TypeOf(new ComplexType((ILogicalType) element, te.getTypeArguments()));
            }
            else
            {
                type = new TypeOf(new ComplexType((ILogicalType) element));
            }
        }
        else if (element instanceof ILogicalNamespace)
        {
            arg.setAttribute(ELEMENT_KEY, element);
        }
        else if (element instanceof CSharpMember)
        {
            CSharpMember member = (CSharpMember) element;
            type = te.getSignatureOf(member);
            arg.setAttribute(ELEMENT_KEY, member);
            if (arguments != null)
            {
                FunctionReturning fr = (FunctionReturning) NormalizationVisitor.normalize(type)
                        .getFunctionType(registry, null);
                if (fr != null)
                {
                    addDependency(CSharpDependencyType.CALL, member, pos.getLine());
                    type = (fr).getReturnType();
                }
                else
                {
                    // An invoked member without a function type is treated as unresolved, so the
                    // call is then tried as an extension method under the same name.
                    element = null;
                }
            }
            else
            {
                // Code 45 records both WRITE and READ, any other non-null code records WRITE only,
                // and no code records READ.
                final Integer assignOp = (Integer) arg.getAttribute(ASSIGN_OP_KEY);
                if (assignOp != null && assignOp == 45)
                {
                    addDependency(CSharpDependencyType.WRITE, member, pos.getLine());
                    addDependency(CSharpDependencyType.READ, member, pos.getLine());
                }
                else if (assignOp != null)
                {
                    addDependency(CSharpDependencyType.WRITE, member, pos.getLine());
                }
                else
                {
                    addDependency(CSharpDependencyType.READ, member, pos.getLine());
                }
            }
            // When the second child is a CONDITIONAL_DOT token, the member type is wrapped in
            // NullableType here. The check at the end of this method looks at the first child
            // instead.
            if (type != null && arg.size() > 1 && arg.getChildAt(1)
                    .getType() == GeneratedLexer.CONDITIONAL_DOT)
            {
                type = new NullableType(type);
            }
        }

        if (element instanceof MethodOverloadSet || element == null)
        {
            // On a dynamic receiver nothing is resolved. The result stays dynamic, except a method
            // group named ToString gives string.
            if (targetType == BasicType.DYNAMIC)
            {
                if (element == null || !element.getName()
                        .equals("ToString"))
                {
                    type = targetType;
                }
                else
                {
                    type = BasicType.STRING;
                }
            }
            else
            {
                if (arguments == null)
                {
                    if (element == null)
                    {
                        if (instanceElements)
                        {
                            // A name not found on an instance receiver becomes a
                            // PotentialExtensionMethod when any extension of that name exists. It
                            // is resolved later, for example by matchPotentialExtension, once a
                            // delegate type is known. Otherwise "Cannot resolve member" is
                            // reported.
                            List<? extends IExtensionMethod> extensions = context.findCandidates(registry, dependencyElement, id, -1, 0);
                            if (extensions.size() > 0)
                            {
                                type = new PotentialExtensionMethod(targetType, extensions);
                            }
                        }
                        if (type == null)
                        {
                            reportError(pos.getLine(), pos.getColumn(), String.format("Cannot resolve member '%s'", id));
                        }
                    }
                    else
                    {
                        MethodOverloadSet overloaded = (MethodOverloadSet) element;
                        MethodSet ms = null;
                        // A BasicType receiver is replaced with the TypedElement's context type,
                        // because a MethodSet needs a ComplexType receiver.
                        if (targetType instanceof BasicType)
                        {
                            targetType = te.getContext();
                        }
                        assert targetType instanceof ComplexType;
                        // A method group not being called becomes a MethodSet. For instance access
                        // it also carries the same-named extension candidates, so assignment or
                        // argument matching can choose a method later.
                        type = ms = new MethodSet(targetType, overloaded, instanceElements, staticElements, typeArgs);

                        if (instanceElements)
                        {
                            List<? extends IExtensionMethod> extensions = context.findCandidates(registry, dependencyElement, id, -1, 0);
                            if (extensions.size() > 0)
                            {
                                ms.setExtensions(extensions);
                            }
                        }
                    }
                }
                else
                {
                    CSharpMethod selection = null;
                    ExtensionMethodInfo extension = null;
                    List<ProgrammingElement> implicitConversionsUsed = null, delegateInitializersUsed = null;
                    if (element == null)
                    {
                        if (instanceElements)
                        {
                            extension = findExtensionMethod(id, targetType, arguments, typeArgs);
                        }
                    }

                    else
                    {
                        MethodOverloadSet overloaded = (MethodOverloadSet) element;
                        // Overload resolution over the group uses the static/instance flags, the
                        // arguments and the TypedElement's generic parameters and type arguments.
                        // When no overload fits on an instance receiver, extension methods with
                        // the same name are tried.
                        OverloadCandidate match = overloaded.resolve(registry, this, staticElements, instanceElements, arguments, te.getGenericParameters(),
                                te.getTypeArguments());

                        if (match == null)
                        {
                            if (instanceElements)
                            {
                                extension = findExtensionMethod(id, targetType, arguments, typeArgs);
                            }
                        }
                        else
                        {
                            selection = match.getMethod();
                            if (isColorColorFix && selection.isStatic())
                            {
                                result = true;
                            }
                            type = match.getSignature();
                            implicitConversionsUsed = match.getConversions();
                            delegateInitializersUsed = match.getReferencingMethods();
                        }
                    }

                    if (extension != null)
                    {
                        selection = extension.getCSharpMethod();
                        type = extension.getAdaptedSignature();
                        implicitConversionsUsed = extension.getConversionOperators();
                        delegateInitializersUsed = extension.getMethods();
                    }
                    checkMethodCall(selection, implicitConversionsUsed, delegateInitializersUsed, id, pos, isBaseAccess);
                    if (selection != null)
                    {
                        assert type != null;
                        // With explicit type arguments, the chosen method's generic parameters are
                        // paired with them in declaration order before normalising. Lambda
                        // arguments are then typed against the chosen parameters, in the order
                        // Argument2.orderArguments gives for named arguments. The call's type is
                        // the return type.
                        if (te != null && te.getTypeArguments().length > 0)
                        {
                            GenericParameterInstantiation[] inst = new GenericParameterInstantiation[te.getTypeArguments().length];
                            int index = 0;
                            for (CSharpGenericParameter param : selection.getChildren(CSharpGenericParameter.class))
                            {
                                inst[index] = new GenericParameterInstantiation(param, te.getTypeArguments()[index]);
                                ++index;
                            }
                            type = InstantiationContext.getContext(type, inst);
                        }
                        FunctionReturning fr = (FunctionReturning) NormalizationVisitor.normalize(type);
                        LambdaTyper.typeLambdaArguments(registry, this, fr.getParameters(), Argument2.orderArguments(fr, arguments));
                        type = fr.getReturnType();
                    }
                }
            }
        }

        if (type != null)
        {
            type = NormalizationVisitor.normalize(type);
            if (arg.size() > 1 && arg.getChildAt(0)
                    .getType() == GeneratedLexer.CONDITIONAL_DOT)
            {
                type = new NullableType(type);
            }
            arg.setAttribute("type", type);
        }
        return result;
    }

    /**
     * The result is the Type child's type itself, not a TypeOf wrapper.
     */
    @Override
    public void visitTypeOfOperator(InnerNode arg)
    {
        // TypeOf LEFT_PAREN ( Type | VoidKeyword ) GenericDimensionSpecifier? RIGHT_PAREN |
        arg.visitChildren(this);
        final Node typeNode = arg.getChild("Type");
        assert typeNode != null;
        arg.setAttribute("type", typeNode.getAttribute("type"));
    }

    /**
     * Local variables and parameters are looked up in the scope chain first, so they hide members
     * of the same name. In the `alias::name` form the name is the third child, and the alias
     * `global` sets globalScope. Children, including any type argument list, are visited before
     * collectTypeArguments reads their "types" attribute.
     */
    @Override
    public void visitSimpleName(InnerNode arg)
    {
        /*
         * IDENT TypeArgumentList? OptionalArgumentList |
         * IDENT DOUBLE_COLON IdentifierOrKeyword TypeArgumentList? OptionalArgumentList
         */
        Node first = arg.getChildAt(0);
        if (first.getType() == GeneratedLexer.IDENT)
        {
            String id = first.getLexeme();
            boolean globalScope = false;
            if (arg.getChild("DOUBLE_COLON") != null)
            {
                if (id.equals("global"))
                {
                    globalScope = true;
                }

                id = arg.getChildAt(2)
                        .getLexeme();
            }
            ISignatureType type = scope.resolve(id);
            final Position pos = first.getPosition();
            arg.visitChildren(this);
            // Names not in scope resolve in this order: a using alias; then, with type arguments,
            // lookupElement and the arity-qualified name (List with one type argument is looked up
            // as "List`1"); then the plain name. The found element is resolved against the
            // enclosing type with both static and instance members allowed, which also stores the
            // type and records its dependency.
            if (type == null)
            {
                final ISignatureType[] typeArgs = collectTypeArguments(arg);
                NamedElement element = null;
                final String alias = context.resolveAlias(id);
                if (alias != null)
                {
                    element = context.resolveNamedElement(registry, dependencyElement, alias);
                }
                else
                {
                    if (typeArgs.length > 0)
                    {
                        element = context.lookupElement(registry, id, globalScope);
                        if (element == null)
                        {
                            final String genericName = String.format("%s`%d", id, typeArgs.length);
                            element = context.findNamedElement(registry, dependencyElement, genericName, globalScope);
                        }
                    }
                    if (element == null)
                    {
                        element = context.findNamedElement(registry, dependencyElement, id, globalScope);
                    }
                }

                if (element == null)
                {
                    reportError(pos.getLine(), pos.getColumn(), String.format("Cannot resolve name '%s'", id));
                }
                else
                {
                    if (element instanceof CSharpMember)
                    {
                        type = context.getMemberType(registry, (CSharpMember) element);
                        if (type == null)
                        {
                            LOG.error("Cannot determine signature of " + element.toString());
                        }
                    }
                    resolveMemberAccess(arg, id, pos, true, true, context.getEnclosingType(),
                            new TypedElement(element, context.getEnclosingType(), typeArgs), getCachedArguments(arg), typeArgs, false, false);
                }
            }
            else // this IDENTIFIER is a variable name
            {
                // A local that is invoked must have a delegate type, whose return type becomes the
                // result. Otherwise an error is reported and no type is set.
                Argument2[] arguments = (Argument2[]) arg.getAttribute(ARGS_KEY);
                if (arguments != null)
                {
                    FunctionReturning delegateType = (FunctionReturning) NormalizationVisitor.normalize(type.getFunctionType(registry, null));
                    if (delegateType != null)
                    {
                        type = delegateType.getReturnType();
                    }
                    else
                    {
                        type = null;
                        // Cannot resolve delegate type
                        reportError(pos.getLine(), pos.getColumn(), String.format("Cannot resolve delegate type of '%s'", id));
                    }
                }
                if (type != null)
                {
                    arg.setAttribute("type", type);
                }
            }
        }
        else
        {
            // The non-identifier form has one child. If it is invoked and is not a MemberAccess,
            // the child is visited without the arguments and its value is then called as a
            // delegate; a non-delegate value reports an error and yields VOID. Otherwise the
            // assignment operator and arguments are passed down and the child's type, element and
            // is_base are passed up.
            assert arg.size() == 1;
            final Object assignOp = arg.getAttribute(ASSIGN_OP_KEY);
            final Object args = arg.getAttribute(ARGS_KEY);
            if (args != null && !(first.getNodeName()
                    .equals("MemberAccess")))
            {
                first.accept(this);
                ISignatureType type = (ISignatureType) first.getAttribute("type");
                if (type != null)
                {
                    FunctionReturning delegateType = (FunctionReturning) NormalizationVisitor.normalize(type.getFunctionType(registry, null));
                    if (delegateType != null)
                    {
                        type = delegateType.getReturnType();
                    }
                    else
                    {
                        final Position pos = first.getPosition();
                        // not a delegate type
                        reportError(pos.getLine(), pos.getColumn(), String.format("'%s' is not a delegate type", SignaturePrinter.print(type, false)));
                        type = BasicType.VOID;
                    }
                }
                arg.setAttribute("type", type);
            }
            else
            {
                first.setAttribute(ASSIGN_OP_KEY, assignOp);
                first.setAttribute(ARGS_KEY, args);
                first.accept(this);
                arg.setAttribute("type", first.getAttribute("type"));
                arg.setAttribute(ELEMENT_KEY, first.getAttribute(ELEMENT_KEY));
                arg.setAttribute(IS_BASE_KEY, first.getAttribute(IS_BASE_KEY));
            }
        }
    }

    /**
     * Reads the "types" list that the TypeArgumentList child stores when visited, so the node's
     * children must be visited before this is called. Without a type argument list the result is
     * ISignatureType.EMPTY.
     */
    @SuppressWarnings("unchecked")
    private ISignatureType[] collectTypeArguments(InnerNode arg)
    {
        final Node typeArgumentNode = arg.getChild("TypeArgumentList");
        if (typeArgumentNode == null)
        {
            return ISignatureType.EMPTY;
        }
        final List<ISignatureType> types = (List<ISignatureType>) typeArgumentNode.getAttribute("types");
        assert types != null;
        return types.toArray(new ISignatureType[types.size()]);
    }

    /**
     * The receiver is visited first. A property of an anonymous object type is answered directly.
     * Otherwise the name is looked up on the receiver type, and Invoke, BeginInvoke and EndInvoke
     * on a delegate are handled by resolveDelegateMember when the lookup fails. A TypeOf receiver
     * gives static access to that type. Any other receiver gives instance access, plus static
     * access when the receiver is a member whose short name equals its type's constructor name
     * (the Color-Color case).
     */
    @Override
    public void visitMemberAccessName(InnerNode arg)
    {
        /*
         * MemberAccessBase ( DOT_KEY IDENT TypeArgumentList? OptionalArgumentList)?
         */

        arg.visitChildren(this);
        Node first = arg.getChildAt(0);
        Node idNode = arg.getChild("IDENT");
        String id = idNode.getLexeme();
        Position pos = idNode.getPosition();
        ISignatureType type = (ISignatureType) first.getAttribute("type");
        NamedElement element = null;
        boolean staticMembers = false;
        boolean instanceMembers = false;
        TypedElement te = null;
        arg.setAttribute("name", id);
        if (type != null)
        {

            final ISignatureType anonymousPropertyType = type.getPropertyType(id);
            if (anonymousPropertyType != null) // the type fits into AnonymousObject properties
            {
                arg.setAttribute("type", anonymousPropertyType);
            }
            else
            {
                final ISignatureType[] typeArgs = collectTypeArguments(arg);
                te = type.lookup(registry, id, typeArgs);
                if (te == null && type.isDelegate() && Arrays.binarySearch(DELEGATE_METHOD_NAMES, id) >= 0)
                {
                    resolveDelegateMember(arg, type, id, pos);
                    return;
                }
                if (type instanceof TypeOf)
                {
                    staticMembers = true;
                    type = ((TypeOf) type).getType();
                }
                else
                {
                    NamedElement e = (NamedElement) first.getAttribute(ELEMENT_KEY);
                    if (e instanceof CSharpMember && type instanceof ComplexType)
                    {
                        ComplexType ct = (ComplexType) type;
                        if (ct.getType() != null)
                        {
                            String typeName = ct.getType()
                                    .getConstructorName();
                            if (typeName.equals(e.getShortName()))
                            {
                                staticMembers = true;
                            }
                        }
                    }
                    instanceMembers = true;
                }
                // When resolveMemberAccess returns true, a static member was chosen through a
                // receiver that named both a member and its type, so the receiver was really the
                // type. The READ dependency recorded for the receiver member is removed. If
                // several READs exist, the last one the iterator returns is removed.
                if (resolveMemberAccess(arg, id, pos, staticMembers, instanceMembers, type, te, getCachedArguments(arg), typeArgs, (staticMembers
                        && instanceMembers), first.getAttribute(IS_BASE_KEY) != null))
                {
                    // Repair clue for Color.Color bug
                    final CSharpMember member = (CSharpMember) first.getAttribute(ELEMENT_KEY);
                    final Iterator<ParserDependency> iter = owner.getOutgoingDependencyIterator(member);
                    ParserDependency match = null;
                    while (iter.hasNext())
                    {
                        ParserDependency dep = iter.next();
                        if (dep.getDependencyType() == CSharpDependencyType.READ)
                        {
                            match = dep;
                        }
                    }
                    assert match != null;
                    owner.removeDependency(match);
                }
            }
        }
        else
        {
            // An untyped receiver can only be a namespace. Its element is looked up there and
            // resolved without static or instance receiver flags. Any other untyped receiver
            // reports "Cannot resolve name".
            NamedElement e = (NamedElement) first.getAttribute(ELEMENT_KEY);
            if (e instanceof ILogicalNamespace)
            {
                ILogicalNamespace ns = (ILogicalNamespace) e;
                element = ns.lookupElement(registry, id, dependencyElement);
                if (element != null)
                {
                    te = new TypedElement(element, null, ISignatureType.EMPTY);
                    resolveMemberAccess(arg, id, pos, staticMembers, instanceMembers, null, te, getCachedArguments(arg), ISignatureType.EMPTY, false,
                            false);
                }
            }
            else
            {
                // cannot resolve name
                reportError(pos.getLine(), pos.getColumn(), String.format("Cannot resolve name '%s'", id));
            }
        }
    }

    /**
     * Always int. The Type child is not visited, so no dependency on it is recorded.
     */
    @Override
    public void visitSizeOf(InnerNode arg)
    {
        // SIZEOF LEFT_PAREN Type RIGHT_PAREN
        arg.setAttribute("type", BasicType.INT);
    }

    /**
     * With arguments, BeginInvoke yields System.IAsyncResult, while Invoke and EndInvoke both
     * yield the delegate's return type. Without arguments, the member access stands for the
     * delegate type itself.
     */
    private void resolveDelegateMember(InnerNode arg, ISignatureType type, String id, Position pos)
    {
        // Argument list given? If so, this means that we have to call the delegate, so
        // the return type of the delegate is the evaluated type of the expression
        Argument2[] arguments = (Argument2[]) arg.getAttribute(ARGS_KEY);
        if (arguments != null)
        {
            if (id.equals("BeginInvoke"))
            {
                final ILogicalType ltype = registry.getTypeByLogicalName("System.IAsyncResult", null);
                assert ltype != null;
                arg.setAttribute("type", new ComplexType(ltype));
            }
            else
            {
                FunctionReturning fr = (FunctionReturning) NormalizationVisitor.normalize(type.getFunctionType(registry, null));
                arg.setAttribute("type", fr.getReturnType());
            }
        }
        else
        {
            // The sought for node is the delegate itself
            arg.setAttribute("type", type);
        }
    }

    /**
     * The result is the enclosing type's base type. The is_base marker makes a later virtual call
     * through `base` be recorded as CALL.
     */
    @Override
    public void visitBaseAccess(InnerNode arg)
    {
        arg.setAttribute("type", context.getEnclosingType()
                .getBaseType());
        arg.setAttribute(IS_BASE_KEY, Boolean.TRUE);
    }

    /**
     * A predefined type keyword is mapped to its system type name: object and string directly, any
     * other keyword through the BasicType its child resolves to. The result is TypeOf of that
     * system type, which visitMemberAccessName treats as static member access.
     */
    @Override
    public void visitTypeOfExpression(InnerNode arg)
    {
        // TYPEOF_KEYWORD OPEN_PARENS PredefinedUnmanagedType CLOSING_PARENS |
        Node first = arg.getChildAt(0);
        String logicalTypeName;
        if (first.getType() == GeneratedLexer.OBJECT)
        {
            logicalTypeName = BasicType.OBJECT.getSystemName();
        }
        else if (first.getType() == GeneratedLexer.STRING)
        {
            logicalTypeName = BasicType.STRING.getSystemName();
        }
        else
        {
            first.accept(this);
            BasicType bt = (BasicType) first.getAttribute("type");
            logicalTypeName = bt.getSystemName();
        }
        ILogicalType lt = registry.getTypeByLogicalName(logicalTypeName, null);
        assert lt != null;
        arg.setAttribute("type", new TypeOf(new ComplexType(lt)));
    }

    /**
     * `this` has the enclosing type as its type.
     */
    @Override
    public void visitThisAccess(InnerNode arg)
    {
        arg.setAttribute("type", context.getEnclosingType());
    }

    /**
     * Reads type suffix letters from the end of the lexeme. For hex literals a letter that is a
     * hex digit stops the scan, so "0x1Fu" sets unsigned from `u` and then stops at `F` (UINT)
     * rather than reading `F` as float. `m` gives decimal and `f` gives float, while `l` and `u`
     * combine into long, uint or ulong. For example, "10L" is LONG and "1.5f" is FLOAT.
     */
    private ISignatureType parseLiteralType(String lexeme, ISignatureType defaultType)
    {
        int i = lexeme.length() - 1;
        ISignatureType result = defaultType;
        boolean isUnsigned = false;
        boolean isLong = false;
        final boolean isHex = (lexeme.length() > 2 && (lexeme.charAt(1) == 'x' || lexeme.charAt(1) == 'X'));
        while (Character.isLetter(lexeme.charAt(i)))
        {
            char c = lexeme.charAt(i);
            if (isHex && Character.digit(c, 16) >= 0) // hex digit, e.g. 0xFF
            {
                break;
            }
            switch (c)
            {
                case 'm':
                case 'M':
                    result = BasicType.DECIMAL;
                    break;
                case 'f':
                case 'F':
                    result = BasicType.FLOAT;
                    break;
                case 'l':
                case 'L':
                    isLong = true;
                    break;
                case 'u':
                case 'U':
                    isUnsigned = true;
                    break;
                default:
                    break;
            }
            --i;
        }

        if (isLong && isUnsigned)
        {
            result = BasicType.ULONG;
        }
        else if (isLong)
        {
            result = BasicType.LONG;
        }
        else if (isUnsigned)
        {
            result = BasicType.UINT;
        }

        // Only a suffix-free integer literal is narrowed by value: 0 gives ZERO, 1..127 UHBYTE,
        // 128..255 BYTE, 256..32767 UHSHORT and 32768..2147483647 UHINT. Larger values up to
        // 0xFFFFFFFF give UINT, anything above gives LONG, -128..-1 gives HBYTE and -32768..-129
        // gives HSHORT. For example, "300" is UHSHORT. A value that Long cannot parse keeps INT.
        if (result == BasicType.INT)
        {
            final String valueStr = lexeme.substring(0, i + 1)
                    .toLowerCase();
            long val = 0L;
            try
            {
                if (valueStr.startsWith("0x"))
                {
                    val = Long.parseLong(valueStr.substring(2), 16);
                }
                else
                {
                    val = Long.parseLong(valueStr);
                }

                if (val < 0L)
                {
                    if (val >= -128L)
                    {
                        result = BasicType.HBYTE;
                    }
                    else if (val >= -32768L)
                    {
                        result = BasicType.HSHORT;
                    }
                    // else, neutral: signed long, limited by negation of
                    // (Integer.MAX_VALUE+1L)
                }
                else
                {
                    if (val > 0x7FFFFFFFL)
                    {
                        result = val <= 0xFFFFFFFFL ? BasicType.UINT : BasicType.LONG;
                    }
                    else if (val > 0x7FFFL && val <= 0x7FFFFFFFL) // between 32.767 and 2.147.483.647
                    {
                        result = BasicType.UHINT;
                    }
                    else if (val > 0xFFL)
                    {
                        result = BasicType.UHSHORT;
                    }
                    else if (val > 0x7FL)
                    {
                        result = BasicType.BYTE;
                    }
                    else if (val > 0L)
                    {
                        result = BasicType.UHBYTE;
                    }
                    else
                    // 0
                    {
                        result = BasicType.ZERO;
                    }
                }
            }
            catch (NumberFormatException e)
            {
                // leave it
            }
        }
        return result;
    }

    /**
     * Integer literals default to int and are narrowed by parseLiteralType; real literals default
     * to double. The null literal gets BasicType.NULL, which resolveOperatorOverload and
     * pickCommonType treat specially.
     */
    @Override
    public void visitLiteral(InnerNode arg)
    {
        Node first = arg.getChildAt(0);
        ISignatureType type = null;
        switch (first.getType())
        {
            case GeneratedLexer.NUMERIC_LITERAL:
                type = parseLiteralType(first.getLexeme(), BasicType.INT);
                break;
            case GeneratedLexer.FLOAT_LITERAL:
                type = parseLiteralType(first.getLexeme(), BasicType.DOUBLE);
                break;
            case GeneratedLexer.CHAR_LITERAL:
                type = BasicType.CHAR;
                break;
            case GeneratedLexer.STRING_LIT:
            case GeneratedLexer.INTERPOLATED_STRING_LITERAL:
            case GeneratedLexer.INTERPOLATED_STRING_END:
                type = BasicType.STRING;
                break;
            case GeneratedLexer.FALSE:
            case GeneratedLexer.TRUE:
                type = BasicType.BOOL;
                break;
            case GeneratedLexer.NULL:
                type = BasicType.NULL;
                break;
            default:
                break;
        }
        assert type != null;
        arg.setAttribute("type", type);
    }

    /**
     * The created type is set as the result before constructor resolution. Constructors are the
     * type's "<init>" elements. A struct created without arguments skips resolution. Otherwise the
     * arguments are matched as an instance call with the type's generic arguments, and the outcome
     * is recorded through checkMethodCall, which reports an error if none fits. A NEW dependency
     * targets the chosen constructor's parent element, or the type's first fragment when no
     * constructor was resolved.
     */
    @Override
    public void visitObjectCreation(InnerNode arg)
    {
        arg.visitChildren(this);
        Node typeNode = arg.getChild("Type");
        assert typeNode != null;
        ISignatureType type = (ISignatureType) typeNode.getAttribute("type");
        if (type != null)
        {
            arg.setAttribute("type", type);
            if (type instanceof ComplexType)
            {
                ComplexType ct = (ComplexType) type;
                ILogicalType lt = ct.getType();
                final Position pos = typeNode.getPosition();
                if (lt != null)
                {
                    boolean addedNewDependency = false;
                    MethodOverloadSet constructors = (MethodOverloadSet) lt.lookupElement(registry, "<init>", null);
                    if (constructors != null)
                    {
                        Argument2[] args = collectArguments(arg);
                        if (args.length > 0 || lt.getKind() != TypeKind.STRUCT)
                        {
                            OverloadCandidate match = constructors.resolve(registry, this, false, true, args, type.getGenericParameters(),
                                    ISignatureType.EMPTY);
                            CSharpMethod selectedConstructor = match != null ? match.getMethod() : null;
                            final List<ProgrammingElement> implicitConversionsUsed = match != null ? match.getConversions() : null;
                            final List<ProgrammingElement> delegateInitializers = match != null ? match.getReferencingMethods() : null;
                            checkMethodCall(selectedConstructor, implicitConversionsUsed, delegateInitializers, lt.getConstructorName(), pos, false);
                            if (selectedConstructor != null)
                            {
                                addDependency(CSharpDependencyType.NEW, selectedConstructor.getParent(ProgrammingElement.class),
                                        pos.getLine());
                                addedNewDependency = true;
                            }
                        }
                    }

                    if (!addedNewDependency)
                    {
                        addDependency(CSharpDependencyType.NEW, lt.getFirstFragment(), pos.getLine());
                    }
                }
            }
        }
    }

    /**
     * Records a TYPEOF dependency on the named type. The expression's own type is the registry's
     * type-type, not the named type.
     */
    @Override
    public void visitTypeOf(InnerNode node)
    {
        node.visitChildren(this);
        final Node typeNode = node.getChild("Type");
        assert typeNode != null;
        final ISignatureType type = (ISignatureType) typeNode.getAttribute("type");
        if (!trialMode)
        {
            DependencyCreationVisitor.createDependency(owner, type, CSharpDependencyType.TYPEOF, typeNode.getPosition()
                    .getLine());
        }
        node.setAttribute("type", registry.getTypeType());
    }

    /**
     * Always string. The operand is not visited, so names inside `nameof` create no dependencies.
     */
    @Override
    public void visitNameOfExpression(InnerNode node)
    {
        // nameof(name)
        node.setAttribute("type", BasicType.STRING);
    }

    /**
     * Counts the commas strictly between the first and last characters, plus one. For example,
     * "[]" has rank 1 and "[,,]" has rank 3.
     */
    private int countArrayRanks(Node rankspecNode)
    {
        final String rankLex = rankspecNode.getLexeme();
        int rank = 1;
        for (int i = 1; i < rankLex.length() - 1; ++i)
        {
            if (rankLex.charAt(i) == ',')
            {
                ++rank;
            }
        }
        return rank;
    }

    /**
     * In the explicit form, RANKSPEC children after index 4 are wrapped from the last one
     * backwards, so the last one becomes the innermost array. The ExpressionList's SIZE_KEY then
     * gives the outermost rank. For example, extra "[]" at index 5 and "[,]" at index 6 give
     * ArrayOf(2, int), then ArrayOf(1, that), then the outer array. In the implicit `new[]` form,
     * the rank comes from RANKSPEC and the element type from the initializer. Without an element
     * type, the node is left untyped.
     */
    @Override
    public void visitArrayCreation(InnerNode arg)
    {
        // NEW_KEY Type LEFT_BRACKET ExpressionList RIGHT_BRACKET RankSpecifier* ArrayInitializer? |
        // NEW_KEY RANKSPEC? ArrayInitializer |
        ISignatureType type = null;
        arg.visitChildren(this);
        Node typeNode = arg.getChild("Type");
        if (typeNode != null)
        {
            type = (ISignatureType) typeNode.getAttribute("type");
            assert type != null;
            Node exprList = arg.getChild("ExpressionList");
            if (exprList != null)
            {
                for (int i = arg.size() - 1; i > 4; --i)
                {
                    Node node = arg.getChildAt(i);
                    if (node.getType() == GeneratedLexer.RANKSPEC)
                    {
                        type = new ArrayOf(countArrayRanks(node), type);
                    }
                }
                type = new ArrayOf((Integer) exprList.getAttribute(SIZE_KEY), type);
            }
        }
        else
        {
            Node rankspecNode = arg.getChild("RANKSPEC");
            assert rankspecNode != null;
            final int rank = countArrayRanks(rankspecNode);
            ISignatureType itemType = (ISignatureType) arg.getChild("ArrayInitializer")
                    .getAttribute(ITEM_TYPE_KEY);
            if (itemType != null)
            {
                // Constant literal types, as isConstantType reports them, are widened to int, so
                // an implicit array of small integer literals becomes int[] rather than an array
                // of a narrowed literal type.
                if (itemType instanceof BasicType && ((BasicType) itemType).isConstantType())
                {
                    itemType = BasicType.INT;
                }
                type = new ArrayOf(rank, itemType);
            }
        }
        if (type != null)
        {
            arg.setAttribute("type", type);
        }
    }

    /**
     * The element type is taken from the initializer list. An empty initializer gets none, which
     * leaves an implicit array creation untyped.
     */
    @Override
    public void visitArrayInitializer(InnerNode arg)
    {
        if (arg.size() > 0) // "{" (VariableInitializerList COMMA_KEY?)? "}"
        {
            arg.visitChildren(this);
            arg.setAttribute(ITEM_TYPE_KEY, arg.getChildAt(0)
                    .getAttribute(ITEM_TYPE_KEY));
        }
    }

    /**
     * A single non-initializer child gives its own type as the element type and a size of 1. A
     * single nested ArrayInitializer keeps size 1 and passes the inner element type up. With more
     * children, the first child must carry SIZE_KEY and ITEM_TYPE_KEY, and this node reports that
     * size plus one and the same element type. The element type therefore always comes from the
     * first element.
     */
    @Override
    public void visitVariableInitializerList(InnerNode arg)
    {
        final Node firstNode = arg.getChildAt(0);
        arg.visitChildren(this);
        if (arg.size() == 1 && !(firstNode.getNodeName()
                .equals("ArrayInitializer"))) // primitive initializer list or a
        // rest {...}, {...} for enumerations
        {
            arg.setAttribute(ITEM_TYPE_KEY, firstNode.getAttribute("type"));
            arg.setAttribute(SIZE_KEY, 1);
        }
        else
        {
            if (arg.size() == 1)
            {
                arg.setAttribute(SIZE_KEY, 1); // overwrite array of arrays case
            }
            else
            {
                arg.setAttribute(SIZE_KEY, ((Integer) firstNode.getAttribute(SIZE_KEY)) + 1);
            }
            arg.setAttribute(ITEM_TYPE_KEY, firstNode.getAttribute(ITEM_TYPE_KEY));
        }
    }

    /**
     * A void body becomes the registry's non-generic task type. Any other type T becomes the
     * registry's generic task type over T.
     */
    private ISignatureType asyncReturnType(ISignatureType returnType)
    {
        if (returnType == BasicType.VOID)
        {
            return registry.getTaskType();
        }
        return registry.getGenericTaskType(returnType);
    }

    /**
     * If every parameter type is explicit, the body is typed at once in a scope holding the
     * parameters. A missing body type counts as void, `async` wraps the return type in a task, and
     * the result is a FunctionReturning. If any parameter type is implicit, the body is not
     * visited now. A LambdaExpression holding the parameters and body is returned instead, for
     * typing once a target delegate type supplies the parameter types.
     */
    @Override
    public void visitAnonymousFunction(InnerNode arg)
    {
        // ASYNCKEYWORD? AnonymousFunctionSignature EQUALS_KEY GT_KEY AnonymousFunctionBody
        boolean isAsync = arg.getChildAt(0)
                .getType() == GeneratedLexer.ASYNC;
        Node firstNode = arg.getChild("AnonymousFunctionSignature");
        Node body = arg.getChild("AnonymousFunctionBody");
        firstNode.accept(this);
        @SuppressWarnings("unchecked")
        List<MethodParameter> paramList = (List<MethodParameter>) firstNode.getAttribute(PARAMS_KEY);
        assert paramList != null;
        final MethodParameter[] params = paramList.toArray(new MethodParameter[paramList.size()]);
        boolean hasImplicitParameterTypes = false;
        for (MethodParameter mp : params)
        {
            if (mp.getType() instanceof ImplicitType)
            {
                hasImplicitParameterTypes = true;
                break;
            }
        }
        if (!hasImplicitParameterTypes)
        {
            scope = new Scope(scope);
            for (MethodParameter mp : params)
            {
                scope.declare(mp.getName(), mp.getType());
            }
            body.accept(this);
            ISignatureType returnType = (ISignatureType) body.getAttribute("type");
            if (returnType == null)
            {
                returnType = BasicType.VOID;
            }
            if (isAsync)
            {
                returnType = asyncReturnType(returnType);
            }
            arg.setAttribute("type", new FunctionReturning(params, returnType));
            scope = scope.getParent();
        }
        else
        {
            arg.setAttribute("type", new LambdaExpression(params, body, isAsync));
        }
    }

    /**
     * The body's type is its first child's type, an expression or a block.
     */
    @Override
    public void visitAnonymousFunctionBody(InnerNode arg)
    {
        Node child = arg.getChildAt(0);
        arg.visitChildren(this);
        arg.setAttribute("type", child.getAttribute("type"));
    }

    /**
     * A LAMBDA_RPAREN as the last child marks the empty parameter list. Otherwise the list is
     * taken from the first child.
     */
    @Override
    public void visitAnonymousFunctionSignature(InnerNode arg)
    {
        // OPEN_PARENS ExplicitAnonymousFunctionParameterList CLOSING_PARENS |
        // OPEN_PARENS RIGHT_PAREN |
        // OPEN_PARENS ImplicitAnonymousFunctionParameterList RIGHT_PAREN
        arg.visitChildren(this);
        if (arg.getChildAt(arg.size() - 1)
                .getType() == GeneratedLexer.LAMBDA_RPAREN)
        {
            arg.setAttribute(PARAMS_KEY, Collections.emptyList());
        }
        else
        {
            arg.setAttribute(PARAMS_KEY, arg.getChildAt(0)
                    .getAttribute(PARAMS_KEY));
        }
    }

    /**
     * The list child is visited only when present. A missing list yields an empty immutable list.
     */
    @Override
    public void visitExplicitAnonymousFunctionSignature(InnerNode arg)
    {
        // OPEN_PARENS ExplicitAnonymousFunctionParameterList? CLOSING_PARENS |
        Node paramList = arg.getChild("ExplicitAnonymousFunctionParameterList");
        if (paramList != null)
        {
            arg.visitChildren(this);
            arg.setAttribute(PARAMS_KEY, paramList.getAttribute(PARAMS_KEY));
        }
        else
        {
            arg.setAttribute(PARAMS_KEY, Collections.emptyList());
        }
    }

    /**
     * The list grows from the left: the last child's parameter is appended to the list held by the
     * first child, and that same list is reused and changed in place. For example, `(int a, string
     * b)` gives [a] and then [a, b].
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitExplicitAnonymousFunctionParameterList(InnerNode arg)
    {
        // ExplicitAnonymousFunctionParameter (COMMA_KEY ExplicitAnonymousFunctionParameter)?*
        arg.visitChildren(this);
        MethodParameter param = (MethodParameter) arg.getChildAt(arg.size() - 1).getAttribute(PARAM_KEY);
        List<MethodParameter> list;
        if (arg.size() > 1)
        {
            list = (List<MethodParameter>) arg.getChildAt(0).getAttribute(PARAMS_KEY);
        }
        else
        {
            list = new ArrayList<MethodParameter>();
        }
        list.add(param);
        arg.setAttribute(PARAMS_KEY, list);
    }

    /**
     * Parameters are declared in a new scope around the block. The result type is the block's
     * type, which visitBlock takes from the block's first statement, wrapped in a task when
     * `async`. Unlike visitAnonymousFunction, a null block type is not replaced with void here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void visitExplicitAnonymousFunctionBody(InnerNode arg)
    {
        // ASYNCKEYWORD? ExplicitAnonymousFunctionSignature? Block
        boolean isAsync = arg.getChildAt(0)
                .getType() == GeneratedLexer.ASYNC;
        final Node sigNode = arg.getChild("ExplicitAnonymousFunctionSignature");
        final List<MethodParameter> params;
        if (sigNode != null)
        {
            sigNode.accept(this);
            params = (List<MethodParameter>) sigNode.getAttribute(PARAMS_KEY);
        }
        else
        {
            params = Collections.emptyList();
        }

        scope = new Scope(scope);
        for (MethodParameter mp : params)
        {
            scope.declare(mp.getName(), mp.getType());
        }

        Node blockNode = arg.getChild("Block");
        assert blockNode != null;
        blockNode.accept(this);
        ISignatureType returnType = (ISignatureType) blockNode.getAttribute("type");
        if (isAsync)
        {
            returnType = asyncReturnType(returnType);
        }
        FunctionReturning fr = new FunctionReturning(params.toArray(new MethodParameter[params.size()]), returnType);
        scope = scope.getParent();
        arg.setAttribute("type", fr);
    }

    @Override
    public void visitFixedParameter(InnerNode arg)
    {
        // Optional ref/out modifier, Type and IDENT
        Node idNode = arg.getChild("IDENT");
        // Only the first child is checked for `ref` or `out`. The parameter is stored under
        // PARAM_KEY for the enclosing list. The parameter type is recorded as a
        // LOCAL_VARIABLE_TYPE dependency, except in trial mode.
        boolean isRef = arg.getChildAt(0)
                .getType() == GeneratedLexer.REF;
        boolean isOut = arg.getChildAt(0)
                .getType() == GeneratedLexer.OUT;

        String name = idNode.getLexeme();
        Node typeNode = arg.getChild("Type");
        MethodParameter.Kind kind = isOut ? MethodParameter.Kind.OUT : (isRef ? MethodParameter.Kind.REF : MethodParameter.Kind.NORMAL);
        typeNode.accept(this);
        ISignatureType type = (ISignatureType) typeNode.getAttribute("type");
        MethodParameter mp = new MethodParameter(name, type, kind);
        arg.setAttribute(PARAM_KEY, mp);
        if (!trialMode)
        {
            DependencyCreationVisitor.createDependency(owner, type, CSharpDependencyType.LOCAL_VARIABLE_TYPE, idNode.getPosition()
                    .getLine());
        }
    }

    /**
     * A parenthesised list comes from a child named ImplicitArgumentList. Otherwise the single
     * identifier becomes one parameter of ImplicitType, so `x => ...` yields [x] with its type
     * left for later inference.
     */
    @Override
    public void visitImplicitAnonymousFunctionSignature(InnerNode arg)
    {
        // OPEN_PARENS ImplicitAnonymousFunctionParameterList CLOSING_PARENS |
        // ImplicitAnonymousFunctionParameter
        final Node implicitArgList = arg.getChild("ImplicitArgumentList");
        if (implicitArgList != null)
        {
            implicitArgList.accept(this);
            arg.setAttribute(PARAMS_KEY, implicitArgList.getAttribute(PARAMS_KEY));
        }
        else
        {
            final Node idNode = arg.getChild("IDENT");
            assert idNode != null;
            List<MethodParameter> list = new ArrayList<MethodParameter>(1);
            list.add(new MethodParameter(idNode.getLexeme(), new ImplicitType(), MethodParameter.Kind.NORMAL));
            arg.setAttribute(PARAMS_KEY, list);
        }
    }

    /**
     * Every child becomes a parameter named by its lexeme and typed ImplicitType, so this node is
     * expected to hold only identifier children.
     */
    @Override
    public void visitImplicitAnonymousFunctionParameterList(InnerNode arg)
    {
        // IDENT (COMMA_KEY IDENT)*
        final List<MethodParameter> list = new ArrayList<MethodParameter>();
        for (Node idNode : arg.getChildren())
        {
            list.add(new MethodParameter(idNode.getLexeme(), new ImplicitType(), MethodParameter.Kind.NORMAL));
        }
        arg.setAttribute(PARAMS_KEY, list);
    }

    /**
     * Only `return` gets a type: the returned expression's type, or VOID when there is none. A
     * returned lambda with implicit parameters is typed against the enclosing function's declared
     * return type. Other jump statements are left untyped.
     */
    @Override
    public void visitJumpStatement(InnerNode arg)
    {
        arg.visitChildren(this);
        if (arg.getChildAt(0)
                .getType() == GeneratedLexer.RETURN)
        {
            Node expr = arg.size() >= 2 ? arg.getChildAt(1) : null;
            if (expr != null)
            {
                final ISignatureType type = (ISignatureType) expr.getAttribute("type");
                if (type instanceof LambdaExpression)
                {
                    LambdaTyper.typeLambda(registry, this, expectedReturnType, (LambdaExpression) type, false);
                }
                arg.setAttribute("type", expr.getAttribute("type"));
            }
            else
            {
                arg.setAttribute("type", BasicType.VOID);
            }
        }
    }

    /**
     * `name = value` adds a property typed by the value. A bare identifier is resolved as a simple
     * name on this node, so the property takes the referenced variable's or member's type. Any
     * other first child supplies its own "name" and type, for example the member name that
     * visitMemberAccessName exposes. A missing type becomes ImplicitType. The property goes into
     * the anonymous object currently being built.
     */
    @Override
    public void visitObjectInitializerMember(InnerNode arg)
    {
        // IDENT EQUALS_KEY AnonymousObjectMemberValue
        arg.visitChildren(this);
        Node firstChild = arg.getChildAt(0);

        ISignatureType type = null;
        String name;
        if (firstChild.getType() == GeneratedLexer.IDENT)
        {
            name = firstChild.getLexeme();
            if (arg.size() > 1 && arg.getChildAt(1)
                    .getType() == GeneratedLexer.ASSIGN)
            {
                type = (ISignatureType) arg.getChildAt(2)
                        .getAttribute("type");
            }
            else
            {
                this.visitSimpleName(arg);
                type = (ISignatureType) arg.getAttribute("type");
            }
        }
        else
        {
            name = firstChild.getString("name");
            type = (ISignatureType) firstChild.getAttribute("type");
        }
        assert name != null;
        if (type == null)
        {
            type = new ImplicitType();
        }
        anonymousObject.addProperty(name, type);
    }

    /**
     * The value's type is its first child's type, whether that is an expression or a member
     * access.
     */
    @Override
    public void visitAnonymousObjectMemberValue(InnerNode node)
    {
        // Expression | MemberAccessBase
        node.visitChildren(this);
        node.setAttribute("type", node.getChildAt(0)
                .getAttribute("type"));
    }

    /**
     * The enclosing anonymous object is saved and restored, so members of a nested anonymous
     * creation go into their own object.
     */
    @Override
    public void visitAnonymousObjectCreation(InnerNode arg)
    {
        // NEW_KEY OPEN_BRACE ( ObjectInitializerMember (COMMA_KEY ObjectInitializerMember)*?* COMMA_KEY? )? CLOSE_BRACE
        AnonymousObject parent = anonymousObject;
        anonymousObject = new AnonymousObject();
        arg.visitChildren(this);
        arg.setAttribute("type", anonymousObject);
        anonymousObject = parent;
    }

    /**
     * Types a lambda body with the given parameter types in a fresh scope and returns the body's
     * type. A previous "type" on the body is cleared first. Trial mode stays on while the outer
     * walk is already in trial mode; otherwise the caller's flag decides. Any error counted during
     * a trial makes the result null. Both the flag and the outer error count are restored
     * afterwards, so nested trials do not disturb each other.
     */
    @Override
    public ISignatureType visit(InnerNode lambdaBody, MethodParameter[] params, boolean cancelErrorsAndWarnings)
    {
        lambdaBody.setAttribute("type", null);
        scope = new Scope(scope);
        for (MethodParameter mp : params)
        {
            scope.declare(mp.getName(), mp.getType());
        }
        boolean oldTrialMode = trialMode;
        int oldErrorCount = errorCount;
        if (trialMode)
        {
            cancelErrorsAndWarnings = true;
        }
        trialMode = cancelErrorsAndWarnings;
        errorCount = 0;
        ISignatureType result = null;
        lambdaBody.accept(this);
        result = (ISignatureType) lambdaBody.getAttribute("type");
        scope = scope.getParent();
        trialMode = oldTrialMode;
        if (errorCount > 0)
        {
            result = null;
        }
        errorCount = oldErrorCount;
        return result;
    }

    /**
     * Visits the node and returns the type it was given, or null if none could be determined.
     */
    public ISignatureType evaluateType(Node node)
    {
        node.accept(this);
        return (ISignatureType) node.getAttribute("type");
    }

    /**
     * Visits the node and writes the counters into the method body, so this needs an instance
     * created with a method body. The counters are never reset, so a second call on the same
     * instance adds to the first call's counts.
     */
    public void computeMetrics(Node node)
    {
        node.accept(this);
        methodBody.setNumberOfStatements(statementCount);
        methodBody.setNumberOfLogicalOperations(logicalOperationCount);
        methodBody.setCyclomaticComplexity(cyclomaticComplexity);
        methodBody.setModifiedCyclomaticComplexity(modifiedCyclomaticComplexity);
    }
}
