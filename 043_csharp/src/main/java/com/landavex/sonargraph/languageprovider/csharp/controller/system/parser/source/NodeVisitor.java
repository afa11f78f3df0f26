/*
 * Provides a base visitor over a C# syntax tree built from InnerNode and Leaf objects. It holds
 * integer codes for leaf token kinds, one empty hook per leaf kind, and one hook per inner node
 * kind whose default simply descends. Every inner hook forwards to visitNode, which calls
 * visitChildren, which hands this visitor to the node's own visitChildren, so descent goes through
 * whatever hooks a subclass overrides. A stack of parent nodes lets any hook ask getParentNode for
 * the innermost open inner node. Only pushParent and popParent change that stack, and they must
 * pair in last-in, first-out order for the answer to be right.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Suppresses every warning category for the entire class, so warnings raised by code added here
 * later are hidden as well and have to be caught some other way.
 */
@SuppressWarnings("all")
public class NodeVisitor extends Visitor
{
    /**
     * Stack of inner nodes pushed and not yet popped, with the most recent at the head. It belongs
     * to this instance, so a visitor reused for a second traversal starts with whatever an
     * unbalanced first traversal left behind. ArrayDeque is not synchronized, so one instance must
     * not be driven by two threads at once.
     */
    private final Deque<InnerNode> m_Parents = new ArrayDeque<>();

    // Leaf Types
    public static final int IDENT = 2;

    /**
     * Leaf kind codes run consecutively from 2 for IDENT up to 157, with each value used once.
     * These are static final int fields with constant initializers, so they are inlined into every
     * class that reads them when that class is compiled. A renumbered entry therefore only takes
     * effect in a caller after that caller is recompiled.
     */
    public static final int INTEGRAL = 3;

    public static final int FLOAT = 4;

    public static final int CHAR_LITERAL = 5;

    /**
     * STRING_LIT (6) and STRING (50) are separate codes, and CHAR_LITERAL (5) is a third. A test
     * that accepts one of them does not accept the others, because no two leaf kinds share a
     * number.
     */
    public static final int STRING_LIT = 6;

    public static final int INTERPOLATED_STRING_LITERAL = 7;

    /**
     * NUMERIC_LITERAL (8) is its own code, apart from INTEGRAL (3), FLOAT (4) and FLOAT_LITERAL
     * (9). A check for numeric leaves must list every value it means to accept; testing 8 alone
     * misses the other three.
     */
    public static final int NUMERIC_LITERAL = 8;

    public static final int FLOAT_LITERAL = 9;

    public static final int RANKSPEC = 10;

    public static final int GENSPEC = 11;

    public static final int IS_SHARP = 12;

    public static final int RBRACKET = 13;

    /**
     * ABSTRACT through VOLATILE (14 to 60) run in alphabetical order of their names, but CLASS
     * then follows at 61. Order by value is therefore not order by name across the table, and
     * lookups must go by exact value.
     */
    public static final int ABSTRACT = 14;

    public static final int AS = 15;

    public static final int BASE = 16;

    public static final int BOOL = 17;

    public static final int CHECKED = 18;

    public static final int CONST = 19;

    public static final int DECIMAL = 20;

    public static final int DELEGATE = 21;

    public static final int ENUM = 22;

    public static final int EVENT = 23;

    public static final int EXPLICIT = 24;

    public static final int EXTERN = 25;

    public static final int FALSE = 26;

    public static final int FIXED = 27;

    public static final int IMPLICIT = 28;

    public static final int IN = 29;

    public static final int INTERNAL = 30;

    public static final int IS = 31;

    public static final int LOCK = 32;

    public static final int NAMEOF = 33;

    public static final int NEW = 34;

    public static final int NULL = 35;

    public static final int OBJECT = 36;

    public static final int OPERATOR = 37;

    public static final int OUT = 38;

    public static final int OVERRIDE = 39;

    public static final int PARAMS = 40;

    public static final int PRIVATE = 41;

    public static final int PROTECTED = 42;

    public static final int PUBLIC = 43;

    public static final int READONLY = 44;

    public static final int REF = 45;

    public static final int SEALED = 46;

    public static final int SIZEOF = 47;

    public static final int STACKALLOC = 48;

    public static final int STATIC = 49;

