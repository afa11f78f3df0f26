/*
 * Base for the move, rename and combined refactorings. It adds a status and a count of potentially
 * done elements to the resolution fields.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IRefactoring;
import com.landavex.sonargraph.integration.access.model.RefactoringStatus;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public abstract class RefactoringImpl extends ResolutionImpl implements IRefactoring
{
    private final RefactoringStatus m_status;
    private final int m_numberOfPotentiallyDoneElements;

    protected RefactoringImpl(final String name, final String presentationName, final ResolutionType type, final Data data,
            final RefactoringStatus status)
    {
        super(name, presentationName, type, data);
        assert status != null : "Parameter 'status' of method 'RefactoringImpl' must not be null";
        m_status = status;
        // The count is copied from Data once, here. setNumberOfPotentiallyDoneElements must
        // therefore be called on Data before construction; later calls do not reach this object.
        m_numberOfPotentiallyDoneElements = data.m_numberOfPotentiallyDoneElements;
    }

    @Override
    public final RefactoringStatus getStatus()
    {
        return m_status;
    }

    @Override
    public final int getNumberOfPotentiallyDoneElements()
    {
        return m_numberOfPotentiallyDoneElements;
    }
}
