/*
 * Supplies a base visitor for a parsed Java source tree. It has one int code for each leaf kind,
 * one empty hook method for each leaf kind, and one hook for each inner-node kind that by default
 * hands this visitor to the node's children. Alongside the hooks it keeps a stack of enclosing
 * inner nodes. pushParent fills that stack and popParent empties it, and getParentNode and
 * getInheritedAttribute read it, so those two readers only give meaningful answers between
 * matching push and pop calls. A subclass overrides just the hooks it needs.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Applies to the whole class, so no compiler or IDE warning categories are reported for any member
 * declared here.
 */
@SuppressWarnings("all")
public class JavaVisitor extends Visitor
{
    /**
     * Stack of enclosing inner nodes. push adds at the head of the ArrayDeque, so peek sees the
     * most recently pushed node and iteration runs from innermost to outermost. It starts empty
     * and is not synchronized, and it is shared by every method of one visitor instance, so two
     * interleaved walks on the same instance would mix their parents.
     */
    private final Deque<InnerNode> m_Parents = new ArrayDeque<>();

    // Leaf Types
    public static final int IDENT = 2;

    /**
     * The leaf kind codes run consecutively from 2 (IDENT, just above) to 101
     * (VARARGS_ANNOTATION), with no gaps and no repeated values, and each code has a hook method
     * of the same name further down. Nothing in this class reads these constants itself.
     */
    public static final int KWANNOTATION = 3;

    public static final int CHARLIT = 4;

    public static final int STRINGLIT = 5;

    public static final int INTLIT = 6;

    public static final int FLOATLIT = 7;

    public static final int EMPTY_BRACKETS_FOLLOWED_BY_DOT = 8;

    public static final int EMPTY_BRACKETS = 9;

    public static final int QIDENT = 10;

    /**
     * The keyword codes start here at 11 and continue without a gap from QIDENT at 10.
     */
    public static final int ABSTRACT = 11;

    public static final int BOOLEAN = 12;

    public static final int BYTE = 13;

    public static final int CASE = 14;

    public static final int CHAR = 15;

    public static final int DEFAULT = 16;

    public static final int DOUBLE = 17;

    public static final int FALSE = 18;

    public static final int FINAL = 19;

    public static final int FLOAT = 20;

    public static final int KWINSTANCEOF = 21;

    public static final int INT = 22;

    public static final int LONG = 23;

    public static final int NATIVE = 24;

    public static final int NEW = 25;

    public static final int NULL = 26;

    public static final int PRIVATE = 27;

    public static final int PROTECTED = 28;

    public static final int PUBLIC = 29;

    public static final int SHORT = 30;

    public static final int STATIC = 31;

    public static final int STRICTFP = 32;

    public static final int SUPER = 33;

    public static final int SYNCHRONIZED = 34;

    public static final int THIS = 35;

    public static final int THROWS = 36;

    public static final int TRANSIENT = 37;

    public static final int TRUE = 38;

    public static final int VOID = 39;

    public static final int VOLATILE = 40;

    public static final int CLASS = 41;

    public static final int ASSERT = 42;

    public static final int ENUM = 43;

    /**
     * SEALED through MODULE take 44 to 49, directly after ENUM at 43, so the keyword block ends at
     * 49.
     */
    public static final int SEALED = 44;

    public static final int RECORD = 45;

    public static final int PERMITS = 46;

    public static final int YIELD = 47;

    public static final int WHEN = 48;

    public static final int MODULE = 49;

    /**
     * From LBRACKET at 50 onward the codes cover operator and punctuation leaves, still one
     * distinct value per kind.
     */
    public static final int LBRACKET = 50;

    public static final int ASSIGN = 51;

    public static final int GT = 52;

    public static final int LT = 53;

    public static final int NOT = 54;

    public static final int NEGATE = 55;

    public static final int QMARK = 56;

    public static final int COLON = 57;

    public static final int EQUALS = 58;

    public static final int LE = 59;

    public static final int GE = 60;

    public static final int NE = 61;

    public static final int LOG_AND = 62;

    public static final int LOG_OR = 63;

    public static final int INCR = 64;

    public static final int DECR = 65;

    public static final int PLUS = 66;

    public static final int MINUS = 67;

    public static final int MULT = 68;

