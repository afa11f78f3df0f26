/*
 * Exposes a Java class file to API callers: its path, file handle, fully qualified name and base
 * directory, all read from the wrapped core element. Visitors are sent to the Java class file
 * callback when they support it.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IJavaClassFileAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;

import de.schlichtherle.truezip.file.TFile;

/**
 * Implements the API access to a Java class file.
 */
public final class JavaClassFileAccess extends ElementAccess<JavaClassFile> implements IJavaClassFileAccess
{
    public JavaClassFileAccess(JavaClassFile element)
    {
        super(element);
    }

    @Override
    public String getPath()
    {
        return m_element.getFile().getPath();
    }

    @Override
    public TFile getFile()
    {
        return m_element.getFile();
    }

    @Override
    public IDirectoryAccess getBaseDirectory()
    {
        // Only a base directory that is a NamedElement can be turned into an access object. Any
        // other kind, including null, yields null.
        final IBaseDirectory baseDirectory = m_element.getBaseDirectory();
        if (baseDirectory instanceof NamedElement)
        {
            return (IDirectoryAccess) m_factory.createAccessObject((NamedElement) baseDirectory);
        }
        return null;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors that know Java class files get the specific callback. All others fall back to
        // the generic dispatch in ElementAccess.
        if (visitor instanceof IJavaClassFileAccess.IVisitor)
        {
            ((IJavaClassFileAccess.IVisitor) visitor).visitJavaClassFileAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getFullyQualifiedName()
    {
        return m_element.getFullyQualifiedName();
    }
}
