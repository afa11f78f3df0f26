/*
 * Builds the wizard page that summarises which refactorings will be created from a
 * TransferRefactoringsExecutionInfo, and lets the user choose whether to transfer them and whether
 * to delete refactoring related operations. Both check boxes write their state straight back into
 * the info object that the constructor receives and the page keeps. The content sits in a two
 * column grid. Check boxes and the separator span both columns, and each summary row pairs an icon
 * label with a text label. The transfer check box's listener uses the delete check box, which is
 * assigned at the end of createContent, so it relies on the whole content having been built.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.MoveRenameNamedElementInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferRefactoringsExecutionInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class TransferRefactoringsWizardPage extends StandardWizardPage
{
    static final String NAME = CoreDialogId.ARCHITECTURAL_VIEW_TRANSFER_REFACTORINGS.getStandardName();

    private final TransferRefactoringsExecutionInfo m_info;
    /**
     * Created in createContent. It stays enabled only while the info's transfer flag is set.
     */
    private Button m_deleteRefactoringRelatedOperations;

    TransferRefactoringsWizardPage(TransferRefactoringsExecutionInfo info)
    {
        super(NAME, CoreDialogId.ARCHITECTURAL_VIEW_TRANSFER_REFACTORINGS.getPresentationName());
        assert info != null : "Parameter 'info' of method 'GenerateArchitectureFileWizardPage' must not be null";

        m_info = info;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Two columns hold an icon and a text per summary row; full width controls span both.
        return 2;
    }

    protected void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        final Button transferArchitecture = new Button(composite, SWT.CHECK);
        transferArchitecture.setText("Transfer Refactorings");
        transferArchitecture.setSelection(m_info.transfer());
        transferArchitecture.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // The selection is stored in the info first, and the enable state below is then
                // read back from that stored value.
                m_info.transfer(transferArchitecture.getSelection());
                if (m_info.transfer())
                {
                    m_deleteRefactoringRelatedOperations.setEnabled(true);
                }
                else
                {
                    // Turning transfer off always marks the page complete. Turning it on leaves
                    // the completion state as it was.
                    setPageComplete(true);
                    m_deleteRefactoringRelatedOperations.setEnabled(false);
                }
                // Makes the wizard container re-evaluate its buttons after the completion state
                // may have changed.
                getContainer().updateButtons();
            }
        });
        transferArchitecture.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 2, 1));

        final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 2, 1));

        // This row appears only for a positive count. One refactoring covers all deleted elements.
        // For example, 3 gives "Create 1 refactoring to delete 3 <name>s.", with the lowercased
        // presentation name pluralised by appending "s".
        final int numberOfDeletedElements = m_info.getNumberOfDeletedElements();
        if (numberOfDeletedElements > 0)
        {
            final Label imageLabel = new Label(composite, SWT.NONE);
            imageLabel.setImage(UiResourceManager.getInstance().getImage("DeleteRefactoring"));
            imageLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

            final Label elementsInfo = new Label(composite, SWT.NONE);
            elementsInfo.setText("Create 1 refactoring to delete " + numberOfDeletedElements + " "
                    + m_info.getDeleteElementPresentationName().toLowerCase()
                    + (numberOfDeletedElements == 1 ? "." : "s."));
            elementsInfo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        }

        // Same pattern for parser dependencies: a count of 1 reads "parser dependency.", and any
        // larger count reads "parser dependencies.".
        final int numberOfDeletedParserDependencies = m_info.getNumberOfDeletedParserDependencies();
        if (numberOfDeletedParserDependencies > 0)
        {
            final Label imageLabel = new Label(composite, SWT.NONE);
            imageLabel.setImage(UiResourceManager.getInstance().getImage("DeleteRefactoring"));
            imageLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

            final Label dependenciesInfo = new Label(composite, SWT.NONE);
            dependenciesInfo.setText("Create 1 refactoring to delete " + numberOfDeletedParserDependencies
                    + (numberOfDeletedParserDependencies == 1 ? " parser dependency." : " parser dependencies."));
            dependenciesInfo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        }

        // Adds one row per topic, counting that topic's RefactoringData list. A topic with 2
        // entries reads "Create 2 <topic> refactorings.", and one with a single entry reads
        // "refactoring.".
        if (m_info.hasMoveRenameRefactoringData())
        {
            for (Map.Entry<MoveRenameNamedElementInfo.Topic, List<RefactoringData>> nextEntry : m_info.getMoveRenameRefactoringData().entrySet())
            {
                final MoveRenameNamedElementInfo.Topic nextTopic = nextEntry.getKey();
                final int nextSize = nextEntry.getValue().size();

                final Label imageLabel = new Label(composite, SWT.NONE);
                imageLabel.setImage(UiResourceManager.getInstance().getImage(nextTopic.getImageResourceName()));
                imageLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

                final Label rename = new Label(composite, SWT.NONE);
                rename.setText("Create " + nextSize + " " + nextTopic.getPresentationName().toLowerCase() + (nextSize == 1 ? " refactoring." : " refactorings."));
                rename.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
            }
        }
        m_deleteRefactoringRelatedOperations = new Button(composite, SWT.CHECK);
        m_deleteRefactoringRelatedOperations.setText("Delete refactoring related operations");
        m_deleteRefactoringRelatedOperations.setSelection(m_info.deleteRefactoringRelatedOperations());
        // The initial enable state follows the transfer flag, the same rule the transfer listener
        // keeps.
        m_deleteRefactoringRelatedOperations.setEnabled(m_info.transfer());
        m_deleteRefactoringRelatedOperations.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // Only records the flag. It does not touch page completion.
                m_info.setDeleteRefactoringRelatedOperations(m_deleteRefactoringRelatedOperations.getSelection());
            }
        });
        m_deleteRefactoringRelatedOperations.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 2, 1));
    }
}
