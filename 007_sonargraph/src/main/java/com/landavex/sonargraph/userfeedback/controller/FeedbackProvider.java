/*
 * Chooses the sender for a piece of feedback: ErrorFeedback goes to ErrorFeedbackSender and
 * everything else to UserFeedbackSender. Each call builds a new sender from the given hosts and
 * proxy settings and returns that sender's OperationResult.
 */
package com.landavex.sonargraph.userfeedback.controller;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.license.model.ProductDescriptor;
import com.landavex.sonargraph.userfeedback.model.ErrorFeedback;
import com.landavex.sonargraph.userfeedback.model.Feedback;

import java.util.List;

public final class FeedbackProvider
{
    private FeedbackProvider()
    {
    }

    public static OperationResult sendFeedback(List<String> hosts, ProxySettings proxySettings, Feedback feedback, ProductDescriptor productDescriptor)
    {
        assert hosts != null && hosts.size() > 0 : "Parameter 'hosts' of method 'FeedbackProvider' must not be null or empty";
        assert feedback != null : "Parameter 'feedback' of method 'sendErrorFeedback' must not be null";
        assert productDescriptor != null : "Parameter 'productDescriptor' of method 'sendErrorFeedback' must not be null";

        // Every other Feedback type falls through to UserFeedbackSender, whose assert expects a
        // UserFeedback.
        if (feedback instanceof ErrorFeedback)
        {
            return new ErrorFeedbackSender(hosts, proxySettings).sendFeedback(feedback, productDescriptor);
        }
        return new UserFeedbackSender(hosts, proxySettings).sendFeedback(feedback, productDescriptor);
    }
}
