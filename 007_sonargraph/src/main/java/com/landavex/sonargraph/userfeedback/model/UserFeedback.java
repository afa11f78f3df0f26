/*
 * Feedback variant that adds a subject line. Unlike ErrorFeedback it also offers a constructor
 * that takes a zip root.
 */
package com.landavex.sonargraph.userfeedback.model;

import de.schlichtherle.truezip.file.TFile;

public final class UserFeedback extends Feedback
{
    private String m_subject;

    public UserFeedback(TFile logFile)
    {
        this(logFile, false);
    }

    public UserFeedback(TFile logFile, boolean testOnly)
    {
        super(logFile, testOnly);
    }

    public UserFeedback(TFile logFile, TFile rootForZip, boolean testOnly)
    {
        super(logFile, rootForZip, testOnly);
    }

    public void setSubject(String subject)
    {
        // Empty subjects are rejected only while assertions are enabled; until this is called,
        // getSubject returns null.
        assert subject != null && subject.length() > 0 : "Parameter 'subject' of method 'setSubject' must not be empty";
        m_subject = subject;
    }

    public String getSubject()
    {
        return m_subject;
    }
}
