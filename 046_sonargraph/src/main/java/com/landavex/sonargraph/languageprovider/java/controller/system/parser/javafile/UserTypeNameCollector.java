/*
 * Visitor pass that collects both user type name nodes and complex type nodes into one list, in
 * the order they are visited. Read the result through getUserTypeNames once the tree has been
 * walked.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.tree.InnerNode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects all user type name and complex type nodes of the visited tree.
 */
final class UserTypeNameCollector extends JavaVisitor
{
    private final static Logger LOGGER = LoggerFactory.getLogger(UserTypeNameCollector.class);
    private final List<InnerNode> m_userTypeNames = new ArrayList<>();

    @Override
    public void visitUserTypeName(final InnerNode arg)
    {
        // Adding the node before the super call puts it in the list ahead of any node the
        // inherited visit reaches from it.
        m_userTypeNames.add(arg);
        super.visitUserTypeName(arg);
        LOGGER.debug("visitUserTypeName {}", arg.getString("name"));
    }

    @Override
    public void visitComplexType(final InnerNode arg)
    {
        m_userTypeNames.add(arg);
        super.visitComplexType(arg);
        LOGGER.debug("visitComplexType {}", arg.getString("name"));
    }

    List<InnerNode> getUserTypeNames()
    {
        // Returns the live internal list, so later visits on this collector keep adding to a list
        // already handed out.
        return m_userTypeNames;
    }
}