    public static final int STRING = 50;

    public static final int STRUCT = 51;

    public static final int THIS = 52;

    public static final int TRUE = 53;

    public static final int TYPEOF = 54;

    public static final int UNCHECKED = 55;

    public static final int UNSAFE = 56;

    public static final int USING = 57;

    public static final int VIRTUAL = 58;

    public static final int VOID = 59;

    public static final int VOLATILE = 60;

    public static final int CLASS = 61;

    /**
     * BREAK through WHILE (62 to 80) form a second alphabetical run, separate from the first.
     * Appending a new kind after 157 keeps every value in both runs unchanged, whereas slotting
     * one into a run by name would require renumbering every entry after it.
     */
    public static final int BREAK = 62;

    public static final int CASE = 63;

    public static final int CATCH = 64;

    public static final int CONTINUE = 65;

    /**
     * DEFAULT (66) and DEFAULT_CASE (151) are distinct codes with distinct hooks, visitDEFAULT and
     * visitDEFAULT_CASE. Handling one does not handle the other.
     */
    public static final int DEFAULT = 66;

    public static final int DO = 67;

    public static final int ELSE = 68;

    public static final int FINALLY = 69;

    public static final int FOR = 70;

    public static final int FOREACH = 71;

    public static final int GOTO = 72;

    public static final int IF = 73;

    public static final int INTERFACE = 74;

    public static final int NAMESPACE = 75;

    public static final int RETURN = 76;

    public static final int SWITCH = 77;

    public static final int THROW = 78;

    public static final int TRY = 79;

    public static final int WHILE = 80;

    /**
     * FROM through WHEN (81 to 105) continue the word-named kinds in no alphabetical order. DOT at
     * 106 starts the kinds named after punctuation and operators.
     */
    public static final int FROM = 81;

    public static final int YIELD = 82;

    public static final int JOIN = 83;

    public static final int GET = 84;

    public static final int SET = 85;

    public static final int PARTIAL = 86;

    public static final int WHERE = 87;

    public static final int ORDER_BY = 88;

    public static final int LET = 89;

    public static final int ON = 90;

    /**
     * EQUALS (91) is not EQ (117); the two names carry different numbers and are routed to
     * different hooks.
     */
    public static final int EQUALS = 91;

    public static final int INTO = 92;

    public static final int ASCENDING = 93;

    public static final int DESCENDING = 94;

    public static final int SELECT = 95;

    public static final int VAR = 96;

    public static final int GROUP = 97;

    public static final int BY = 98;

    public static final int ADD = 99;

    public static final int REMOVE = 100;

    public static final int ASSEMBLY = 101;

    public static final int MODULE = 102;

    public static final int ASYNC = 103;

    public static final int AWAIT = 104;

    public static final int WHEN = 105;

    public static final int DOT = 106;

    public static final int LBRACKET = 107;

    /**
     * ASSIGN sits alone at 108. The ten compound assignment codes, PLUS_ASSIGN through RSHIFT_ASS,
     * fill 135 to 144 with no gaps, so a test for 108 matches none of them, and a bounds test on
     * 135..144 matches exactly those ten.
     */
    public static final int ASSIGN = 108;

    /**
     * GT is 109 and LT is 110, while LT_TYPE and GT_TYPE reverse that order at 149 and 150. All
     * four are distinct, so matching the comparison codes never matches the other pair.
     */
    public static final int GT = 109;

    public static final int LT = 110;

    public static final int NOT = 111;

    public static final int NEGATE = 112;

    public static final int QMARK = 113;

    /**
     * CONDITIONAL_DOT (114) differs from DOT (106), and DOUBLE_COLON (116) differs from COLON
     * (115). A check on DOT or COLON alone leaves the other code of each pair unmatched.
     */
    public static final int CONDITIONAL_DOT = 114;

    public static final int COLON = 115;

    public static final int DOUBLE_COLON = 116;

    public static final int EQ = 117;

    public static final int LE = 118;

    public static final int GE = 119;

    public static final int NOT_EQUAL = 120;

    /**
     * LOG_AND (121) and LOG_OR (122) are separate from AND (129) and OR (130). Each of the four
     * has its own number and its own hook.
     */
    public static final int LOG_AND = 121;

    public static final int LOG_OR = 122;