    public static final int DIV = 69;

    public static final int AND = 70;

    public static final int OR = 71;

    public static final int XOR = 72;

    public static final int MOD = 73;

    public static final int LSHIFT = 74;

    public static final int RSHIFT = 75;

    public static final int URSHIFT = 76;

    /**
     * The eleven compound assignment codes, 77 to 87, follow the same order as the plain operators
     * PLUS (66) through URSHIFT (76), so each one is its operator's code plus 11. For example, MOD
     * is 73 and MOD_ASS is 84, and LSHIFT is 74 and LSHIFT_ASS is 85. No code in this class relies
     * on that offset.
     */
    public static final int PLUS_ASS = 77;

    public static final int MINUS_ASS = 78;

    public static final int MULT_ASS = 79;

    public static final int DIV_ASS = 80;

    public static final int AND_ASS = 81;

    public static final int OR_ASS = 82;

    public static final int XOR_ASS = 83;

    public static final int MOD_ASS = 84;

    public static final int LSHIFT_ASS = 85;

    public static final int RSHIFT_ASS = 86;

    public static final int URSHIFT_ASS = 87;

    public static final int DIAMOND = 88;

    public static final int VARARGS = 89;

    public static final int ARROW = 90;

    public static final int DOUBLE_COLON = 91;

    /**
     * LT_TYPE (92) and GT_TYPE (93) are codes of their own, separate from LT (53) and GT (52), and
     * each has its own hook method.
     */
    public static final int LT_TYPE = 92;

    public static final int GT_TYPE = 93;

    /**
     * The lambda parentheses take one pair of codes, 94 and 95, and the cast parentheses below
     * take another pair, 96 and 97, each with separate hooks.
     */
    public static final int LAMBDA_LPAREN = 94;

    public static final int LAMBDA_RPAREN = 95;

    public static final int CAST_LPAREN = 96;

    public static final int CAST_RPAREN = 97;

    public static final int VAR = 98;

    public static final int CASE_ARROW = 99;

    public static final int NONSEALED = 100;

    /**
     * At 101 this is the highest leaf code. It is distinct from VARARGS at 89.
     */
    public static final int VARARGS_ANNOTATION = 101;

    /**
     * Puts parent on top of the stack, so getParentNode returns it until the matching popParent
     * call.
     */
    @Override
    public void pushParent(final InnerNode parent)
    {
        // The assert only runs when assertions are enabled. Without them a null still fails on the
        // next line, because ArrayDeque rejects null elements with a NullPointerException.
        assert parent != null : "Parameter 'parent' of method 'pushParent' must not be null";
        m_Parents.push(parent);
    }

    @Override
    public void popParent()
    {
        // Removes the innermost parent. Pushes and pops must pair up: pop on an empty ArrayDeque
        // throws NoSuchElementException, and an extra or missing pop leaves the wrong node on top
        // for every later lookup.
        m_Parents.pop();
    }

    public InnerNode getParentNode()
    {
        // Returns the innermost pushed node without removing it. When nothing has been pushed it
        // returns null, since peek on an empty ArrayDeque yields null rather than throwing.
        return m_Parents.peek();
    }

    /**
     * Returns the value of the attribute on the innermost parent that has it, or null.
     */
    public Object getInheritedAttribute(final String key)
    {
        // As in pushParent, this check only runs with assertions enabled. With assertions off, a
        // null key goes on to getAttribute unchecked.
        assert key != null : "Parameter 'key' of method 'getInheritedAttribute' must not be null";
        // Iteration goes from the head of the deque to its tail, so the newest parent is checked
        // first. If A is pushed and then B, and both carry the key, B's value is returned.
        for (final InnerNode nextParent : m_Parents)
        {
            final Object value = nextParent.getAttribute(key);
            // A stored null is treated as absent, so the search moves outward past it. For
            // example, if A holds "x"=1 and B gives null for "x", the result is 1. An empty stack,
            // or no parent with a non-null value, falls through to the final null.
            if (value != null)
            {
                return value;
            }
        }
        return null;
    }

    // Leaf visits
    public void visitIDENT(Leaf leaf)
    {
    }

