/*
 * Abstract description of an element type that refactorings work with: subclasses supply its
 * language, display data, a factory for prototype elements and a name check used for renaming.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ElementRefactoringDescriptor
{
    protected ElementRefactoringDescriptor()
    {
    }

    abstract public Language getLanguage();

    abstract public String getPresentationName();

    abstract public String getImageResource();

    abstract public String getPresentationKind();

    abstract public NamedElement createPrototype(NamedElement parent, String fqName, NamedElement possibleForElement);

    abstract public boolean isValidNameForRename(String fqName);

    /**
     * Renders as "<language> <presentation name> [<presentation kind>]".
     */
    @Override
    public String toString()
    {
        return getLanguage() + " " + getPresentationName() + " [" + getPresentationKind() + "]";
    }
}