    public static final int INCR = 123;

    public static final int DECREMENT = 124;

    public static final int PLUS = 125;

    public static final int MINUS = 126;

    public static final int MULT = 127;

    public static final int DIV = 128;

    public static final int AND = 129;

    public static final int OR = 130;

    public static final int XOR = 131;

    public static final int MOD = 132;

    public static final int LSHIFT = 133;

    public static final int RSHIFT = 134;

    public static final int PLUS_ASSIGN = 135;

    public static final int MINUS_ASSIGN = 136;

    public static final int MULT_ASSIGN = 137;

    public static final int DIV_ASSIGN = 138;

    public static final int AND_ASSIGN = 139;

    public static final int OR_ASSIGN = 140;

    public static final int XOR_ASSIGN = 141;

    public static final int MOD_ASSIGN = 142;

    public static final int LSHIFT_ASSIGN = 143;

    public static final int RSHIFT_ASS = 144;

    /**
     * NULL_COALESCE (145), QMARK (113) and NULLABLE (148) are three separate codes. Code reacting
     * to one of them sees nothing from the other two.
     */
    public static final int NULL_COALESCE = 145;

    public static final int LAMBDA_OP = 146;

    public static final int ARROW = 147;

    public static final int NULLABLE = 148;

    public static final int LT_TYPE = 149;

    public static final int GT_TYPE = 150;

    public static final int DEFAULT_CASE = 151;

    public static final int EXTERN_ALIAS = 152;

    /**
     * The parenthesis kinds come in two pairs, 153/154 and 155/156, each with its own hook below.
     */
    public static final int LAMBDA_LPAREN = 153;

    public static final int LAMBDA_RPAREN = 154;

    public static final int CAST_LPAREN = 155;

    public static final int CAST_RPAREN = 156;

    /**
     * INTERPOLATED_STRING_END holds the largest code, 157, and is separate from
     * INTERPOLATED_STRING_LITERAL at 7. A new kind given 158 leaves every existing value intact.
     */
    public static final int INTERPOLATED_STRING_END = 157;

    /**
     * Only this method and popParent modify m_Parents. The stack therefore always holds exactly
     * the nodes pushed here and not yet popped, in reverse order of pushing.
     */
    @Override
    public void pushParent(final InnerNode parent)
    {
        // The assert only runs when assertions are enabled. Without it, a null still fails at
        // push, because ArrayDeque rejects null elements with a NullPointerException. No null ever
        // enters the stack, which keeps a null from getParentNode meaning only "empty".
        assert parent != null : "Parameter 'parent' of method 'pushParent' must not be null";
        // push adds at the head. After pushParent(A) then pushParent(B), the head is B and
        // getParentNode returns B.
        m_Parents.push(parent);
    }

    @Override
    public void popParent()
    {
        // Removes the head pushed last. Continuing the A, B example, the first pop leaves A as the
        // parent and the second leaves the stack empty. A pop on an empty stack throws
        // NoSuchElementException, so every call must follow a matching pushParent.
        m_Parents.pop();
    }

    /**
     * Reads the innermost open parent without removing it, so it can be called any number of times
     * from a hook without disturbing the stack.
     */
    public InnerNode getParentNode()
    {
        // peek returns null on an empty stack, for example before the first pushParent or after
        // the last popParent. Callers must handle null rather than assume every node has a parent.
        return m_Parents.peek();
    }

    // Leaf visits
    public void visitIDENT(Leaf leaf)
    {
    }

    /**
     * Like every leaf hook here, the body is empty, so a leaf visited through these defaults has
     * no effect. An override supplies the behaviour for that one leaf kind; it can call
     * getParentNode to see the inner node most recently pushed and not yet popped.
     */
    public void visitINTEGRAL(Leaf leaf)
    {
    }

    public void visitFLOAT(Leaf leaf)
    {
    }

    public void visitCHAR_LITERAL(Leaf leaf)
    {
    }

    public void visitSTRING_LIT(Leaf leaf)
    {
    }

    public void visitINTERPOLATED_STRING_LITERAL(Leaf leaf)
    {
    }

    public void visitNUMERIC_LITERAL(Leaf leaf)
    {
    }

    public void visitFLOAT_LITERAL(Leaf leaf)
    {
    }

