/*
 * Base class for one part of a transfer: it keeps a transfer flag that starts as true, leaves
 * validity to subclasses, and builds a status line from both.
 */
package com.landavex.sonargraph.core.model.explorationview;

public abstract class TransferPartExecutionInfo
{
    private boolean m_transfer = true;

    protected TransferPartExecutionInfo()
    {
    }

    public abstract boolean isValid();

    public final boolean transfer()
    {
        return m_transfer;
    }

    public final void transfer(boolean transfer)
    {
        m_transfer = transfer;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
        // Example: "TransferArchitectureExecutionInfo [Transfer] [Valid]", using the simple name
        // of the runtime class.
        builder.append(m_transfer ? " [Transfer]" : " [Do Not Transfer]").append(isValid() ? " [Valid]" : " [Not Valid]");
        return builder.toString();
    }
}
