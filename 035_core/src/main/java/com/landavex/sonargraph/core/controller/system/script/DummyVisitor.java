/*
 * Supplies a Visitor subclass whose 86 Leaf handlers all do nothing. Its only non-empty method,
 * visitCompilationUnit, passes the visitor itself to the node's visitChildren, so a walk started
 * at a compilation-unit node goes on into its children without acting on any leaf. Alongside the
 * handlers sit 86 public int constants numbered 2 through 87 without gaps, and each constant's
 * name matches the suffix of one visitX method. Nothing in this class links a constant to its
 * handler, and the class keeps no state of its own beyond these constants. A subclass adds
 * behavior by redefining only the handlers it needs.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;

/**
 * Extends the library Visitor and declares no constructor, so instances come from the default
 * constructor. Every method is public and non-final, which lets a subclass replace any single
 * handler while keeping the empty bodies for all the others.
 */
public class DummyVisitor extends Visitor
{
    /**
     * The codes start at 2 and rise by one per line in declaration order, so the last one,
     * END_CLOSURE, is 2 + 85 = 87, and no code here is 0 or 1. Because these are compile-time
     * constants, classes that read them get the value inlined at their own compile time, so
     * renumbering one means recompiling those readers as well.
     */
    public final static int IDENT = 2;
    public final static int KWANNOTATION = 3;
    public final static int CHARLIT = 4;
    public final static int STRINGLIT = 5;
    public final static int INTLIT = 6;
    public final static int FLOATLIT = 7;
    public final static int ABSTRACT = 8;
    public final static int BOOLEAN = 9;
    public final static int BYTE = 10;
    public final static int CHAR = 11;
    public final static int DEFAULT = 12;
    public final static int DOUBLE = 13;
    public final static int FALSE = 14;
    public final static int FINAL = 15;
    public final static int FLOAT = 16;
    public final static int KWINSTANCEOF = 17;
    public final static int INT = 18;
    public final static int LONG = 19;
    public final static int NATIVE = 20;
    public final static int NEW = 21;
    public final static int NULL = 22;
    public final static int PRIVATE = 23;
    public final static int PROTECTED = 24;
    public final static int PUBLIC = 25;
    public final static int SHORT = 26;
    public final static int STATIC = 27;
    public final static int STRICTFP = 28;
    public final static int SUPER = 29;
    public final static int SYNCHRONIZED = 30;
    public final static int THIS = 31;
    public final static int THROWS = 32;
    public final static int TRANSIENT = 33;
    public final static int TRUE = 34;
    public final static int VOID = 35;
    public final static int VOLATILE = 36;
    public final static int CLASS = 37;
    public final static int ASSERT = 38;
    public final static int ENUM = 39;
    public final static int LBRACKET = 40;
    public final static int ASSIGN = 41;
    public final static int GT = 42;
    public final static int LT = 43;
    public final static int NOT = 44;
    public final static int NEGATE = 45;
    public final static int QMARK = 46;
    public final static int COLON = 47;
    public final static int EQUALS = 48;
    public final static int LE = 49;
    public final static int GE = 50;
    public final static int NE = 51;
    public final static int LOG_AND = 52;
    public final static int LOG_OR = 53;
    public final static int INCR = 54;
    public final static int DECR = 55;
    public final static int PLUS = 56;
    public final static int MINUS = 57;
    public final static int MULT = 58;
    public final static int DIV = 59;
    public final static int AND = 60;
    public final static int OR = 61;
    public final static int XOR = 62;
    public final static int MOD = 63;
    public final static int LSHIFT = 64;
    public final static int RSHIFT = 65;
    public final static int URSHIFT = 66;
    public final static int PLUS_ASS = 67;
    public final static int MINUS_ASS = 68;
    public final static int MULT_ASS = 69;
    public final static int DIV_ASS = 70;
    public final static int AND_ASS = 71;
    public final static int OR_ASS = 72;
    public final static int XOR_ASS = 73;
    /**
     * The comment, whitespace and newline kinds also get codes and empty handlers. A subclass that
     * needs to see those leaves must fill in their handlers itself, because by default they are
     * passed over like every other kind.
     */
    public final static int MOD_ASS = 74;
    public final static int LSHIFT_ASS = 75;
    public final static int RSHIFT_ASS = 76;
    public final static int URSHIFT_ASS = 77;
    public final static int DIAMOND = 78;
    public final static int VARARGS = 79;
    public final static int ARROW = 80;
    public final static int DOUBLE_COLON = 81;
    public final static int MULTILINE_COMMENT = 82;
    public final static int SINGLE_LINE_COMMENT = 83;
    public final static int WHITESPACE = 84;
    public final static int NEWLINE = 85;
    public final static int BEGIN_CLOSURE = 86;
    public final static int END_CLOSURE = 87;
    /**
     * Each visitX handler takes a Leaf and returns at once without reading it, so a null leaf
     * causes no failure in these bodies. The same holds for every handler down to
     * visitEND_CLOSURE.
     */
    public void visitIDENT(Leaf leaf){}

    public void visitKWANNOTATION(Leaf leaf){}

    public void visitCHARLIT(Leaf leaf){}

    public void visitSTRINGLIT(Leaf leaf){}

