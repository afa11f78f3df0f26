package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ModelBuilder;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeRegistry;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtils;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates source file elements in the model and attaches their internal compilation units to the
 * matching package fragment or source root.
 */
public abstract class AbstractJavaFileProcessor
{
    private final static Logger logger = LoggerFactory.getLogger(AbstractJavaFileProcessor.class);

    /*
     * Relative path of the internal compilation units -> compilation unit -> top level elements.
     * Filled and cleared again while creating a source file from its top level elements.
     */
    private final Map<String, Map<JavaInternalCompilationUnit, List<ProgrammingElement>>> unitsByPath;
    private final ModelBuilder programmingModel;
    private final TypeRegistry moduleModel;
    /**
     * May be null. Then no file creation is reported.
     */
    private final IFilePathListener listener;

    AbstractJavaFileProcessor(ModelBuilder javaProgrammingModel, TypeRegistry moduleModel, IFilePathListener listener)
    {
        assert javaProgrammingModel != null : "Parameter 'javaProgrammingModel' of method 'JavaFileProcessor' must not be null";
        assert moduleModel != null : "Parameter 'moduleModel' of method 'JavaFileProcessor' must not be null";

        programmingModel = javaProgrammingModel;
        this.moduleModel = moduleModel;
        this.unitsByPath = new THashMap<>();
        this.listener = listener;
    }

    protected final ModelBuilder getProgrammingModel()
    {
        return programmingModel;
    }

    protected final TypeRegistry getModuleModel()
    {
        return moduleModel;
    }

    /**
     * Adds the new file as a child of 'parent' and notifies the listener. Returns null only for an
     * unhandled type when assertions are off.
     */
    private JavaSourceFile createSourceFileWithParent(JavaFileType fileType, JavaSourceRootDirectoryPath sourceRootDirectory, TFile sourceFile,
            NamedElement parent)
    {
        assert fileType != null : "Parameter 'fileType' of method 'createSourceFile' must not be null";
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'createSourceFile' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'createSourceFile' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createSourceFile' must not be null";

        JavaSourceFile javaSourceFile;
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
            default:
                assert false : "(Source) file type not handled: " + fileType;
                javaSourceFile = null;
        }

        if (javaSourceFile != null)
        {
            parent.addChild(javaSourceFile);
            if (listener != null)
            {
                listener.filePathCreated(moduleModel.getModule(), javaSourceFile);
            }
        }

