/*
 * Wraps a JavaClassFile model element for script access, exposing its file, path, fully qualified
 * name and base directory, and dispatching access visitors. The base directory is turned into an
 * access object through the shared m_factory only when the model's directory is also a
 * NamedElement; otherwise the getter returns null.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ElementAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.plugin.api.IDirectoryAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaClassFileAccess;

import de.schlichtherle.truezip.file.TFile;

public final class JavaClassFileAccess extends ElementAccess<JavaClassFile> implements IJavaClassFileAccess
{
    /**
     * Protected, so instances come from this package, such as JavaFactoryVisitor's
     * visitJavaClassFile.
     */
    protected JavaClassFileAccess(JavaClassFile element)
    {
        super(element);
    }

    @Override
    public String getPath()
    {
        // The path string is read from the same TFile that getFile returns.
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
        IBaseDirectory baseDirectory = m_element.getBaseDirectory();
        // A base directory that is not a NamedElement, or is null, cannot go through the factory
        // and is reported as null.
        if (baseDirectory instanceof NamedElement)
        {
            return (IDirectoryAccess)m_factory.createAccessObject((NamedElement)baseDirectory);
        }
        return null;
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // A visitor that implements the class-file callback gets the specific call; any other
        // visitor falls back to the inherited handling.
        if (visitor instanceof IJavaClassFileAccess.IVisitor)
        {
            ((IJavaClassFileAccess.IVisitor)visitor).visitJavaClassFileAccess(this);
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
