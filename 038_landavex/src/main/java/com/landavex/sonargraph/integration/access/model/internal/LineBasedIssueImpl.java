/*
 * Extends the named-element issue with the text of the flagged source line and two arrays of hash
 * values for the lines before and after it. The text defaults to empty, and the arrays are handed
 * out only as copies.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.ILineBasedIssue;
import com.landavex.sonargraph.integration.access.model.Severity;

public final class LineBasedIssueImpl extends NamedElementIssueImpl implements ILineBasedIssue
{
    private final String m_lineText;
    private final int[] m_prefixHashs;
    private final int[] m_postfixHashs;

    public LineBasedIssueImpl(final String name, final String presentationName, final String description, final IIssueType issueType,
            final IIssueProvider issueProvider, final Severity severity, final int line, final int column, final String lineText,
            final int[] prefixHashs, final int[] postfixHashs)
    {
        super(name, presentationName, description, issueType, issueProvider, severity, line, column);
        assert prefixHashs != null : "Parameter 'prefixHashs' of method 'LineBasedIssueImpl' must not be null";
        assert postfixHashs != null : "Parameter 'postfixHashs' of method 'LineBasedIssueImpl' must not be null";
        // A null line text becomes an empty string, so getLineText never returns null.
        m_lineText = lineText != null ? lineText : "";
        m_prefixHashs = prefixHashs;
        m_postfixHashs = postfixHashs;
    }

    @Override
    public String getLineText()
    {
        return m_lineText;
    }

    @Override
    public int[] getPrefixHashs()
    {
        // Returns a fresh copy on each call, so a caller who changes the returned array does not
        // alter the stored hashes. getPostfixHashs below works the same way.
        return m_prefixHashs.clone();
    }

    @Override
    public int[] getPostfixHashs()
    {
        return m_postfixHashs.clone();
    }
}
