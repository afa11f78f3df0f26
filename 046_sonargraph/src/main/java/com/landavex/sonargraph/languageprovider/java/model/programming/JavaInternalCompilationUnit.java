/*
 * Models a Java compilation unit that belongs to the analyzed workspace and links it to its
 * primary source file and to the class files of the types nested under it. Parent, children,
 * original and representative lookups go through the model service provider, so that a cloned unit
 * resolves against the current model. Names are relative paths built from the dotted name of the
 * enclosing physical recursive element, and the filter names are derived from those paths.
 * Visitors that implement the nested interface receive a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameContributor;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JavaInternalCompilationUnit extends JavaCompilationUnit implements IRefactorable
{
    public JavaInternalCompilationUnit(NamedElement parent)
    {
        super(parent);
    }

    public JavaInternalCompilationUnit(IModelServiceProvider msp, NamedElement parent, String compUnitName)
    {
        super(msp, parent, compUnitName);
    }

    @Override
    public String getPresentationKind()
    {
        return "Java Internal Component";
    }

    @Override
    public NamedElement getOriginal()
    {
        return super.getOriginal(getModelServiceProvider());
    }

    @Override
    public NamedElement getRepresentative()
    {
        return super.getRepresentative(getModelServiceProvider());
    }

    @Override
    public List<NamedElement> getChildren()
    {
        return super.getChildren(getModelServiceProvider());
    }

    /**
     * Same path scheme as getName, but built from the original parent and the original short name,
     * so it names the element as it was before any refactoring.
     */
    public String getOriginalName()
    {
        final PhysicalRecursiveElement physicalRecursiveElement = getOriginalParent(PhysicalRecursiveElement.class);
        if (physicalRecursiveElement != null)
        {
            // Dots in the parent name become slashes, so a parent named "com.acme" with short name
            // "Foo.java" gives "./com/acme/Foo.java".
            return "./" + physicalRecursiveElement.getName().replace('.', '/') + "/" + getOriginalShortName();
        }
        // With no physical recursive element above the unit, the short name alone is prefixed,
        // giving "./Foo.java".
        return "./" + getOriginalShortName();
    }

    @Override
    public String getName()
    {
        final PhysicalRecursiveElement physicalRecursiveElement = getParent(PhysicalRecursiveElement.class);
        if (physicalRecursiveElement != null)
        {
            return "./" + physicalRecursiveElement.getName().replace('.', '/') + "/" + getShortName();
        }
        return "./" + getShortName();
    }

    @Override
    public NamedElement getParent()
    {
        return super.getParent(getModelServiceProvider());
    }

    public List<JavaClassFile> getPrimaryClassFiles()
    {
        final List<JavaClassFile> primaryClassFiles = new ArrayList<>();
        // Walks the types recursively, so nested types contribute as well; only the first class
        // file of each type is taken, and types with no class file are skipped.
        for (JavaType nextType : getChildrenRecursively(JavaType.class))
        {
            final JavaClassFile javaClassFile = nextType.getFirstChild(JavaClassFile.class);
            if (javaClassFile != null)
            {
                primaryClassFiles.add(javaClassFile);
            }
        }
        return primaryClassFiles;
    }

    public JavaSourceFile getPrimarySourceFile()
    {
        return getFirstChild(JavaSourceFile.class);
    }

    @Override
    public FilePath getPhysicalFilePath()
    {
        return getPrimarySourceFile();
    }

    @Override
    public int getSize()
    {
        // Sums the same class files that getPrimaryClassFiles collects, so a unit whose types have
        // no class files reports 0.
        int size = 0;
        for (JavaType nextType : getChildrenRecursively(JavaType.class))
        {
            final JavaClassFile javaClassFile = nextType.getFirstChild(JavaClassFile.class);
            if (javaClassFile != null)
            {
                size += javaClassFile.getSize();
            }
        }
        return size;
    }

    @Override
    @Property
    public String getWorkspaceFilterName()
    {
        final IModelServiceProvider modelServiceProvider = getModelServiceProvider();
        // Without a model service provider the unit counts as its own original, so the name is
        // taken from this element.
        final JavaInternalCompilationUnit original = modelServiceProvider != null ? modelServiceProvider.getCurrentModel()
                .getOriginal(this) : this;
        assert original != null : "'original' of method 'getWorkspaceFilterName' must not be null";

        final IWorkspaceFilterNamePrefixProvider provider = original.getParent(IWorkspaceFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getWorkspaceFilterName' must not be null";

        // getName always starts with "./", and substring drops those two characters, so
        // "./com/acme/Foo.java" with the extension removed becomes "com/acme/Foo" after the
        // prefix.
        return provider.getWorkspaceFilterNamePrefix()
                + FileUtility.removeExtension(original.getName()).substring("./".length());
    }

    @Override
    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "Parameter 'provider' of method 'getArchitectureFilterName' must not be null";

        final IArchitectureFilterNameContributor contributor = getParent(IArchitectureFilterNameContributor.class);
        // The contributor part is optional and becomes an empty string when no such parent exists;
        // unlike the workspace name, only the short name is used here, not the package path.
        return provider.getArchitectureFilterNamePrefix() + (contributor != null
                ? contributor.getArchitectureFilterNamePart()
                : "") + FileUtility.removeExtension(getShortName());
    }

    @Override
    public IBaseDirectory getBaseDirectory()
    {
        // Uses the source file's base directory when one exists and otherwise falls back to the
        // inherited lookup.
        final JavaSourceFile sourceFile = getPrimarySourceFile();
        if (sourceFile != null)
        {
            return sourceFile.getBaseDirectory();
        }
        return super.getBaseDirectory();
    }

    @Override
    public TFile getFile()
    {
        // Returns the file of the first source-file child, or null when the unit has none.
        final List<JavaSourceFile> sourceFiles = getChildren(JavaSourceFile.class);
        if (sourceFiles.size() > 0)
        {
            return sourceFiles.get(0).getFile();
        }
        return null;
    }

    @Override
    public List<SourceFile> getSources()
    {
        // The unit is its own and only source; the singleton list cannot be modified.
        return Collections.singletonList(this);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the specific callback instead of the generic handling
        // inherited from the parent class.
        if (visitor instanceof JavaInternalCompilationUnit.IVisitor)
        {
            ((JavaInternalCompilationUnit.IVisitor) visitor).visitJavaInternalCompilationUnit(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        final IModelServiceProvider modelServiceProvider = getModelServiceProvider();
        if (modelServiceProvider != null)
        {
            // Identity comparison: any unit whose original in the current model is a different
            // object is marked "[Clone] " in its text.
            if (modelServiceProvider.getCurrentModel().getOriginal(this) != this)
            {
                final StringBuilder builder = new StringBuilder("[Clone] ");
                builder.append(super.toString());
                return builder.toString();
            }
        }
        return super.toString();
    }

    /**
     * Implemented by visitors that need to treat internal compilation units separately; accept
     * dispatches to it by an instanceof check.
     */
    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitJavaInternalCompilationUnit(JavaInternalCompilationUnit compilationUnit);
    }
}
