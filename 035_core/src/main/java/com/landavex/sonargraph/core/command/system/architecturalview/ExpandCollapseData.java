/*
 * Holds the expand or collapse request an interaction supplies, for a command to read after
 * collect. The request must be set before it is read.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ExpandCollapseRequest;

public final class ExpandCollapseData implements IArchitecturalViewCommandInteractionData
{
    private ExpandCollapseRequest m_request;

    /**
     * Package-private, so the interaction only fills instances the command creates.
     */
    ExpandCollapseData()
    {
    }

    public void setRequest(ExpandCollapseRequest request)
    {
        assert request != null : "Parameter 'request' of method 'setRequest' must not be null";
        m_request = request;
    }

    ExpandCollapseRequest getRequest()
    {
        // Fails when collect returned true without a call to setRequest. With assertions disabled,
        // null is returned.
        assert m_request != null : "'m_request' of method 'getRequest' must not be null";
        return m_request;
    }
}
