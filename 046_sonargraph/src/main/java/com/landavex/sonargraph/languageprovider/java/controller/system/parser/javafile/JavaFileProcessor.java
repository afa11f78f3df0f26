/*
 * Turns parsed source files of the Java-family languages into source file elements in the model.
 * Each file is placed under the namespace fragment of its package, and an optional file path
 * listener is told about it. Subclasses call one of the two protected createSourceFile variants:
 * one places the file by its path alone, the other starts from the file's parsed top-level
 * elements and checks that all of them came from compilation units of one name. When they agree,
 * duplicate units of that name are merged, the survivor is moved under its package and becomes the
 * new file's parent; otherwise inline dependencies are dropped and the file gets a type-matching
 * issue. A grouping map held by the instance is filled and cleared within each call, so calls on
 * one instance must not overlap.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.element.AspectJFileTypeMatchingInconsistent;
import com.landavex.sonargraph.languageprovider.java.model.element.GroovyFileTypeMatchingInconsistent;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaFileTypeMatchingInconsistent;
import com.landavex.sonargraph.languageprovider.java.model.element.KotlinFileTypeMatchingInconsistent;
import com.landavex.sonargraph.languageprovider.java.model.element.ScalaFileTypeMatchingInconsistent;
import com.landavex.sonargraph.languageprovider.java.model.path.AspectJSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.GroovySourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.KotlinSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.ScalaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates {@link JavaSourceFile} instances from compilation units
 */
