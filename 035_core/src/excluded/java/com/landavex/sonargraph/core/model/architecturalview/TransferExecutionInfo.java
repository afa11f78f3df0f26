/*
 * Pairs an architectural view file with up to two execution infos, one for architecture and one
 * for refactorings, and reports whether either of them allows a transfer. The toString output
 * reuses that check in its header line.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public final class TransferExecutionInfo
{
    private final ArchitecturalViewFile m_file;
    private final TransferArchitectureExecutionInfo m_architectureExecutionInfo;
    private final TransferRefactoringsExecutionInfo m_refactoringsExecutionInfo;

    public TransferExecutionInfo(ArchitecturalViewFile file, TransferArchitectureExecutionInfo architectureExecutionInfo,
            TransferRefactoringsExecutionInfo refactoringsExecutionInfo)
    {
        assert file != null : "Parameter 'file' of method 'TransferArchitecturalViewInfo' must not be null";
        // Either info may be null, but not both, so callers of the two getters must handle a null
        // result.
        assert (architectureExecutionInfo != null) || (refactoringsExecutionInfo != null) : "At least 1 execution info expected";
        m_file = file;
        m_architectureExecutionInfo = architectureExecutionInfo;
        m_refactoringsExecutionInfo = refactoringsExecutionInfo;
    }

    public ArchitecturalViewFile getFile()
    {
        return m_file;
    }

    public TransferArchitectureExecutionInfo getArchitectureExecutionInfo()
    {
        return m_architectureExecutionInfo;
    }

    public TransferRefactoringsExecutionInfo getRefactoringsExecutionInfo()
    {
        return m_refactoringsExecutionInfo;
    }

    /**
     * True as soon as one present info has transfer() and isValid() both true; for example, a null
     * architecture info with a transferring, valid refactorings info still yields true.
     */
    public boolean isTransferPossible()
    {
        if ((m_architectureExecutionInfo != null && m_architectureExecutionInfo.transfer() && m_architectureExecutionInfo.isValid())
                || (m_refactoringsExecutionInfo != null && m_refactoringsExecutionInfo.transfer() && m_refactoringsExecutionInfo
                        .isValid()))
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(m_file.getIdentifyingPath()).append(isTransferPossible() ? " [Transfer Possible]" : " [Transfer Not Possible]");

        // Each present info follows on its own line, architecture first, so a null one leaves no
        // blank line.
        if (m_architectureExecutionInfo != null)
        {
            builder.append("\n");
            builder.append(m_architectureExecutionInfo.toString());
        }
        if (m_refactoringsExecutionInfo != null)
        {
            builder.append("\n");
            builder.append(m_refactoringsExecutionInfo.toString());
        }
        return builder.toString();
    }
}
