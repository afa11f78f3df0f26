/*
 * Shows an SWT dialog for a delete refactoring, adding delete options above the resolution fields
 * that the superclass provides. The dialog holds one DeleteRefactoringData, and its selection
 * listeners write each user choice straight into that object, which getData then hands back. The
 * options group is built only when the data offers edge options or a recursive-children option.
 * Edge options become radio buttons, and choosing among them enables the recursive checkbox only
 * for the endpoint-based option, unless that checkbox is read-only.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class DeleteRefactoringDialog extends ResolutionDialog
{
    /**
     * Mutated in place by the widget listeners, so it always carries the user's current choices.
     */
    private final DeleteRefactoringData m_data;
    /**
     * Stays null unless the data asks for the recursive option; the radio listeners null-check it
     * for that reason.
     */
    private Button m_includeRecursiveElementChildrenCheckBox;

    public DeleteRefactoringDialog(Shell parentShell, String title, String assignee, Priority priority, String description, Mode mode,
            DeleteRefactoringData data)
    {
        // Passes null for the two arguments after the title and always shows the assignee field.
        super(parentShell, title, null, null, assignee, priority, description, mode, AssigneeMode.SHOW);

        // Checked only when assertions are enabled; without them a null argument surfaces later in
        // fillDialogArea.
        assert data != null : "Parameter 'name' of method 'MoveRenameRefactoringDialog' must not be null";
        m_data = data;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.DELETE_REFACTORING_DIALOG;
    }

    @Override
    protected Point getMinimumSize()
    {
        Point min = super.getMinimumSize();
        // Widens only the width, for example a base minimum of 400x300 becomes 500x300.
        return new Point(min.x + 100, min.y);
    }

    @Override
    protected Point getPreferredSize()
    {
        return null;
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        List<DeleteRefactoringData.EdgeOption> edgeOptions = m_data.getEdgeOptions();
        // With no edge options and no recursive option, no group is created and only the
        // superclass content appears.
        if (!edgeOptions.isEmpty() || m_data.showRecursiveElementChildrenOption())
        {
            final Group options = new Group(composite, SWT.SHADOW_IN);
            // One column with zero margins, so the radio buttons, separator and checkbox stack
            // tightly.
            GridLayout gridLayout = new GridLayout(1, false);
            gridLayout.horizontalSpacing = 0;
            gridLayout.verticalSpacing = 3;
            gridLayout.marginBottom = 0;
            gridLayout.marginHeight = 0;
            gridLayout.marginLeft = 0;
            gridLayout.marginRight = 0;
            gridLayout.marginTop = 0;
            gridLayout.marginWidth = 0;
            options.setLayout(gridLayout); // NOPMD
            // Spans two columns of the parent grid and grabs the extra horizontal space.
            options.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
            if (!edgeOptions.isEmpty())
            {
                options.setText("Options [" + m_data.getEdgeOptionsInfo() + "]");
                for (final DeleteRefactoringData.EdgeOption nextOption : edgeOptions)
                {
                    final Button nextButton = new Button(options, SWT.RADIO);
                    nextButton.setText(nextOption.getPresentationName());
                    // Preselects the radio button matching the current option; if none matches, no
                    // button starts selected.
                    nextButton.setSelection(nextOption == m_data.getEdgeOption());
                    nextButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
                    nextButton.addSelectionListener(new SelectionAdapter()
                    {
                        @Override
                        public void widgetSelected(SelectionEvent event)
                        {
                            // SWT fires widgetSelected on the radio button being deselected as
                            // well, so that event is ignored.
                            if (!nextButton.getSelection())
                            {
                                return;
                            }
                            m_data.setEdgeOption(nextOption);
                            // The checkbox may not exist, and a read-only checkbox must stay
                            // disabled whatever edge option is chosen.
                            if (m_includeRecursiveElementChildrenCheckBox != null && !m_data.recursiveElementChildrenOptionIsReadOnly())
                            {
                                m_includeRecursiveElementChildrenCheckBox.setEnabled(nextOption == DeleteRefactoringData.EdgeOption.DELETE_PARSER_DEPENDENCIES_BASED_ON_ENDPOINTS);
                            }
                        }
                    });
                }
                // The separator is added only when the checkbox will follow the radio buttons.
                if (m_data.showRecursiveElementChildrenOption())
                {
                    final Label separator = new Label(options, SWT.SEPARATOR | SWT.HORIZONTAL);
                    separator.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
                }
            }
            else
            {
                options.setText("Options");
            }
            if (m_data.showRecursiveElementChildrenOption())
            {
                m_includeRecursiveElementChildrenCheckBox = new Button(options, SWT.CHECK);
                if (m_data.getKind() == DeleteRefactoringData.Kind.DEPENDENCY)
                {
                    m_includeRecursiveElementChildrenCheckBox.setText("Delete dependencies between subnamespaces/subdirectories recursively?");
                }
                else
                {
                    m_includeRecursiveElementChildrenCheckBox.setText("Delete subnamespaces/subdirectories recursively?");
                }
                // The initial checkbox state comes from the data rather than defaulting to
                // unchecked.
                m_includeRecursiveElementChildrenCheckBox.setSelection(m_data.includeRecursiveElementChildren());
                m_includeRecursiveElementChildrenCheckBox.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

                // A read-only option is still shown with its value but cannot be changed.
                if (!m_data.recursiveElementChildrenOptionIsReadOnly())
                {
                    m_includeRecursiveElementChildrenCheckBox.addSelectionListener(new SelectionAdapter()
                    {
                        @Override
                        public void widgetSelected(SelectionEvent event)
                        {
                            m_data.setIncludeRecursiveElementOption(m_includeRecursiveElementChildrenCheckBox.getSelection());
                        }
                    });
                    // Applies the same enabling rule as the radio listener to the initial state;
                    // when there are no edge options, the checkbox stays enabled.
                    if (!m_data.getEdgeOptions().isEmpty())
                    {
                        if(m_data.getEdgeOption() != DeleteRefactoringData.EdgeOption.DELETE_PARSER_DEPENDENCIES_BASED_ON_ENDPOINTS)
                        {
                            m_includeRecursiveElementChildrenCheckBox.setEnabled(false);
                        }
                    }
                }
                else
                {
                    m_includeRecursiveElementChildrenCheckBox.setEnabled(false);
                }
            }
        }

        // Called last so the options group comes before the superclass widgets in the composite.
        super.fillDialogArea(composite);
    }

    /**
     * Returns the same instance the listeners updated, not a copy.
     */
    public DeleteRefactoringData getData()
    {
        return m_data;
    }
}
