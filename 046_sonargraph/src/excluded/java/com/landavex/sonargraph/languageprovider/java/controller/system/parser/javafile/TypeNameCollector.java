/*
 * Gathers, in visit order, every node handed to visitUserTypeName or visitComplexType during a
 * traversal. Each node is added before the superclass visit runs, so any nodes reached during that
 * call come after it in the list.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.tree.InnerNode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class TypeNameCollector extends JavaFileNodeVisitor
{
    private final static Logger logger = LoggerFactory.getLogger(TypeNameCollector.class);

    /**
     * Callers get this list itself through getVisitedNodes, not a copy, so it keeps growing if the
     * visitor is reused.
     */
    private final List<InnerNode> visitedNodes = new ArrayList<>();

    @Override
    public void visitUserTypeName(InnerNode innerNode)
    {
        visitedNodes.add(innerNode);
        super.visitUserTypeName(innerNode);

        logger.debug("visitUserTypeName {}", innerNode.getString("name"));
    }

    @Override
    public void visitComplexType(InnerNode innerNode)
    {
        visitedNodes.add(innerNode);
        super.visitComplexType(innerNode);

        logger.debug("visitComplexType {}", innerNode.getString("name"));
    }

    List<InnerNode> getVisitedNodes()
    {
        return visitedNodes;
    }
}
