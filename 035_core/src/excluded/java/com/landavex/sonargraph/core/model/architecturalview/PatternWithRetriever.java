/*
 * Pattern type that takes its presentation name, standard name, pattern prefix and description
 * from a given assignable-attribute retriever, which it also returns as its retriever.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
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
    public String getStandardName()
    {
        // The retriever's short name loses its spaces and gets a lowercased first letter. It is
        // prefixed with the language's standard name in lower case plus ".", or with "core." when
        // there is no language. For example, "Source File" with no language gives
        // "core.sourceFile".
        String standardName = m_retriever.getShortName().replace(" ", "");
        Language language = m_retriever.getLanguage();
        standardName = (language == null ? "core." : language.getStandardName().toLowerCase() + ".") + Character.toLowerCase(standardName.charAt(0))
                + standardName.substring(1);
        return standardName;
    }

    @Override
    public String getPatternPrefix()
    {
        // The prefix is the retriever's name followed by a colon and a space.
        return m_retriever.getName() + ": ";
    }

    @Override
    public IAssignableAttributeRetriever getAttributeRetriever()
    {
        return m_retriever;
    }

    @Override
    public String getDescription(ArchitecturalViewStructureMode structureMode)
    {
        assert structureMode != null : "Parameter 'structureMode' of method 'getDescription' must not be null";
        // The description depends on the architecture model of the given structure mode.
        return m_retriever.getDescription(structureMode.getArchitectureModel());
    }
}
