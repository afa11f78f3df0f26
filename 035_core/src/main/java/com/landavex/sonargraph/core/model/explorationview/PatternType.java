/*
 * Adapts an assignable-attribute retriever to a standard enumeration entry. The presentation name,
 * standard name, pattern prefix and description are all derived from the retriever, which is
 * required and fixed at construction.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public final class PatternType implements IStandardEnumeration
{
    private final IAssignableAttributeRetriever m_retriever;

    public PatternType(IAssignableAttributeRetriever retriever)
    {
        assert retriever != null : "Parameter 'retriever' of method 'PatternType' must not be null";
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
        String standardName = m_retriever.getShortName().replace(" ", "");
        final Language language = m_retriever.getLanguage();
        // Spaces are removed, the first letter is lower-cased and a prefix is added. With no
        // language, the short name "File Path" becomes "core.filePath"; otherwise the prefix is
        // the language's standard name in lower case. An empty short name makes charAt(0) throw.
        standardName = (language == null ? "core." : language.getStandardName().toLowerCase() + ".") + Character.toLowerCase(standardName.charAt(0)) + standardName.substring(1);
        return standardName;
    }

    public String getPatternPrefix()
    {
        // The retriever's name followed by a colon and a space; for example, a retriever named
        // Path gives "Path: ".
        return m_retriever.getName() + ": ";
    }

    public IAssignableAttributeRetriever getAttributeRetriever()
    {
        return m_retriever;
    }

    public String getDescription(ExplorationViewStructureMode structureMode)
    {
        assert structureMode != null : "Parameter 'structureMode' of method 'getDescription' must not be null";
        // The description depends on the architecture model of the given structure mode.
        return m_retriever.getDescription(structureMode.getArchitectureModel());
    }
}
