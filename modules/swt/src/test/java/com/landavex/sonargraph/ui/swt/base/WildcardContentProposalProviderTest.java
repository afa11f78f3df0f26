/*
 * Checks that a parenthesis in the query is matched as a plain character by a provider that allows
 * a wildcard only at the end.
 */
package com.landavex.sonargraph.ui.swt.base;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.junit.Test;

public final class WildcardContentProposalProviderTest
{
    @Test
    public void parenthesisInTheQueryMatchesLiterally()
    {
        final WildcardContentProposalProvider provider = new WildcardContentProposalProvider(new String[] { "List(int)", "Listing" },
                EnumSet.of(WildcardContentProposalProvider.WildcardPosition.END));

        // With query List( and cursor 5, List(int) matches, but Listing differs at its fifth
        // character.
        final IContentProposal[] proposals = provider.getProposals("List(", 5);
        assertEquals(1, proposals.length);
        assertEquals("List(int)", proposals[0].getContent());
    }
}
