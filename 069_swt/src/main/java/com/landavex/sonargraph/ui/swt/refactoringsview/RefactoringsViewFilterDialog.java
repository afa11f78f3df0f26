/*
 * Filter dialog for the refactorings view, laid out as two columns of label and input for status
 * groups, priorities, assignee and description. Its own filter configuration supplies the initial
 * values in applyData. saveData writes the entered values back to that configuration's preferences
 * node and returns the node. The OK button is disabled once the values are loaded and any edit
 * enables it, so the user can confirm only after changing something.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.StandardEnumerationMultiSelectWidget;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;
import com.landavex.sonargraph.ui.swt.dialog.UiSwtDialogId;

import java.util.EnumSet;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class RefactoringsViewFilterDialog extends StandardDialog
{
    /**
     * Search options whose standard and presentation names StringUtility derives from the constant
     * names.
     */
    public enum TextSearchOption implements IStandardEnumeration
    {
        CONTAINS,
        CASE_SENSITIVE,
        REGULAR_EXPRESSION,
        WHOLE_WORD;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    private final RefactoringsViewFilterConfiguration m_configuration;
    private Text m_assigneeText;
    private Text m_descriptionText;
    private StandardEnumerationMultiSelectWidget<Priority> m_priorityWidget;
    private StandardEnumerationMultiSelectWidget<StatusGroup> m_statusGroupWidget;

    public RefactoringsViewFilterDialog(final Shell shell, final String title)
    {
        super(shell, title);
        // Creates its own configuration, which reads the current preferences and listens for their
        // changes from then on.
        m_configuration = new RefactoringsViewFilterConfiguration();
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    @Override
    protected Point getPreferredSize()
    {
        // Same 520 by 280 as the minimum size.
        return new Point(520, 280);
    }

    @Override
    protected Point getMinimumSize()
    {
        return new Point(520, 280);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return UiSwtDialogId.REFACTORINGS_VIEW_FILTER_DIALOG;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        // Each label takes one cell and its input the next, which fills the two columns from
        // getNumberOfColumns; the order of these pairs is the order of the rows.
        SwtUtility.createOneCellLabel(composite, "Status: ", SWT.RIGHT);
        final StandardEnumerationMultiSelectWidget.IConsumer<StatusGroup> statusGroupConsumer = selectedEnumerationValues -> checkButton();
        // Every status group is both offered and preselected here, and applyData later replaces
        // that selection with the stored one.
        m_statusGroupWidget = new StandardEnumerationMultiSelectWidget<>(composite, statusGroupConsumer, EnumSet.allOf(StatusGroup.class),
                EnumSet.allOf(StatusGroup.class), 1);
        // Each group's tooltip shows its group presentation string.
        m_statusGroupWidget.setToolTipText(StatusGroup.APPLICABLE, StatusGroup.APPLICABLE.getGroupPresentationString());
        m_statusGroupWidget.setToolTipText(StatusGroup.NOT_APPLICABLE, StatusGroup.NOT_APPLICABLE.getGroupPresentationString());

        SwtUtility.createOneCellLabel(composite, "Priority: ", SWT.RIGHT);
        final StandardEnumerationMultiSelectWidget.IConsumer<Priority> priorityConsumer = selectedEnumerationValues -> checkButton();
        m_priorityWidget = new StandardEnumerationMultiSelectWidget<>(composite, priorityConsumer, EnumSet.allOf(Priority.class),
                EnumSet.allOf(Priority.class), 1);

        SwtUtility.createOneCellLabel(composite, "Assignee: ", SWT.RIGHT);
        m_assigneeText = SwtUtility.createTextFieldForGridLayout(composite, SWT.DEFAULT, SWT.DEFAULT, 1, 1, false);
        m_assigneeText.addModifyListener(event -> checkButton());

        SwtUtility.createOneCellLabel(composite, "Description: ", SWT.RIGHT);
        m_descriptionText = SwtUtility.createTextFieldForGridLayout(composite, SWT.DEFAULT, SWT.DEFAULT, 1, 1, false);
        m_descriptionText.addModifyListener(event -> checkButton());
    }

    /**
     * Only ever enables OK; in this class applyData is the only place that disables it, so the
     * button stays enabled after the first edit even if the edit is undone.
     */
    private void checkButton()
    {
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

    @Override
    protected void applyData()
    {
        // Setting the texts fires the modify listeners, which enable OK, so the button has to be
        // disabled after all values are loaded and not before.
        m_descriptionText.setText(m_configuration.getDescription());
        m_assigneeText.setText(m_configuration.getAssignee());
        m_statusGroupWidget.select(m_configuration.getStatusGroup());
        m_priorityWidget.select(m_configuration.getPriority());
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        m_configuration.setAssignee(m_assigneeText.getText());
        m_configuration.setDescription(m_descriptionText.getText());
        m_configuration.setStatusGroup(m_statusGroupWidget.getSelected());
        m_configuration.setPriority(m_priorityWidget.getSelected());
        return m_configuration.getPreferences();
    }
}
