/*
 * Pairs a quality model file descriptor with the TFile it was resolved to; the constructor asserts
 * both are non-null.
 */
package com.landavex.sonargraph.core.model.path;

import de.schlichtherle.truezip.file.TFile;

public final class ResolvedQualityModelDescriptorFile
{
    /**
     * Not final, but with no setters the fields are only assigned in the constructor.
     */
    private QualityModelFileDescriptor m_qualityModelFileDescriptor;
    private TFile m_resolvedFile;

    public ResolvedQualityModelDescriptorFile(QualityModelFileDescriptor qualityModelFileDescriptor, TFile resolvedFile)
    {
        assert qualityModelFileDescriptor != null : "Parameter 'qualityModelFileDescriptor' of method 'ResolveQualityModelDescriptorFile' must not be null";
        assert resolvedFile != null : "Parameter 'resolvedFile' of method 'ResolveQualityModelDescriptorFile' must not be null";

        m_qualityModelFileDescriptor = qualityModelFileDescriptor;
        m_resolvedFile = resolvedFile;
    }

    public QualityModelFileDescriptor getQualityModelFileDescriptor()
    {
        return m_qualityModelFileDescriptor;
    }

    /**
     * The file the descriptor was resolved to, as opposed to its symbolic presentation path.
     */
    public TFile getResolvedFile()
    {
        return m_resolvedFile;
    }
}
