/*
 * A signature element for one source file's settings. Its name joins the file path and the base
 * element's name, and it writes the path after the base data in snapshots.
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

    /**
     * The name is derived on each call from the path and the name the base element returns.
     */
    @Override
    public String getName()
    {
        return createIdentifier(m_path, super.getName());
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // Reads the path after the base fields, matching the order in which store writes them;
        // changing one order without the other breaks reading.
        super.retrieve(reader);
        m_path = reader.readString();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_path);
    }

    /**
     * Joins path and signature with an underscore; for example, 'src/a.cpp' and 'abc' give
     * 'src/a.cpp_abc'.
     */
    public static String createIdentifier(String path, String signature)
    {
        return new StringBuilder(path).append(SEPARATOR).append(signature).toString();
    }
}
