/*
 * Immutable link between a source file, a model element and the identifier info that locates it.
 * The start offset and identifier text are read directly from that identifier info.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.parser.IdentifierInfo;
import com.landavex.sonargraph.core.model.element.Element;

public final class TargetInSource
{
    private final FilePath m_sourceFile;
    private final Element m_element;
    private final IdentifierInfo m_identifierInfo;

    /**
     * These null checks run only when JVM assertions are enabled. Otherwise a null identifierInfo
     * shows up later as a NullPointerException in getStartOffset or getIdentifier.
     */
    public TargetInSource(FilePath sourceFile, Element element, IdentifierInfo identifierInfo)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'SourceLocation' must not be null";
        assert element != null : "Parameter 'element' of method 'SourceLocation' must not be null";
        assert identifierInfo != null : "Parameter 'identifierInfo' of method 'TargetInSource' must not be null";
        m_sourceFile = sourceFile;
        m_element = element;
        m_identifierInfo = identifierInfo;
    }

    public FilePath getSourceFile()
    {
        return m_sourceFile;
    }

    public Element getElement()
    {
        return m_element;
    }

    public int getStartOffset()
    {
        return m_identifierInfo.getStartOffset();
    }

    public String getIdentifier()
    {
        return m_identifierInfo.getIdentifier();
    }
}
