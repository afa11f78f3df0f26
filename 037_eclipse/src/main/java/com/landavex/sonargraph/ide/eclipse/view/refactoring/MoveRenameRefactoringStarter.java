/*
 * Opens the move refactoring wizard for a given set of Java elements and resources, moving them to
 * a destination chosen in advance. The static factory builds the JDT move policy and processor and
 * returns null when that policy cannot be enabled. The returned starter holds the configured
 * processor, the destination element and a title suffix until run is called. Run wraps the
 * processor in a MoveRefactoring and a MoveRenameRefactoringWizard, connects the processor's user
 * queries to that wizard, and hands everything to the JDT refactoring starter.
 */
package com.landavex.sonargraph.ide.eclipse.view.refactoring;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.corext.refactoring.reorg.IReorgDestination;
import org.eclipse.jdt.internal.corext.refactoring.reorg.IReorgPolicy;
import org.eclipse.jdt.internal.corext.refactoring.reorg.JavaMoveProcessor;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgPolicyFactory;
import org.eclipse.jdt.internal.ui.refactoring.RefactoringMessages;
import org.eclipse.jdt.internal.ui.refactoring.actions.RefactoringStarter;
import org.eclipse.jdt.internal.ui.refactoring.reorg.CreateTargetQueries;
import org.eclipse.jdt.internal.ui.refactoring.reorg.ReorgQueries;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.swt.widgets.Shell;

public class MoveRenameRefactoringStarter
{
    /**
     * Carries the reorg destination set in create; shared by the refactoring, the wizard and the
     * queries built in run.
     */
    private final JavaMoveProcessor m_moveProcessor;
    /**
     * Passed on to the wizard's input page, separately from the reorg destination already set on
     * the processor.
     */
    private final IJavaElement m_destination;
    private final String m_titleSuffix;

    private MoveRenameRefactoringStarter(JavaMoveProcessor moveProcessor, IJavaElement destinationElement, final String titleSuffix)
    {
        assert moveProcessor != null : "Parameter 'moveProcessor' of method 'MoveRenameRefactoringStarter' must not be null";
        assert destinationElement != null : "Parameter 'destinationElement' of method 'MoveRenameRefactoringStarter' must not be null";
        assert titleSuffix != null : "Parameter 'titleSuffix' of method 'MoveRenameRefactoringStarter' must not be null";

        m_moveProcessor = moveProcessor;
        m_destination = destinationElement;
        m_titleSuffix = titleSuffix;
    }

    /**
     * Returns null when the elements cannot be moved, so callers must check the result before
     * calling run.
     */
    public static MoveRenameRefactoringStarter create(IJavaElement[] javaElements, IResource[] resources, IReorgDestination destination,
            IJavaElement destinationElement, String titleSuffix) throws JavaModelException
    {
        IReorgPolicy.IMovePolicy policy = ReorgPolicyFactory.createMovePolicy(resources, javaElements);
        // canEnable is false for a selection the move policy rejects; no processor is built in
        // that case.
        if (!policy.canEnable())
        {
            return null;
        }
        JavaMoveProcessor processor = new JavaMoveProcessor(policy);
        // The destination is fixed here, before any wizard exists, so the input page opens with it
        // already set.
        processor.setDestination(destination);
        return new MoveRenameRefactoringStarter(processor, destinationElement, titleSuffix);
    }

    /**
     * Each call builds a new refactoring and wizard around the same processor and returns the
     * boolean that RefactoringStarter.activate reports.
     */
    public boolean run(Shell parent)
    {
        Refactoring ref = new MoveRefactoring(m_moveProcessor);
        RefactoringWizard wizard = new MoveRenameRefactoringWizard(m_moveProcessor, ref, m_destination, m_titleSuffix);
        // These queries can only be created once the wizard exists, because they are built around
        // it; they must be set before activation, when the processor may ask to create targets or
        // confirm overwrites.
        m_moveProcessor.setCreateTargetQueries(new CreateTargetQueries(wizard));
        m_moveProcessor.setReorgQueries(new ReorgQueries(wizard));
        // The processor's save mode tells the starter which open editors must be saved before the
        // move runs.
        return new RefactoringStarter().activate(wizard, parent, RefactoringMessages.OpenRefactoringWizardAction_refactoring,
                m_moveProcessor.getSaveMode());
    }
}
