package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IRefactoring;
import com.landavex.sonargraph.integration.access.model.RefactoringStatus;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public abstract class RefactoringImpl extends ResolutionImpl implements IRefactoring
{
    private final RefactoringStatus m_status;

    protected RefactoringImpl(final String name, final String presentationName, final ResolutionType type, final Data data,
            final RefactoringStatus status)
    {
        super(name, presentationName, type, data);
        assert status != null : "Parameter 'status' of method 'RefactoringImpl' must not be null";
        m_status = status;
    }

    @Override
    public final RefactoringStatus getStatus()
    {
        return m_status;
    }
}
