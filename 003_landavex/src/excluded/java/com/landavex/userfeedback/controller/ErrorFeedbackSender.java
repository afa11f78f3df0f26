/*
 * Adds error details to the multipart request that FeedbackSender builds. FeedbackProvider uses
 * this sender for ErrorFeedback. It fills the exception_class, stack_trace and context_info
 * fields, which the user feedback sender does not send.
 */
package com.landavex.userfeedback.controller;

import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.userfeedback.model.ErrorFeedback;
import com.landavex.userfeedback.model.Feedback;

import java.util.List;

import org.apache.http.entity.mime.MultipartEntityBuilder;

final class ErrorFeedbackSender extends FeedbackSender
{
    ErrorFeedbackSender (final List<String> hosts, final String testConnectionPath, final ProxySettings proxySettings, final String feedbackPath)
    {
        super(hosts, testConnectionPath, proxySettings, feedbackPath);
    }

    /**
     * Called by FeedbackSender.send after the common fields and before the test flag and log zip
     * are added; with assertions off, a non-ErrorFeedback fails at the cast and send reports it as
     * a client error.
     */
    @Override
    protected void addAdditionalParameters (final Feedback feedback)
    {
        assert feedback != null : "Parameter 'feedback' of method 'addAdditionalParameters' must not be null";
        assert feedback instanceof ErrorFeedback : "Unexpected class: " + feedback.getClass().getName();

        final MultipartEntityBuilder builder = getBuilder();
        final ErrorFeedback errorFeedback = (ErrorFeedback) feedback;

        // An exception wins over a status message: when both are set, only the exception's class
        // and full trace go out; when neither is set, both fields are omitted.
        if (errorFeedback.getException() != null)
        {
            builder.addTextBody("exception_class", errorFeedback.getException().getClass().getCanonicalName(), getContentType());
            builder.addTextBody("stack_trace", ExceptionUtility.collectAll(errorFeedback.getException()), getContentType());
        }
        else if (errorFeedback.getStatusMessage() != null)
        {
            // Reuses the same two field names with a fixed marker as the class, so the server
            // receives a status message in the stack_trace slot.
            builder.addTextBody("exception_class", "Status Message", getContentType());
            builder.addTextBody("stack_trace", errorFeedback.getStatusMessage(), getContentType());
        }

        if (errorFeedback.getContextInfo() != null)
        {
            builder.addTextBody("context_info", errorFeedback.getContextInfo(), getContentType());
        }
    }
}
