/*
 * Describes one element whose name changes through a rename, move or combined move and rename. It
 * pairs the source element held by the base class with the new name. Topic lists six kinds, a
 * component and a type variant for each refactoring type. Each kind carries its RefactoringType,
 * display name and image resource name. The target side reuses the source element's image, so only
 * the name differs between the two sides.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * The old/new state of an element where the name changed.
 */
public final class MoveRenameNamedElementInfo extends NamedElementInfo
{
    public enum Topic implements ArchitecturalViewInfo.ITopic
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
         * The image name must be non-empty, while the presentation name need only be non-null.
         */
        private Topic(RefactoringType refactoringType, String presentationName, String image)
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
            // Derived from the constant's name by the string utility rather than stored, so
            // renaming a constant changes its standard name.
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
     * New name of the element, asserted non-empty in the constructor.
     */
    private final String m_toName;

    public MoveRenameNamedElementInfo(NamedElement parent, ArchitecturalViewInfo.ITopic topic, FilePath filePath, NamedElement namedElement,
            String toName, String information)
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

    /**
     * Returns the source element's image for the target side as well.
     */
    @Override
    public final String getToElementImage()
    {
        return getElementImage();
    }
}