    public void visitRANKSPEC(Leaf leaf)
    {
    }

    public void visitGENSPEC(Leaf leaf)
    {
    }

    public void visitIS_SHARP(Leaf leaf)
    {
    }

    public void visitRBRACKET(Leaf leaf)
    {
    }

    public void visitABSTRACT(Leaf leaf)
    {
    }

    public void visitAS(Leaf leaf)
    {
    }

    public void visitBASE(Leaf leaf)
    {
    }

    public void visitBOOL(Leaf leaf)
    {
    }

    public void visitCHECKED(Leaf leaf)
    {
    }

    public void visitCONST(Leaf leaf)
    {
    }

    public void visitDECIMAL(Leaf leaf)
    {
    }

    public void visitDELEGATE(Leaf leaf)
    {
    }

    public void visitENUM(Leaf leaf)
    {
    }

    public void visitEVENT(Leaf leaf)
    {
    }

    public void visitEXPLICIT(Leaf leaf)
    {
    }

    public void visitEXTERN(Leaf leaf)
    {
    }

    public void visitFALSE(Leaf leaf)
    {
    }

    public void visitFIXED(Leaf leaf)
    {
    }

    public void visitIMPLICIT(Leaf leaf)
    {
    }

    /**
     * visitIN and visitINTO are separate hooks for separate codes (29 and 92). Overriding one
     * leaves the other as a no-op.
     */
    public void visitIN(Leaf leaf)
    {
    }

    public void visitINTERNAL(Leaf leaf)
    {
    }

    public void visitIS(Leaf leaf)
    {
    }

    public void visitLOCK(Leaf leaf)
    {
    }

    public void visitNAMEOF(Leaf leaf)
    {
    }

    public void visitNEW(Leaf leaf)
    {
    }

    public void visitNULL(Leaf leaf)
    {
    }

    public void visitOBJECT(Leaf leaf)
    {
    }

    public void visitOPERATOR(Leaf leaf)
    {
    }

    public void visitOUT(Leaf leaf)
    {
    }

    public void visitOVERRIDE(Leaf leaf)
    {
    }

    public void visitPARAMS(Leaf leaf)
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

    public void visitREADONLY(Leaf leaf)
    {
    }

    public void visitREF(Leaf leaf)
    {
    }

    public void visitSEALED(Leaf leaf)
    {
    }

    public void visitSIZEOF(Leaf leaf)
    {
    }

    public void visitSTACKALLOC(Leaf leaf)
    {
    }

    public void visitSTATIC(Leaf leaf)
    {
    }

    /**
     * visitSTRING and visitSTRING_LIT are different hooks. Overriding one does not cover leaves of
     * the other kind.
     */
    public void visitSTRING(Leaf leaf)
    {
    }

    public void visitSTRUCT(Leaf leaf)
    {
    }

    public void visitTHIS(Leaf leaf)
    {
    }

    public void visitTRUE(Leaf leaf)
    {
    }

    public void visitTYPEOF(Leaf leaf)
    {
    }

    public void visitUNCHECKED(Leaf leaf)
    {
    }

    public void visitUNSAFE(Leaf leaf)
    {
    }

    public void visitUSING(Leaf leaf)
    {
    }

    public void visitVIRTUAL(Leaf leaf)
    {
    }

    public void visitVOID(Leaf leaf)
    {
    }

    public void visitVOLATILE(Leaf leaf)
    {
    }

    public void visitCLASS(Leaf leaf)
    {
    }

    public void visitBREAK(Leaf leaf)
    {
    }

    public void visitCASE(Leaf leaf)
    {
    }

    public void visitCATCH(Leaf leaf)
    {
    }

    public void visitCONTINUE(Leaf leaf)
    {
    }

    /**
     * The default for visitDEFAULT does nothing, independent of visitDEFAULT_CASE further down;
     * both must be overridden if both kinds matter.
     */
    public void visitDEFAULT(Leaf leaf)
    {
    }

    public void visitDO(Leaf leaf)
    {
    }

    public void visitELSE(Leaf leaf)
    {
    }

    public void visitFINALLY(Leaf leaf)
    {
    }

    public void visitFOR(Leaf leaf)
    {
    }

    public void visitFOREACH(Leaf leaf)
    {
    }

    public void visitGOTO(Leaf leaf)
    {
    }

