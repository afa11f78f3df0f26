/*
 * Entry point for sending feedback. It stores the connection settings once and, on each call,
 * creates a fresh sender chosen by the feedback's runtime type, passing the settings on unchanged.
 * ErrorFeedback goes to ErrorFeedbackSender; any other Feedback goes to UserFeedbackSender, whose
 * hook expects a UserFeedback. The sender's OperationResult is returned as is.
 */
package com.landavex.userfeedback.controller;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.license.controller.ProductDescriptor;
import com.landavex.userfeedback.model.ErrorFeedback;
import com.landavex.userfeedback.model.Feedback;

import java.util.List;

public final class FeedbackProvider
{
    private final List<String> hosts;
    private final String testConnectionPath;
    private final ProxySettings proxySettings;
    private final String feedbackPath;

    /**
     * proxySettings is the only argument that is not asserted, so it may be null. The hosts list
     * is stored by reference.
     */
    public FeedbackProvider (final List<String> hosts, final String testConnectionPath, final ProxySettings proxySettings, final String feedbackPath)
    {
        assert hosts != null && hosts.size() > 0 : "Parameter 'hosts' of method 'FeedbackProvider' must not be null or empty";
        assert testConnectionPath != null && testConnectionPath.length() > 0 : "Parameter 'testConnectionPath' of method 'FeedbackProvider' must not be empty";
        assert feedbackPath != null && feedbackPath.length() > 0 : "Parameter 'feedbackPath' of method 'FeedbackProvider' must not be empty";

        this.hosts = hosts;
        this.testConnectionPath = testConnectionPath;
        this.feedbackPath = feedbackPath;
        this.proxySettings = proxySettings;
    }

    public OperationResult sendFeedback (final Feedback feedback, final ProductDescriptor productDescriptor,
            final IWorkerContext workerContext)
    {
        assert feedback != null : "Parameter 'feedback' of method 'sendErrorFeedback' must not be null";
        assert productDescriptor != null : "Parameter 'productDescriptor' of method 'sendErrorFeedback' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'sendErrorFeedback' must not be null";

        // A new sender is needed per call because each sender owns one multipart builder that
        // accumulates fields, and reusing a sender would carry earlier fields into the next
        // request.
        if (feedback instanceof ErrorFeedback)
        {
            return new ErrorFeedbackSender(hosts, testConnectionPath, proxySettings, feedbackPath).sendFeedback(feedback, productDescriptor,
                    workerContext);
        }
        return new UserFeedbackSender(hosts, testConnectionPath, proxySettings, feedbackPath).sendFeedback(feedback, productDescriptor,
                workerContext);
    }
}
