/*
 * Holds the user's settings for transferring an architecture into a file: the file name (starting
 * as the proposed name), a description, whether to add the file to the architecture check, and
 * whether to create resolutions that ignore violations. The checks depend on each other in a
 * chain: adding to the check is possible only while the inherited transfer flag is on, and
 * creating ignore resolutions also needs that flag, adding to the check, a non-empty violations
 * map and the constructor's capability flag. Both flag setters assert that they are allowed, so
 * callers must ask the matching is...Possible method first. The target file is built from the
 * validator's directory and the current file name.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TransferArchitectureExecutionInfo extends TransferPartExecutionInfo
{
    /**
     * Maps findings to their parser dependencies; it is stored as given and exposed only as a
     * read-only view.
     */
    private final Map<ArchitecturalViewFinding, List<ParserDependency>> m_ignoredViolationsInfo;
    private final ITargetArchitectureFileValidator m_targetFileValidator;
    private final String m_targetFileNameProposal;
    /**
     * A capability fixed at construction, separate from the user's choice kept in
     * m_createIgnoreViolationResolutions.
     */
    private final boolean m_createIgnoreViolationResolutionsIsPossible;
    private String m_fileName;
    private String m_description = "";
    private boolean m_addToArchitectureCheck = true;
    private boolean m_createIgnoreViolationResolutions;

    public TransferArchitectureExecutionInfo(ITargetArchitectureFileValidator targetFileValidator, String targetFileNameProposal,
            Map<ArchitecturalViewFinding, List<ParserDependency>> ignoredViolationsInfo, boolean createIgnoreViolationResolutionsIsPossible)
    {
        assert targetFileValidator != null : "Parameter 'targetFileValidator' of method 'TransferArchitectureExecutionInfo' must not be null";
        assert targetFileNameProposal != null
                && targetFileNameProposal.length() > 0 : "Parameter 'targetFileNameProposal' of method 'TransferArchitectureExecutionInfo' must not be empty";
        assert ignoredViolationsInfo != null : "Parameter 'ignoredViolationsInfo' of method 'TransferArchitectureExecutionInfo' must not be null";
        m_targetFileValidator = targetFileValidator;
        m_targetFileNameProposal = targetFileNameProposal;
        // Because the file name starts as the non-empty proposal, isValid is true until someone
        // sets an empty name.
        m_fileName = targetFileNameProposal; //initialize with the proposal
        m_ignoredViolationsInfo = ignoredViolationsInfo;
        // The default choice is on only if there is something to ignore and creation is possible;
        // for example, an empty map gives false even when the capability flag is true.
        m_createIgnoreViolationResolutions = !m_ignoredViolationsInfo.isEmpty() && createIgnoreViolationResolutionsIsPossible;
        m_createIgnoreViolationResolutionsIsPossible = createIgnoreViolationResolutionsIsPossible;
    }

    public ITargetArchitectureFileValidator getTargetFileValidator()
    {
        return m_targetFileValidator;
    }

    public String getTargetFileNameProposal()
    {
        return m_targetFileNameProposal;
    }

    public Map<ArchitecturalViewFinding, List<ParserDependency>> getIgnoredViolationsInfo()
    {
        return Collections.unmodifiableMap(m_ignoredViolationsInfo);
    }

    public void setFileName(String fileName)
    {
        // An empty name is accepted here and then makes isValid return false.
        assert fileName != null : "Parameter 'fileName' of method 'setFileName' must not be null";
        m_fileName = fileName;
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    @Override
    public boolean isValid()
    {
        // Validity depends only on the file name being non-empty; the description and the flags do
        // not affect it.
        if (m_fileName.length() > 0)
        {
            return true;
        }
        return false;
    }

    public String getDescription()
    {
        return m_description;
    }

    public TFile getTargetFile()
    {
        // Example: the file name "Base" becomes "Base" followed by the default architecture
        // extension, placed in the validator's directory.
        return new TFile(m_targetFileValidator.getDirectory(), m_fileName + CoreFileType.ARCHITECTURE.getDefaultExtension());
    }

    public boolean isAddToArchitectureCheckPossible()
    {
        return transfer();
    }

    public boolean addToArchitectureCheck()
    {
        return m_addToArchitectureCheck;
    }

    public void addToArchitectureCheck(boolean addToArchitectureCheck)
    {
        // Callers may change this flag only while transfer() is true.
        assert isAddToArchitectureCheckPossible() : "Not possible";
        m_addToArchitectureCheck = addToArchitectureCheck;
    }

    public boolean isCreateIgnoreViolationResolutionsPossible()
    {
        // All four conditions must hold; turning off transfer or adding to the check makes this
        // false, even if the stored choice stays true.
        if (transfer() && m_addToArchitectureCheck && !m_ignoredViolationsInfo.isEmpty() && m_createIgnoreViolationResolutionsIsPossible)
        {
            return true;
        }
        return false;
    }

    public boolean createIgnoreViolationResolutions()
    {
        return m_createIgnoreViolationResolutions;
    }

    public void createIgnoreViolationResolutions(boolean create)
    {
        assert isCreateIgnoreViolationResolutionsPossible() : "Not possible";
        m_createIgnoreViolationResolutions = create;
    }

    public boolean transferIgnoreViolationResolutions()
    {
        // Gives the effective decision: the stored choice counts only while creation is still
        // possible, so a true choice is ignored after, for example, adding to the check has been
        // switched off.
        if (isCreateIgnoreViolationResolutionsPossible() && m_createIgnoreViolationResolutions)
        {
            return true;
        }
        return false;
    }
}
