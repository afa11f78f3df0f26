/*
 * Removes from one method every outgoing dependency whose line number lies beyond a maximum line,
 * dropping it both from the method and from its target.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;

import java.util.Iterator;

public final class MethodProcessor implements IKotlinProcessor
{
    private final JavaMethod m_method;
    private final int m_maxLine;

    public MethodProcessor(JavaMethod method, int maxLine)
    {
        assert method != null : "Parameter 'method' of method 'MethodProcessor' must not be null";
        m_method = method;
        m_maxLine = maxLine;
    }

    @Override
    public void process()
    {
        final Iterator<ParserDependency> iter = m_method.getOutgoingDependencyIterator();
        while (iter.hasNext())
        {
            final JavaDependency dep = (JavaDependency)iter.next();
            if (dep.getLineNumber() > m_maxLine)
            {
                // Removal goes through the iterator, so the walk continues over the remaining
                // dependencies.
                iter.remove();
                // The target side is unlinked only when the dependency points at another element;
                // a dependency from the method to itself is dropped by the iterator removal alone.
                if (dep.getTo() != m_method)
                {
                    dep.getTo().unlinkDependency(dep);
                }
            }
        }
    }
}
