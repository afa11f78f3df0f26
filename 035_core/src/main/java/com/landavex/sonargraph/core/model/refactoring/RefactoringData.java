/*
 * Holds the editable state of one move/rename refactoring. It wraps a MoveRenameRefactoringInfo,
 * the original root directory and parent name, resource names for display, and the result of the
 * last collision check. In this base class the target is the original location: target module,
 * root directory and parent name all come from the original ones. Setters and validators assert
 * false and otherwise return null, so subclasses that allow edits must override them. validate
 * stores a fresh collision result, which hasValidData and getCollisionValidationResult then read.
 * getEffectiveRefactoringType reports NONE unless the subclass says the data was modified.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import java.util.Collections;
import java.util.List;

public abstract class RefactoringData
{
    public static final String MOVE_TO_ROOT_DIRECTORY = "";
    private final MoveRenameRefactoringInfo m_info;
    private final ICollisionValidator m_collisionValidator;
    private final RootDirectoryPath m_originalRootDirectory;
    private final String m_parentKind;
    private final String m_parentImageResourceName;
    private final String m_elementImageResourceName;
    private final String m_originalParentName;
    /**
     * Starts as ValidationResult(false), the same value validateCollision stores when it can't
     * check. Each validate call replaces it.
     */
    private ValidationResult m_collisionValidationResult = new ValidationResult(false);

    protected RefactoringData(MoveRenameRefactoringInfo info, RootDirectoryPath originalRootDirectory, String originalParentName,
            ICollisionValidator collisionValidator, String parentKind, String parentImageResourceName, String elementImageResourceName)
    {
        assert info != null : "Parameter 'info' of method 'RefactoringData' must not be null";
        assert originalRootDirectory != null : "Parameter 'originalRootDirectory' of method 'RefactoringData' must not be null";
        assert originalParentName != null : "Parameter 'originalParentName' of method 'RefactoringData' must not be null";
        assert collisionValidator != null : "Parameter 'collisionValidator' of method 'RefactoringData' must not be null";
        assert parentKind != null && parentKind.length() > 0 : "Parameter 'parentKind' of method 'RefactoringData' must not be empty";
        assert parentImageResourceName != null && parentImageResourceName.length() > 0 : "Parameter 'parentImageResourceName' of method 'RefactoringData' must not be empty";
        assert elementImageResourceName != null && elementImageResourceName.length() > 0 : "Parameter 'elementImageResourceName' of method 'RefactoringData' must not be empty";

        m_info = info;
        m_originalRootDirectory = originalRootDirectory;
        m_originalParentName = originalParentName;
        m_collisionValidator = collisionValidator;
        m_parentKind = parentKind;
        m_parentImageResourceName = parentImageResourceName;
        m_elementImageResourceName = elementImageResourceName;
    }

    public final Language getLanguage()
    {
        return m_info.getLanguage();
    }

    public final RefactoringType getPossibleRefactoringType()
    {
        return m_info.getRefactoringType();
    }

    public final MoveRenameRefactoringElementType getRefactoringElementType()
    {
        return m_info.getRefactoringElementType();
    }

    public final String getRefactoringElementTypePresentationName()
    {
        return m_info.getRefactoringElementTypePresentationName();
    }

    public final RootDirectoryPath getOriginalRootDirectory()
    {
        return m_originalRootDirectory;
    }

    public final String getOriginalParentName()
    {
        return m_originalParentName;
    }

    public final String getParentKind()
    {
        return m_parentKind;
    }

    public final String getParentImageResourceName()
    {
        return m_parentImageResourceName;
    }

    public final String getElementImageResourceName()
    {
        return m_elementImageResourceName;
    }

    public final List<NamedElement> getElements()
    {
        return m_info.getElements();
    }

    public final ValidationResult getCollisionValidationResult()
    {
        assert m_collisionValidationResult != null : "'m_collisionValidationResult' of method 'getCollisionValidationResult' must not be null";
        return m_collisionValidationResult;
    }

    /**
     * Defaults to the original parent. A subclass returning null here makes validateCollision
     * store ValidationResult(false).
     */
    public String getTargetParentName()
    {
        return getOriginalParentName();
    }

    /**
     * Chooses whether the collision check includes the target name, as for a rename, or uses only
     * the target root directory and parent.
     */
    protected abstract boolean useTargetNameForCollisionCheck();

    /**
     * There are three cases. A null target parent stores ValidationResult(false). With the target
     * name in use, the validator is asked about root, parent and name, and a missing name or root
     * gives ValidationResult(false) instead. Otherwise the validator is asked about root and
     * parent only. The stored result is also returned.
     */
    protected final ValidationResult validateCollision()
    {
        final String targetParentName = getTargetParentName();
        if (targetParentName != null)
        {
            if (useTargetNameForCollisionCheck())
            {
                // The base getTargetName asserts false, so a subclass answering true in
                // useTargetNameForCollisionCheck must override getTargetName.
                final String targetName = getTargetName();
                if (targetName != null && getTargetRootDirectory() != null)
                {
                    m_collisionValidationResult = m_collisionValidator.isValid(getTargetRootDirectory(), targetParentName, targetName);
                }
                else
                {
                    m_collisionValidationResult = new ValidationResult(false);
                }
            }
            else
            {
                m_collisionValidationResult = m_collisionValidator.isValid(getTargetRootDirectory(), targetParentName);
            }
        }
        else
        {
            m_collisionValidationResult = new ValidationResult(false);
        }
        return m_collisionValidationResult;
    }

    /**
     * Public entry point: it drops the returned result, and callers read it afterwards through
     * getCollisionValidationResult or hasValidData.
     */
    public final void validate()
    {
        validateCollision();
    }

    /**
     * Offers only the current target module; subclasses that allow a module choice override this.
     */
    public List<String> getAvailableTargetModules()
    {
        return Collections.singletonList(getTargetModule());
    }

    public List<String> getAvailableTargetRootDirectories(String moduleName)
    {
        assert moduleName != null : "Parameter 'module' of method 'getAvailableTargetRootDirectoryPaths' must not be null";
        // The module name is not used here: the only choice offered is the original root
        // directory's identifying path.
        return Collections.singletonList(getOriginalRootDirectory().getIdentifyingPath());
    }

    public String getTargetModule()
    {
        // The target module is the Module that owns the original root directory.
        return getOriginalRootDirectory().getParent(com.landavex.sonargraph.core.model.workspace.Module.class).getName();
    }

    public RootDirectoryPath getTargetRootDirectory()
    {
        return getOriginalRootDirectory();
    }

    /**
     * Unsupported in this base class. With assertions enabled it throws AssertionError, otherwise
     * it returns null; the same holds for every method below that asserts false.
     */
    public ValidationResult setTargetModule(String moduleName)
    {
        assert false : "setTargetModule not supported";
        return null;
    }

    public ITextValidator getModuleNameValidator()
    {
        assert false : "getModuleNameValidator() not supported";
        return null;
    }

    public ValidationResult setTargetRootDirectoryPath(RootDirectoryPath rootDirectoryPath)
    {
        assert false : "setTargetRootDirectoryPath not supported";
        return null;
    }

    public ValidationResult setTargetRootDirectoryPath(String selected)
    {
        assert false : "setTargetRootDirectoryPath not supported";
        return null;
    }

    public ITextValidator getTargetRootDirectoryValidator()
    {
        assert false : "getTargetRootDirectoryValidator not supported";
        return null;
    }

    public ITextValidator getTargetParentNameValidator()
    {
        assert false : "getTargetParentNameValidator not supported";
        return null;
    }

    public ValidationResult setTargetParentName(String targetParentName)
    {
        assert false : "setTargetParentName() not supported";
        return null;
    }

    public List<String> getAvailableTargetParentNames()
    {
        return Collections.singletonList(getOriginalParentName());
    }

    public ITextValidator getTargetNameValidator()
    {
        assert false : "getNameValidator() not supported";
        return null;
    }

    public ValidationResult setTargetName(String name)
    {
        assert false : "setTargetName() not supported";
        return null;
    }

    public String getTargetName()
    {
        assert false : "getTargetName() not supported";
        return null;
    }

    public abstract boolean hasBeenModified();

    /**
     * Reflects the collision result stored by the last validate call, not a fresh check of the
     * current data.
     */
    public boolean hasValidData()
    {
        return m_collisionValidationResult.isSuccess();
    }

    /**
     * Unmodified data reports NONE, so a refactoring is only applied after a change, and then with
     * the type taken from the info.
     */
    public RefactoringType getEffectiveRefactoringType()
    {
        if (!hasBeenModified())
        {
            return RefactoringType.NONE;
        }
        return getPossibleRefactoringType();
    }

    public String getModuleForName(String name)
    {
        assert false : "getModuleForName() not supported";
        return null;
    }

    @Override
    public String toString()
    {
        // Only the simple class name, with no element or target details.
        return this.getClass().getSimpleName();
    }
}
