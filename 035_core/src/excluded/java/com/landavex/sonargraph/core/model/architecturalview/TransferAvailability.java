/*
 * Immutable record of which transfers an architectural view file and its representation allow:
 * transferring the architecture, transferring the refactorings, or both.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public final class TransferAvailability
{
    private final ArchitecturalViewFile m_file;
    private final ArchitecturalViewRepresentation m_representation;
    private final boolean m_architectureTransferPossible;
    private final boolean m_refactoringTransferPossible;

    public TransferAvailability(ArchitecturalViewFile file, ArchitecturalViewRepresentation representation, boolean architectureTransferPossible,
            boolean refactoringTransferPossible)
    {
        assert file != null : "Parameter 'file' of method 'TransferAvailability' must not be null";
        assert representation != null : "Parameter 'representation' of method 'TransferAvailability' must not be null";
        // With assertions on, a record that allows neither transfer is rejected, so any instance
        // allows at least one.
        assert architectureTransferPossible || refactoringTransferPossible : "At least 1 transfer possibility expected";

        m_file = file;
        m_representation = representation;
        m_architectureTransferPossible = architectureTransferPossible;
        m_refactoringTransferPossible = refactoringTransferPossible;
    }

    public ArchitecturalViewFile getFile()
    {
        return m_file;
    }

    public ArchitecturalViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public boolean isArchitectureTransferPossible()
    {
        return m_architectureTransferPossible;
    }

    public boolean isRefactoringTransferPossible()
    {
        return m_refactoringTransferPossible;
    }
}
