/*
 * Models an element carrying a signature string that serves as its short name, is always included
 * in snapshots, and is written and read after the data stored by the parent class. The signed
 * element is the parent this element is attached to.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class SignatureElement extends NamedElement
{
    private String m_signature;

    /**
     * Leaves the signature null until retrieve fills it from a snapshot, so getShortName returns
     * null before then.
     */
    public SignatureElement(final NamedElement parent)
    {
        super(parent);
    }

    public SignatureElement(final NamedElement parent, final String signature)
    {
        super(parent);
        assert signature != null && signature.length() > 0 : "Parameter 'signature' of method 'Md5SignatureElement' must not be empty";
        m_signature = signature;
    }

    @Override
    public String getShortName()
    {
        return m_signature;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // For a subclass named X the part becomes "X", then the separator, then the inherited
        // part.
        return getClass().getSimpleName() + INNER_NAME_PARTS_SEPARATOR + super.getFullyQualifiedNamePart();
    }

    @Override
    public final String getImageResourceName()
    {
        return "Configuration"; // NOPMD
    }

    public String getSignedElementName()
    {
        final NamedElement signedElement = getParent();
        assert signedElement != null : "'signedElement' of method 'getSignedElementName' must not be null";
        return signedElement.getName();
    }

    @Override
    public final boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Must stay after super.store so that retrieve, which reads in the same order, sees the
        // signature at the matching stream position.
        writer.writeString(m_signature);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_signature = reader.readString();
    }
}
