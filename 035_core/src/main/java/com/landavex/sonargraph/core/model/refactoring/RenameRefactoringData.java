/*
 * Holds a rename in progress, with the target name starting equal to the original name.
 * setTargetName changes the target and re-runs the superclass collision check. Whether the data
 * counts as modified or valid is judged by comparing the target against the original.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

/**
 * Stores the in-memory rename refactoring selected by the user.
 */
public final class RenameRefactoringData extends RefactoringData
{
    public RenameRefactoringData(MoveRenameRefactoringInfo info, RootDirectoryPath originalRootDirectory, String originalParentName,
            ICollisionValidator collisionValidator, String parentKind, String parentImageResourceName, String elementImageResourceName,
            ITextValidator nameValidator, String name)
    {
        super(info, originalRootDirectory, originalParentName, collisionValidator, parentKind, parentImageResourceName, elementImageResourceName);

        assert nameValidator != null : "Parameter 'nameValidator' of method 'RenameRefactoringData' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'RenameRefactoringData' must not be empty";

        // The original name is fixed at construction, while the target name is the only state that
        // changes afterwards.
        m_nameValidator = nameValidator;
        m_originalName = name;
        m_targetName = name;
    }

    @Override
    public ITextValidator getTargetNameValidator()
    {
        return m_nameValidator;
    }

    @Override
    public ValidationResult setTargetName(String targetName)
    {
        m_targetName = targetName;
        // The name is stored before validating, so a colliding name still becomes the target; the
        // caller gets the result rather than a rejection.
        return validateCollision();
    }

    @Override
    protected boolean useTargetNameForCollisionCheck()
    {
        return true;
    }

    @Override
    public String getTargetName()
    {
        return m_targetName;
    }

    @Override
    public boolean hasBeenModified()
    {
        // Case-sensitive comparison; a null target makes equals return false, so it counts as
        // modified.
        return !m_originalName.equals(m_targetName);
    }

    @Override
    public boolean hasValidData()
    {
        // A null target short-circuits before the validator is called; otherwise the validator
        // judges the change from the original name to the target, for example unchanged names
        // still have to pass it.
        if (super.hasValidData() && m_targetName != null && m_nameValidator.isValid(m_originalName, m_targetName).isSuccess())
        {
            return true;
        }
        return false;
    }

    private final ITextValidator m_nameValidator;
    private final String m_originalName;
    private String m_targetName;
}
