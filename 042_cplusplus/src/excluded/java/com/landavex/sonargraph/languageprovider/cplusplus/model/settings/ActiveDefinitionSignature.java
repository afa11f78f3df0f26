/*
 * Links a signature string to the name of the element it signs, as a child of a named element in
 * the settings model. Saving and loading extend the base class's snapshot format by one trailing
 * string. store and retrieve must therefore keep the same order: base data first, then the name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.system.SignatureElement;

import java.io.IOException;

public class ActiveDefinitionSignature extends SignatureElement
{
    private String m_signedElementName;

    /**
     * For snapshot loading; the signed element name stays null until retrieve runs.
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
        // Written after the base data; retrieve reads it back in the same position.
        writer.writeString(m_signedElementName);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Must come after super.retrieve so the reader is placed exactly where store wrote the
        // name.
        m_signedElementName = reader.readString();
    }
}
