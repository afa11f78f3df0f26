/*
 * Represents a compiler definition that may be tied to a definition file, whose name is the
 * compiler name followed by the compiler-definition extension. It exposes that file's parent
 * directory as its base directory. The file can come from the constructor or from setFile, or
 * setPath can derive it from a directory. Until one of these supplies it, getShortName falls back
 * to the compiler name, and getDirectoryFile must not be called.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;

import de.schlichtherle.truezip.file.TFile;

/**
 * Compiler definition that may be associated with a compiler definition file.
 */
public class InstCompilerDefinitionFromFile extends InstCompilerDefinition implements IBaseDirectory
    {
    /**
     * Null when no file has been supplied, in which case getShortName uses the compiler name
     * instead.
     */
    private TFile m_file;

    public InstCompilerDefinitionFromFile(final NamedElement parent, final TFile file, final String compiler)
        {
        super(parent, compiler);

        assert compiler != null && compiler.length() > 0 : "Parameter 'compiler' of method 'InstCompilerDefinition' must not be empty";
        // A supplied file must carry the compiler name plus the definition extension, so the short
        // name derived from it matches the compiler.
        assert file == null || file.getName().endsWith(getCompiler() + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension()) : "If file is provided its name must match the name of the compiler";

        m_file = file;
        }

    public InstCompilerDefinitionFromFile(final NamedElement parent, final String compiler)
        {
        this(parent, null, compiler);
        }

    public final void setFile(final TFile file)
        {
        assert file != null : "Parameter 'file' of method 'setFile' must not be null";
        assert file.getName().endsWith(getCompiler() + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension());
        m_file = file;
        }

    public final TFile getFile()
        {
        return m_file;
        }

    @Override
    public final String getShortName()
        {
        if (m_file == null)
            {
            return getCompiler();
            }

        String fileName = m_file.getName();
        // Only the last extension is dropped: a file named "cc.defs.x" yields "cc.defs", and a
        // name with no dot is returned whole.
        final int dotPos = fileName.lastIndexOf(".");
        if (dotPos < 0)
            {
            return fileName;
            }
        return fileName.substring(0, dotPos);
        }

    public final void setPath(final String path)
        {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'setPath' must not be empty";
        final TFile dir = new TFile(path);
        assert dir.exists() : "specified path '" + path + "' does not exist";

        // The path must name an existing directory, but the file inside it need not exist yet,
        // because only its name is derived here.
        m_file = new TFile(dir, getCompiler() + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension());
        }

    public final NamedElement getNamedElement()
        {
        return this;
        }

    public final TFile getDirectoryFile()
        {
        assert m_file != null : "File must have been specified";
        // The directory holding the definition file is what serves as this element's base
        // directory.
        return m_file.getParentFile();
        }
    }
