/*
 * Abstract contract for an element refactoring covering language, presentation, prototype creation
 * and three rename steps: extracting the editable part of a name, validating a new part and
 * rebuilding the full new name.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public abstract class ElementRefactoringDescriptor
{
    protected ElementRefactoringDescriptor()
    {
    }

    public abstract Language getLanguage();

    public abstract String getPresentationName();

    public abstract String getImageResource();

    public abstract String getPresentationKind();

    public abstract NamedElement createPrototype(NamedElement parentForViolation, String sourceFileSystemRelativePath, NamedElement userTag);

    public abstract String getRelevantNamePartForRename(String name);

    public abstract boolean isValidNameForRename(String name);

    public abstract String getNewNameForRename(String name, String rename);

    @Override
    public String toString()
    {
        // Uses only abstract getters, so it gives a meaningful result once a subclass implements
        // them.
        return getLanguage() + " " + getPresentationName() + " [" + getPresentationKind() + "]";
    }
}