        return javaSourceFile;
    }

    /**
     * The parent comes from the file's location relative to the source root, not from the file's
     * content.
     */
    protected final JavaSourceFile createSourceFileForPath(JavaFileType fileType, JavaSourceRootDirectoryPath sourceRootDirectory, TFile sourceFile)
    {
        assert fileType != null : "Parameter 'fileType' of method 'create' must not be null";
        assert fileType == JavaFileType.JAVA_FILE || fileType == JavaFileType.GROOVY_FILE || fileType == JavaFileType.KOTLIN_FILE
                || fileType == JavaFileType.SCALA_FILE || fileType == JavaFileType.ASPECTJ_FILE : "Not a source file: " + sourceFile;
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'create' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'create' must not be null";

        /* Determine the package fragment (or specified parent) from the relative path */
        final String relPath = FileUtility.calculateRelativePath(sourceFile, sourceRootDirectory.getFile());
        final String packageName = JavaNameUtils.getPackageNameFromRelativeFilePath(relPath);
        final NamedElement parent = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(programmingModel.getServiceProvider(), sourceRootDirectory,
                packageName, programmingModel.getFragmentCreator());

        return createSourceFileWithParent(fileType, sourceRootDirectory, sourceFile, parent);
    }

    /*
     * Creates the source file for the given top level elements.
     * 
     * The top level elements are grouped by the relative path (name) of their internal compilation unit.
     * If they belong to more than one relative path, the file defines types not matching its location:
     * the inline dependencies of all contained elements are removed and the source file is flagged with an issue.
     * Otherwise the top level elements of all compilation units are moved into the first compilation unit, which
     * is then attached to the package fragment (or the source root directory) and becomes the child of the new source file.
     */
    protected final JavaSourceFile createSourceFileFromElements(JavaFileType fileType, JavaSourceRootDirectoryPath sourceRootDirectory, TFile sourceFile,
            List<? extends JavaElement> topLevelElements)
    {
        /*
         * There is at least one top level element to process, but there might be more than one.
         */
        assert fileType != null : "Parameter 'fileType' of method 'createSourceFile' must not be null";
        assert fileType == JavaFileType.JAVA_FILE || fileType == JavaFileType.GROOVY_FILE || fileType == JavaFileType.KOTLIN_FILE
                || fileType == JavaFileType.SCALA_FILE || fileType == JavaFileType.ASPECTJ_FILE : "Not a source file: " + fileType;
        assert sourceRootDirectory != null : "Parameter 'sourceRootDirectory' of method 'createSourceFile' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'createSourceFile' must not be null";
        // Precondition: at least one element. This guarantees unitsByPath is non-empty after
        // grouping.
        assert topLevelElements != null && topLevelElements.size() > 0 : "Parameter 'types' of method 'createSourceFile' must not be empty";

        logger.debug("Create source file for '" + sourceFile.getAbsolutePath() + "' in source root directory '" + sourceRootDirectory.getAbsolutePath()
                + "'");

        JavaSourceFile javaSourceFile = null;
        // Elements are grouped by unit name, then by unit. For example, A and B in units named
        // "p/A" plus C in a unit named "p/C" give two keys, which takes the inconsistent branch.
        for (JavaElement nextElement : topLevelElements)
        {
            final JavaInternalCompilationUnit nextInternalCompilationUnit = nextElement.getParent(JavaInternalCompilationUnit.class);

            assert nextInternalCompilationUnit != null : "'nextInternalCompilationUnit' of method 'createSourceFile' must not be null: " + nextElement;

            final String nextRelPath = nextInternalCompilationUnit.getName();
            // unitsByPath must be empty on entry. It is cleared again at the end of this method.
            Map<JavaInternalCompilationUnit, List<ProgrammingElement>> cUnitToTypes = unitsByPath.get(nextRelPath);
            if (cUnitToTypes == null)
            {
                cUnitToTypes = new THashMap<>();
                unitsByPath.put(nextRelPath, cUnitToTypes);
            }

            List<ProgrammingElement> topElementsInCUnit = cUnitToTypes.get(nextInternalCompilationUnit);
            if (topElementsInCUnit == null)
            {
                topElementsInCUnit = new ArrayList<>(5);
                cUnitToTypes.put(nextInternalCompilationUnit, topElementsInCUnit);
            }
            topElementsInCUnit.add(nextElement);
        }

        /*
         * unitsByPath can have two forms: it contains only one relative path key with one or more compilation units,
         * or multiple keys with at least one top type each (file containing classes not matching the file name).
         * In the second case we flag a problem and remove the inline dependencies.
         */
        if (unitsByPath.size() != 1)
        {
            // There are at least two keys here, so a trailing comma always exists for deletion.
            // Keys "a" and "b" give "Types defined in: a,b", in hash map order.
            final StringBuilder builder = new StringBuilder("Types defined in: ");
            for (String nextRelPath : unitsByPath.keySet())
            {
                builder.append(nextRelPath);
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1); // get rid of final comma

            /* First remove the outgoing inline dependencies of all elements of the file to analyze */
            final List<ProgrammingElement> allProgrammingElements = new ArrayList<>(topLevelElements);
            for (ProgrammingElement nextTopLevelElement : topLevelElements)
            {
                allProgrammingElements.addAll(nextTopLevelElement.getChildrenRecursively(ProgrammingElement.class));
            }

            for (ProgrammingElement nextProgrammingElement : allProgrammingElements)
            {
                final List<ParserDependency> dependencies = nextProgrammingElement.getOutgoingDependencies(JavaDependencyType.READ_FIELD_INLINE,
                        JavaDependencyType.CLASS_ACCESS_INLINE);
                for (ParserDependency nextDependency : dependencies)
                {
                    nextProgrammingElement.removeDependency(nextDependency);
                }
            }
            /*
             * Now create the source file and add an issue indicating the inconsistent type matching.
             */
            javaSourceFile = createSourceFileForPath(fileType, sourceRootDirectory, sourceFile);
            // Any file type not listed here gets the AspectJ issue.
            if (fileType == JavaFileType.JAVA_FILE)
            {
                javaSourceFile.addIssue(new JavaFileTypeMatchingInconsistent(javaSourceFile, builder.toString()));
            }
            else
                if (fileType == JavaFileType.GROOVY_FILE)
                {
                    javaSourceFile.addIssue(new GroovyFileTypeMatchingInconsistent(javaSourceFile, builder.toString()));
                }
                else
                    if (fileType == JavaFileType.SCALA_FILE)
                    {
                        javaSourceFile.addIssue(new ScalaFileTypeMatchingInconsistent(javaSourceFile, builder.toString()));
                    }
                    else
                        if (fileType == JavaFileType.KOTLIN_FILE)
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
            // Exactly one relative path is present here.
            final Map.Entry<String, Map<JavaInternalCompilationUnit, List<ProgrammingElement>>> entry = unitsByPath.entrySet().iterator().next();
            final String relativePath = entry.getKey();
            final Map<JavaInternalCompilationUnit, List<ProgrammingElement>> cUnitToTopElements = entry.getValue(); // Map of ICompilationUnits with at least one top element
            assert !cUnitToTopElements.isEmpty() : "'cUnitToTypes' of method 'createSourceFile' must not be empty";

            if (cUnitToTopElements.size() > 1)
            {
                /*
                 * Several compilation units share the same relative path: their top elements are moved
                 * into the first compilation unit and the others are removed.
                 */
                logger.debug(cUnitToTopElements.size() + " compilation units found for relative path '" + relativePath + "'");

                // Map iteration order decides which unit receives the others' top elements, not
                // the order of topLevelElements.
                for (Map.Entry<JavaInternalCompilationUnit, List<ProgrammingElement>> nextEntry : cUnitToTopElements.entrySet())
                {
                    final JavaInternalCompilationUnit nextCompilationUnit = nextEntry.getKey();
                    final RootDirectoryPath rootDirectory = nextCompilationUnit.getParent(RootDirectoryPath.class);
                    logger.debug("Compilation unit found in '" + rootDirectory.getAbsolutePath() + "'");

                    /* Do we have a previously chosen compilation unit to add the top elements to? */
                    if (compilationUnitToUse == null)
                    {
                        compilationUnitToUse = nextCompilationUnit;
                    }
                    else
                    {
                        for (ProgrammingElement nextTopElement : nextEntry.getValue())
                        {
                            nextTopElement.changeParent(compilationUnitToUse, true);
                        }
                        // Removed only after all of its top elements have been moved to the chosen
                        // unit.
                        nextCompilationUnit.remove(); // All elements were removed from it, get rid of it.
                    }
                }
            }
            else
            {
                compilationUnitToUse = cUnitToTopElements.keySet().iterator().next();
            }

            assert compilationUnitToUse != null : "'compilationUnitToUse' of method 'createSourceFile' must not be null";
            /*
             * Now attach the internal compilation unit either to the namespace fragment of its package
             * or - if it has no package fragment - to the source root directory.
             */
            NamedElement newParentOfInternalCompilationUnit = null;
            // The unit's current package fragment name selects the fragment under this source
            // root. A unit without one goes directly under the root.
            final JavaPackageFragment packageFragment = compilationUnitToUse.getParent(JavaPackageFragment.class);
            if (packageFragment != null)
            {
                assert packageFragment != null : "'packageFragment' of method 'createSourceFile' must not be null";
                final String packageName = packageFragment.getName();
                newParentOfInternalCompilationUnit = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(programmingModel.getServiceProvider(),
                        sourceRootDirectory, packageName, programmingModel.getFragmentCreator());
            }
            else
            {
                newParentOfInternalCompilationUnit = sourceRootDirectory;
            }

            // The unit must be under its final parent before the source file is created, because
            // the source file is added as a child of the unit.
            compilationUnitToUse.changeParent(newParentOfInternalCompilationUnit, true);
            javaSourceFile = createSourceFileWithParent(fileType, sourceRootDirectory, sourceFile, compilationUnitToUse);
            // Registers the relative path with the new source file and its unit in the module
            // model.
            moduleModel.registerUnit(relativePath, javaSourceFile, compilationUnitToUse);
        }
        // Clearing this keeps one file's grouping out of the next call.
        unitsByPath.clear();

        logger.debug("Create source file for '" + sourceFile.getAbsolutePath() + "' in source root directory '" + sourceRootDirectory.getAbsolutePath()
                + "' - done");
        return javaSourceFile;
    }
}