    /**
     * Like visitIDENT above, every leaf hook from here down to visitVARARGS_ANNOTATION has an
     * empty body, so a plain JavaVisitor does nothing with leaves and never reads the leaf
     * argument. A subclass overrides only the hooks for the kinds it cares about.
     */
    public void visitKWANNOTATION(Leaf leaf)
    {
    }

    public void visitCHARLIT(Leaf leaf)
    {
    }

    public void visitSTRINGLIT(Leaf leaf)
    {
    }

    public void visitINTLIT(Leaf leaf)
    {
    }

    public void visitFLOATLIT(Leaf leaf)
    {
    }

    public void visitEMPTY_BRACKETS_FOLLOWED_BY_DOT(Leaf leaf)
    {
    }

    public void visitEMPTY_BRACKETS(Leaf leaf)
    {
    }

    /**
     * Each hook is independent: overriding visitIDENT, for example, leaves visitQIDENT as a no-op,
     * and none of these hooks calls another.
     */
    public void visitQIDENT(Leaf leaf)
    {
    }

    public void visitABSTRACT(Leaf leaf)
    {
    }

    public void visitBOOLEAN(Leaf leaf)
    {
    }

    public void visitBYTE(Leaf leaf)
    {
    }

    public void visitCASE(Leaf leaf)
    {
    }

    public void visitCHAR(Leaf leaf)
    {
    }

    public void visitDEFAULT(Leaf leaf)
    {
    }

    public void visitDOUBLE(Leaf leaf)
    {
    }

    public void visitFALSE(Leaf leaf)
    {
    }

    public void visitFINAL(Leaf leaf)
    {
    }

    public void visitFLOAT(Leaf leaf)
    {
    }

    public void visitKWINSTANCEOF(Leaf leaf)
    {
    }

    public void visitINT(Leaf leaf)
    {
    }

    public void visitLONG(Leaf leaf)
    {
    }

    public void visitNATIVE(Leaf leaf)
    {
    }

    public void visitNEW(Leaf leaf)
    {
    }

    public void visitNULL(Leaf leaf)
    {
    }

    public void visitPRIVATE(Leaf leaf)
    {
    }

    public void visitPROTECTED(Leaf leaf)
    {
    }

    public void visitPUBLIC(Leaf leaf)
    {
    }

    public void visitSHORT(Leaf leaf)
    {
    }

    public void visitSTATIC(Leaf leaf)
    {
    }

    public void visitSTRICTFP(Leaf leaf)
    {
    }

    public void visitSUPER(Leaf leaf)
    {
    }

    public void visitSYNCHRONIZED(Leaf leaf)
    {
    }

    public void visitTHIS(Leaf leaf)
    {
    }

    public void visitTHROWS(Leaf leaf)
    {
    }

    public void visitTRANSIENT(Leaf leaf)
    {
    }

    public void visitTRUE(Leaf leaf)
    {
    }

    public void visitVOID(Leaf leaf)
    {
    }

    public void visitVOLATILE(Leaf leaf)
    {
    }

    /**
     * The keyword hooks keep one method per keyword code, in the same order as the constants
     * above.
     */
    public void visitCLASS(Leaf leaf)
    {
    }

    public void visitASSERT(Leaf leaf)
    {
    }

    public void visitENUM(Leaf leaf)
    {
    }

    public void visitSEALED(Leaf leaf)
    {
    }

    public void visitRECORD(Leaf leaf)
    {
    }

    public void visitPERMITS(Leaf leaf)
    {
    }

    public void visitYIELD(Leaf leaf)
    {
    }

    public void visitWHEN(Leaf leaf)
    {
    }

    public void visitMODULE(Leaf leaf)
    {
    }

    /**
     * The operator and punctuation hooks from here to visitURSHIFT_ASS are empty too. Overriding
     * one of them changes no other hook, including its compound assignment counterpart.
     */
    public void visitLBRACKET(Leaf leaf)
    {
    }

    public void visitASSIGN(Leaf leaf)
    {
    }

    public void visitGT(Leaf leaf)
    {
    }

    public void visitLT(Leaf leaf)
    {
    }

    public void visitNOT(Leaf leaf)
    {
    }

    public void visitNEGATE(Leaf leaf)
    {
    }

    public void visitQMARK(Leaf leaf)
    {
    }

    public void visitCOLON(Leaf leaf)
    {
    }

    public void visitEQUALS(Leaf leaf)
    {
    }

