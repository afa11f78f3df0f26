/*
 * Script element issue that also records the line number, the line's text and hashes of the text
 * before and after it, all stored as given and returned unchanged through IIssueWithLineContext.
 * The text and both hashes must not be null; the line number is not range-checked.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.text.IntBasedHash;

public final class ScriptElementIssueWithDescriptionAndLineContext extends ScriptElementIssueWithDescription implements IIssueWithLineContext
{
    private final IntBasedHash m_postfixHash;
    private final IntBasedHash m_prefixHash;
    private final String m_lineText;
    private final int m_lineNumber;

    public ScriptElementIssueWithDescriptionAndLineContext(NamedElement container, ScriptIssueId id, String description, int lineNumber, String lineText,
            IntBasedHash prefixHashs, IntBasedHash postfixHashs)
    {
        super(container, id, description);

        assert lineText != null : "Parameter 'lineText' of method 'ScriptElementIssueWithDescriptionAndLineContext' must not be null";
        assert prefixHashs != null : "Parameter 'prefixHash' of method 'ScriptElementIssueWithDescriptionAndLineContext' must not be null";
        assert postfixHashs != null : "Parameter 'postfixHash' of method 'ScriptElementIssueWithDescriptionAndLineContext' must not be null";

        m_lineNumber = lineNumber;
        m_lineText = lineText;
        m_prefixHash = prefixHashs;
        m_postfixHash = postfixHashs;
    }

    @Override
    @Property
    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public String getLineText()
    {
        return m_lineText;
    }

    @Override
    public IntBasedHash getPrefixHashs()
    {
        return m_prefixHash;
    }

    @Override
    public IntBasedHash getPostfixHashs()
    {
        return m_postfixHash;
    }

    @Override
    public String toString()
    {
        // Extends the superclass text with file, line and text; getAffectedElement must not be
        // null here, because its fully qualified name is read.
        StringBuilder result = new StringBuilder(super.toString());
        result.append(", File: ").append(getAffectedElement().getFullyQualifiedName()).append(", ");
        result.append("Line: ").append(m_lineNumber).append(", ");
        result.append("Text: ").append(m_lineText);
        return result.toString();
    }
}