    public void visitINTLIT(Leaf leaf){}

    public void visitFLOATLIT(Leaf leaf){}

    public void visitABSTRACT(Leaf leaf){}

    public void visitBOOLEAN(Leaf leaf){}

    public void visitBYTE(Leaf leaf){}

    public void visitCHAR(Leaf leaf){}

    public void visitDEFAULT(Leaf leaf){}

    public void visitDOUBLE(Leaf leaf){}

    public void visitFALSE(Leaf leaf){}

    public void visitFINAL(Leaf leaf){}

    public void visitFLOAT(Leaf leaf){}

    public void visitKWINSTANCEOF(Leaf leaf){}

    public void visitINT(Leaf leaf){}

    public void visitLONG(Leaf leaf){}

    public void visitNATIVE(Leaf leaf){}

    public void visitNEW(Leaf leaf){}

    public void visitNULL(Leaf leaf){}

    public void visitPRIVATE(Leaf leaf){}

    public void visitPROTECTED(Leaf leaf){}

    public void visitPUBLIC(Leaf leaf){}

    public void visitSHORT(Leaf leaf){}

    public void visitSTATIC(Leaf leaf){}

    public void visitSTRICTFP(Leaf leaf){}

    public void visitSUPER(Leaf leaf){}

    public void visitSYNCHRONIZED(Leaf leaf){}

    public void visitTHIS(Leaf leaf){}

    public void visitTHROWS(Leaf leaf){}

    public void visitTRANSIENT(Leaf leaf){}

    public void visitTRUE(Leaf leaf){}

    public void visitVOID(Leaf leaf){}

    public void visitVOLATILE(Leaf leaf){}

    public void visitCLASS(Leaf leaf){}

    public void visitASSERT(Leaf leaf){}

    public void visitENUM(Leaf leaf){}

    public void visitLBRACKET(Leaf leaf){}

    /**
     * ASSIGN and the compound forms such as PLUS_ASS further down have separate codes and separate
     * handlers. A subclass that wants to treat every assignment alike must redefine each of those
     * handlers, not just this one.
     */
    public void visitASSIGN(Leaf leaf){}

    public void visitGT(Leaf leaf){}

    public void visitLT(Leaf leaf){}

    public void visitNOT(Leaf leaf){}

    public void visitNEGATE(Leaf leaf){}

    public void visitQMARK(Leaf leaf){}

    public void visitCOLON(Leaf leaf){}

    public void visitEQUALS(Leaf leaf){}

    public void visitLE(Leaf leaf){}

    public void visitGE(Leaf leaf){}

    public void visitNE(Leaf leaf){}

    public void visitLOG_AND(Leaf leaf){}

    public void visitLOG_OR(Leaf leaf){}

    public void visitINCR(Leaf leaf){}

    public void visitDECR(Leaf leaf){}

    public void visitPLUS(Leaf leaf){}

    public void visitMINUS(Leaf leaf){}

    public void visitMULT(Leaf leaf){}

    public void visitDIV(Leaf leaf){}

    public void visitAND(Leaf leaf){}

    public void visitOR(Leaf leaf){}

    public void visitXOR(Leaf leaf){}

    public void visitMOD(Leaf leaf){}

    public void visitLSHIFT(Leaf leaf){}

    public void visitRSHIFT(Leaf leaf){}

    public void visitURSHIFT(Leaf leaf){}

    public void visitPLUS_ASS(Leaf leaf){}

    public void visitMINUS_ASS(Leaf leaf){}

    public void visitMULT_ASS(Leaf leaf){}

    public void visitDIV_ASS(Leaf leaf){}

    public void visitAND_ASS(Leaf leaf){}

    public void visitOR_ASS(Leaf leaf){}

    public void visitXOR_ASS(Leaf leaf){}

    public void visitMOD_ASS(Leaf leaf){}

    public void visitLSHIFT_ASS(Leaf leaf){}

    public void visitRSHIFT_ASS(Leaf leaf){}

    public void visitURSHIFT_ASS(Leaf leaf){}

    public void visitDIAMOND(Leaf leaf){}

    public void visitVARARGS(Leaf leaf){}

    public void visitARROW(Leaf leaf){}

    public void visitDOUBLE_COLON(Leaf leaf){}

    public void visitMULTILINE_COMMENT(Leaf leaf){}

    public void visitSINGLE_LINE_COMMENT(Leaf leaf){}

    public void visitWHITESPACE(Leaf leaf){}

    public void visitNEWLINE(Leaf leaf){}

    /**
     * BEGIN_CLOSURE and END_CLOSURE, codes 86 and 87, have separate empty handlers. A subclass
     * that pairs them must redefine both, since neither handler records anything.
     */
    public void visitBEGIN_CLOSURE(Leaf leaf){}

    public void visitEND_CLOSURE(Leaf leaf){}

    /**
     * Hands this visitor to innerNode.visitChildren, so the handlers a subclass redefines are the
     * ones the children's walk reaches. The call is made directly on innerNode, so it must be
     * non-null. Which child handlers run, and in what order, is decided inside visitChildren, not
     * here.
     */
    public void visitCompilationUnit(InnerNode innerNode)
    {
        innerNode.visitChildren(this);
    }
}
