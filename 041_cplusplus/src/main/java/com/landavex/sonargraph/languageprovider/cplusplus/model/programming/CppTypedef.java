/*
 * Models a C++ typedef as a programming element that is never a definition, carrying a signature
 * string and a flag for lying in an anonymous namespace. Its naming methods build the full name
 * through NameHelper, a short or full presentation name, and a qualified name part that tags the
 * typedef with its line number. store writes the signature and the flag after the superclass data.
 * retrieve reads them back, converting the older object-based signature format.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignatureParser;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.OldSignatureHelper;

import java.io.IOException;

public final class CppTypedef extends ProgrammingElement implements ICppHasSignature, ICppNamespaceMember
{
    // ----------------- Members ----------------

    private String m_signature = CppSignature.UNDEFINED;
    private boolean m_residesInAnonymousNamespace = false;

    // --------------------------------------------------------------- Methods

    public CppTypedef(NamedElement parent)
    {
        super(parent);
    }

    public CppTypedef(IModelServiceProvider msp, NamedElement parent, String name, String signature, int lineNumber,
            boolean residesinAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber);
        m_signature = signature;
        m_residesInAnonymousNamespace = residesinAnonymousNamespace;
    }

    @Override
    public boolean residesInAnonymousNamespace()
    {
        // When the parent is itself a namespace member, the answer comes from the interface's
        // default method, so the stored flag is used only for typedefs whose parent is not one.
        if (getParent() instanceof ICppNamespaceMember)
        {
            return ICppNamespaceMember.super.residesInAnonymousNamespace();
        }
        return m_residesInAnonymousNamespace;
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        return (ProgrammingElement) getOriginal(getModelServiceProvider());
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        return (ProgrammingElement) getRepresentative(getModelServiceProvider());
    }

    @Override
    public boolean isDefinition()
    {
        return false;
    }

    @Override
    public ProgrammingElement getProgrammingElement()
    {
        return this;
    }

    @Override
    public String getName()
    {
        return NameHelper.getFullName(this);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return "(td" + getLineNumber() + ")" + getPresentationName(true).replace("::", ".");
    }

    public boolean isMember()
    {
        return false;
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        // With the parent shown alongside, the short name is enough. Otherwise the full name from
        // NameHelper is used.
        if (parentIsPresented)
        {
            return getShortName();
        }
        return getName();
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

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_signature);
        writer.writeBoolean(m_residesInAnonymousNamespace);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // Snapshots up to version 16 hold a serialized CppSignature object, which is read and
        // converted to the string form. Newer snapshots store the string directly.
        if (reader.getVersion() <= 16)
        {
            CppSignature sig = new CppSignature(reader);
            m_signature = OldSignatureHelper.convert(sig, CppSignatureParser.UNDEFINED);
        }
        else
        {
            m_signature = reader.readString();
        }

        // Before version 22 no flag was written, so the field keeps its default of false.
        if (reader.getVersion() >= 22)
        {
            m_residesInAnonymousNamespace = reader.readBoolean();
        }
    }

    // -------------------------
    // Visitor pattern support

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get visitCppTypedef, and others fall back to the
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

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppTypedef(CppTypedef typedef);
    }
}
