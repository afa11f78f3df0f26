/*
 * Value holder for one quality model file: the bundle id and file name that locate it, a TFile
 * built from its presentation path, and its language.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.Language;

import de.schlichtherle.truezip.file.TFile;

/**
 * Immutable representation of a quality model file
 */
public final class QualityModelFileDescriptor
{
    private final String m_bundleId;
    private final String m_fileName;
    private final TFile m_symbolicFile;
    private final Language m_language;

    public QualityModelFileDescriptor(String bundleId, String fileName, String presentationPath, Language language)
    {
        assert bundleId != null : "Parameter 'bundleId' of method 'QualityModelFileDescriptor' must not be null";
        assert fileName != null : "Parameter 'fileName' of method 'QualityModelFileDescriptor' must not be null";
        assert presentationPath != null : "Parameter 'presentationPath' of method 'QualityModelFileDescriptor' must not be null";

        m_bundleId = bundleId;
        m_fileName = fileName;
        // The presentation path becomes a symbolic TFile only; its existence is not checked here.
        m_symbolicFile = new TFile(presentationPath);
        // Language is not asserted, so it may be null.
        m_language = language;
    }

    public String getBundleId()
    {
        return m_bundleId;
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public TFile getSymbolicFile()
    {
        return m_symbolicFile;
    }

    /**
     * May return null when no language was given.
     */
    public Language getLanguage()
    {
        return m_language;
    }
}
