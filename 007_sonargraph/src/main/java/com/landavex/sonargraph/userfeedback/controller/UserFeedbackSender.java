/*
 * Sends user-written feedback. It adds a subject and context info to the multipart builder
 * inherited from FeedbackSender. FeedbackProvider uses it for any feedback that is not an
 * ErrorFeedback.
 */
package com.landavex.sonargraph.userfeedback.controller;

import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.userfeedback.model.Feedback;
import com.landavex.sonargraph.userfeedback.model.UserFeedback;

import java.util.List;

import org.apache.http.entity.mime.MultipartEntityBuilder;

final class UserFeedbackSender extends FeedbackSender
{

    UserFeedbackSender(List<String> hosts, ProxySettings proxySettings)
    {
        super(hosts, proxySettings);
    }

    @Override
    protected final void addAdditionalParameters(Feedback feedback)
    {
        assert feedback != null : "Parameter 'feedback' of method 'addAdditionalParameters' must not be null";
        assert feedback instanceof UserFeedback : "Unexpected class: " + feedback.getClass().getName();

        MultipartEntityBuilder builder = getBuilder();
        // Both fields are added unconditionally here, while the error sender adds context_info
        // only when it is present.
        builder.addTextBody("subject", ((UserFeedback) feedback).getSubject(), plainText());
        builder.addTextBody("context_info", feedback.getContextInfo(), plainText());
    }

}
