/*
 * Holds one dependency whose target is known only by an integer id. When run is called, it
 * resolves that id through the given factory and passes the source, kind, line number and resolved
 * target to the factory's addDependency.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.roslyn;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;

final class DependencyProcessor
{
    private final CSharpProgrammingElement m_from;
    private final int m_targetId;
    private final RoslynDependencyType m_kind;
    private final int m_lineNumber;

    DependencyProcessor(CSharpProgrammingElement from, int targetId, RoslynDependencyType kind, int lineNumber)
    {
        m_from = from;
        m_targetId = targetId;
        m_kind = kind;
        m_lineNumber = lineNumber;
    }

    void run(IDependencyFactory factory)
    {
        // The id is only looked up here, so it must be resolvable by the factory at the time run
        // is called.
        CSharpProgrammingElement target = factory.resolveElement(m_targetId);
        factory.addDependency(m_from, m_kind, m_lineNumber, target);
    }
}