    public void visitIF(Leaf leaf)
    {
    }

    public void visitINTERFACE(Leaf leaf)
    {
    }

    public void visitNAMESPACE(Leaf leaf)
    {
    }

    public void visitRETURN(Leaf leaf)
    {
    }

    public void visitSWITCH(Leaf leaf)
    {
    }

    public void visitTHROW(Leaf leaf)
    {
    }

    public void visitTRY(Leaf leaf)
    {
    }

    public void visitWHILE(Leaf leaf)
    {
    }

    public void visitFROM(Leaf leaf)
    {
    }

    public void visitYIELD(Leaf leaf)
    {
    }

    public void visitJOIN(Leaf leaf)
    {
    }

    public void visitGET(Leaf leaf)
    {
    }

    public void visitSET(Leaf leaf)
    {
    }

    public void visitPARTIAL(Leaf leaf)
    {
    }

    public void visitWHERE(Leaf leaf)
    {
    }

    public void visitORDER_BY(Leaf leaf)
    {
    }

    public void visitLET(Leaf leaf)
    {
    }

    public void visitON(Leaf leaf)
    {
    }

    /**
     * visitEQUALS handles only its own kind; leaves of kind EQ go to visitEQ, which stays empty
     * unless it is overridden too.
     */
    public void visitEQUALS(Leaf leaf)
    {
    }

    public void visitINTO(Leaf leaf)
    {
    }

    public void visitASCENDING(Leaf leaf)
    {
    }

    public void visitDESCENDING(Leaf leaf)
    {
    }

    public void visitSELECT(Leaf leaf)
    {
    }

    public void visitVAR(Leaf leaf)
    {
    }

    public void visitGROUP(Leaf leaf)
    {
    }

    public void visitBY(Leaf leaf)
    {
    }

    public void visitADD(Leaf leaf)
    {
    }

    public void visitREMOVE(Leaf leaf)
    {
    }

    public void visitASSEMBLY(Leaf leaf)
    {
    }

    public void visitMODULE(Leaf leaf)
    {
    }

    public void visitASYNC(Leaf leaf)
    {
    }

    public void visitAWAIT(Leaf leaf)
    {
    }

    public void visitWHEN(Leaf leaf)
    {
    }

    public void visitDOT(Leaf leaf)
    {
    }

    public void visitLBRACKET(Leaf leaf)
    {
    }

    /**
     * Compound assignment leaves have their own hooks (visitPLUS_ASSIGN through visitRSHIFT_ASS),
     * so an override here sees plain ASSIGN leaves only.
     */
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

    public void visitCONDITIONAL_DOT(Leaf leaf)
    {
    }

    public void visitCOLON(Leaf leaf)
    {
    }

    public void visitDOUBLE_COLON(Leaf leaf)
    {
    }

    public void visitEQ(Leaf leaf)
    {
    }

    public void visitLE(Leaf leaf)
    {
    }

    public void visitGE(Leaf leaf)
    {
    }

    public void visitNOT_EQUAL(Leaf leaf)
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

    public void visitDECREMENT(Leaf leaf)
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

    public void visitPLUS_ASSIGN(Leaf leaf)
    {
    }

    public void visitMINUS_ASSIGN(Leaf leaf)
    {
    }

    public void visitMULT_ASSIGN(Leaf leaf)
    {
    }

    public void visitDIV_ASSIGN(Leaf leaf)
    {
    }

    public void visitAND_ASSIGN(Leaf leaf)
    {
    }

    public void visitOR_ASSIGN(Leaf leaf)
    {
    }

    public void visitXOR_ASSIGN(Leaf leaf)
    {
    }

    public void visitMOD_ASSIGN(Leaf leaf)
    {
    }

    public void visitLSHIFT_ASSIGN(Leaf leaf)
    {
    }

    /**
     * Named to match the RSHIFT_ASS constant. A subclass overriding it must use this exact
     * spelling, or it only adds a new, unused method.
     */
    public void visitRSHIFT_ASS(Leaf leaf)
    {
    }

    public void visitNULL_COALESCE(Leaf leaf)
    {
    }

    public void visitLAMBDA_OP(Leaf leaf)
    {
    }

    public void visitARROW(Leaf leaf)
    {
    }

