/*
 * A JDT move wizard whose page title can carry a caller-given suffix and whose only user input
 * page is a MoveInputPage built from the move processor and a destination element. It reuses the
 * standard move-resources window and page titles.
 */
package com.landavex.sonargraph.ide.eclipse.view.refactoring;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.corext.refactoring.reorg.JavaMoveProcessor;
import org.eclipse.jdt.internal.ui.refactoring.reorg.ReorgMoveWizard;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.internal.ui.refactoring.RefactoringUIMessages;

public class MoveRenameRefactoringWizard extends ReorgMoveWizard
{
    private final JavaMoveProcessor m_moveProcessor;
    private final IJavaElement m_destinationElement;

    /**
     * A non-blank <code>suffix</code> is appended in brackets to the default page title.
     * @param suffix must not be <code>null</code>.
     */
    public MoveRenameRefactoringWizard(JavaMoveProcessor moveProcessor, Refactoring refactoring, IJavaElement destinationElement, String suffix)
    {
        super(moveProcessor, refactoring);
        assert suffix != null : "Parameter 'suffix' of method 'MoveRenameRefactoringWizard' must not be null";
        m_moveProcessor = moveProcessor;
        m_destinationElement = destinationElement;
        // A suffix of only whitespace adds nothing; for example, "Step 2" yields the default title
        // followed by " [Step 2]". The suffix goes into the brackets untrimmed, so " a " gives " [
        // a ]".
        setDefaultPageTitle(RefactoringUIMessages.MoveResourcesWizard_page_title + (suffix.trim().length() > 0 ? " [" + suffix + "]" : ""));
        setWindowTitle(RefactoringUIMessages.MoveResourcesWizard_window_title);
    }

    /**
     * Replaces the inherited input pages with a single page, which receives the destination
     * element stored by the constructor.
     */
    @Override
    protected void addUserInputPages()
    {
        addPage(new MoveInputPage(m_moveProcessor, m_destinationElement));
    }
}