    public void visitLE(Leaf leaf)
    {
    }

    public void visitGE(Leaf leaf)
    {
    }

    public void visitNE(Leaf leaf)
    {
    }

    public void visitLOG_AND(Leaf leaf)
    {
    }

    public void visitLOG_OR(Leaf leaf)
    {
    }

    public void visitINCR(Leaf leaf)
    {
    }

    public void visitDECR(Leaf leaf)
    {
    }

    public void visitPLUS(Leaf leaf)
    {
    }

    public void visitMINUS(Leaf leaf)
    {
    }

    public void visitMULT(Leaf leaf)
    {
    }

    public void visitDIV(Leaf leaf)
    {
    }

    public void visitAND(Leaf leaf)
    {
    }

    public void visitOR(Leaf leaf)
    {
    }

    public void visitXOR(Leaf leaf)
    {
    }

    public void visitMOD(Leaf leaf)
    {
    }

    public void visitLSHIFT(Leaf leaf)
    {
    }

    public void visitRSHIFT(Leaf leaf)
    {
    }

    public void visitURSHIFT(Leaf leaf)
    {
    }

    public void visitPLUS_ASS(Leaf leaf)
    {
    }

    public void visitMINUS_ASS(Leaf leaf)
    {
    }

    public void visitMULT_ASS(Leaf leaf)
    {
    }

    public void visitDIV_ASS(Leaf leaf)
    {
    }

    public void visitAND_ASS(Leaf leaf)
    {
    }

    public void visitOR_ASS(Leaf leaf)
    {
    }

    public void visitXOR_ASS(Leaf leaf)
    {
    }

    public void visitMOD_ASS(Leaf leaf)
    {
    }

    public void visitLSHIFT_ASS(Leaf leaf)
    {
    }

    public void visitRSHIFT_ASS(Leaf leaf)
    {
    }

    public void visitURSHIFT_ASS(Leaf leaf)
    {
    }

    public void visitDIAMOND(Leaf leaf)
    {
    }

    public void visitVARARGS(Leaf leaf)
    {
    }

    public void visitARROW(Leaf leaf)
    {
    }

    public void visitDOUBLE_COLON(Leaf leaf)
    {
    }

    public void visitLT_TYPE(Leaf leaf)
    {
    }

    public void visitGT_TYPE(Leaf leaf)
    {
    }

    public void visitLAMBDA_LPAREN(Leaf leaf)
    {
    }

    public void visitLAMBDA_RPAREN(Leaf leaf)
    {
    }

    public void visitCAST_LPAREN(Leaf leaf)
    {
    }

    public void visitCAST_RPAREN(Leaf leaf)
    {
    }

    public void visitVAR(Leaf leaf)
    {
    }

    public void visitCASE_ARROW(Leaf leaf)
    {
    }

    public void visitNONSEALED(Leaf leaf)
    {
    }

    /**
     * This is the last leaf hook and pairs with the highest code, 101. Like the rest, it touches
     * neither the parent stack nor any other state.
     */
    public void visitVARARGS_ANNOTATION(Leaf leaf)
    {
    }

    // Inner Node Visits
    public void visitCompilationUnit(InnerNode innerNode)
    {
        // Every inner-node hook from here to visitLiteral makes this same single call, passing
        // this visitor to the node's children. An override that drops this call, and does not call
        // super, never passes the visitor on to that node's children. An override that does work
        // before and after a super call can act both on entry and on exit around the children.
        // None of these hooks calls pushParent or popParent itself.
        innerNode.visitChildren(this);
    }

    public void visitPackageSpec(InnerNode innerNode)
    {
        // The default hooks keep no state between calls, so the order in which the children are
        // handed the visitor is the only thing they decide.
        innerNode.visitChildren(this);
    }

