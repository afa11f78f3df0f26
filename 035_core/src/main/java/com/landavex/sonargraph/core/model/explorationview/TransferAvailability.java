/*
 * Records, without later changes, which transfers are available for one view file and
 * representation, plus a warning text. The constructor asserts the rules that link the flags;
 * everything else is a plain getter.
 */
package com.landavex.sonargraph.core.model.explorationview;

public final class TransferAvailability
{
    private final ArchitecturalViewFile m_file;
    private final ExplorationViewRepresentation m_representation;
    private final boolean m_architectureTransferIsPossible;
    private final boolean m_createIgnoreViolationResolutionsIsPossible;
    private final boolean m_refactoringTransferIsPossible;
    /**
     * Never null, but it may be empty.
     */
    private final String m_warningInfo;

    public TransferAvailability(ArchitecturalViewFile file, ExplorationViewRepresentation representation, boolean architectureTransferIsPossible,
            boolean createIgnoreViolationResolutionsIsPossible, boolean refactoringTransferIsPossible, String warningInfo)
    {
        assert file != null : "Parameter 'file' of method 'TransferAvailability' must not be null";
        assert representation != null : "Parameter 'representation' of method 'TransferAvailability' must not be null";
        // At least one kind of transfer must be offered; for example, false for both architecture
        // and refactoring transfer is rejected.
        assert architectureTransferIsPossible || refactoringTransferIsPossible : "At least 1 transfer possibility expected";
        assert warningInfo != null : "Parameter 'warningInfo' of method 'TransferAvailability' must not be null";
        // Creating ignore resolutions implies architecture transfer: true with an architecture
        // flag of false is rejected, and every other combination is accepted.
        assert !createIgnoreViolationResolutionsIsPossible || architectureTransferIsPossible : "If createIgnoreViolationResolutionsIsPossible is 'true' also architectureTransferIsPossible must be 'true'";
        m_file = file;
        m_representation = representation;
        m_architectureTransferIsPossible = architectureTransferIsPossible;
        m_createIgnoreViolationResolutionsIsPossible = createIgnoreViolationResolutionsIsPossible;
        m_refactoringTransferIsPossible = refactoringTransferIsPossible;
        m_warningInfo = warningInfo;
    }

    public ArchitecturalViewFile getFile()
    {
        return m_file;
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    public boolean isArchitectureTransferPossible()
    {
        return m_architectureTransferIsPossible;
    }

    public boolean isCreateIgnoreViolationResolutionsPossible()
    {
        return m_createIgnoreViolationResolutionsIsPossible;
    }

    public boolean isRefactoringTransferPossible()
    {
        return m_refactoringTransferIsPossible;
    }

    public String getWarningInfo()
    {
        return m_warningInfo;
    }
}
