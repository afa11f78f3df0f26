/*
 * Base for edit-operation wizards that keeps the info it was created with and sets its title from
 * that info's operation kind.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.EditOperationInfo;

abstract class EditArtifactOperationWizard<T extends EditOperationInfo> extends ArtifactsWizard
{
    /**
     * Static so it can run inside the super constructor call, before the field is assigned.
     */
    private static String createTitle(EditOperationInfo operationInfo)
    {
        assert operationInfo != null : "Parameter 'operationInfo' of method 'createTitle' must not be null";
        return "Edit '" + operationInfo.getOperation().getPresentationKind() + "'";
    }

    private final T m_operationInfo;

    protected EditArtifactOperationWizard(T operationInfo)
    {
        super(createTitle(operationInfo));
        m_operationInfo = operationInfo;
    }

    public final T getOperationInfo()
    {
        return m_operationInfo;
    }
}
