/*
 * Describes a deleted component or type as view info. Every topic maps to the delete refactoring
 * type and shares one image. Both to-element accessors return the empty string whatever element is
 * wrapped.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class DeleteNamedElementInfo extends NamedElementInfo
{
    public enum Topic implements ArchitecturalViewInfo.ITopic
    {
        DELETE_COMPONENT,
        DELETE_TYPE;

        /**
         * Returns DELETE for both constants.
         */
        RefactoringType getRefactoringType()
        {
            return RefactoringType.DELETE;
        }

        @Override
        public String getStandardName()
        {
            // The standard and presentation names are both derived from the constant name, such as
            // DELETE_TYPE, by StringUtility.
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
        // The wrapped element becomes the from side; the base class gets an empty string as its
        // last argument.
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
