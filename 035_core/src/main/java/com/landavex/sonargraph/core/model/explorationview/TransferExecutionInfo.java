/*
 * Bundles a view file with the execution info for its architecture part, its refactorings part, or
 * both, plus a warning text. A transfer is possible when at least one part that is present both
 * wants to transfer and is valid. toString uses the same check and adds the text of each part and
 * any warning.
 */
package com.landavex.sonargraph.core.model.explorationview;

public final class TransferExecutionInfo
{
    private final ArchitecturalViewFile m_file;
    /**
     * Either part may be null, but the constructor asserts that at least one of them is present.
     */
    private final TransferArchitectureExecutionInfo m_architectureExecutionInfo;
    private final TransferRefactoringsExecutionInfo m_refactoringsExecutionInfo;
    private final String m_warningInfo;

    public TransferExecutionInfo(ArchitecturalViewFile file, TransferArchitectureExecutionInfo architectureExecutionInfo,
            TransferRefactoringsExecutionInfo refactoringsExecutionInfo, String warningInfo)
    {
        assert file != null : "Parameter 'file' of method 'TransferArchitecturalViewInfo' must not be null";
        assert architectureExecutionInfo != null || refactoringsExecutionInfo != null : "At least 1 execution info expected";
        assert warningInfo != null : "Parameter 'warningInfo' of method 'TransferExecutionInfo' must not be null";
        m_file = file;
        m_architectureExecutionInfo = architectureExecutionInfo;
        m_refactoringsExecutionInfo = refactoringsExecutionInfo;
        m_warningInfo = warningInfo;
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

    public boolean isTransferPossible()
    {
        //Either one transfer possibility is defined and valid
        if ((m_architectureExecutionInfo != null && m_architectureExecutionInfo.transfer() && m_architectureExecutionInfo.isValid())
                || (m_refactoringsExecutionInfo != null && m_refactoringsExecutionInfo.transfer() && m_refactoringsExecutionInfo.isValid()))
        {
            return true;
        }
        return false;
    }

    public String getWarningInfo()
    {
        return m_warningInfo;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Calls isTransferPossible, and through it isValid on the parts that are present, each
        // time the text is built.
        builder.append(m_file.getIdentifyingPath()).append(isTransferPossible() ? " [Transfer Possible]" : " [Transfer Not Possible]");

        if (m_architectureExecutionInfo != null)
        {
            builder.append("\n").append(m_architectureExecutionInfo.toString());
        }

        if (m_refactoringsExecutionInfo != null)
        {
            builder.append("\n").append(m_refactoringsExecutionInfo.toString());
        }

        // A warning line is added only for non-empty warning text.
        if (!m_warningInfo.isEmpty())
        {
            builder.append("\n").append("Warning info: ").append(m_warningInfo);
        }
        return builder.toString();
    }
}
