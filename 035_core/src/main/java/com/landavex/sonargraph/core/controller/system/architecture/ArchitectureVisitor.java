/*
 * Provides a do-nothing base visitor for the architecture-file syntax tree, with one method per
 * token kind and one per inner node kind. Each leaf method ignores its token, and each inner-node
 * method descends into its children with this same visitor. A subclass overrides only the methods
 * for the nodes it cares about and inherits full traversal for everything else. The int constants
 * name the token kinds in the same order as the leaf methods, from IDENT = 2 up to MODEL = 53.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;

/**
 * Subclasses pass themselves to a node's visitChildren, so the handler for each child is resolved
 * on the subclass, and overridden methods are reached at any depth.
 */
public class ArchitectureVisitor extends Visitor
{
    /**
     * Token kind numbers run without gaps from 2 to 53, in the same order as the visitXXX(Leaf)
     * methods below. A new token kind needs both a constant and a matching leaf method added in
     * step.
     */
    public static final int IDENT = 2;
    public static final int STRING = 3;
    public static final int NUMBER = 4;
    public static final int VAR = 5;
    public static final int ARTIFACT = 6;
    public static final int EXTEND = 7;
    public static final int INCLUDE = 8;
    public static final int EXCLUDE = 9;
    public static final int EXPOSED = 10;
    public static final int STRONG = 11;
    public static final int INTERFACE = 12;
    public static final int CONNECTOR = 13;
    public static final int EXPORT = 14;
    public static final int APPLY = 15;
    public static final int ALL = 16;
    public static final int ANY = 17;
    public static final int PUBLIC = 18;
    public static final int HIDDEN = 19;
    public static final int PATTERN = 20;
    public static final int LOCAL = 21;
    public static final int DEPENDENCY_TYPES = 22;
    public static final int DISCONNECT = 23;
    public static final int CONNECT = 24;
    public static final int FROM = 25;
    public static final int TO = 26;
    public static final int OVERRIDE = 27;
    public static final int CONNECTION_SCHEME = 28;
    public static final int USING = 29;
    public static final int TARGET = 30;
    public static final int REQUIRE = 31;
    public static final int CLASS = 32;
    /**
     * AND and NOT are operator tokens; like the other keyword constants here, they only identify a
     * kind and carry no behaviour of their own.
     */
    public static final int OPTIONAL = 33;
    public static final int DEPRECATED = 34;
    public static final int UNRESTRICTED = 35;
    public static final int RELAXED = 36;
    public static final int STRICT = 37;
    public static final int TEMPLATE = 38;
    public static final int TRANSITIVELY = 39;
    public static final int PRIORITY = 40;
    /**
     * The comment, whitespace and newline kinds get their own numbers and empty handlers, so a
     * subclass can react to layout tokens if such leaves reach it.
     */
    public static final int AND = 41;
    public static final int NOT = 42;
    public static final int LBRACE = 43;
    public static final int RBRACE = 44;
    /**
     * MODEL sits last, after the layout token kinds, so its number (53) is not adjacent to the
     * other keyword numbers.
     */
    public static final int LPAREN = 45;
    public static final int RPAREN = 46;
    public static final int COLON = 47;
    public static final int PLUS = 48;
    public static final int MULTILINE_COMMENT = 49;
    public static final int SINGLE_LINE_COMMENT = 50;
    public static final int WHITESPACE = 51;
    public static final int NEWLINE = 52;
    public static final int MODEL = 53;

    /**
     * Holds no state, so one instance can be reused for several traversals unless a subclass adds
     * fields.
     */
    public ArchitectureVisitor() {}
    
