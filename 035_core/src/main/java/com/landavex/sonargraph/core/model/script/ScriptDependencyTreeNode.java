/*
 * Tree node that shows one aggregated dependency in script results.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;

public final class ScriptDependencyTreeNode extends ScriptTreeNode
{
    private final AggregatedDependency m_dependency;

    public ScriptDependencyTreeNode(AggregatedDependency dependency)
    {
        super();
        assert dependency != null : "Parameter 'dependency' of method 'ScriptDependencyNode' must not be null";

        m_dependency = dependency;
    }

    @Override
    public Element getElement()
    {
        // Only a single underlying dependency can be given as the element; an aggregate with
        // several gives null.
        return m_dependency.getNumberOfDependencies() == 1 ? m_dependency.getFirstDependency()
                : null;
    }

    @Override
    public String getImageResourceName()
    {
        return "Dependency";
    }

    @Override
    public String getName()
    {
        int lineNumber = m_dependency.getLineNumber();

        //-1 means no line number available
        if (lineNumber == -1)
        {
            return m_dependency.getPresentationName(false) + " (" + m_dependency.getNumberOfDependencies() + " references)";
        }

        return m_dependency.getPresentationName(false) + " at line " + lineNumber;
    }
}
