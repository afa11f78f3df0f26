/*
 * Adds the subject and context_info of a UserFeedback to the request that FeedbackSender builds.
 * FeedbackProvider uses this sender for every feedback that is not an ErrorFeedback.
 */
package com.landavex.userfeedback.controller;

import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.userfeedback.model.Feedback;
import com.landavex.userfeedback.model.UserFeedback;

import java.util.List;

import org.apache.http.entity.mime.MultipartEntityBuilder;

final class UserFeedbackSender extends FeedbackSender
{
    UserFeedbackSender (final List<String> hosts, final String testConnectionPath, final ProxySettings proxySettings, final String feedbackPath)
    {
        super(hosts, testConnectionPath, proxySettings, feedbackPath);
    }

    /**
     * Unlike the error sender, this hook adds both fields unconditionally, even when a value is
     * null. With assertions off, any other Feedback type fails at the cast, and send reports that
     * as INTERNAL_FEEDBACK_CLIENT_ERROR.
     */
    @Override
    protected final void addAdditionalParameters (final Feedback feedback)
    {
        assert feedback != null : "Parameter 'feedback' of method 'addAdditionalParameters' must not be null";
        assert feedback instanceof UserFeedback : "Unexpected class: " + feedback.getClass().getName();

        final MultipartEntityBuilder builder = getBuilder();
        final UserFeedback userFeedback = (UserFeedback) feedback;
        builder.addTextBody("subject", userFeedback.getSubject(), getContentType());
        builder.addTextBody("context_info", userFeedback.getContextInfo(), getContentType());
    }
}
