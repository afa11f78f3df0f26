/*
 * A signature element that also records the name of the element it signs. In a snapshot, the name
 * is written after the superclass data and read back in the same order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.system.SignatureElement;

import java.io.IOException;

public final class ActiveDefinitionSignature extends SignatureElement
{
    private String m_signedElementName;

    /**
     * Leaves the signed element name null until retrieve fills it in from a snapshot.
     */
    public ActiveDefinitionSignature(NamedElement parent)
    {
        super(parent);
    }

    public ActiveDefinitionSignature(NamedElement parent, String signature, String signedElementName)
    {
        super(parent, signature);
        assert signedElementName != null && signedElementName.length() > 0 : "Parameter 'signedElementName' of method 'ActiveDefinitionSignature' must not be empty";
        m_signedElementName = signedElementName;
    }

    @Override
    public String getSignedElementName()
    {
        return m_signedElementName;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Must stay after super.store, because retrieve reads the superclass data first and then
        // this string.
        writer.writeString(m_signedElementName);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_signedElementName = reader.readString();
    }
}
