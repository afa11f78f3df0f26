/*
 * Base for walks over parsed architecture trees, with one hook per leaf kind taking a Leaf and one
 * per inner-node kind taking an InnerNode. A subclass overrides only the hooks it needs and
 * inherits the rest. The leaf hooks match the tokens DefaultLexer reports as precious, IDENT
 * through RIGHT_BRACE with codes 2 to 29, where LBRACE and RBRACE stand for the braces; DOT and
 * COMMA, codes 30 and 31, have no hook here. Although abstract, the class declares no abstract
 * method, so a subclass need not override anything.
 */
package com.landavex.sonargraph.core.controller.system.parser2;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;

/**
 * Base visitor over the trees of ExpressionParser. Leaf visits do nothing and inner-node visits
 * descend into all children.
 */
public abstract class AbstractArchitectureVisitor extends Visitor
{
    /**
     * Leaf hooks are empty, so tokens a subclass does not handle are skipped; IDENT and STRING are
     * the two kinds DefaultLexer marks as variable, the only leaves whose text is not fixed by
     * their kind.
     */
    public void visitIDENT(final Leaf node)
    {
    }

    public void visitSTRING(final Leaf node)
    {
    }

    public void visitARTIFACT(final Leaf node)
    {
    }

    public void visitEXTEND(final Leaf node)
    {
    }

    public void visitINCLUDE(final Leaf node)
    {
    }

    public void visitEXCLUDE(final Leaf node)
    {
    }

    public void visitEXPOSED(final Leaf node)
    {
    }

    public void visitSTRONG(final Leaf node)
    {
    }

    public void visitINTERFACE(final Leaf node)
    {
    }

    public void visitCONNECTOR(final Leaf node)
    {
    }

    public void visitEXPORT(final Leaf node)
    {
    }

    public void visitAPPLY(final Leaf node)
    {
    }

    public void visitALL(final Leaf node)
    {
    }

    public void visitANY(final Leaf node)
    {
    }

    public void visitPUBLIC(final Leaf node)
    {
    }

    public void visitHIDDEN(final Leaf node)
    {
    }

    public void visitLOCAL(final Leaf node)
    {
    }

    public void visitDEPENDENCY_TYPES(final Leaf node)
    {
    }

    public void visitDISCONNECT(final Leaf node)
    {
    }

    public void visitCONNECT(final Leaf node)
    {
    }

    public void visitFROM(final Leaf node)
    {
    }

    public void visitTO(final Leaf node)
    {
    }

    public void visitOVERRIDE(final Leaf node)
    {
    }

    public void visitCONNECTION_SCHEME(final Leaf node)
    {
    }

    public void visitUSING(final Leaf node)
    {
    }

    public void visitTARGET(final Leaf node)
    {
    }

    /**
     * A subclass that tracks nesting must override both brace hooks together, or its depth count
     * drifts.
     */
    public void visitLBRACE(final Leaf node)
    {
    }

    public void visitRBRACE(final Leaf node)
    {
    }

    /**
     * Inner-node hooks keep the walk going through visitChildren(this); an override that does its
     * own work must still make that call unless it means to prune, because every leaf hook below
     * the node is reached only through it.
     */
    public void visitElements(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitElement(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitDeclaration(final InnerNode node)
    {
        node.visitChildren(this);
    }

    /**
     * As with every inner hook, the same visitor instance is passed down, so state kept in
     * subclass fields is shared across the whole walk and persists between nested calls.
     */
    public void visitArtifact(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitExtendArtifact(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitExtendBody(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitDisconnect(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitModifiers(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitModifier(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitApply(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitInclude(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitExclude(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitDependencyTypes(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitDependencyType(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitInterface(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitExtendInterface(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitInterfaceBody(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitInterfaceElement(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitConnector(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitExtendConnector(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitConnectorBody(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitConnectorElement(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitExport(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitIncludeConnectors(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitExportIdentList(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitExportIdentifier(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitIdentList(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitIdentifier(final InnerNode node)
    {
        node.visitChildren(this);
    }

    /**
     * Overriding with code both before and after visitChildren(this) gives pre-order and
     * post-order handling of this node's subtree.
     */
    public void visitConnect(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitConnectionScheme(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitSchemeConnection(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitTargetIdentList(final InnerNode node)
    {
        node.visitChildren(this);
    }

    public void visitTargetIdentifier(final InnerNode node)
    {
        node.visitChildren(this);
    }
}