    public void visitImports(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitImport(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitName(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitNameList(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitTopLevelTypeDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitTypeDeclaration(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitITypeDeclaration(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitClassOrInterface(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitModifiers(InnerNode innerNode)
    {
        // Modifiers and IModifiers, and Modifier and IModifier, are separate hooks. Overriding one
        // of a pair leaves the other at its default.
        innerNode.visitChildren(this);
    }

    public void visitModifier(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitIModifier(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitIModifiers(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitEnumDecl(InnerNode innerNode)
    {
        // The enum, annotation, class, record and interface declaration hooks each stand alone;
        // none delegates to another.
        innerNode.visitChildren(this);
    }

    public void visitEnumBody(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitEnumConstants(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitEnumConstant(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitAnnotation(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitAnnotations(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitElementValuePairs(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitElementValuePair(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitElementValue(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitAnnotationDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitAnnotationBody(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitAnnotationElement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitAnnoElementRest(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitClassDecl(InnerNode innerNode)
    {
        // visitClassDecl, visitRecordDecl and visitInterfaceDecl are three distinct hooks, so a
        // subclass that must handle every kind of type declaration overrides each one it needs.
        innerNode.visitChildren(this);
    }

    public void visitRecordDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitInterfaceDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitClassBody(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitClassBodyDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitMemberDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitFormalTypeArgs(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitFormalTypeArg(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitBlock(InnerNode innerNode)
    {
        // A block's statements reach visitBlockStatement and the statement hooks only through this
        // default call, so replacing it without super cuts off those hooks for that block's
        // contents.
        innerNode.visitChildren(this);
    }

    public void visitInterfaceBody(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitInterfaceBodyDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitConstantDecls(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitConstantDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitVariableInitializer(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitArrayInitializer(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitFormalParameters(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitFormalParameter(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitThrowList(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitBracketsOpt(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitType(InnerNode innerNode)
    {
        // The type-related hooks from here to visitBasicType, such as visitType, visitNakedType
        // and visitUserTypeName, are independent of one another, and none calls another.
        innerNode.visitChildren(this);
    }

    public void visitTypeName(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitNakedType(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitNakedTypeName(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitUserTypeName(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitNakedUserTypeName(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitComplexType(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitNakedComplexType(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitTypeNameElement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitNakedTypeNameElement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitTypeArguments(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitTypeArgument(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitTypeArgType(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitBasicType(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitBlockStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitParExpression(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitStatement(InnerNode innerNode)
    {
        // Each statement kind below has its own hook. visitStatement does not route to them
        // itself; it only hands the visitor to its children.
        innerNode.visitChildren(this);
    }

    public void visitAssert(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitTryBlock(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitContinueStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitBreakStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitLabeledStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitThrowStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitReturnStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitSynchronizedBlock(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitDoStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitSwitch(InnerNode innerNode)
    {
        // visitSwitch, visitSwitchGroup, visitSwitchLabel, visitSwitchArrowLabel, visitSwitchArg
        // and visitCaseExpressionList are separate hooks with the same pass-through default.
        innerNode.visitChildren(this);
    }

    public void visitWhileStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitIfStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitEmptyStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitForStatement(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitForControl(InnerNode innerNode)
    {
        // visitForControl, visitForStandardRest, visitForEnhancedRest, visitForInit and
        // visitForUpdate are each overridable on their own, with no hook calling another.
        innerNode.visitChildren(this);
    }

    public void visitForStandardRest(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitForEnhancedRest(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitForInit(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitForUpdate(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitLocalVarDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitVariableDecls(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitVariableDecl(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitSwitchGroup(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitSwitchLabel(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitSwitchArrowLabel(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitSwitchArg(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitCaseExpressionList(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitHandler(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitCatch(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitCatchType(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitExpression(InnerNode innerNode)
    {
        // The expression hooks from here on, such as visitCond, visitBinary and visitTerm, keep
        // the same pass-through default and make no use of the parent stack.
        innerNode.visitChildren(this);
    }

    public void visitCond(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitBinary(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitInstanceOf(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitInstanceOfType(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitTerm(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitSelector(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitExplicitGenInv(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitExplicitGenSuff(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitPrimary(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitLambdaExpression(InnerNode innerNode)
    {
        // visitLambdaExpression and visitLambdaBody are distinct hooks, and the body's children
        // receive the visitor only through this default call or a super call in an override.
        innerNode.visitChildren(this);
    }

    public void visitLambdaBody(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitDimension(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitDimensions(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitSuperSuffix(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitArguments(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }

    public void visitLiteral(InnerNode innerNode)
    {
        // This is the last inner-node hook. Like the others, it holds no state and only passes
        // this visitor to the children.
        innerNode.visitChildren(this);
    }
}
