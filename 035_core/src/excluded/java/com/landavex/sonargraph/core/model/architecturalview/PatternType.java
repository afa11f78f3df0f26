/*
 * Adapts an attribute retriever to the standard-enumeration contract, so a retriever can be
 * offered as a pattern type with a presentation name, a derived standard name, a pattern prefix
 * and a description. Every call reads through to the wrapped retriever, which is fixed at
 * construction.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;

/**
 * Wrapper class for an attribute retriever.
 *
 */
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
        // Spaces are stripped, a language prefix is added and the first character of the name is
        // lower-cased, so a short name of "Package Cycle" with no language gives
        // "core.packageCycle". A short name that is empty after stripping spaces makes charAt(0)
        // throw.
        String retval = m_retriever.getShortName().replace(" ", "");

        final Language language = m_retriever.getLanguage();
        String prefix = language == null ? "core." : language.getStandardName().toLowerCase() + ".";
        retval = prefix + Character.toLowerCase(retval.charAt(0)) + retval.substring(1);
        return retval;
    }

    public String getPatternPrefix()
    {
        return m_retriever.getName() + ": ";
    }

    public IAssignableAttributeRetriever getAttributeRetriever()
    {
        return m_retriever;
    }

    public String getDescription(ArchitecturalViewStructureMode structureMode)
    {
        assert structureMode != null : "Parameter 'structureMode' of method 'getDescription' must not be null";

        return m_retriever.getDescription(structureMode.getArchitectureModel());
    }
}
