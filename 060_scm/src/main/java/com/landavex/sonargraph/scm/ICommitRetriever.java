package com.landavex.sonargraph.scm;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Date;

/**
 * A commit retriever implements a retriever that is able to analyze the commit history for a given project.
 */
public interface ICommitRetriever
{
    /**
     * Retrieve all commits for a project starting at the given start date.
     * @param scmDataProvider the provider for retrieval of SCM data. Must not be <code>null</code>.
     * @param startDate the date from which to start the retrieval of commits. Must not be <code>null</code>.
     * @param cancelContext a worker context for handling cancellation of the retrieval action. Must not be <code>null</code>.
     * @throws RetrieveException if the commits couldn't be retrieved. The cause is included in the exception.
     */
    BranchCommits retrieveCommits(IScmDataProvider scmDataProvider, Date startDate, IWorkerContext cancelContext)
            throws RetrieveException, IWorkerContext.WorkerContextCancelledException;
}
