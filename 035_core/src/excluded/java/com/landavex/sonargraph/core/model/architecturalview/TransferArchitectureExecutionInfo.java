/*
 * Holds the settings for writing an architecture to a file. These are the validator that supplies
 * the target directory, a proposed file name that also seeds the editable name, a description that
 * starts empty, and a flag for adding the result to the architecture check, which starts true.
 * getTargetFile builds the output path from the validator's directory and the current name, and
 * isValid accepts any non-empty name.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.path.CoreFileType;

import de.schlichtherle.truezip.file.TFile;

public final class TransferArchitectureExecutionInfo extends TransferPartExecutionInfo
{
    private final ITargetArchitectureFileValidator m_targetFileValidator;
    /**
     * Kept apart from m_fileName, so the first proposal stays available after the user edits the
     * name.
     */
    private final String m_targetFileNameProposal;
    private String m_fileName;
    private String m_description = "";
    private boolean m_addToArchitectureCheck = true;

    public TransferArchitectureExecutionInfo(ITargetArchitectureFileValidator targetFileValidator, String targetFileNameProposal)
    {
        assert targetFileValidator != null : "Parameter 'targetFileValidator' of method 'TransferArchitectureExecutionInfo' must not be null";
        assert targetFileNameProposal != null && targetFileNameProposal.length() > 0 : "Parameter 'targetFileNameProposal' of method 'TransferArchitectureExecutionInfo' must not be empty";

        m_targetFileValidator = targetFileValidator;
        m_targetFileNameProposal = targetFileNameProposal;
        m_fileName = targetFileNameProposal;
    }

    public ITargetArchitectureFileValidator getTargetFileValidator()
    {
        return m_targetFileValidator;
    }

    public String getTargetFileNameProposal()
    {
        return m_targetFileNameProposal;
    }

    /**
     * An empty name is allowed here but makes isValid return false.
     */
    public void setFileName(String fileName)
    {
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
        // Only the length is checked; a name made of spaces still counts as valid.
        if (m_fileName.length() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getDescription()
    {
        return m_description;
    }

    public TFile getTargetFile()
    {
        // The architecture file type's default extension is appended to the name, so a name of
        // "Core" becomes "Core" plus that extension inside the validator's directory. A new TFile
        // is built on every call, so later name changes take effect.
        return new TFile(m_targetFileValidator.getDirectory(), m_fileName + CoreFileType.ARCHITECTURE.getDefaultExtension());
    }

    public boolean addToArchitectureCheck()
    {
        return m_addToArchitectureCheck;
    }

    /**
     * Overload of the getter above; passing false keeps the file out of the architecture check.
     */
    public void addToArchitectureCheck(boolean addToArchitectureCheck)
    {
        m_addToArchitectureCheck = addToArchitectureCheck;
    }
}