    public void visitNULLABLE(Leaf leaf)
    {
    }

    public void visitLT_TYPE(Leaf leaf)
    {
    }

    public void visitGT_TYPE(Leaf leaf)
    {
    }

    public void visitDEFAULT_CASE(Leaf leaf)
    {
    }

    public void visitEXTERN_ALIAS(Leaf leaf)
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

    /**
     * This hook and its constant close both lists. A leaf kind added later needs a new constant
     * and a new hook of its own, because nothing in this class derives one from the other.
     */
    public void visitINTERPOLATED_STRING_END(Leaf leaf)
    {
    }

    // Inner Node Visits
    public void visitCompilationUnit(InnerNode innerNode)
    {
        // Each inner hook forwards to visitNode rather than straight to visitChildren. Overriding
        // visitNode therefore changes the default for every inner kind at once, while overriding
        // one hook changes only that kind.
        visitNode(innerNode);
    }

    public void visitTypeBase(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitType(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitPredefinedType(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeArguments(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * An override that does work and then calls visitNode, super, or visitChildren keeps
     * descending. One that returns without any of those calls stops this visitor from going into
     * that node's children at all.
     */
    public void visitNamespaceDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitQualifiedName(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitNamespaceBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitExternAliasDirectives(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitExternAlias(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitUsingDirectives(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitUsingDirective(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitNamespaceMemberDeclarations(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitNamespaceMemberDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * Work placed before the forwarding call runs before any descendant hook and sees the node
     * first. Work placed after it runs once the children are done. For a class containing one
     * method, that means pre-work for the class, then the method's hooks, then post-work for the
     * class.
     */
    public void visitClassDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitModifiers(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitModifier(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitBaseTypeList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeParameterConstraintsClausesNode(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeParameterConstraint(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeParameterConstraints(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * visitTypeNode, visitType and visitTypeBase are three distinct hooks; behaviour attached to
     * one does not reach nodes routed to the others.
     */
    public void visitTypeNode(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitConstructorConstraint(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitClassBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitClassMemberDeclarations(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitClassMemberDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFieldDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitVariableDeclarators(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitVariableDeclarator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitMethodBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitMethodHeader(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * visitMethodDeclaration and visitMethodDeclarationWithoutBody are separate hooks, so code
     * collecting methods must override both to see both kinds of node.
     */
    public void visitMethodDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFormalParameterList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFormalParameter(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitDefaultArgument(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitParameterModifier(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * Property declarations and interface property declarations
     * (visitInterfacePropertyDeclaration) reach different hooks, as do indexers and interface
     * indexers.
     */
    public void visitPropertyDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAccessorDeclarations(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitGetAccessor(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSetAccessor(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEventDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEventAccessorDeclarations(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAddAccessorDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitRemoveAccessorDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitIndexerDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitOperatorDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitOperatorBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitOverloadedOperator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitOverloadableOperator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitConversionOperator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitConstructorDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitConstructorInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitDestructorDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStructDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStructBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStructMemberDeclarations(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStructMemberDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInterfaceDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitVariantTypeParameters(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitVariantTypeParameterNames(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitVariantTypeParameter(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitVarianceAnnotation(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInterfaceBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInterfaceMemberDeclarations(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInterfaceMemberDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitMethodDeclarationWithoutBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInterfacePropertyDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInterfaceAccessors(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInterfaceAccessor(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEventDeclarators(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInterfaceIndexerDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEnumDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEnumBase(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEnumBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEnumMemberDeclarations(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEnumMember(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitDelegateDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitGlobalAttributes(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitGlobalAttributeSection(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAttributes(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAttributeSection(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAttributeTargetSpecifier(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAttributeTarget(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAttributeList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * Attribute nodes descend like all others by default. Overriding visitAttributeSection without
     * forwarding hides every attribute under that section from the hooks below it.
     */
    public void visitAttribute(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAttributeArguments(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAttributeArgumentList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAttributeArgument(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStructMemberDeclarationUnsafe(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFixedSizeBufferDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitBufferElementType(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFixedSizeBufferDeclarators(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFixedSizeBufferDeclarator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitArgumentList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitIdentifier(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAssignment(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitMemberAccess(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitUnaryExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSimpleName(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitMemberAccessName(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * visitTypeOfExpression, visitTypeOf and visitTypeOfOperator are three independent hooks. Only
     * overriding visitNode affects all three together.
     */
    public void visitTypeOfExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInvocation(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitThisAccess(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitBaseAccess(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitPostIncrement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitPostDecrement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitObjectCreation(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitObjectOrCollectionInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitObjectInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitDictionaryInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitDictionaryEntry(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitMemberInitializerList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitMemberInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitInitializerValue(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitArrayCreation(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAnonymousObjectCreation(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAnonymousObjectInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitMemberDeclaratorList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitObjectInitializerMember(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeOf(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitNameOfExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitCheckedExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * visitChecked, visitCheckedExpression and visitCheckedBlock are independent, and
     * visitUncheckedBlock is a fourth.
     */
    public void visitChecked(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeOfOperator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitPreIncrement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitPreDecrement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitCastExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitBinaryExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitConditionalExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAnonymousFunction(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitExplicitAnonymousFunctionBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAnonymousFunctionSignature(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitExplicitAnonymousFunctionSignature(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitExplicitAnonymousFunctionParameterList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFixedParameter(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitImplicitAnonymousFunctionSignature(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitImplicitAnonymousFunctionParameterList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAnonymousFunctionBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitQueryExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFromClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitQueryBody(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitQueryBodyClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitLetClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitWhereClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitJoinClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitJoinIntoClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitOrderingClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitOrderings(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitOrdering(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitOrderingDirection(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSelectOrGroupClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSelectClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitGroupClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitQueryContinuation(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitAssignmentOperator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * Forwards like the rest; visitChildTypeCopy and visitSameTypeChildren are separate hooks with
     * the same default.
     */
    public void visitTypeCopy(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSimpleExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitNonAssignmentExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitLiteral(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * Also only forwards to visitNode. Overriding it without forwarding stops descent through
     * nodes of this kind like any other hook.
     */
    public void visitPassThrough(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitUnsafeStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitPrimaryNoArrayCreationExpressionUnsafe(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitPointerMemberAccess(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSizeOf(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFixedStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFixedPointerDeclarators(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFixedPointerDeclarator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * Block nodes descend by default. Skipping descent here also skips every statement inside,
     * because the statement hooks are only reached through that descent.
     */
    public void visitBlock(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStatementList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitEmptyStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitLabeledStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitCountedStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitLocalVariableDeclaration(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitLocalVariableType(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSameTypeChildren(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitChildTypeCopy(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStackallocInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitExpressionStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStatementExpression(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSelectionStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitLoopStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitBranchStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSwitchBlock(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSwitchSections(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSwitchSection(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitSwitchLabel(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitIterationStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitWhileStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitDoStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitForStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitForInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitForCondition(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitForIterator(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitStatementExpressionList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitForeachStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitJumpStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitGotoStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * visitTryStatement, visitCatchClause and visitFinallyClause are separate hooks with the same
     * default, so each part can be handled on its own.
     */
    public void visitTryStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitCatchClauses(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitCatchClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitFinallyClause(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitCheckedBlock(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitUncheckedBlock(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitLockStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitUsingStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitResourceAcquisition(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitYieldStatement(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitArrayInitializer(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitVariableInitializerList(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitNamespaceOrTypeName(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeParameters(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeParameterNames(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    public void visitTypeParameter(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * Last inner hook. A new inner kind needs its own method following the same pattern so that it
     * still reaches visitNode.
     */
    public void visitAnonymousObjectMemberValue(InnerNode innerNode)
    {
        visitNode(innerNode);
    }

    /**
     * Shared default for every inner hook above. An override here that skips visitChildren stops
     * descent for each inner kind whose own hook is not overridden, and an override that forwards
     * can add behaviour common to all inner nodes.
     */
    public void visitNode(InnerNode innerNode)
    {
        visitChildren(innerNode);
    }

    /**
     * The only point in this class that leads from a node to its children.
     */
    public void visitChildren(InnerNode innerNode)
    {
        // Passes this visitor itself, so whatever the node does with it runs on this instance,
        // subclass overrides included. A null innerNode fails here with a NullPointerException.
        innerNode.visitChildren(this);
    }
}
