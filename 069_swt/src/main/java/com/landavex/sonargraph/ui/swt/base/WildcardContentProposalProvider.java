package com.landavex.sonargraph.ui.swt.base;

import com.landavex.sonargraph.foundation.utilities.CustomPattern;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

/**
 * This ContentProposalProvider offers those of its String proposals that match the query string.
 * The user can use "*" as a wildcard in the query string. Additional implicit wildcards can be
 * configured at the start and/or the end of the query string.
 */
public final class WildcardContentProposalProvider implements IContentProposalProvider
{
    /**
     * Where an implicit ".*" is added around the query.
     */
    public static enum WildcardPosition
    {
        START, END
    }

    /**
     * Not final because setProposals replaces it. The array is stored as passed, so the caller's
     * later changes to it affect matching.
     */
    private String[] m_proposals;
    private final Set<WildcardPosition> m_wildcardPositions;

    /**
     * Construct a content proposal provider that offers the specified proposals.
     *
     */
    public WildcardContentProposalProvider(String[] proposals, Set<WildcardPosition> wildcardPositions)
    {
        assert proposals != null : "Parameter 'proposals' of method 'WildcardContentProposalProvider' must not be null";
        assert wildcardPositions != null : "Parameter 'wildcardPositions' of method 'WildcardContentProposalProvider' must not be null";

        m_proposals = proposals;
        m_wildcardPositions = wildcardPositions;
    }

    /*
     * Returns a list of proposals based on the filter text.
     */
    @Override
    public IContentProposal[] getProposals(String contents, int position)
    {
        assert contents != null : "Parameter 'contents' of method 'getProposals' must not be null";
        
        final ArrayList<ContentProposal> list = new ArrayList<>();

        // Trims the query, then quotes the text between "*" wildcards so it matches literally and
        // replaces each "*" with ".*". Example: "a.b*" becomes "\Qa.b\E.*".
        String corrected1 = contents.trim();
        String corrected2 = quoteAroundWildcards(corrected1);

        final StringBuilder expression = new StringBuilder();
        // With START and END, the query "Foo" becomes ".*Foo.*". Without them, only the explicit
        // "*" wildcards apply.
        if (m_wildcardPositions.contains(WildcardPosition.START))
        {
            expression.append(".*");
        }
        expression.append(corrected2);
        if (m_wildcardPositions.contains(WildcardPosition.END))
        {
            expression.append(".*");
        }

        final CustomPattern pattern = CustomPattern.compileRegexPattern(expression.toString(), true);
        for (int i = 0; i < m_proposals.length; i++)
        {
            if (pattern.matches(m_proposals[i]))
            {
                list.add(new ContentProposal(m_proposals[i]));
            }
        }

        // Matches keep the order of m_proposals. The result is an empty array when nothing
        // matches.
        return list.toArray(new IContentProposal[list.size()]);
    }

    private static String quoteAroundWildcards(String query)
    {
        final String[] parts = query.split("\\*", -1);
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
            {
                result.append(".*");
            }
            if (!parts[i].isEmpty())
            {
                result.append(Pattern.quote(parts[i]));
            }
        }
        return result.toString();
    }

    public void setProposals(String[] proposals)
    {
        assert proposals != null : "Parameter 'proposals' of method 'setProposals' must not be null";
        
        m_proposals = proposals;
    }
}
