/*
 * Models a C++ typedef as a leaf programming element holding one signature, which decides validity
 * together with the superclass checks. Names come from NameHelper; the presentation name is the
 * short name when the parent is shown and the full name otherwise. The signature is written to
 * snapshots after the superclass data and read back in the same order. Being external follows from
 * the parent.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;

import java.io.IOException;

public final class CppTypedef extends ProgrammingElement implements ICacheable
{
    /**
     * Starts as UNDEFINED rather than null, because isValid and store call methods on it.
     */
    private CppSignature m_signature = CppSignature.UNDEFINED;

    public CppTypedef(NamedElement parent)
    {
        super(parent);
    }

    public CppTypedef(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public boolean isValid()
    {
        // Valid only if the superclass check passes and the signature is valid too.
        if (super.isValid() && m_signature.isValid())
        {
            return true;
        }

        return false;
    }

    @Override
    public String getName()
    {
        return NameHelper.getFullName(this);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Scope separators become dots, as in CppRoutine.
        return getPresentationName(true).replace("::", ".");
    }

    public boolean isMember()
    {
        // Unlike CppRoutine, which always answers true, a typedef is never reported as a member.
        return false;
    }

    @Override
    public ProgrammingElement getElement()
    {
        return this;
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        if (parentIsPresented)
        {
            return getShortName();
        }
        return getName();
    }

    public CppSignature getSignature()
    {
        return m_signature;
    }

    public void setSignature(CppSignature signature)
    {
        m_signature = signature;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Must match retrieve: superclass data first, then the signature.
        m_signature.store(writer);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // A fresh signature is built from the reader in the position store wrote it.
        m_signature = new CppSignature(reader);
    }

    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public final boolean isExternal()
    {
        // Inherits the external flag from the parent, so a parent is required.
        return getParent().isExternal();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppTypedef(CppTypedef cppTypedef);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement CppTypedef.IVisitor get visitCppTypedef; others go to the
        // superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppTypedef(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
