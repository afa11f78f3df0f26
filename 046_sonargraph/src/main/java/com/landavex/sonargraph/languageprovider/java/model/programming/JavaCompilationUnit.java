/*
 * Represents a Java-family source file as a model component. It reports the Java language and the
 * COMPONENT structure item, and it picks its file type and image name from the attached file's
 * name. It also finds its top-level type among its children. Property, issue and current-model
 * lookups are delegated to the model service provider in m_msp, so that provider must be set
 * before those getters run, either through the three-argument constructor or through
 * setModelServiceProvider. Exclusion and issue-ignoring are plain flags exposed as properties, and
 * visitors implementing the nested IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class JavaCompilationUnit extends SourceFile implements IComponent
{
    /**
     * Supplies the properties manager, issue manager and current model. It stays null after the
     * one-argument constructor until setModelServiceProvider is called.
     */
    private IModelServiceProvider m_msp;
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;

    public JavaCompilationUnit(NamedElement parent)
    {
        super(parent);
    }

    public JavaCompilationUnit(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(parent, name);
        assert msp != null : "Parameter 'msp' of method 'JavaCompilationUnit' must not be null";
        m_msp = msp;
    }

    @Override
    public final Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    public final StructureItem getStructureItem()
    {
        return StructureItem.COMPONENT;
    }

    protected final IModelServiceProvider getModelServiceProvider()
    {
        return m_msp;
    }

    public final void setModelServiceProvider(final IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setModelServiceProvider' must not be null";
        m_msp = msp;
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    @Override
    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    @Override
    public final IFileType getFileType()
    {
        final TFile file = getFile();
        if (file != null)
        {
            // The type depends only on the file name as mapped by JavaFileType.determine. A
            // CLASS_FILE result is caught only by the assertion below, whose message treats it as
            // not a source file type.
            final JavaFileType fileType = JavaFileType.determine(file.getName());
            assert fileType != null : "'fileType' of method 'getFileType' must not be null";
            assert fileType != JavaFileType.CLASS_FILE : "Not a source file type: " + file.getAbsolutePath();
            return fileType;
        }
        else
        {
            //No file available: fall back to a plain Java source file.
            return JavaFileType.JAVA_FILE;
        }
    }

    @Override
    public final String getImageResourceName()
    {
        final TFile file = getFile();
        if (file != null)
        {
            final JavaFileType fileType = JavaFileType.determine(file.getName());
            assert fileType != null : "'fileType' of method 'getImageResourceName' must not be null";
            // Each listed source type maps to its own image name. CLASS_FILE and any unlisted type
            // only fail an assertion; with assertions disabled they break out to the
            // JavaCompilationUnit default below.
            switch (fileType)
            {
                case CLASS_FILE:
                    assert false : "Not a source file type: " + file.getAbsolutePath();
                    break;
                case JAVA_FILE:
                    return "JavaCompilationUnit";
                case GROOVY_FILE:
                    return "GroovyCompilationUnit";
                case KOTLIN_FILE:
                    return "KotlinCompilationUnit";
                case ASPECTJ_FILE:
                    return "AspectJCompilationUnit";
                case SCALA_FILE:
                    return "ScalaCompilationUnit";
                default:
                    assert false : "Unhandled file type: " + fileType;
                    break;
            }
        }
        // Also reached when no file is attached.
        return "JavaCompilationUnit";
    }

    public void setIsExcluded(final boolean value)
    {
        m_isExcluded = value;
    }

    @Override
    @Property
    public final boolean isExcluded()
    {
        return m_isExcluded;
    }

    public final void setIgnoreIssues(final boolean value)
    {
        m_ignoreIssues = value;
    }

    @Override
    @Property
    public final boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    @Override
    public final boolean isArtificial()
    {
        // Returns true whether or not a file is attached or exists.
        return true;
    }

    @Override
    public final void rebase()
    {
    }

    @Override
    public String getAbsolutePath()
    {
        final TFile file = getFile();
        // Gives null rather than throwing when no file is attached, so callers must handle a null
        // path.
        return file != null ? file.getAbsolutePath() : null;
    }

    @Override
    public final boolean exists()
    {
        final TFile file = getFile();
        // Without a TFile this is false, just as it is when the TFile does not exist on disk.
        return file != null ? file.exists() : false;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    /**
     * Finds the top-level type named after the file. The short name loses everything from its last
     * dot, so "Foo.java" looks for a JavaType child without the NESTED flag named "Foo", and the
     * first match in child order wins. Returns null when there are no children or no such type. A
     * short name without a dot fails the assertion; with assertions disabled, substring(0, -1)
     * throws.
     */
    public final JavaType getMainType()
    {
        final ArrayList<NamedElement> children = getModifiableChildrenList();
        if (children != null && !children.isEmpty())
        {
            String shortName = getShortName();
            final int index = shortName.lastIndexOf('.');
            assert index != -1 : "Has no extension: " + shortName;
            shortName = shortName.substring(0, index);

            for (final NamedElement nextChild : children)
            {
                if (nextChild instanceof JavaType)
                {
                    if (!((JavaType) nextChild).hasFlag(JavaElementFlag.NESTED) && ((JavaType) nextChild).getShortName().equals(shortName))
                    {
                        return (JavaType) nextChild;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors implementing this class's IVisitor get visitJavaCompilationUnit and skip the
        // SourceFile dispatch. All other visitors fall back to the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaCompilationUnit(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaCompilationUnit(JavaCompilationUnit javaCompilationUnit);
    }
}
