/*
 * Wraps another worker context and passes only cancellation checks through to it. Every
 * progress-reporting call is accepted and ignored. Nested work can therefore check whether the
 * outer activity was canceled without adding steps or messages to its progress.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

final class FeedbackArcSetNonProgressCompositeWorkerContext implements IWorkerContext
{
	private final IWorkerContext m_workerContext;

	FeedbackArcSetNonProgressCompositeWorkerContext(IWorkerContext workerContext)
	{
		assert workerContext != null : "Parameter 'workerContext' of method 'NonProgressCompositeWorkerContext' must not be null";
		m_workerContext = workerContext;
	}

	@Override
	public void start(String message, ActivityMode kind, boolean providesProgress)
	{
		//do nothing
	}

	@Override
	public boolean hasBeenCanceled()
	{
		// The only call that reaches the wrapped context, so canceling the outer activity also
		// stops the work that runs under this one.
		return m_workerContext.hasBeenCanceled();
	}

	@Override
	public void setNumberOfSteps(int steps)
	{
		//do nothing
	}

	@Override
	public void setNumberOfSteps(int steps, int[] weights)
	{
		//do nothing
	}

	@Override
	public void endSubTask()
	{
		//do nothing
	}

	@Override
	public void endStep()
	{
		//do nothing
	}

	@Override
	public void working(String message, boolean isMainStep)
	{
		//do nothing
	}

	@Override
	public void beginBlockOfWork(int workItems)
	{
		//do nothing
	}

	@Override
	public void workItemCompleted()
	{
		//do nothing
	}

	@Override
	public void stop()
	{
		//do nothing
	}
}
