/*
 * Models a Java type known only by its dotted fully qualified name, kept in one field and saved to
 * snapshots after the container's own state. Short and full names come from that string. The name
 * part prefers the first JavaClassFile child. Visitors that implement the nested IVisitor get a
 * dedicated callback, and all others fall back to the container's handling.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;

import java.io.IOException;

public final class JavaSyntheticType extends NamedElementContainer implements IJavaType
{
    private String m_fqName;

    /**
     * Leaves m_fqName unset; retrieve assigns it from the reader.
     */
    public JavaSyntheticType(final NamedElement parent)
    {
        super(parent);
    }

    public JavaSyntheticType(final NamedElement parent, final String fqName)
    {
        super(parent);

        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'JavaSyntheticType' must not be empty";
        m_fqName = fqName;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        // The write order (container state, then name) must match the read order in retrieve.
        super.store(writer);
        writer.writeString(m_fqName);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_fqName = reader.readString();
    }

    @Override
    public String getShortName()
    {
        // For "a.b.Outer" the dot sits at 3, giving "Outer"; a name with no dot is returned whole.
        final int pos = m_fqName.lastIndexOf('.');
        if (pos != -1)
        {
            return m_fqName.substring(pos + 1);
        }
        return m_fqName;
    }

    @Override
    public String getName()
    {
        return m_fqName;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // The first JavaClassFile child, if any, supplies the part through
        // FileUtility.removeExtension on its short name.
        final JavaClassFile primaryClassFile = getFirstChild(JavaClassFile.class);
        if (primaryClassFile != null)
        {
            return FileUtility.removeExtension(primaryClassFile.getShortName());
        }
        return getShortName();
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // IVisitor implementations receive this element directly and skip the container's default
        // traversal.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaSyntheticType(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitJavaSyntheticType(JavaSyntheticType element);
    }
}
