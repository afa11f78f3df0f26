/*
 * Models a data member with a C++ signature and an access specifier. The access specifier selects
 * the icon, and validity requires both the base element and the signature to be valid.
 * setSignature interns the signature it stores. Snapshots write the signature after the superclass
 * data and then the specifier as a single ordinal byte; retrieve reads them back in that order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ICppHasAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;

import java.io.IOException;

public final class CppField extends ProgrammingElement implements IField, ICppHasAccessSpecifier
{
    /**
     * The signature starts as UNDEFINED so that isValid and store have an object to call before
     * setSignature runs.
     */
    private CppSignature m_signature = CppSignature.UNDEFINED;
    /**
     * The access specifier is null until setAccessSpecifier or retrieve sets it.
     * getImageResourceName and store dereference it, so it must be set before either is used.
     */
    private CppAccessSpecifier m_accessSpecifier;

    //Used for snapshot loading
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

    @Override
    public String getImageResourceName()
    {
        // The icon name depends on the access specifier. For example, PROTECTED gives
        // "CppFieldProtected". The default branch is reached only by constants not listed here.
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
                return "";
        }
    }

    @Override
    public boolean isValid()
    {
        // The base element's validity is checked first, then the signature's.
        if (!(super.isValid()))
        {
            return false;
        }
        if (!m_signature.isValid())
        {
            return false;
        }
        return true;
    }

    public CppSignature getSignature()
    {
        return m_signature;
    }

    //sonar:off
    public void setSignature(CppSignature signature)
    {
        m_signature = signature;
        // intern is called on the stored signature right after assignment, so each signature set
        // here has been interned.
        m_signature.intern();
    }

    //sonar:on

    @Override
    @Property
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
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // The signature is rebuilt straight from the reader. The access specifier is a byte index
        // into CppAccessSpecifier.values(), so the constant order must stay the same for stored
        // snapshots to load correctly.
        m_signature = new CppSignature(reader);
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        m_signature.store(writer);
        // The ordinal is written as a byte, matching the byte index that retrieve reads back.
        writer.writeByte((byte) m_accessSpecifier.ordinal());
    }

    @Override
    public final boolean isExternal()
    {
        // The field is external exactly when its parent is external.
        return getParent().isExternal();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppField(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCppField(CppField element);
    }
}
