/*
 * Sends error reports. It adds error fields as plain-text multipart parts to the builder it
 * inherits from FeedbackSender through getBuilder(). FeedbackProvider creates this sender only for
 * ErrorFeedback instances.
 */
package com.landavex.sonargraph.userfeedback.controller;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.userfeedback.model.ErrorFeedback;
import com.landavex.sonargraph.userfeedback.model.Feedback;

import java.util.List;

import org.apache.http.entity.mime.MultipartEntityBuilder;

final class ErrorFeedbackSender extends FeedbackSender
{

    ErrorFeedbackSender(List<String> hosts, ProxySettings proxySettings)
    {
        super(hosts, proxySettings);
    }

    @Override
    protected void addAdditionalParameters(Feedback feedback)
    {
        assert feedback != null : "Parameter 'feedback' of method 'addAdditionalParameters' must not be null";
        assert feedback instanceof ErrorFeedback : "Unexpected class: " + feedback.getClass().getName();

        MultipartEntityBuilder builder = getBuilder();
        // The cast depends on FeedbackProvider choosing this sender only for ErrorFeedback. With
        // assertions off, any other type fails here with a ClassCastException.
        ErrorFeedback errorFeedback = (ErrorFeedback) feedback;
        // An exception takes priority over a status message. The status message reuses the same
        // two field names, with the fixed class label "Status Message". If neither is set, neither
        // field is added.
        if (errorFeedback.getException() != null)
        {
            builder.addTextBody("exception_class", errorFeedback.getException().getClass().getCanonicalName(), plainText());
            builder.addTextBody("stack_trace", ExceptionUtility.collectAll(errorFeedback.getException()), plainText());
        }
        else if (errorFeedback.getStatusMessage() != null)
        {
            builder.addTextBody("exception_class", "Status Message", plainText());
            builder.addTextBody("stack_trace", errorFeedback.getStatusMessage(), plainText());
        }

        // Context info is optional and is added whichever branch above ran.
        if (errorFeedback.getContextInfo() != null)
        {
            builder.addTextBody("context_info", errorFeedback.getContextInfo(), plainText());
        }
    }

}
