/*
 * Immutable value holder that pairs a baseline file with its description and creation time. It is
 * the type the diff provider returns when it reads a baseline file or lists recently used
 * baselines.
 */
package com.landavex.sonargraph.core.model.system.diff;

import de.schlichtherle.truezip.file.TFile;

import java.util.Date;

public final class BaselineInfo
    {
    private final TFile m_file;
    private final String m_description;
    private final Date m_creationTime;

    /**
     * All three arguments are required, but nulls are caught only when assertions are enabled.
     */
    public BaselineInfo(TFile file, String description, Date creationTime)
        {
        assert file != null : "Parameter 'file' of method 'BaselineInfo' must not be null";
        assert description != null : "Parameter 'description' of method 'BaselineInfo' must not be null";
        assert creationTime != null : "Parameter 'creationTime' of method 'BaselineInfo' must not be null";

        m_file = file;
        m_description = description;
        m_creationTime = creationTime;
        }

    public Date getCreationTime()
        {
        return m_creationTime;
        }

    public String getDescription()
        {
        return m_description;
        }

    public TFile getFile()
        {
        return m_file;
        }
    }
