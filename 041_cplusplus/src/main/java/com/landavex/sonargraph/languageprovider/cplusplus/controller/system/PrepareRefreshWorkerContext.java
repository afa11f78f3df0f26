/*
 * Wraps another worker context and forwards each cancellation query to it unchanged, so code using
 * this context sees the same cancellation state as the wrapped one.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

final class PrepareRefreshWorkerContext implements IWorkerContext
{
    private final IWorkerContext m_basedOn;

    PrepareRefreshWorkerContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'PrepareRefreshWorkerContext' must not be null";
        m_basedOn = workerContext;
    }

    @Override
    public boolean hasBeenCanceled()
    {
        return m_basedOn.hasBeenCanceled();
    }

}
