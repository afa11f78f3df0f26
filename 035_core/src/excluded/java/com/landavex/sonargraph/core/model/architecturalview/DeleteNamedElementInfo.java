/*
 * An information entry describing the deletion of a named element. It has no target side, so the
 * target element name and image are both empty strings. Its Topic constants cover deleting a
 * component and deleting a type.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;

public final class DeleteNamedElementInfo extends NamedElementInfo
{
    /**
     * Both constants map to RefactoringType.DELETE and share the "DeleteRefactoring" image; their
     * standard and presentation names are derived from the constant name.
     */
    public enum Topic implements ArchitecturalViewInfo.ITopic
    {
        DELETE_COMPONENT, DELETE_TYPE;

        RefactoringType getRefactoringType()
        {
            return RefactoringType.DELETE;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        @Override
        public String getImageResourceName()
        {
            return "DeleteRefactoring";
        }
    }

    public DeleteNamedElementInfo(NamedElement parent, ArchitecturalViewInfo.ITopic topic, FilePath filePath, NamedElement namedElement)
    {
        // An empty string is passed as the last argument to the base class, alongside the file
        // path and the deleted element.
        super(parent, topic, filePath, namedElement, "");
    }

    @Override
    public final String getToElementName()
    {
        return "";
    }

    @Override
    public final String getToElementImage()
    {
        return "";
    }
}
