/*
 * Applies one module's file-level delta to the Java model and reparses whatever it touched. The
 * visitor callbacks collect deleted files, modified files and added files. Deletions are applied
 * at once. A file inside an internal compilation unit causes the whole unit to be torn down and
 * all its remaining files to be queued. Queued class files are then parsed, followed by queued
 * source files. `start()` fixes this order and reports it as three progress steps. The collections
 * and counters are shared state between the callbacks and the processing methods, and the worker
 * context's cancel flag is checked between roots and between files.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.IJavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class DeltaRefreshJob implements ModuleDelta.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DeltaRefreshJob.class);

    /**
     * Class files waiting to be parsed, grouped by root. The LinkedHashMap keeps roots in the
     * order they were first queued, so parsing runs root by root in that order.
     */
    private final Map<RootDirectoryPath, List<TFile>> m_rootDirectoryPathToClassFilesToParse = new LinkedHashMap<>();
    /**
     * Source files waiting to be parsed, grouped by source root. Files queued under any other root
     * type are logged and dropped in `addToFilesToBeParsed`.
     */
    private final Map<JavaSourceRootDirectoryPath, List<TFile>> m_sourceRootDirectoryPathToSourceFilesToParse = new LinkedHashMap<>();
    /**
     * Filled by `processDeleted` and `modified`, then drained and cleared by
     * `processAffectedInternalCompilationUnits`. Being a set, a unit touched by several files is
     * torn down only once.
     */
    private final Set<JavaInternalCompilationUnit> m_affectedInternalCompilationUnits = new THashSet<>();
    /**
     * Only paths that were still valid when `deleted` was called end up here.
     */
    private final List<JavaFile> m_deletedFiles = new ArrayList<>();

    private final IWorkerContext m_workerContext;
    private final ModuleDelta m_delta;
    private final JavaModuleModel m_moduleModel;
    private final IFilePathListener m_filePathListener;

    /**
     * Incremented once per queued file and used as the size of the progress block. A file queued
     * twice is counted twice.
     */
    private int m_numberOfClassFilesToParse;
    private int m_numberOfSourceFilesToParse;

    /**
     * A fresh JavaModuleModel is built for the delta's module, and the cast requires that module
     * to be a JavaModule. The listener is not asserted and may be null; it is passed on as given.
     */
    DeltaRefreshJob(IWorkerContext workerContext, IAddedOrChangedSourceFileProcessor addedOrChangedSourceFileProcessor,
            JavaGlobalModel globalModel, ModuleDelta delta, IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'DeltaRefreshJob' must not be null";
        assert addedOrChangedSourceFileProcessor != null : "Parameter 'addedOrChangedSourceFileProcessor' of method 'DeltaRefreshJob' must not be null";
        assert globalModel != null : "Parameter 'globalModel' of method 'DeltaRefreshJob' must not be null";
        assert delta != null : "Parameter 'softwareSystem' of method 'DeltaRefreshJob' must not be null";

        m_workerContext = workerContext;
        m_delta = delta;
        m_moduleModel = new JavaModuleModel(globalModel, (JavaModule) delta.getModule(), addedOrChangedSourceFileProcessor, listener);
        m_filePathListener = listener;
    }

    /**
     * The listener, when present, is told about the deletion before `remove` is called on the file
     * path.
     */
    private void deleteFile(JavaFile file)
    {
        assert file != null : "Parameter 'file' of method 'deleteFile' must not be null";

        if (m_filePathListener != null)
        {
            m_filePathListener.filePathDeleted(m_moduleModel.getModule(), file);
        }
        file.remove();
    }

    /**
     * Class files are accepted under any root. Java, Groovy, Kotlin, AspectJ and Scala files are
     * accepted only under a JavaSourceRootDirectoryPath; otherwise an error is logged and the file
     * is neither queued nor counted.
     */
    private void addToFilesToBeParsed(RootDirectoryPath root, JavaFileType fileType, TFile file)
    {
        assert root != null : "Parameter 'root' of method 'addToFilesToBeParsed' must not be null";
        assert fileType != null : "Parameter 'fileType' of method 'addToFilesToBeParsed' must not be null";
        assert file != null : "Parameter 'file' of method 'addToFilesToBeParsed' must not be null";

        switch (fileType)
        {
        case CLASS_FILE:
            List<TFile> classFiles = m_rootDirectoryPathToClassFilesToParse.get(root);
            if (classFiles == null)
            {
                classFiles = new ArrayList<>();
                m_rootDirectoryPathToClassFilesToParse.put(root, classFiles);
            }
            classFiles.add(file);

            ++m_numberOfClassFilesToParse;
            break;
        case JAVA_FILE:
        case GROOVY_FILE:
        case KOTLIN_FILE:
        case ASPECTJ_FILE:
        case SCALA_FILE:
            List<TFile> sourceFiles = m_sourceRootDirectoryPathToSourceFilesToParse.get(root);
            // The instanceof check runs only when no list exists for the root yet. Lists are
            // created only for JavaSourceRootDirectoryPath keys, so a list that is found already
            // implies a source root.
            if (sourceFiles == null)
            {
                if (root instanceof JavaSourceRootDirectoryPath)
                {
                    sourceFiles = new ArrayList<>();
                    m_sourceRootDirectoryPathToSourceFilesToParse.put((JavaSourceRootDirectoryPath) root, sourceFiles);
                }
                else
                {
                    LOGGER.error(
                            "Ignore '" + file.getAbsolutePath() + "' [" + fileType
                                    + "] to be reparsed underneath unexpected root directory '" + root.getAbsolutePath() + "' [" + root.getClass().getName()
                                    + "]");
                }
            }

            if (sourceFiles != null)
            {
                sourceFiles.add(file);
                ++m_numberOfSourceFilesToParse;
            }
            break;
        default:
            assert false : "Unhandled file type: " + fileType + " - " + file;
        }
    }

    /**
     * Cancellation is checked on entry, before each root and before each file.
     * `finishClassFileParsing` still runs after a cancel inside the loops, but not when the job
     * was cancelled on entry or nothing was queued.
     */
    private void parseClassFiles()
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        if (m_numberOfClassFilesToParse > 0)
        {
            // For example, two class files under one root and one under another give a block of 3,
            // and each parsed file completes one item.
            m_workerContext.beginBlockOfWork(m_numberOfClassFilesToParse);
            for (Map.Entry<RootDirectoryPath, List<TFile>> nextEntry : m_rootDirectoryPathToClassFilesToParse.entrySet())
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    break;
                }

                RootDirectoryPath nextRootDirectoryPath = nextEntry.getKey();

                for (TFile nextClassFile : nextEntry.getValue())
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        break;
                    }

                    m_moduleModel.getClassFileParser().parse(nextRootDirectoryPath, nextClassFile, m_filePathListener);
                    m_workerContext.workItemCompleted();
                }
            }

            m_moduleModel.finishClassFileParsing();
        }
    }

    /**
     * The file type is derived again from the name, because the queue only holds TFiles. No
     * finishing call follows the source parsing.
     */
    private void parseSourceFiles()
    {
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        if (m_numberOfSourceFilesToParse > 0)
        {
            m_workerContext.beginBlockOfWork(m_numberOfSourceFilesToParse);
            for (Map.Entry<JavaSourceRootDirectoryPath, List<TFile>> nextEntry : m_sourceRootDirectoryPathToSourceFilesToParse.entrySet())
            {
                if (m_workerContext.hasBeenCanceled())
                {
                    break;
                }

                JavaSourceRootDirectoryPath nextRootDirectoryPath = nextEntry.getKey();

                for (TFile nextSourceFile : nextEntry.getValue())
                {
                    if (m_workerContext.hasBeenCanceled())
                    {
                        break;
                    }

                    // A name that yields no type is not parsed, but it is still marked completed
                    // so progress stays in step with the block size.
                    JavaFileType fileType = JavaFileType.determine(nextSourceFile.getName());
                    if (fileType != null)
                    {
                        switch (fileType)
                        {
                        case JAVA_FILE:
                            m_moduleModel.getJavaFileParser().parse(nextRootDirectoryPath, nextSourceFile);
                            break;
                        case GROOVY_FILE:
                            m_moduleModel.getGroovyFileProcessor().process(nextRootDirectoryPath, nextSourceFile);
                            break;
                        case KOTLIN_FILE:
                            m_moduleModel.getKotlinFileParser().parse(nextRootDirectoryPath, nextSourceFile);
                            break;
                        case ASPECTJ_FILE:
                            m_moduleModel.getAspectJFileProcessor().process(nextRootDirectoryPath, nextSourceFile);
                            break;
                        case SCALA_FILE:
                            m_moduleModel.getScaleFileProcessor().process(nextRootDirectoryPath, nextSourceFile);
                            break;
                        case CLASS_FILE:
                            assert false : "Unexpected file type: " + nextSourceFile.getAbsolutePath();
                            break;
                        default:
                            assert false : "Uhandled file type: " + fileType;
                        }
                    }

                    m_workerContext.workItemCompleted();
                }
            }
        }
    }

    /**
     * Rebuilds each affected unit from its files. Issues are cleared on every named element inside
     * it, and each type is either dropped or marked for reparse depending on whether it still has
     * class files. All remaining class files and source files are then queued and their model
     * paths deleted, and the unit itself is removed.
     */
    private void processAffectedInternalCompilationUnits()
    {
        if (!m_affectedInternalCompilationUnits.isEmpty())
        {
            m_workerContext.working("Process affected internal compilation units", true);

            for (JavaInternalCompilationUnit nextInternalCompilationUnit : m_affectedInternalCompilationUnits)
            {
                // Issues are cleared before the type loop, so this runs while every child is still
                // attached to the unit.
                nextInternalCompilationUnit.getChildrenRecursively(NamedElement.class).forEach(c -> c.removeIssues());

                for (IJavaType nextType : nextInternalCompilationUnit.getChildrenRecursively(IJavaType.class))
                {
                    NamedElement nextNamedElement = nextType.getNamedElement();

                    List<JavaClassFile> nextClassFiles = nextNamedElement.getChildren(JavaClassFile.class);

                    if (nextNamedElement instanceof JavaType)
                    {
                        JavaType nextJavaType = (JavaType) nextNamedElement;
                        if (nextClassFiles.isEmpty())
                        {
                            //This type was deleted previously => It was removed from model
                            m_moduleModel.removedFromInternalCompilationUnit(nextJavaType);
                        }
                        else
                        {
                            m_moduleModel.setNeedsReparse(nextJavaType);
                        }
                    }
                    else if (nextNamedElement instanceof JavaSyntheticType)
                    {
                        if (nextClassFiles.isEmpty())
                        {
                            nextNamedElement.remove();
                        }
                    }
                    else
                    {
                        assert false : "Unhandled Java type: " + nextType;
                    }

                    // Each file's TFile is taken and queued before `deleteFile` detaches its model
                    // path, so parsing recreates it.
                    for (JavaClassFile nextClassFile : nextClassFiles)
                    {
                        RootDirectoryPath root = nextClassFile.getBaseDirectory();
                        assert root != null : "'root' of method 'processDeleted' must not be null";

                        addToFilesToBeParsed(root, JavaFileType.CLASS_FILE, nextClassFile.getFile());
                        deleteFile(nextClassFile);
                    }
                }

                for (JavaSourceFile nextSourceFile : nextInternalCompilationUnit.getChildren(JavaSourceFile.class))
                {
                    // The cast requires every source file of an internal compilation unit to sit
                    // under a source root.
                    JavaSourceRootDirectoryPath sourceRoot = (JavaSourceRootDirectoryPath) nextSourceFile.getBaseDirectory();
                    assert sourceRoot != null : "'sourceRoot' of method 'processAffectedInternalCompilationUnits' must not be null";

                    JavaFileType fileType = JavaFileType.determine(nextSourceFile.getName());
                    assert fileType != null : "'fileType' of " + nextSourceFile.getName() + " in method 'processAffectedInternalCompilationUnits' must not be null";
                    assert fileType != JavaFileType.CLASS_FILE : "Unexpected file type: " + nextSourceFile.getAbsolutePath();

                    addToFilesToBeParsed(sourceRoot, fileType, nextSourceFile.getFile());
                    deleteFile(nextSourceFile);
                }

                // Runs last, after all the unit's files have been queued and deleted.
                nextInternalCompilationUnit.remove();
            }

            // Cleared so that a later call does not tear the same units down again.
            m_affectedInternalCompilationUnits.clear();
        }
    }

    /**
     * Removes each collected file from the model and records its enclosing internal compilation
     * unit as affected. The unit itself is handled later by
     * `processAffectedInternalCompilationUnits`.
     */
    private void processDeleted()
    {
        if (!m_deletedFiles.isEmpty())
        {
            //Sort that most inner compilation units are processed first. Otherwise, we might process outer external compilation unit first, which leads to deletion of inner one.
            Collections.sort(m_deletedFiles, new Comparator<JavaFile>()
            {
                @Override
                public int compare(JavaFile f1, JavaFile f2)
                {
                    assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                    assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";

                    // Longer names sort first. For names of length 12 and 5 this returns 5 - 12 =
                    // -7, so the 12-character name comes first. Collections.sort is stable, so
                    // names of equal length keep their visiting order.
                    return f2.getName().length() - f1.getName().length();
                }
            });

            for (JavaFile nextFile : m_deletedFiles)
            {
                assert nextFile.isValid() : "'nextFile' of method 'processDeleted' must be valid: " + FileUtility.getIdentifyingPath(nextFile.getFile());

                JavaInternalCompilationUnit nextInternalCompilationUnit = nextFile.getParent(JavaInternalCompilationUnit.class);
                if (nextInternalCompilationUnit != null)
                {
                    m_affectedInternalCompilationUnits.add(nextInternalCompilationUnit);
                }
                // Issues are removed before `deleteFile`, while the file path is still attached.
                nextFile.removeIssues();
                deleteFile(nextFile);
            }
        }
    }

    /**
     * Only records the file; removal is deferred to `processDeleted` so that all deletions can be
     * sorted together first.
     */
    @Override
    public void deleted(ModuleDelta delta, FilePath filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'deleted' must not be null";
        assert filePath instanceof JavaFile : "Unexpected class in method 'deleted': " + filePath;

        if (filePath.isValid())
        {
            m_deletedFiles.add((JavaFile) filePath);
        }
        else
        {
            //Can happen that File is not part of the model because an internal compilation unit which contains the File path was deleted.
            LOGGER.warn("The file path to be deleted is already invalid: " + filePath);
        }
    }

    /**
     * A file inside an internal compilation unit marks the whole unit for a rebuild instead of
     * being reparsed alone. Any other file is queued under its base directory and its model path
     * is deleted, so parsing creates it anew. Paths that are already invalid are only logged.
     */
    @Override
    public void modified(ModuleDelta delta, FilePath filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'modified' must not be null";
        assert filePath instanceof JavaFile : "Unexpected class in method 'modified': " + filePath;

        if (filePath.isValid())
        {
            filePath.removeIssues();

            JavaInternalCompilationUnit internalCompilationUnit = filePath.getParent(JavaInternalCompilationUnit.class);
            if (internalCompilationUnit != null)
            {
                m_affectedInternalCompilationUnits.add(internalCompilationUnit);
            }
            else
            {
                // The cast requires the base directory of every modified Java file to be a
                // RootDirectoryPath.
                RootDirectoryPath root = (RootDirectoryPath) filePath.getBaseDirectory();
                assert root != null : "'root' of method 'modified' must not be null";
                addToFilesToBeParsed(root, (JavaFileType) filePath.getFileType(), filePath.getFile());
                deleteFile((JavaFile) filePath);
            }
        }
        else
        {
            LOGGER.warn("The file path to be modified is already invalid: " + filePath);
        }
    }

    /**
     * Only queues the file; the cast requires every added file type to be a JavaFileType.
     */
    @Override
    public void added(RootDirectoryPath root, IFileType fileType, TFile file)
    {
        assert root != null : "Parameter 'root' of method 'added' must not be null";
        assert fileType != null : "Parameter 'fileType' of method 'added' must not be null";
        assert file != null : "Parameter 'file' of method 'added' must not be null";

        addToFilesToBeParsed(root, (JavaFileType) fileType, file);
    }

    /**
     * Deletions are visited and processed before modified and added files are visited. This way
     * the units hit by deletions and by modifications are collected in one set and torn down once
     * before any parsing. Class files are parsed before source files, and every step is ended even
     * after a cancel, so the three declared steps always complete.
     */
    public void start()
    {
        m_workerContext.setNumberOfSteps(3);

        m_delta.visitDeleted(this);
        processDeleted();

        m_delta.visitModified(this);
        m_delta.visitAdded(this);

        processAffectedInternalCompilationUnits();

        m_workerContext.endStep();

        parseClassFiles();
        m_workerContext.endStep();

        parseSourceFiles();
        m_workerContext.endStep();
    }
}