public abstract class JavaFileProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaFileProcessor.class);

    /**
     * Scratch state for the element-based createSourceFile: compilation unit name (used as its
     * relative path) mapped to each unit object of that name and the top-level elements found in
     * it. Empty between calls, since every call clears it before returning.
     */
    private final Map<String, Map<JavaInternalCompilationUnit, List<ProgrammingElement>>> m_relPathToCUnitToTopLevelElements = new THashMap<>();
    private final IJavaGlobalModel m_globalModel;
    private final IJavaModuleModel m_moduleModel;
    /**
     * May be null; then no creation events are sent.
     */
    private final IFilePathListener m_filePathListener;

    JavaFileProcessor(final IJavaGlobalModel javaProgrammingModel, final IJavaModuleModel moduleModel, final IFilePathListener listener)
    {
        assert javaProgrammingModel != null : "Parameter 'javaProgrammingModel' of method 'JavaFileProcessor' must not be null";
        assert moduleModel != null : "Parameter 'moduleModel' of method 'JavaFileProcessor' must not be null";
        m_globalModel = javaProgrammingModel;
        m_moduleModel = moduleModel;
        m_filePathListener = listener;
    }

    protected final IJavaGlobalModel getGlobalModel()
    {
        return m_globalModel;
    }

    protected final IJavaModuleModel getModuleModel()
    {
        return m_moduleModel;
    }

    /**
     * Builds the source file subclass that matches the file type, attaches it as a child of the
     * given parent and, when a listener is set, reports it for the module of the module model.
     * Both protected variants end here.
     */
    private JavaSourceFile createSourceFile(final JavaFileType fileType, final JavaSourceRootDirectoryPath sourceRootDirectory,
            final TFile sourceFile, final NamedElement parent)
    {
        assert fileType != null : "Parameter 'fileType' of method 'createSourceFile' must not be null";
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'createSourceFile' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'createSourceFile' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createSourceFile' must not be null";

        final JavaSourceFile javaSourceFile;

        switch (fileType)
        {
            case JAVA_FILE:
                javaSourceFile = new JavaSourceFile(parent, sourceFile, sourceRootDirectory);
                break;
            case GROOVY_FILE:
                javaSourceFile = new GroovySourceFile(parent, sourceFile, sourceRootDirectory);
                break;
            case KOTLIN_FILE:
                javaSourceFile = new KotlinSourceFile(parent, sourceFile, sourceRootDirectory);
                break;
            case ASPECTJ_FILE:
                javaSourceFile = new AspectJSourceFile(parent, sourceFile, sourceRootDirectory);
                break;
            case SCALA_FILE:
                javaSourceFile = new ScalaSourceFile(parent, sourceFile, sourceRootDirectory);
                break;
            // With assertions off, an unhandled type yields null, and nothing is attached or
            // reported.
            default:
                assert false : "(Source) file type not handled: " + fileType;
                javaSourceFile = null;
                break;
        }

        if (javaSourceFile != null)
        {
            parent.addChild(javaSourceFile);

            if (m_filePathListener != null)
            {
                m_filePathListener.filePathCreated(m_moduleModel.getModule(), javaSourceFile);
            }
        }

        return javaSourceFile;
    }

    /**
     * Places a source file by its path alone: the path relative to the root directory gives the
     * package name, and the lookup for that package in the root supplies the parent. The
     * element-based variant also falls back to this when its elements do not agree on one path.
     */
    protected final JavaSourceFile createSourceFile(final JavaFileType fileType, final JavaSourceRootDirectoryPath sourceRootDirectory,
            final TFile sourceFile)
    {
        assert fileType != null : "Parameter 'fileType' of method 'create' must not be null";
        assert fileType == JavaFileType.JAVA_FILE || fileType == JavaFileType.GROOVY_FILE || fileType == JavaFileType.KOTLIN_FILE
                || fileType == JavaFileType.SCALA_FILE || fileType == JavaFileType.ASPECTJ_FILE : "Not a source file: " + sourceFile;
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'create' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'create' must not be null";

        final String relPath = FileUtility.calculateRelativePath(sourceFile, sourceRootDirectory.getFile());
        final String packageName = JavaNameUtility.getPackageNameFromRelativeFilePath(relPath);
        // The lookup may return a parent other than a namespace fragment, which is why the result
        // is typed as NamedElement.
        final NamedElement parent = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(m_globalModel.getModelServiceProvider(),
                sourceRootDirectory, packageName, m_globalModel.getNamespaceFragmentCreator());

        return createSourceFile(fileType, sourceRootDirectory, sourceFile, parent);
    }

    /**
     * Creates the source file for a file whose parsed top-level elements are given and reconciles
     * their compilation units with it. The outcome depends on how many distinct unit names the
     * elements show: exactly one leads to merging and re-parenting, any other count to a
     * path-placed file carrying an inconsistency issue.
     */
    protected final JavaSourceFile createSourceFile(final JavaFileType fileType, final JavaSourceRootDirectoryPath sourceRootDirectory,
            final TFile sourceFile, final List<? extends JavaElement> topLevelElements)
    {
        assert fileType != null : "Parameter 'fileType' of method 'createSourceFile' must not be null";
        assert fileType == JavaFileType.JAVA_FILE || fileType == JavaFileType.GROOVY_FILE || fileType == JavaFileType.KOTLIN_FILE
                || fileType == JavaFileType.SCALA_FILE || fileType == JavaFileType.ASPECTJ_FILE : "Not a source file: " + fileType;
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'createSourceFile' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'createSourceFile' must not be null";
        // Rejected by assertion when empty, since grouping needs at least one element.
        assert topLevelElements != null && topLevelElements.size() > 0 : "Parameter 'types' of method 'createSourceFile' must not be empty";

        LOGGER.debug("Create source file for '" + sourceFile.getAbsolutePath() + "' in source root directory '"
                + sourceRootDirectory.getAbsolutePath() + "'");

        JavaSourceFile javaSourceFile = null;
        // Group by unit name first, then by unit object, because several units can share a name,
        // such as units of the same relative path under different root directories.
        for (final JavaElement nextElement : topLevelElements)
        {
            // The nearest compilation unit ancestor identifies the unit the element was parsed
            // into; its name is the grouping key.
            final JavaInternalCompilationUnit nextInternalCompilationUnit = nextElement.getParent(JavaInternalCompilationUnit.class);
            assert nextInternalCompilationUnit != null : "'nextInternalCompilationUnit' of method 'createSourceFile' must not be null: "
                    + nextElement;
            final String nextRelPath = nextInternalCompilationUnit.getName();

            Map<JavaInternalCompilationUnit, List<ProgrammingElement>> cUnitToTypes = m_relPathToCUnitToTopLevelElements.get(nextRelPath);
            if (cUnitToTypes == null)
            {
                cUnitToTypes = new THashMap<>();
                m_relPathToCUnitToTopLevelElements.put(nextRelPath, cUnitToTypes);
            }

            List<ProgrammingElement> topElementsInCUnit = cUnitToTypes.get(nextInternalCompilationUnit);
            if (topElementsInCUnit == null)
            {
                topElementsInCUnit = new ArrayList<>(5);
                cUnitToTypes.put(nextInternalCompilationUnit, topElementsInCUnit);
            }
            topElementsInCUnit.add(nextElement);
        }

        // Elements from units of different names, for example a/A.java and b/B.java, give a count
        // of 2; the file is then not linked to any unit.
        if (m_relPathToCUnitToTopLevelElements.size() != 1)
        {
            final StringBuilder builder = new StringBuilder("Types defined in: ");
            for (final String nextRelPath : m_relPathToCUnitToTopLevelElements.keySet())
            {
                builder.append(nextRelPath);
                builder.append(",");
            }
            // Drops the trailing comma, giving for example "Types defined in: a/A.java,b/B.java",
            // with paths in map order.
            builder.deleteCharAt(builder.length() - 1);

            //remove the inline dependencies of all affected elements
            final List<ProgrammingElement> allProgrammingElements = new ArrayList<>(topLevelElements);
            // Adds all descendants of every top-level element, so nested members lose their inline
            // dependencies too.
            for (final ProgrammingElement nextTopLevelElement : topLevelElements)
            {
                allProgrammingElements.addAll(nextTopLevelElement.getChildrenRecursively(ProgrammingElement.class));
            }

            for (final ProgrammingElement nextProgrammingElement : allProgrammingElements)
            {
                // Only the two inline dependency kinds are removed; other outgoing dependencies
                // stay in place.
                final List<ParserDependency> dependencies = nextProgrammingElement.getOutgoingDependencies(JavaDependencyType.READ_FIELD_INLINE,
                        JavaDependencyType.CLASS_ACCESS_INLINE);
                for (final ParserDependency nextDependency : dependencies)
                {
                    nextProgrammingElement.removeDependency(nextDependency);
                }
            }

            // Here the file is placed by its path, and the elements keep their current compilation
            // units.
            javaSourceFile = createSourceFile(fileType, sourceRootDirectory, sourceFile);
            // Each language gets its own issue class; the final branch can only be AspectJ, given
            // the file type assertion above.
            if (fileType == JavaFileType.JAVA_FILE)
            {
                javaSourceFile.addIssue(new JavaFileTypeMatchingInconsistent(javaSourceFile, builder.toString()));
            }
            else if (fileType == JavaFileType.GROOVY_FILE)
            {
                javaSourceFile.addIssue(new GroovyFileTypeMatchingInconsistent(javaSourceFile, builder.toString()));
            }
            else if (fileType == JavaFileType.SCALA_FILE)
            {
                javaSourceFile.addIssue(new ScalaFileTypeMatchingInconsistent(javaSourceFile, builder.toString()));
            }
            else if (fileType == JavaFileType.KOTLIN_FILE)
            {
                javaSourceFile.addIssue(new KotlinFileTypeMatchingInconsistent(javaSourceFile, builder.toString()));
            }
            else
            {
                javaSourceFile.addIssue(new AspectJFileTypeMatchingInconsistent(javaSourceFile, builder.toString()));
            }
        }
        else
        {
            JavaInternalCompilationUnit compilationUnitToUse = null;
            // Exactly one name was found, so the map's only entry is taken.
            final Entry<String, Map<JavaInternalCompilationUnit, List<ProgrammingElement>>> entry = m_relPathToCUnitToTopLevelElements
                    .entrySet().iterator().next();
            final String relativePath = entry.getKey();
            final Map<JavaInternalCompilationUnit, List<ProgrammingElement>> cUnitToTopElements = entry.getValue();
            assert !cUnitToTopElements.isEmpty() : "'cUnitToTypes' of method 'createSourceFile' must not be empty";

            // Several units share the name: the one the map yields first is kept, and each later
            // unit hands its top-level elements to it and is then removed, leaving one unit for
            // the path.
            if (cUnitToTopElements.size() > 1)
            {
                LOGGER.debug(cUnitToTopElements.size() + " compilation units found for relative path '" + relativePath + "'");
                for (final Entry<JavaInternalCompilationUnit, List<ProgrammingElement>> nextEntry : cUnitToTopElements.entrySet())
                {
                    final JavaInternalCompilationUnit nextCompilationUnit = nextEntry.getKey();

                    // Used only for logging where each duplicate lives.
                    final RootDirectoryPath rootDirectory = nextCompilationUnit.getParent(RootDirectoryPath.class);
                    LOGGER.debug("Compilation unit found in '" + rootDirectory.getAbsolutePath() + "'");

                    if (compilationUnitToUse == null)
                    {
                        compilationUnitToUse = nextCompilationUnit;
                    }
                    else
                    {
                        for (final ProgrammingElement nextTopElement : nextEntry.getValue())
                        {
                            nextTopElement.changeParent(compilationUnitToUse, true);
                        }
                        nextCompilationUnit.remove();
                    }
                }
            }
            else
            {
                // A single unit is used as it is.
                compilationUnitToUse = cUnitToTopElements.keySet().iterator().next();
            }
            assert compilationUnitToUse != null : "'compilationUnitToUse' of method 'createSourceFile' must not be null";

            NamedElement newParentOfInternalCompilationUnit = null;
            // The kept unit moves to the namespace fragment for its own package inside this source
            // root, or straight under the source root when it has no package fragment ancestor.
            final JavaPackageFragment packageFragment = compilationUnitToUse.getParent(JavaPackageFragment.class);
            if (packageFragment != null)
            {
                assert packageFragment != null : "'packageFragment' of method 'createSourceFile' must not be null";
                final String packageName = packageFragment.getName();
                newParentOfInternalCompilationUnit = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(
                        m_globalModel.getModelServiceProvider(), sourceRootDirectory, packageName, m_globalModel.getNamespaceFragmentCreator());
            }
            else
            {
                newParentOfInternalCompilationUnit = sourceRootDirectory;
            }

            compilationUnitToUse.changeParent(newParentOfInternalCompilationUnit, true);

            // Unlike the path-only variant, the unit itself is the parent here, so the new file
            // sits inside the compilation unit; the module model then records it as the primary
            // source file for that relative path.
            javaSourceFile = createSourceFile(fileType, sourceRootDirectory, sourceFile, compilationUnitToUse);
            m_moduleModel.setAsPrimarySourceFileForInternalCompilationUnit(relativePath, javaSourceFile, compilationUnitToUse);
        }

        // Reset on both branches; leftover entries would be counted as extra paths by the next
        // call and wrongly trigger the inconsistency branch.
        m_relPathToCUnitToTopLevelElements.clear();

        LOGGER.debug("Create source file for '" + sourceFile.getAbsolutePath() + "' in source root directory '"
                + sourceRootDirectory.getAbsolutePath() + "' - done");

        return javaSourceFile;
    }
}
