/*
 * Adapts an IAssignableAttributeRetriever to the PatternType contract: the presentation name,
 * pattern prefix and description are all taken from the wrapped retriever, and the retriever
 * itself is handed out unchanged.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;

public final class PatternWithRetriever extends PatternType
{
    private final IAssignableAttributeRetriever m_retriever;

    public PatternWithRetriever(IAssignableAttributeRetriever retriever)
    {
        assert retriever != null : "Parameter 'retriever' of method 'PatternWithRetriever' must not be null";
        m_retriever = retriever;
    }

    @Override
    public String getPresentationName()
    {
        return m_retriever.getPresentationName();
    }

    @Override
    public String getPatternPrefix()
    {
        // The prefix is the retriever's name followed by a colon and a space, so a retriever named
        // "Foo" yields "Foo: ".
        return m_retriever.getName() + ": ";
    }

    @Override
    public IAssignableAttributeRetriever getAttributeRetriever()
    {
        return m_retriever;
    }

    @Override
    public String getDescription(SessionStructureMode structureMode)
    {
        assert structureMode != null : "Parameter 'structureMode' of method 'getDescription' must not be null";
        // The text depends on the session's architecture model, which is read from the given
        // structure mode.
        return m_retriever.getDescription(structureMode.getArchitectureModel());
    }
}
