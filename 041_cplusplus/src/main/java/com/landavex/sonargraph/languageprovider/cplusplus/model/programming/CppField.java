/*
 * Models a C++ field with a signature string, an access specifier and a serial number that tells
 * apart fields whose qualified name parts would otherwise collide. The qualified name part
 * combines "f", the base part and, when positive, the serial number, each joined by
 * INNER_NAME_PARTS_SEPARATOR. Snapshots store the signature, the access specifier ordinal as a
 * byte and the serial as a short. Older versions store signatures as objects, which retrieve
 * converts to strings, and lack the serial entirely.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ICppHasAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignatureParser;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.OldSignatureHelper;

import java.io.IOException;

public final class CppField extends ProgrammingElement implements ICppHasAccessSpecifier, ICppNamespaceMember, IField,
        ICppHasSignature, IHasFqnSerialNumber
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppField(CppField element);
    }

    /**
     * Holds CppSignature.UNDEFINED until setSignature or retrieve replaces it.
     */
    private String m_signature = CppSignature.UNDEFINED;
    /**
     * Has no default, so it must be set through setAccessSpecifier or retrieve before
     * getImageResourceName or store use it.
     */
    private CppAccessSpecifier m_accessSpecifier;
    /**
     * Zero means no suffix is added to the qualified name part.
     */
    private short m_serialNumberForQualifiedName = 0;

    public CppField(NamedElement parent)
    {
        super(parent);
    }

    public CppField(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public boolean isMember()
    {
        return true;
    }

    /**
     * Picks the icon name by access level. Any other constant trips the assertion, and when
     * assertions are off the method returns an empty string.
     */
    @Override
    public String getImageResourceName()
    {
        switch (getAccessSpecifier())
        {
            case PUBLIC:
                return "CppFieldPublic";
            case PROTECTED:
                return "CppFieldProtected";
            case PRIVATE:
                return "CppFieldPrivate";
            default:
                assert false : "Unhandled constant in method 'getImageResourceName'" + getAccessSpecifier();
        }
        return "";
    }

    @Override
    public String getSignature()
    {
        return m_signature;
    }

    @Override
    public void setSignature(String signature)
    {
        m_signature = signature;
    }

    @Property
    @Override
    public CppAccessSpecifier getAccessSpecifier()
    {
        return m_accessSpecifier;
    }

    @Override
    public void setAccessSpecifier(CppAccessSpecifier accessSpecifier)
    {
        m_accessSpecifier = accessSpecifier;
    }

    @Override
    public void setSerialNumberForQualifiedName(short serialNumberFoQualifiedName)
    {
        m_serialNumberForQualifiedName = serialNumberFoQualifiedName;
    }

    /**
     * For a base part "count" and serial 2 the result is "f", separator, "count", separator, "2";
     * with serial 0 the last two pieces are left out.
     */
    @Override
    public final String getFullyQualifiedNamePart()
    {
        String result = "f" + INNER_NAME_PARTS_SEPARATOR + super.getFullyQualifiedNamePart();
        if (m_serialNumberForQualifiedName > 0)
        {
            result += INNER_NAME_PARTS_SEPARATOR + Short.toString(m_serialNumberForQualifiedName);
        }
        return result;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // Snapshots up to version 16 hold a serialized CppSignature object, which is converted to
        // the string form used since version 17.
        if (reader.getVersion() <= 16)
        {
            CppSignature sig = new CppSignature(reader);
            m_signature = OldSignatureHelper.convert(sig, CppSignatureParser.UNDEFINED);
        }
        else
        {
            m_signature = reader.readString();
        }
        // The specifier is stored as its ordinal, so reordering CppAccessSpecifier constants would
        // change what existing snapshots mean.
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];

        // Snapshots before version 21 hold no serial, so it stays 0 and the qualified name gets no
        // suffix.
        if (reader.getVersion() >= 21)
        {
            m_serialNumberForQualifiedName = reader.readShort();
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeString(m_signature);
        writer.writeByte((byte)m_accessSpecifier.ordinal());
        // Always writes the newest layout: signature string, specifier byte, serial short.
        writer.writeShort(m_serialNumberForQualifiedName);
    }

    /**
     * Visitors implementing IVisitor get the field-specific callback; all others use the base
     * handling.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppField(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public ProgrammingElement getProgrammingElement()
    {
        return this;
    }
}