    /**
     * Leaf handlers are empty, so tokens produce no effect unless a subclass overrides the handler
     * for that kind. Leaves have no children, so there is nothing further to descend into.
     */
    public void visitIDENT(Leaf node) {} 
    public void visitSTRING(Leaf node) {} 
    public void visitNUMBER(Leaf node) {} 
    public void visitVAR(Leaf node) {} 
    public void visitARTIFACT(Leaf node) {} 
    public void visitEXTEND(Leaf node) {} 
    public void visitINCLUDE(Leaf node) {} 
    public void visitEXCLUDE(Leaf node) {} 
    public void visitEXPOSED(Leaf node) {} 
    public void visitSTRONG(Leaf node) {} 
    public void visitINTERFACE(Leaf node) {} 
    public void visitCONNECTOR(Leaf node) {} 
    public void visitEXPORT(Leaf node) {} 
    public void visitAPPLY(Leaf node) {} 
    public void visitALL(Leaf node) {} 
    public void visitANY(Leaf node) {} 
    public void visitPUBLIC(Leaf node) {} 
    public void visitHIDDEN(Leaf node) {} 
    public void visitPATTERN(Leaf node) {} 
    public void visitLOCAL(Leaf node) {} 
    public void visitDEPENDENCY_TYPES(Leaf node) {} 
    public void visitDISCONNECT(Leaf node) {} 
    public void visitCONNECT(Leaf node) {} 
    public void visitFROM(Leaf node) {} 
    public void visitTO(Leaf node) {} 
    public void visitOVERRIDE(Leaf node) {} 
    public void visitCONNECTION_SCHEME(Leaf node) {} 
    public void visitUSING(Leaf node) {} 
    public void visitTARGET(Leaf node) {} 
    public void visitREQUIRE(Leaf node) {} 
    public void visitCLASS(Leaf node) {} 
    public void visitOPTIONAL(Leaf node) {} 
    public void visitDEPRECATED(Leaf node) {} 
    public void visitUNRESTRICTED(Leaf node) {} 
    public void visitRELAXED(Leaf node) {} 
    public void visitSTRICT(Leaf node) {} 
    public void visitTEMPLATE(Leaf node) {} 
    public void visitTRANSITIVELY(Leaf node) {} 
    public void visitPRIORITY(Leaf node) {} 
    public void visitAND(Leaf node) {} 
    public void visitNOT(Leaf node) {} 
    public void visitLBRACE(Leaf node) {} 
    public void visitRBRACE(Leaf node) {} 
    public void visitLPAREN(Leaf node) {} 
    public void visitRPAREN(Leaf node) {} 
    public void visitCOLON(Leaf node) {} 
    public void visitPLUS(Leaf node) {} 
    public void visitMULTILINE_COMMENT(Leaf node) {} 
    public void visitSINGLE_LINE_COMMENT(Leaf node) {} 
    public void visitWHITESPACE(Leaf node) {} 
    public void visitNEWLINE(Leaf node) {} 
    public void visitMODEL(Leaf node) {} 
    /**
     * Inner-node handlers call node.visitChildren(this) so the walk continues into every child. An
     * override that does not call visitChildren (or super) stops the descent at that node, and no
     * leaf beneath it is visited.
     */
    public void visitArcFile(InnerNode node) {node.visitChildren(this);}
    public void visitBody(InnerNode node) {node.visitChildren(this);}
    public void visitModelSpec(InnerNode node) {node.visitChildren(this);}
    public void visitDeclaration(InnerNode node) {node.visitChildren(this);}
    public void visitClassDecl(InnerNode node) {node.visitChildren(this);}
    public void visitClassMember(InnerNode node) {node.visitChildren(this);}
    /**
     * Generic list nodes also recurse, so the items of any list reach the item handlers without
     * extra code in a subclass.
     */
    public void visitList(InnerNode node) {node.visitChildren(this);}
    public void visitArtifactDecl(InnerNode node) {node.visitChildren(this);}
    public void visitPriority(InnerNode node) {node.visitChildren(this);}
    public void visitExtendDecl(InnerNode node) {node.visitChildren(this);}
    public void visitExtendBody(InnerNode node) {node.visitChildren(this);}
    public void visitExtConnection(InnerNode node) {node.visitChildren(this);}
    public void visitDisconnectDecl(InnerNode node) {node.visitChildren(this);}
    public void visitStereoTypes(InnerNode node) {node.visitChildren(this);}
    public void visitStereoType(InnerNode node) {node.visitChildren(this);}
    public void visitApplyDecl(InnerNode node) {node.visitChildren(this);}
    public void visitRequireDecl(InnerNode node) {node.visitChildren(this);}
    public void visitIncludeDecl(InnerNode node) {node.visitChildren(this);}
    public void visitExcludeDecl(InnerNode node) {node.visitChildren(this);}
    /**
     * Pattern expressions are traversed like any other inner node; a subclass that needs the
     * pattern text must override this or the leaf handlers beneath it.
     */
    public void visitPatternExpr(InnerNode node) {node.visitChildren(this);}
    public void visitDependencyTypes(InnerNode node) {node.visitChildren(this);}
    public void visitDependencyType(InnerNode node) {node.visitChildren(this);}
    public void visitInterfaceDecl(InnerNode node) {node.visitChildren(this);}
    public void visitInterfaceExt(InnerNode node) {node.visitChildren(this);}
    public void visitInterfaceBody(InnerNode node) {node.visitChildren(this);}
    public void visitIDeclaration(InnerNode node) {node.visitChildren(this);}
    public void visitConnectorDecl(InnerNode node) {node.visitChildren(this);}
    public void visitConnectorExt(InnerNode node) {node.visitChildren(this);}
    public void visitConnectorBody(InnerNode node) {node.visitChildren(this);}
    public void visitCDeclaration(InnerNode node) {node.visitChildren(this);}
    public void visitExport(InnerNode node) {node.visitChildren(this);}
    public void visitInclude(InnerNode node) {node.visitChildren(this);}
    public void visitSpecIdentList(InnerNode node) {node.visitChildren(this);}
    public void visitSpecIdent(InnerNode node) {node.visitChildren(this);}
    public void visitIdentList(InnerNode node) {node.visitChildren(this);}
    public void visitIdentifier(InnerNode node) {node.visitChildren(this);}
    public void visitConnection(InnerNode node) {node.visitChildren(this);}
    public void visitScheme(InnerNode node) {node.visitChildren(this);}
    public void visitTargetUse(InnerNode node) {node.visitChildren(this);}
    public void visitTargetIdentList(InnerNode node) {node.visitChildren(this);}
    public void visitTargetIdent(InnerNode node) {node.visitChildren(this);}
    /**
     * The template-related handlers follow the same rule: each one only forwards to its children,
     * so the content of a template body is visited in child order.
     */
    public void visitTemplateDecl(InnerNode node) {node.visitChildren(this);}
    public void visitTemplateBody(InnerNode node) {node.visitChildren(this);}
    public void visitTemplateInclude(InnerNode node) {node.visitChildren(this);}
    public void visitTemplateExclude(InnerNode node) {node.visitChildren(this);}
    public void visitTemplatePattern(InnerNode node) {node.visitChildren(this);}
    public void visitTemplateConnect(InnerNode node) {node.visitChildren(this);}
    public void visitTemplArtifact(InnerNode node) {node.visitChildren(this);}
    public void visitNameExpr(InnerNode node) {node.visitChildren(this);}
    /**
     * The last handler, like every inner-node handler here, recurses; once all children have
     * returned, control goes back to whichever handler visited the parent.
     */
    public void visitNameItem(InnerNode node) {node.visitChildren(this);}
}
