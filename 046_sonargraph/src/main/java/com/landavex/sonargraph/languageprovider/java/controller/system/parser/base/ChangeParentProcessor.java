/*
 * Defers a re-parenting step: the constructor only captures a non-null new parent and child, and
 * the child is moved under that parent when process() runs, passing true as the second argument of
 * changeParent.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;

public final class ChangeParentProcessor implements IKotlinProcessor
{
    final private JavaElement m_newParent;
    final private JavaElement m_child;

    public ChangeParentProcessor(JavaElement newParent, JavaElement child)
    {
        assert newParent != null : "Parameter 'newParent' of method 'ChangeParentProcessor' must not be null";
        assert child != null : "Parameter 'child' of method 'ChangeParentProcessor' must not be null";
        m_newParent = newParent;
        m_child = child;
    }

    @Override
    public void process()
    {
        m_child.changeParent(m_newParent, true);
    }

}
