/*
 * Adds a new name for the moved element to the move data, so one edit can move the element, rename
 * it, or do both. The name starts equal to the original, is checked by its own validator and is
 * included in the collision check. Modification and validity combine the inherited move checks
 * with the name checks. getEffectiveRefactoringType reports which of the two actually changed.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.List;
import java.util.Map;

public final class MoveRenameRefactoringData extends MoveRefactoringData
{
    final private ITextValidator m_nameValidator;
    final private String m_originalName;
    private String m_targetName;

    public MoveRenameRefactoringData(MoveRenameRefactoringInfo actionInfo, RootDirectoryPath targetRootDirectory, String moveToParentName,
            ICollisionValidator collisionValidator, String parentKind, String parentImageResourceName, String elementImageResourceName,
            Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories, List<String> availableMoveToParentNames,
            ITextValidator moveToParentNameValidator, ITextValidator nameValidator, String name)
    {
        super(actionInfo, targetRootDirectory, moveToParentName, collisionValidator, parentKind, parentImageResourceName, elementImageResourceName,
                availableTargetRootDirectories, availableMoveToParentNames, moveToParentNameValidator);

        assert nameValidator != null : "Parameter 'nameValidator' of method 'MoveRenameRefactoringData' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'MoveRenameRefactoringData' must not be empty";

        m_nameValidator = nameValidator;
        m_originalName = name;
        // Starting with the original name means an untouched name does not count as a
        // modification.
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
        // The name itself is not validated here; hasValidData applies the name validator against
        // the original name.
        m_targetName = targetName;
        return validateCollision();
    }

    @Override
    public String getTargetName()
    {
        return m_targetName;
    }

    @Override
    protected boolean useTargetNameForCollisionCheck()
    {
        return true;
    }

    @Override
    public boolean hasBeenModified()
    {
        // Also counts a null target name as modified, since equals then returns false.
        return super.hasBeenModified() || !m_originalName.equals(m_targetName);
    }

    @Override
    public boolean hasValidData()
    {
        if (super.hasValidData() && m_targetName != null && m_nameValidator.isValid(m_originalName, m_targetName).isSuccess())
        {
            return true;
        }
        return false;
    }

    @Override
    public RefactoringType getEffectiveRefactoringType()
    {
        // Only location changed gives MOVE, only name changed gives RENAME, both give MOVE_RENAME,
        // and neither gives NONE.
        if (!hasBeenModified())
        {
            return RefactoringType.NONE;
        }
        else if (super.hasBeenModified() && !m_originalName.equals(m_targetName))
        {
            return RefactoringType.MOVE_RENAME;
        }
        else if (super.hasBeenModified())
        {
            return RefactoringType.MOVE;
        }
        return RefactoringType.RENAME;
    }
}
