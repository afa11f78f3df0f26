/*
 * Provides the default unbound external filter, which always reports itself valid and carries a
 * signature string that names the ignore access currently in use. The current signature starts as
 * the class's own signature and is replaced through setCurrentlyUsedSignature. store writes it and
 * retrieve reads it back as a single string, and getDebugInfo reports it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class CPlusPlusDefaultUnboundExternalFilter extends CPlusPlusUnboundExternalFilter
{
    private static final String OWN_SIGNATURE = "";

    private String m_currentlyUsedIgnoreAccessSignature = OWN_SIGNATURE;

    public CPlusPlusDefaultUnboundExternalFilter(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Unbound External Filter [Default]";
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public String getOwnSignature()
    {
        return OWN_SIGNATURE;
    }

    public String getCurrentlyUsedSignature()
    {
        return m_currentlyUsedIgnoreAccessSignature;
    }

    public boolean setCurrentlyUsedSignature(String signature)
    {
        // Returns true only when the new signature differs from the current one by equals. Setting
        // the same value again leaves the field unchanged and returns false.
        assert signature != null : "Parameter 'signature' of method 'setCurrentlyUsedSignature' must not be null";

        if (!m_currentlyUsedIgnoreAccessSignature.equals(signature))
        {
            m_currentlyUsedIgnoreAccessSignature = signature;
            return true;
        }
        return false;
    }

    /**
     * Returns true for every mode, while persistChildren returns false for every mode.
     */
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    public boolean persistChildren(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null";
        // Only the current signature is written, and retrieve reads back exactly one string, so
        // the two methods must stay in step.
        writer.writeString(m_currentlyUsedIgnoreAccessSignature);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert reader != null : "Parameter 'reader' of method 'retrieve' must not be null";
        m_currentlyUsedIgnoreAccessSignature = reader.readString();
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        builder.append("\n");
        builder.append("Own signature: ").append(OWN_SIGNATURE);

        builder.append("\n");
        builder.append("Currently used signature: ").append(m_currentlyUsedIgnoreAccessSignature);

        builder.append("\n");
        // The last line reports default ignore access when the current signature equals the own
        // signature, and user defined ignore access otherwise.
        builder.append(OWN_SIGNATURE.equals(m_currentlyUsedIgnoreAccessSignature) ? "Using default ignore access"
                : "Using user defined ignore access");

        return builder.toString();
    }
}
