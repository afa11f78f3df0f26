/*
 * Enumerates six rename, move and combined move/rename topics, each for either a component or a
 * type, as implementations of ArchitecturalViewInfo.ITopic. Each constant carries a fixed
 * presentation label and an image key, and the component and type variants of one operation share
 * the same image key. The standard name comes from the constant's own name, so renaming a constant
 * changes it.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewInfo;

enum MoveRenameElementRefactoringTopic implements ArchitecturalViewInfo.ITopic
{
    RENAME_COMPONENT("Rename component", "RenameRefactoring"),
    RENAME_TYPE("Rename type", "RenameRefactoring"),
    MOVE_COMPONENT("Move component", "MoveRefactoring"),
    MOVE_TYPE("Move type", "MoveRefactoring"),
    MOVE_RENAME_COMPONENT("Move/rename component", "MoveRenameRefactoring"),
    MOVE_RENAME_TYPE("Move/rename type", "MoveRenameRefactoring");

    private final String m_presentationName;
    private final String m_image;

    /**
     * The label may be empty but not null, while the image key must be non-empty; both checks run
     * only when assertions are enabled.
     */
    private MoveRenameElementRefactoringTopic(String presentationName, String image)
    {
        assert presentationName != null : "Parameter 'presentationName' of method 'MoveRenameElementRefactoringTopic' must not be null";
        assert image != null && image.length() > 0 : "Parameter 'image' of method 'MoveRenameElementRefactoringTopic' must not be empty";

        m_presentationName = presentationName;
        m_image = image;
    }

    @Override
    public String getStandardName()
    {
        // Built from the constant name, e.g. MOVE_RENAME_TYPE, not from the label, so editing the
        // label text leaves the standard name unchanged.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getImage()
    {
        return m_image;
    }
}
