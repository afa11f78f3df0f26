/*
 * Describes a rename, move or move-and-rename of a named element, adding the target name to the
 * source details kept by the base info. The nested topic enum pairs each refactoring type with a
 * component and a type variant and supplies their labels and image names. The target side reuses
 * the source element's image, so only the name differs between source and target.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;

public final class MoveRenameNamedElementInfo extends NamedElementInfo
{
    /**
     * Six constants, two per refactoring type; both variants of a type share one image name.
     */
    public static enum Topic implements ITopic
    {
        RENAME_COMPONENT(RefactoringType.RENAME, "Rename component", "RenameRefactoring"),
        RENAME_TYPE(RefactoringType.RENAME, "Rename type", "RenameRefactoring"),
        MOVE_COMPONENT(RefactoringType.MOVE, "Move component", "MoveRefactoring"),
        MOVE_TYPE(RefactoringType.MOVE, "Move type", "MoveRefactoring"),
        MOVE_RENAME_COMPONENT(RefactoringType.MOVE_RENAME, "Move/rename component", "MoveRenameRefactoring"),
        MOVE_RENAME_TYPE(RefactoringType.MOVE_RENAME, "Move/rename type", "MoveRenameRefactoring");

        private final RefactoringType m_refactoringType;
        private final String m_presentationName;
        private final String m_image;

        /**
         * The image name must be non-empty, while the label only has to be non-null.
         */
        Topic(RefactoringType refactoringType, String presentationName, String image)
        {
            assert refactoringType != null : "Parameter 'refactoringType' of method 'Topic' must not be null";
            assert presentationName != null : "Parameter 'presentationName' of method 'MoveRenameElementRefactoringTopic' must not be null";
            assert image != null && image.length() > 0 : "Parameter 'image' of method 'MoveRenameElementRefactoringTopic' must not be empty";
            m_refactoringType = refactoringType;
            m_presentationName = presentationName;
            m_image = image;
        }

        public RefactoringType getRefactoringType()
        {
            return m_refactoringType;
        }

        @Override
        public String getStandardName()
        {
            // Derived from the constant name by the utility, so renaming a constant changes this
            // value.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        @Override
        public String getImageResourceName()
        {
            return m_image;
        }
    }

    /**
     * The name the element gets after the refactoring; asserted non-empty.
     */
    private final String m_toName;

    public MoveRenameNamedElementInfo(NamedElement parent, ITopic topic, FilePath filePath, NamedElement namedElement, String toName, String information)
    {
        super(parent, topic, filePath, namedElement, information);

        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'MoveRenameNamedElementInfo' must not be empty";
        m_toName = toName;
    }

    @Override
    public final String getToElementName()
    {
        return m_toName;
    }

    @Override
    public final String getToElementImage()
    {
        // The same image as the source element, taken from the base class.
        return getElementImage();
    }
}
