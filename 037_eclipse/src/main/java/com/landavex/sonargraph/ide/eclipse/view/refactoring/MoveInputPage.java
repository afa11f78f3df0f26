/*
 * Builds the user input page of the move refactoring: a label, a single-selection tree over the
 * Java model of the workspace and, when the processor can update references, a checkbox bound to
 * its update flag. Each change of the tree selection passes the first selected element to
 * verifyDestination. That method sets the element as the processor's destination and lets the page
 * complete only when the returned status allows it. The destination given to the constructor,
 * possibly null, is selected last, so it goes through the same check; without one the page starts
 * incomplete.
 */
package com.landavex.sonargraph.ide.eclipse.view.refactoring;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.refactoring.reorg.JavaMoveProcessor;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgDestinationFactory;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input page of the move wizard: the destination is chosen in a tree of the workspace's Java
 * elements, preselected with the destination element, and each choice is validated by the move
 * processor.
 */
final class MoveInputPage extends UserInputWizardPage
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MoveInputPage.class);
    private static final String PAGE_NAME = "MoveInputPage";

    private final JavaMoveProcessor m_moveProcessor;
    /**
     * May be null, in which case nothing is preselected and the user must pick a destination.
     */
    private final IJavaElement m_destinationElement;

    MoveInputPage(final JavaMoveProcessor moveProcessor, final IJavaElement destinationElement)
    {
        super(PAGE_NAME);
        assert moveProcessor != null : "Parameter 'moveProcessor' of method 'MoveInputPage' must not be null";
        m_moveProcessor = moveProcessor;
        m_destinationElement = destinationElement;
    }

    @Override
    public void createControl(final Composite parent)
    {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());

        final Label label = new Label(composite, SWT.NONE);
        label.setText("Choose destination:");

        final TreeViewer viewer = new TreeViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        final GridData viewerData = new GridData(GridData.FILL_BOTH);
        viewerData.heightHint = 300;
        viewer.getTree().setLayoutData(viewerData);
        // With false the provider does not show members inside compilation units, so the tree
        // offers containers such as projects, source folders, packages and files.
        viewer.setContentProvider(new StandardJavaElementContentProvider(false));
        viewer.setLabelProvider(new JavaElementLabelProvider());
        viewer.setInput(JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()));
        // The tree allows single selection only, so the first element is the only one; an empty
        // selection gives null.
        viewer.addSelectionChangedListener(event -> verifyDestination(((IStructuredSelection) event.getSelection()).getFirstElement()));

        if (m_moveProcessor.canUpdateJavaReferences())
        {
            final Button referenceCheckbox = new Button(composite, SWT.CHECK);
            referenceCheckbox.setText("Update references to the moved element(s)");
            referenceCheckbox.setSelection(m_moveProcessor.getUpdateReferences());
            // Each toggle writes straight to the processor, so the flag in effect when the
            // refactoring runs is the checkbox's last state.
            referenceCheckbox.addListener(SWT.Selection, event -> m_moveProcessor.setUpdateReferences(referenceCheckbox.getSelection()));
        }

        setControl(composite);

        // Setting the selection fires the listener registered above, so the preselected
        // destination is validated just like a user's choice; true also reveals it in the tree.
        if (m_destinationElement != null)
        {
            viewer.setSelection(new StructuredSelection(m_destinationElement), true);
        }
        else
        {
            // With no preselected destination, the wizard cannot finish until the user chooses
            // one.
            setPageComplete(false);
        }
    }

    private void verifyDestination(final Object destination)
    {
        if (destination == null)
        {
            // An empty selection leaves the page incomplete instead of keeping the previous
            // destination's verdict.
            setPageComplete(false);
            return;
        }

        try
        {
            // setDestination returns a status for the new destination, and setPageComplete with a
            // RefactoringStatus completes the page unless that status has a fatal error, showing
            // its message.
            final RefactoringStatus status = m_moveProcessor.setDestination(ReorgDestinationFactory.createDestination(destination));
            setPageComplete(status);
        }
        catch (final JavaModelException e)
        {
            LOGGER.error("Failed to set move destination " + destination, e);
            // A failure to set the destination becomes a fatal status, so the page stays
            // incomplete and the error text is shown as well as logged.
            setPageComplete(RefactoringStatus.createFatalErrorStatus(e.getMessage()));
        }
    }
}
