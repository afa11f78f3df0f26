/*
 * Models a Java module in the workspace element tree and tells the generic Module base which child
 * path types hold compiled classes and which hold sources. Class roots are the standard root kind:
 * the create method and the class getter both use JavaClassRootDirectoryPath. Source roots come
 * from the non-standard factory. Both kinds are read back by filtering children by class. The
 * nested enum lists the ways such a module can be defined and maps to and from standard names
 * through StringUtility. Visitors implementing the nested IVisitor get a typed callback, and any
 * other visitor falls back to the base dispatch.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class JavaModule extends Module
{
    public static enum JavaModuleType implements IModuleType
    {
        DYNAMIC_BUILD("Dynamically created Java module via build integration"),
        MANUAL("Manually defined Java module"),
        MAVEN2("Maven2 Java module"),
        MAVEN3("Maven3 Java module"),
        ECLIPSE("Eclipse Java module"),
        BAZEL("Bazel Java module"),
        INTELLIJ("IntelliJ Java module");

        JavaModuleType(String presentationName)
        {
            m_presentationName = presentationName;
        }

        /**
         * Converts the standard name to a constant name and resolves it with valueOf, so a name
         * matching no constant raises IllegalArgumentException. The null and empty checks are
         * asserts, so they only fail when assertions are enabled.
         */
        public static JavaModuleType fromStandardName(String standardName) throws IllegalArgumentException
        {
            assert standardName != null : "'standardName' must not be null";
            assert standardName.length() > 0 : "'standardName' must not be empty";

            final String name = StringUtility.convertStandardNameToConstantName(standardName);

            return valueOf(name); // throws IllegalArgumentException
        }

        @Override
        public String getStandardName()
        {
            // Derived from the constant name rather than stored, so it needs no field and always
            // agrees with name().
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return m_presentationName;
        }

        @Override
        public String toString()
        {
            return getPresentationName();
        }

        /**
         * Returned by both getPresentationName and toString, so string conversion shows this
         * descriptive label rather than the constant name.
         */
        private final String m_presentationName;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaModule(JavaModule module);
    }

    public JavaModule(NamedElement parent)
    {
        super(parent);
    }

    public JavaModule(NamedElement parent, String name, String id)
    {
        super(parent, name, id);
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    public IModuleType getType()
    {
        // This class always reports MANUAL; none of the other constants is returned here.
        return JavaModuleType.MANUAL;
    }

    public List<? extends RootDirectoryPath> getClassRootDirectoryPaths()
    {
        return getChildren(JavaClassRootDirectoryPath.class);
    }

    @Override
    public List<? extends RootDirectoryPath> getSourceRootDirectoryPaths()
    {
        // Only children that are JavaSourceRootDirectoryPath instances are returned, which is the
        // type createNonStandardRootDirectoryPath produces.
        return getChildren(JavaSourceRootDirectoryPath.class);
    }

    @Override
    public IPathValidator.PathType getRootDirectoryPathType()
    {
        return IPathValidator.PathType.ARCHIVE_OR_DIRECTORY;
    }

    @Override
    public List<? extends ISnapshotSourceFilePath> getSourceFiles()
    {
        // Collects JavaSourceFile descendants at any depth rather than only direct children, since
        // source files sit below root directory paths.
        return getChildrenRecursively(JavaSourceFile.class, new Class<?>[] { ProgrammingElement.class });
    }

    @Override
    public String getPresentationKind()
    {
        return "Java Module";
    }

    @Override
    public String getRootDirectoryPathFileTypePresentationKind(boolean startWithLowerCase)
    {
        // The flag lets callers put the kind mid-sentence ("Java class") or at the start of a
        // sentence ("Java Class").
        return startWithLowerCase ? "Java class" : "Java Class";
    }

    @Override
    public RootDirectoryPath createRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        // Agrees with getRootDirectoryPathClass, which names the same type, and with the filter in
        // getClassRootDirectoryPaths.
        return new JavaClassRootDirectoryPath(msp, parent, file);
    }

    @Override
    public Class<? extends RootDirectoryPath> getRootDirectoryPathClass()
    {
        return JavaClassRootDirectoryPath.class;
    }

    @Override
    public RootDirectoryPath createNonStandardRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        return new JavaSourceRootDirectoryPath(msp, parent, file);
    }

    @Override
    public boolean supportsWorkspaceProfiles()
    {
        return true;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.MODULE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Only visitors implementing IVisitor receive visitJavaModule, and in that case
        // super.accept is not called, so the base-class handling is skipped for them.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
