/*
 * Signature element that also records a source file path, and names itself path + "_" + the
 * inherited short name. For example, path "C:/src/a.cpp" with inherited short name "S" gives the
 * short name "C:/src/a.cpp_S" and the qualified name part "C/src/a.cpp_S", because ':' characters
 * are removed there. store writes the inherited data before the path, and retrieve must read them
 * in that same order. With the parent-only constructor, the path stays null until retrieve sets
 * it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.system.SignatureElement;

import java.io.IOException;

public final class SourceFileSettingsSignature extends SignatureElement
{
    private static final String SEPARATOR = "_";

    private String m_path;

    public SourceFileSettingsSignature(NamedElement parent)
    {
        super(parent);
    }

    public SourceFileSettingsSignature(NamedElement parent, String path, String signature)
    {
        super(parent, signature);
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'SourceFileSettingsSignature' must not be empty";

        m_path = path;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_path = reader.readString();
    }

    @Override
    public String getShortName()
    {
        return createIdentifier(m_path, super.getShortName());
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        final StringBuilder fqNamePart = new StringBuilder();

        fqNamePart.append(m_path.chars().filter(c -> c != ':').collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append));

        return fqNamePart.append(SEPARATOR).append(super.getShortName()).toString();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_path);
    }

    public static String createIdentifier(String path, String signature)
    {
        return new StringBuilder(path).append(SEPARATOR).append(signature).toString();
    }
}
