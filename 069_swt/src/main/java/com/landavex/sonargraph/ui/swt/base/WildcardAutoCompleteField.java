/*
 * Attaches a JFace content-proposal popup to a control, drawing proposals from a
 * WildcardContentProposalProvider; setProposals swaps the list inside that provider. With neither
 * key stroke nor activation characters, typing any alphanumeric character opens the popup, and
 * accepting a proposal replaces the control's whole content.
 */
package com.landavex.sonargraph.ui.swt.base;

import java.util.Set;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.widgets.Control;

final class WildcardAutoCompleteField
{
    private final WildcardContentProposalProvider m_proposalProvider;
    private final ContentProposalAdapter m_adapter;

    WildcardAutoCompleteField(final Control control, final IControlContentAdapter controlContentAdapter, final String[] proposals,
            final Set<WildcardContentProposalProvider.WildcardPosition> wildcardPositions)
    {
        m_proposalProvider = new WildcardContentProposalProvider(proposals, wildcardPositions);
        m_adapter = new ContentProposalAdapter(control, controlContentAdapter, m_proposalProvider, null, null);
        // Key events received by the adapter also continue through normal SWT event handling.
        m_adapter.setPropagateKeys(true);
        m_adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    }

    public void setProposals(final String[] proposals)
    {
        m_proposalProvider.setProposals(proposals);
    }
}
