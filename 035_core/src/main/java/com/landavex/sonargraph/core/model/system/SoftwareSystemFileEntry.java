/*
 * Adds to a file history entry a needs-reparse state, a stored NeedsReparse modification and a
 * flag for whether the parser model is invalidated. Setting the state can notify the listener
 * given at construction, passing either the stored invalidation flag or one from the caller. The
 * package-private constructor leaves the listener null, so notifications are skipped. The
 * modification and the flag are plain stored values with no side effects.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.history.HistoryTable;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;

public class SoftwareSystemFileEntry extends ModifiableFileHistory.FileHistoryEntry
{
    /**
     * Receives the entry after its new state is stored, plus the invalidation flag chosen by the
     * calling setter.
     */
    interface INeedsReparseFlagListener
    {
        void needsReparseChanged(SoftwareSystemFileEntry fileEntry, boolean invalidatesParserModel);
    }

    private NeedsReparse m_needsReparseFlagModification;
    /**
     * Starts null until a setter runs, and getNeedsReparseState unboxes it, so a state must be set
     * first.
     */
    private Boolean m_needsReparseState = null;
    private boolean m_invalidatesParserModel = false;

    private final INeedsReparseFlagListener m_needsReparseFlagListener;

    public SoftwareSystemFileEntry(final HistoryTable.IHistoryEntryChangedListener listener, final INeedsReparseFlagListener needsReparseFlagListener,
            final String commandName, final long transactionId, final String identifyingPath)
    {
        super(listener, commandName, transactionId, identifyingPath);
        // Checked only when assertions are enabled; otherwise a null listener is stored and never
        // notified.
        assert needsReparseFlagListener != null : "Parameter 'needsReparseFlagListener' of method 'SoftwareSystemFileEntry' must not be null";
        m_needsReparseFlagListener = needsReparseFlagListener;
    }

    SoftwareSystemFileEntry(final String commandName, final String identifyingPath)
    {
        super(commandName, identifyingPath);
        // With no listener, every setNeedsReparseState call only stores the value.
        m_needsReparseFlagListener = null;
    }

    public void setNeedsReparseFlagModification(final NeedsReparse modification)
    {
        m_needsReparseFlagModification = modification;
    }

    NeedsReparse getNeedsReparseFlagModification()
    {
        return m_needsReparseFlagModification;
    }

    public boolean getNeedsReparseState()
    {
        return m_needsReparseState;
    }

    public void setNeedsReparseState(final boolean needsReparseState)
    {
        setNeedsReparseState(needsReparseState, true, m_invalidatesParserModel);
    }

    /**
     * Passing false stores the state silently, still using the stored invalidation flag.
     */
    void setNeedsReparseState(final boolean needsReparseState, final boolean notifyListener)
    {
        setNeedsReparseState(needsReparseState, notifyListener, m_invalidatesParserModel);
    }

    /**
     * The explicit flag goes only to the listener and does not overwrite m_invalidatesParserModel.
     */
    public void setNeedsReparseState(final boolean needsReparseState, final boolean notifyListener, final boolean invalidatesParserModel)
    {
        m_needsReparseState = needsReparseState;

        if (notifyListener && m_needsReparseFlagListener != null)
        {
            m_needsReparseFlagListener.needsReparseChanged(this, invalidatesParserModel);
        }
    }

    public boolean invalidatesParserModel()
    {
        return m_invalidatesParserModel;
    }

    public void setInvalidatesParserModel(boolean invalidatesParserModel)
    {
        m_invalidatesParserModel = invalidatesParserModel;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append(", m_needsReparseFlagModification=");
        builder.append(m_needsReparseFlagModification);
        builder.append(", m_needsReparseState=");
        builder.append(m_needsReparseState);

        return builder.toString();
    }
}
