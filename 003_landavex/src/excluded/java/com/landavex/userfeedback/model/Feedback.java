/*
 * Holds the data of one user feedback report: a log file, an optional zip root, a test-only flag,
 * optional contact and context strings, and extra files keyed by file name. The log file, zip root
 * and test flag are fixed at construction. The other values are set afterwards through setters and
 * read back through getters, and each of them is null until its setter has run.
 */
package com.landavex.userfeedback.model;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Feedback
{
    private final TFile m_logFile;

    private String m_contactName;

    private String m_userEmail;

    private String m_userPhone;

    private String m_contextInfo;

    private String m_activationCode;

    private final boolean m_testOnly;

    private final TFile m_rootForZip;

    /**
     * Keyed by TFile.getName(), so two files with the same name in different directories share one
     * key; with assertions disabled the later file replaces the earlier one.
     */
    private final Map<String, TFile> m_additionalFiles = new HashMap<>();

    // *********************************************************************************************************************
    // * constructor
    // *********************************************************************************************************************
    /**
     * @param logFile - log file
     * @param rootForZip - root for structuring the zip files, can be null
     * @param testOnly - true if user is testing only
     */
    public Feedback(final TFile logFile, TFile rootForZip, boolean testOnly)
    {
        m_logFile = logFile;
        m_testOnly = testOnly;
        m_rootForZip = rootForZip;
    }
    /**
     * @param logFile - log file
     * @param testOnly - true if user is testing only
     */
    public Feedback(final TFile logFile, boolean testOnly)
    {
        // Passes null as the zip root, so getRootForZip returns null for feedback built through
        // this constructor.
        this(logFile, null, testOnly);
    }

    /**
     * Adds to the files already held rather than replacing them, so two calls accumulate both
     * lists. A repeated name is only reported when assertions are enabled.
     */
    public void setAdditionalFiles(List<TFile> files)
    {
        assert files != null : "Parameter 'files' of method 'setAdditionalFile' must not be null";
        for (TFile next : files) {
            assert !m_additionalFiles.containsKey(next.getName()) : "additionalFiles already contain a file with name '" + next.getName() + "'";
            m_additionalFiles.put(next.getName(), next);
        }
    }

    public List<TFile> getAdditionalFiles()
    {
            // Copies the map values into a new list, so later setAdditionalFiles calls do not show
            // in a list already returned. Its order follows the HashMap, not the order in which
            // files were added.
            return Collections.unmodifiableList(new ArrayList<>(m_additionalFiles.values()));
    }

    /**
     * @return true if user is testing only
     */
    public boolean isTestOnly()
    {
        return m_testOnly;
    }

    // *************************************************************************************************
    // * Optional setter
    // *************************************************************************************************
    public void setActivationCode(final String activationCode)
    {
        assert activationCode != null : "Parameter 'activationCode' of method 'setActivationCode' must not be null";
        m_activationCode = activationCode;
    }

    /**
     * Returns null until setActivationCode has been called.
     */
    public String getActivationCode()
    {
        return m_activationCode;
    }

    public void setContactName(final String contactName)
    {
        m_contactName = contactName;
    }

    public void setEmail(final String email)
    {
        m_userEmail = email;
    }

    public void setPhone(final String phone)
    {
        m_userPhone = phone;
    }

    public void setContextInfo(final String contextInfo)
    {
        m_contextInfo = contextInfo;
    }

    // *************************************************************************************************
    // * Getter
    // *************************************************************************************************
    public TFile getLogFile()
    {
        return m_logFile;
    }

    public TFile getRootForZip() {
        return m_rootForZip;
    }

    public String getContactName()
    {
        return m_contactName;
    }

    public String getEmail()
    {
        return m_userEmail;
    }

    public String getPhone()
    {
        return m_userPhone;
    }

    public String getContextInfo()
    {
        return m_contextInfo;
    }
}
