/*
 * Turns marshalling callbacks into progress units on a worker context and throws
 * ReportCancelledException once that context reports cancellation. The constructor opens a block
 * of work sized by the given maximum, and the counter keeps reported units within that size.
 */
package com.landavex.sonargraph.core.persistence.report;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import javax.xml.bind.Marshaller;

final class MarshallListener extends Marshaller.Listener
{
    private final IWorkerContext m_workerContext;
    private final int m_maxWorkItemsToReport;
    private int m_workItemsFinished;

    MarshallListener(IWorkerContext workerContext, int maxWorkItemsToReport)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'MarschallListener' must not be null";
        assert maxWorkItemsToReport > 0 : "'maxWorkItemsToReport' must not be 0 or less: " + maxWorkItemsToReport;
        m_workerContext = workerContext;
        m_maxWorkItemsToReport = maxWorkItemsToReport;
        m_workerContext.beginBlockOfWork(maxWorkItemsToReport);
    }

    @Override
    public void beforeMarshal(Object source)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            throw new ReportCancelledException();
        }

        m_workItemsFinished++;
    }

    @Override
    public void afterMarshal(Object source)
    {
        if (m_workerContext.hasBeenCanceled())
        {
            throw new ReportCancelledException();
        }

        // With a limit of 2 and three objects marshalled in turn, the third beforeMarshal raises
        // the count to 3, so its afterMarshal reports nothing.
        if (m_workItemsFinished <= m_maxWorkItemsToReport)
        {
            m_workerContext.workItemCompleted();
        }
    }
}
