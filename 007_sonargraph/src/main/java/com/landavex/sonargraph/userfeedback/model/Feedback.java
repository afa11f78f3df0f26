/*
 * Holds the data of one feedback report: a log file, an optional zip root, a test-only flag, extra
 * files keyed by name, and optional contact details with a salutation. Values passed to a
 * constructor are final; contact data and extra files are added afterwards through setters.
 * Subclasses add the content they report, such as a subject or an exception.
 */
package com.landavex.sonargraph.userfeedback.model;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Feedback
{
    /**
     * Form of address for the contact; each constant keeps the text shown to users apart from its
     * constant name.
     */
    public static enum Salutation implements IStandardEnumeration
    {
        MR("Mr."), MRS("Mrs."), MS("Ms."), DR("Dr."), PROF("Prof.");

        private String m_presentationName;

        private Salutation(String presentationName)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'enclosing_method' must not be empty";
            m_presentationName = presentationName;
        }

        @Override
        public String getStandardName()
        {
            // Built from the constant name, for example PROF, not from the display text "Prof.".
            return StringUtility.convertConstantNameToStandardName(name());
        }

        public String getPresentationName()
        {
            return m_presentationName;
        }

        public static Salutation fromPresentationName(String presentationName) throws IllegalArgumentException
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'fromPresentationName' must not be empty";
            // Compares ignoring case, so "dr." yields DR; if no constant matches, null is
            // returned.
            for (Salutation s : Salutation.values())
            {
                if (s.getPresentationName().equalsIgnoreCase(presentationName))
                {
                    return s;
                }
            }
            return null;
        }

    };

    private final TFile m_logFile;

    /**
     * Stays MR until setSalutation is called.
     */
    private Salutation m_salutation = Salutation.MR;
    private String m_contactName;
    private String m_userEmail;
    private String m_userPhone;
    private String m_contextInfo;
    private String m_activationCode;

    private final boolean m_testOnly;
    private final TFile m_rootForZip;
    /**
     * Keyed by file name, so two files with the same name cannot both be held.
     */
    private final Map<String, TFile> m_additionalFiles = new HashMap<>();

    public Feedback(TFile logFile, boolean testOnly)
    {
        // Leaves the zip root null.
        this(logFile, null, testOnly);
    }

    public Feedback(TFile logFile, TFile rootForZip, boolean testOnly)
    {
        m_logFile = logFile;
        m_testOnly = testOnly;
        m_rootForZip = rootForZip;
    }

    public void setAdditionalFiles(List<TFile> files)
    {
        assert files != null : "Parameter 'files' of method 'setAdditionalFile' must not be null";
        // Entries are added to those already held, not replacing them; with assertions disabled a
        // repeated name overwrites the earlier file.
        for (TFile next : files)
        {
            assert !m_additionalFiles.containsKey(next.getName()) : "additionalFiles already contain a file with name '" + next.getName() + "'";
            m_additionalFiles.put(next.getName(), next);
        }
    }

    public List<TFile> getAdditionalFiles()
    {
        // Returns a read-only snapshot, so later additions do not appear in it; the order follows
        // the HashMap and is not fixed.
        return Collections.unmodifiableList(new ArrayList<>(m_additionalFiles.values()));
    }

    public boolean isTestOnly()
    {
        return m_testOnly;
    }

    public TFile getLogFile()
    {
        return m_logFile;
    }

    public TFile getRootForZip()
    {
        return m_rootForZip;
    }

    public void setActivationCode(String activationCode)
    {
        assert activationCode != null : "Parameter 'activationCode' of method 'setActivationCode' must not be null";
        m_activationCode = activationCode;
    }

    public String getActivationCode()
    {
        return m_activationCode;
    }

    public void setContactName(String contactName)
    {
        m_contactName = contactName;
    }

    public String getContactName()
    {
        return m_contactName;
    }

    public void setSalutation(Salutation salutation)
    {
        assert salutation != null : "Parameter 'salutation' of method 'setSalutation' must not be null";
        m_salutation = salutation;
    }

    public Salutation getSalutation()
    {
        return m_salutation;
    }

    public String getEmail()
    {
        return m_userEmail;
    }

    public void setEmail(String email)
    {
        m_userEmail = email;
    }

    public String getPhone()
    {
        return m_userPhone;
    }

    public void setPhone(String phone)
    {
        m_userPhone = phone;
    }

    public String getContextInfo()
    {
        return m_contextInfo;
    }

    public void setContextInfo(String contextInfo)
    {
        m_contextInfo = contextInfo;
    }
}
