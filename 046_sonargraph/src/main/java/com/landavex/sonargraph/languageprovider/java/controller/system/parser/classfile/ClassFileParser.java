/*
 * Reads one compiled class file at a time with ASM and turns it into model elements: the type, its
 * fields and methods, its class file node and a compilation unit. parse() opens the file and lets
 * ClassReader drive the visit callbacks in ASM's fixed order: visit first, then source, outer
 * class, annotations, permitted subclasses and inner classes, then fields and methods. All
 * per-file state sits in instance fields that the callbacks fill in and the shared field, method
 * and annotation visitors read back through IClassFileParserContext. parse() resets that state in
 * its finally block, so one instance must parse files one after another and never in parallel.
 * Dependencies are not resolved here: each one becomes a processor handed to the global model, and
 * duplicate, misplaced and unparseable files become deferred issues.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyToTypeProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaModuleModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.InternalTypeCreationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.NonInlineDependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticsHelper;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.element.ClassFileDuplicate;
import com.landavex.sonargraph.languageprovider.java.model.element.ClassFileMisplaced;
import com.landavex.sonargraph.languageprovider.java.model.element.ClassFileUnparseable;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaDirectoryFragment;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.KotlinFunction;
import com.landavex.sonargraph.languageprovider.java.model.programming.KotlinGhostProxy;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.ModuleVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;
import org.objectweb.asm.signature.SignatureReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as both the ASM visitor and the context object, so the helper visitors built in the
 * constructor always see whatever type, field or method this parser is currently on.
 */
public final class ClassFileParser extends ClassVisitor implements IClassFileParserContext
{
    private static final String PACKAGE_INFO = "package-info";
    private static final Logger LOGGER = LoggerFactory.getLogger(ClassFileParser.class);
    private static final String ASM_UNSUPPORTED_VERSION_PREFIX = "Unsupported class file ";
    /**
     * Finds the first run of digits in the text that follows ASM's unsupported-version prefix,
     * which getUnsupportedVersionMessage treats as the class file major version.
     */
    private static final Pattern FIRST_NUMBER = Pattern.compile("\\d+");
    private static final int CLASS_FILE_MAJOR_VERSION_JAVA_1_1 = 45;
    private static final int CLASS_FILE_MAJOR_VERSION_JAVA_9 = 53;
    /**
     * Major version minus this offset gives the Java release, for example 52 - 44 = 8 and 61 - 44
     * = 17.
     */
    private static final int CLASS_FILE_MAJOR_VERSION_TO_JAVA_VERSION_OFFSET = 44;
    private static final String PACKAGE_INFO_JAVA = "package-info.java";
    private static final String KOTLIN_METADATA_ANNOTATION = "Lkotlin/Metadata;";

    /**
     * The three helper visitors are created once and reused for every field, method and annotation
     * of every file, so they must take all their context from this parser.
     */
    private final FieldVisitorImpl m_fieldVisitor;
    private final MethodVisitorImpl m_methodVisitor;
    private final AnnotationVisitorImpl m_annotationVisitor;
    private final IJavaGlobalModel m_globalModel;
    private final IJavaModuleModel m_moduleModel;

    /**
     * Per-file state from here through m_currentSize is set while one file is parsed and cleared
     * in parse()'s finally block.
     */
    private RootDirectoryPath m_currentRootDirectory;
    private TFile m_currentFile;
    private IFilePathListener m_filePathListener;
    private String m_currentFqTypeName; //As defined by the class file
    private JavaClassFile m_currentClassFile;
    /**
     * The element that new dependency processors use as their source; it moves from the type to
     * each field or method as ASM visits them.
     */
    private JavaElement m_currentElement;
    private InternalTypeCreationResult m_typeCreationResult;
    /**
     * Stays null when the type turned out to be a duplicate, and every later callback checks this
     * to skip the rest of the file.
     */
    private JavaType m_currentType;
    private JavaField m_currentField;
    private JavaMethod m_currentMethod;
    private String m_currentSourceName;
    /**
     * Counts the non-synthetic type, fields and methods plus any other increments from the helper
     * visitors; it is written to the class file size after the visit.
     */
    private int m_currentSize;
    /**
     * Read by incrementSize so that nothing counted while inside a synthetic method adds to the
     * size.
     */
    private boolean m_currentMethodIsSynthetic;
    private boolean m_currentTypeIsPotentiallyAnonymous;
    private boolean m_firstInstructionLineNumberOfPotentiallyAnonymousTypeAdded;
    /**
     * Not cleared in the finally block, so the unsupported-version warning is logged at most once
     * per parser instance, not once per file.
     */
    private boolean m_unsupportedVersionReported;

    public ClassFileParser(IJavaGlobalModel javaProgrammingModel, IJavaModuleModel moduleModel)
    {
        // Targets the ASM9 API level, which supports the callbacks overridden here, including
        // visitPermittedSubclass.
        super(Opcodes.ASM9);
        assert javaProgrammingModel != null : "Parameter 'javaProgrammingModel' of method 'ClassFileParser' must not be null";
        assert moduleModel != null : "Parameter 'moduleModel' of method 'ClassFileParser' must not be null";

        m_globalModel = javaProgrammingModel;
        m_moduleModel = moduleModel;

        m_fieldVisitor = new FieldVisitorImpl(this);
        m_methodVisitor = new MethodVisitorImpl(this);
        // The annotation visitor starts in the TYPE context, but visitAnnotation and
        // visitTypeAnnotation set the context again on every call.
        m_annotationVisitor = new AnnotationVisitorImpl(this, JavaDependencyContext.TYPE);
    }

    /**
     * Puts a type and its member tree back into the unparsed state before its class file is read
     * again: dependencies removed, line numbers set to -1, flags reset except KEEP-related ones,
     * and EXTERNAL added. With reset true, each field, method and Kotlin function also gets
     * DEFINITION_NOT_FOUND_IN_REPARSE; visitField and visitMethod clear it when the member shows
     * up again, and performRemovalCheck removes those that never do.
     */
    private static class InitializationVisitor extends NamedElementVisitor
            implements JavaField.IVisitor, JavaMethod.IVisitor, KotlinFunction.IVisitor, JavaType.IVisitor, KotlinGhostProxy.IVisitor
    {
        private final List<KotlinGhostProxy> m_proxiesToDelete = new ArrayList<>();
        private final boolean m_reset;
        /**
         * Makes only the outermost type visited get reset; any JavaType met below it is ignored
         * along with its subtree.
         */
        private boolean m_nested = false;

        private InitializationVisitor(boolean reset)
        {
            m_reset = reset;
        }

        @Override
        public void visitJavaType(JavaType element)
        {
            assert element != null : "Parameter 'element' of method 'visitJavaType' must not be null";
            if (!m_nested)
            {
                m_nested = true;
                // Marks the type CLASS and EXTERNAL until its class file is parsed; visit()
                // removes both flags once the file is actually read.
                element.removeOutgoingDependencies(false);
                element.setLineNumber(-1);
                element.resetFlagsExceptKeep();
                element.addFlag(JavaElementFlag.CLASS);

                element.addFlag(JavaElementFlag.EXTERNAL);
                visitChildrenOf(element);

                // Ghost proxies are only collected during the children walk and removed
                // afterwards, so the children being visited are not changed during the walk.
                m_proxiesToDelete.forEach(p -> p.remove());

            }
        }

        @Override
        public void visitKotlinGhostProxy(KotlinGhostProxy element)
        {
            assert element != null : "Parameter 'element' of method 'visitKotlinGhostProxy' must not be null";
            m_proxiesToDelete.add(element);
        }

        @Override
        public void visitKotlinFunction(KotlinFunction element)
        {
            assert element != null : "Parameter 'element' of method 'visitKotlinFunction' must not be null";

            // Unlike fields and methods, Kotlin functions get no EXTERNAL flag and their children
            // are not visited.
            element.removeOutgoingDependencies(false);
            element.setLineNumber(-1);
            element.resetFlagsExceptKeep();

            if (m_reset)
            {
                //For the reparse
                element.addFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            }

        }

        @Override
        public void visitJavaMethod(JavaMethod element)
        {
            assert element != null : "Parameter 'element' of method 'visitJavaMethod' must not be null";
            element.removeOutgoingDependencies(false);
            element.setLineNumber(-1);
            // The parameter count is taken again from the stored descriptor, for example 2 for
            // "(ILjava/lang/String;)V", since visitMethod may have set a count with
            // enum-constructor parameters left out.
            element.setNumberOfParameters(Type.getArgumentTypes(element.getMethodDescriptor()).length);
            element.resetFlagsExceptKeep();

            element.addFlag(JavaElementFlag.EXTERNAL);

            if (m_reset)
            {
                //For the reparse
                element.addFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            }
            visitChildrenOf(element);

        }

        @Override
        public void visitJavaField(JavaField element)
        {
            assert element != null : "Parameter 'element' of method 'visitJavaField' must not be null";

            element.removeOutgoingDependencies(false);
            element.setLineNumber(-1);
            element.resetFlagsExceptKeep();

            element.addFlag(JavaElementFlag.EXTERNAL);
            if (m_reset)
            {
                //For the reparse
                element.addFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            }
            visitChildrenOf(element);
        }
    }

    /**
     * Entry point used before a type's class file is parsed; reset true means the type existed
     * before, so members not found again can be detected and removed.
     */
    public static void initializeAsUnparsed(JavaType type, boolean reset)
    {
        assert type != null : "Parameter 'type' of method 'initializeAsUnparsed' must not be null";
        type.accept(new InitializationVisitor(reset));
    }

    /**
     * Sets up a method created from a reference before its owning class file has been parsed.
     * NOT_DEFINED_IN_ENCLOSING_TYPE keeps performRemovalCheck from removing it; visitMethod clears
     * the flag once the method is really found.
     */
    public static void initializeNewlyCreatedMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'initializeNewlyCreatedMethod' must not be null";
        method.setLineNumber(-1);

        //External until the corresponding class file is parsed
        method.addFlag(JavaElementFlag.EXTERNAL);

        //For ignore removal as long the element not reparsed
        method.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
        method.setNumberOfParameters(Type.getArgumentTypes(method.getMethodDescriptor()).length);
    }

    /**
     * Field counterpart of initializeNewlyCreatedMethod; the flags are cleared in visitField when
     * the field appears in its class file.
     */
    public static void initializeNewlyCreatedField(JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'initializeNewlyCreatedField' must not be null";

        field.setLineNumber(-1);

        //External until the corresponding class file is parsed
        field.addFlag(JavaElementFlag.EXTERNAL);

        //For ignore removal as long the element not reparsed
        field.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);

    }

    /**
     * Runs for every member of the type after the visit. A member still flagged
     * DEFINITION_NOT_FOUND_IN_REPARSE was not in the new class file: it loses that flag and
     * INLINEABLE, and it is queued for removal unless it is a placeholder
     * (NOT_DEFINED_IN_ENCLOSING_TYPE) or flagged KEEP. For example, a method deleted from the
     * source and still flagged after reparse is removed, but a method created only because other
     * code refers to it stays.
     */
    private void performRemovalCheck(JavaMember member)
    {
        assert member != null : "Parameter 'member' of method 'performRemovalCheck' must not be null";
        final boolean definitionNotFoundInReparse = member.hasFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);

        if (definitionNotFoundInReparse)
        {
            member.removeFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            member.removeFlag(JavaElementFlag.INLINEABLE);
        }

        //Members not found again are removed unless they are placeholders or marked KEEP
        if (definitionNotFoundInReparse && !member.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE)
                && !member.hasFlag(JavaElementFlag.KEEP))
        {
            m_globalModel.addRemovedMember(member);
        }
    }

    /**
     * Parses one class file below rootDirectory. The listener may be null. Any Throwable, from a
     * bad file to an unsupported version, is caught and recorded as an unparseable-file issue
     * instead of being thrown.
     */
    public void parse(RootDirectoryPath rootDirectory, TFile classFile, IFilePathListener listener)
    {
        assert rootDirectory != null : "Parameter 'rootDirectory' of method 'parse' must not be null";
        assert classFile != null : "Parameter 'classFile' of method 'parse' must not be null";

        m_currentRootDirectory = rootDirectory;
        m_currentFile = classFile;
        m_filePathListener = listener;
        try (InputStream classFileStream = new BufferedInputStream(new TFileInputStream(classFile)))
        {
            final ClassReader cr = new ClassReader(classFileStream);
            // SKIP_FRAMES avoids decoding stack map frames, which the model does not use.
            cr.accept(this, ClassReader.SKIP_FRAMES);

            // A null type here means visit() found a duplicate and returned early, so the else
            // branch reports it instead.
            if (m_currentType != null)
            {
                m_currentType.getChildren(JavaMember.class).forEach((m) -> performRemovalCheck(m));

                m_currentClassFile.setSize(m_currentSize);
                String sourceName = null;
                // The SourceFile attribute may hold a path; it is normalised and cut to its last
                // segment, so "a\\b\\Foo.java" becomes "Foo.java".
                if (m_currentSourceName != null && m_currentSourceName.length() > 0)
                {
                    sourceName = FileUtility.convertPathToUniversalForm(m_currentSourceName);

                    final int pos = sourceName.lastIndexOf('/');
                    if (pos != -1)
                    {
                        sourceName = sourceName.substring(pos + 1);
                    }

                    final JavaFileType fileType = JavaFileType.determine(sourceName);
                    // A name with no known Java or Kotlin extension is dropped and replaced by the
                    // fallback below; package-info.java is dropped without a warning.
                    if (fileType == null)
                    {
                        if (!PACKAGE_INFO_JAVA.equalsIgnoreCase(sourceName))
                        {
                            LOGGER.warn("Not a valid source name '" + sourceName + "' in class file:" + classFile.getAbsolutePath());
                        }
                        sourceName = null;
                    }
                }

                if (sourceName == null)
                {
                    // Fallback when the file has no usable source name: main type name plus the
                    // default Kotlin or Java extension, chosen by the KOTLIN_TYPE flag that
                    // visitAnnotation may have set.
                    sourceName = JavaNameUtility.getMainTypeName(m_currentType.getFqName())
                            + (m_currentType.hasFlag(JavaElementFlag.KOTLIN_TYPE) ? JavaFileType.KOTLIN_FILE.getDefaultExtension()
                                    : JavaFileType.JAVA_FILE.getDefaultExtension());
                }
                final String packageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(m_currentType.getFqName());
                final String relSourcePath = JavaNameUtility.getRelativePath(packageName, sourceName);
                m_moduleModel.finishClassFileParsing(m_currentType, relSourcePath);

                // The compilation unit is created under the type's namespace fragment if it has
                // one, otherwise under the root directory, and the type is then moved into it.
                NamedElement inParent = m_currentType.getParent(NamespaceFragment.class);
                if (inParent == null)
                {
                    inParent = m_currentType.getParent(RootDirectoryPath.class);
                }
                final JavaInternalCompilationUnit internalCompilationUnit = m_globalModel.getOrCreateInternalCompilationUnit(inParent, relSourcePath,
                        sourceName);
                m_currentType.changeParent(internalCompilationUnit, true);

                // The package is derived again from the file's location relative to the root; a
                // mismatch, such as package a.b stored under x/y, adds a ClassFileMisplaced issue,
                // but the type is still kept.
                final String packageNameFromRelClassFilePath = JavaNameUtility
                        .getPackageNameFromRelativeFilePath(FileUtility.calculateRelativePath(classFile, rootDirectory.getFile()));

                if (!packageName.equals(packageNameFromRelClassFilePath))
                {
                    final ClassFileMisplaced issue = new ClassFileMisplaced(m_currentClassFile, "Expected in sub-directory '"
                            + JavaNameUtility.getRelativeDirectoryPathFromPackageName(packageName) + "' but found in '"
                            + JavaNameUtility.getRelativeDirectoryPathFromPackageName(packageNameFromRelClassFilePath) + "'");
                    m_globalModel.addDeferredIssue(issue);
                }
            }
            else
            {
                final JavaType type = m_typeCreationResult.getType();
                final StringBuilder description = new StringBuilder();
                description.append("Ignoring Java class file '").append(m_currentClassFile.getAbsolutePath())
                        .append("'. Java class file for fully qualified name '").append(type.getFqName()).append("' already added");
                // The message names the class file that was added first when the existing type has
                // one; the duplicate's class file node was already attached to that type in
                // visit().
                final JavaClassFile primaryClassFile = type.getFirstChild(JavaClassFile.class);
                if (primaryClassFile != null)
                {
                    description.append(" from '").append(primaryClassFile.getAbsolutePath()).append("'");
                }
                description.append(".");
                final ClassFileDuplicate issue = new ClassFileDuplicate(m_currentClassFile, description.toString());
                m_globalModel.addDeferredIssue(issue);
            }
        }
        catch (final Throwable t)
        {
            // The file could not be read as a type, so its class file node is attached to the
            // directory fragment of the file's parent folder, which is found or created relative
            // to the root.
            final String relPath = FileUtility.calculateRelativePath(m_currentFile.getParentFile(), m_currentRootDirectory.getDirectoryFile());
            final IDirectoryPath directoryPath = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_globalModel.getModelServiceProvider(),
                    m_currentRootDirectory, relPath, new DirectoryFragment.IDirectoryFragmentCreator()
                    {
                        @Override
                        public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                        {
                            return new JavaDirectoryFragment(msp, parent, name);
                        }

                    });
            m_currentClassFile = new JavaClassFile(directoryPath.getNamedElement(), m_currentFile, m_currentRootDirectory);
            directoryPath.getNamedElement().addChild(m_currentClassFile);

            // ASM's unsupported-version error gets a readable message; any other failure is
            // reported using ExceptionUtility.collectLast of the exception.
            final String unsupportedVersionMessage = getUnsupportedVersionMessage(t);
            if (unsupportedVersionMessage != null && !m_unsupportedVersionReported)
            {
                m_unsupportedVersionReported = true;
                LOGGER.warn("Module '" + m_moduleModel.getModule().getName() + "': " + unsupportedVersionMessage + " First occurrence: "
                        + classFile.getAbsolutePath());
            }

            final ClassFileUnparseable issue = new ClassFileUnparseable(m_currentClassFile,
                    unsupportedVersionMessage != null ? unsupportedVersionMessage : ExceptionUtility.collectLast(t));
            m_globalModel.addDeferredIssue(issue);
            if (m_filePathListener != null)
            {
                m_filePathListener.filePathCreated(m_moduleModel.getModule(), m_currentClassFile);
            }
        }
        finally
        {
            // Clears all per-file state even after a failure, so the next parse() call starts
            // fresh; m_unsupportedVersionReported is left as it is on purpose.
            m_currentRootDirectory = null;
            m_filePathListener = null;
            m_currentElement = null;
            m_typeCreationResult = null;
            m_currentType = null;
            m_currentField = null;
            m_currentMethod = null;
            m_currentTypeIsPotentiallyAnonymous = false;
            m_firstInstructionLineNumberOfPotentiallyAnonymousTypeAdded = false;
            m_currentMethodIsSynthetic = false;
            m_currentFile = null;
            m_currentClassFile = null;
            m_currentSourceName = null;
            m_currentSize = 0;
        }
    }

    /**
     * ASM passes the minor version in the upper 16 bits and the major version in the lower 16, so
     * masking with 0xFFFF keeps the major version, for example 52 gives "1.8".
     */
    private void setJdkVersion(int version)
    {
        assert m_currentType != null : "'m_currentJavaType' of method 'setJdkVersion' must not be null";

        final String javaVersion = getJavaVersion(version & 0xFFFF);
        if (javaVersion == null)
        {
            LOGGER.warn("Unknown version: " + version + " [" + (version & 0xFFFF) + "]");
            m_currentClassFile.setJdkVersion("Unknown");
        }
        else
        {
            m_currentClassFile.setJdkVersion(javaVersion);
        }
    }

    /**
     * Maps a class file major version to a Java release string: 53 and above become a plain number
     * (55 gives "11"), 45 to 52 become "1.x" (50 gives "1.6"), and anything lower gives null.
     */
    static String getJavaVersion(int classFileMajorVersion)
    {
        if (classFileMajorVersion >= CLASS_FILE_MAJOR_VERSION_JAVA_9)
        {
            return String.valueOf(classFileMajorVersion - CLASS_FILE_MAJOR_VERSION_TO_JAVA_VERSION_OFFSET);
        }
        if (classFileMajorVersion >= CLASS_FILE_MAJOR_VERSION_JAVA_1_1)
        {
            return "1." + (classFileMajorVersion - CLASS_FILE_MAJOR_VERSION_TO_JAVA_VERSION_OFFSET);
        }
        return null;
    }

    /**
     * Returns a readable message only for an IllegalArgumentException whose message starts with
     * ASM's unsupported-class-file prefix, and null for anything else. With a trailing "major
     * version 65", the first number 65 maps to Java 21. If no number is found or it maps to null,
     * the raw message goes into a generic text.
     */
    static String getUnsupportedVersionMessage(Throwable t)
    {
        if (t instanceof IllegalArgumentException && t.getMessage() != null && t.getMessage().startsWith(ASM_UNSUPPORTED_VERSION_PREFIX))
        {
            final Matcher matcher = FIRST_NUMBER.matcher(t.getMessage().substring(ASM_UNSUPPORTED_VERSION_PREFIX.length()));
            final String javaVersion = matcher.find() ? getJavaVersion(Integer.parseInt(matcher.group())) : null;
            return (javaVersion == null)
                    ? "Class file version not supported by this version of Sonargraph (" + t.getMessage() + ")."
                    : "Class files compiled for Java " + javaVersion + " (class file version " + matcher.group()
                            + ") are not supported by this version of Sonargraph.";
        }
        return null;
    }

    /**
     * For enum constructors the first two descriptor arguments are dropped, so
     * "(Ljava/lang/String;I)V" gives no arguments. This relies on every enum <init> descriptor
     * having those two leading parameters.
     */
    private Type[] getNonSyntheticArgumentTypes(String methodName, String desc)
    {
        assert methodName != null : "Parameter 'methodName' of method 'getNonSyntheticArgumentTypes' must not be null";
        assert desc != null && desc.length() > 0 : "Parameter 'desc' of method 'getNonSyntheticArgumentTypes' must not be empty";
        assert m_currentType != null : "'m_CurrentJavaType' of method 'getNonSyntheticArgumentTypes' must not be null";

        if (m_currentType.hasFlag(JavaElementFlag.ENUM) && methodName.equals("<init>"))
        {
            // Skip first two parameters of enum constructors, they are only added by the Java compiler
            final List<Type> argumentTypes = new ArrayList<>(Arrays.asList(Type.getArgumentTypes(desc)));
            // Name and ordinal value of enum must always be first parameters of enum constructor
            argumentTypes.remove(0);
            argumentTypes.remove(0);

            return argumentTypes.toArray(new Type[argumentTypes.size()]);
        }
        return Type.getArgumentTypes(desc);
    }

    //---- Start of ClassVisitor ----------------------------------
    @Override
    public void visit(int version, int accessFlags, String name, String signature, String superName, String[] interfaces)
    {
        // ASM gives internal names such as "a/b/C$1"; the dotted form decides whether the type may
        // be anonymous and is compared with outer and inner class names later.
        m_currentFqTypeName = convertToFqName(name);
        m_currentTypeIsPotentiallyAnonymous = JavaNameUtility.isPotentialAnonymousType(m_currentFqTypeName);

        m_typeCreationResult = m_globalModel.addInternalType(m_moduleModel.getModule(), m_currentRootDirectory, m_moduleModel.getTypesToBeReparsed(),
                m_currentFqTypeName, signature);

        // The class file node is created and reported to the listener before the duplicate check,
        // so a duplicate file still appears in the model next to the type added first.
        m_currentClassFile = new JavaClassFile(m_typeCreationResult.getType(), m_currentFile, m_currentRootDirectory);

        m_typeCreationResult.getType().addChild(m_currentClassFile);

        if (m_filePathListener != null)
        {
            m_filePathListener.filePathCreated(m_moduleModel.getModule(), m_currentClassFile);
        }

        if (m_typeCreationResult.isDuplicate())
        {
            return;
        }

        m_currentType = m_typeCreationResult.getType();
        m_currentElement = m_currentType;

        // A synthetic type is registered as such and not counted in the size; package-info types
        // are never treated as synthetic, even with the synthetic access flag set.
        if (SyntheticsHelper.isSynthetic(accessFlags) && !m_currentFile.getName().contains(PACKAGE_INFO))
        {
            m_globalModel.addSyntheticType(m_currentType);
        }
        else
        {
            incrementSize();
        }

        setJdkVersion(version);

        // Clears the placeholder flags set by InitializationVisitor before the real access flags
        // are applied.
        m_currentType.removeFlag(JavaElementFlag.EXTERNAL);
        m_currentType.removeFlag(JavaElementFlag.CLASS);

        AsmAccessFlagMapper.setElementFlags(accessFlags, m_currentElement);
        if (m_currentFile.getName().contains(PACKAGE_INFO))
        {
            //Package info types never keep the synthetic flag
            m_currentType.removeFlag(JavaElementFlag.SYNTHETIC);
        }

        // superName is null for java.lang.Object and module-info, so no EXTENDS dependency is
        // created for them.
        if (superName != null && superName.length() > 0)
        {
            final String convertedFqName = convertToFqName(superName);
            if (!m_globalModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.EXTENDS, convertedFqName))
            {
                m_globalModel.addDependencyProcessor(
                        new DependencyToTypeProcessor(getCurrentJavaElement(), -1, null, JavaDependencyType.EXTENDS, m_moduleModel.getModule(), convertedFqName));
            }
        }

        if (interfaces != null && interfaces.length > 0)
        {
            for (final String nextInterface : interfaces)
            {
                final String convertedFqName = convertToFqName(nextInterface);

                // Interfaces list their super-interfaces the same way classes list implemented
                // ones, so the current type's INTERFACE flag decides between EXTENDS and
                // IMPLEMENTS; either way the target is flagged INTERFACE.
                if (m_currentType.hasFlag(JavaElementFlag.INTERFACE))
                {
                    if (!m_globalModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.EXTENDS, convertedFqName))
                    {
                        final NonInlineDependencyProcessor dependencyProcessor = new DependencyToTypeProcessor(getCurrentJavaElement(), -1, null,
                                JavaDependencyType.EXTENDS, m_moduleModel.getModule(), convertedFqName);
                        dependencyProcessor.setTargetElementFlags(JavaElementFlag.INTERFACE);
                        m_globalModel.addDependencyProcessor(dependencyProcessor);
                    }
                }
                else
                {
                    if (!m_globalModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.IMPLEMENTS, convertedFqName))
                    {
                        final NonInlineDependencyProcessor dependencyProcessor = new DependencyToTypeProcessor(getCurrentJavaElement(), -1, null,
                                JavaDependencyType.IMPLEMENTS, m_moduleModel.getModule(), convertedFqName);
                        dependencyProcessor.setTargetElementFlags(JavaElementFlag.INTERFACE);
                        m_globalModel.addDependencyProcessor(dependencyProcessor);
                    }
                }
            }
        }

        if (signature != null && signature.length() > 0)
        {
            try
            {
                final TypeSignatureVisitorImpl sv = new TypeSignatureVisitorImpl(this, m_currentType.hasFlag(JavaElementFlag.INTERFACE));
                new SignatureReader(signature).accept(sv);
            }
            catch (final Throwable e)
            {
                m_currentType.setSignature(null);
                LOGGER.warn("Unable to parse type signature '" + signature + "' of (type): " + m_currentType.getFqName());
            }
            m_currentType.addFlag(JavaElementFlag.GENERIC);
        }
    }

    /**
     * Only final fields with a constant value qualify: any primitive sort from BOOLEAN to DOUBLE,
     * or java.lang.String. For example, "static final int MAX = 5" qualifies but a final List
     * field does not.
     */
    private boolean mayBeInlined(int accessFlags, Type fieldType, Object value)
    {
        assert fieldType != null : "Parameter 'fieldType' of method 'mayBeInlined' must not be null";
        if ((accessFlags & Opcodes.ACC_FINAL) != 0 && value != null)
        {
            if (fieldType.getSort() >= Type.BOOLEAN && fieldType.getSort() <= Type.DOUBLE)
            {
                return true;
            }

            if (fieldType.getSort() == Type.OBJECT)
            {
                return "java.lang.String".equals(convertToFqName(fieldType.getClassName()));
            }
        }
        return false;
    }

    @Override
    public ModuleVisitor visitModule(String name, int access, String version)
    {
        return super.visitModule(name, access, version);
    }

    @Override
    public FieldVisitor visitField(int accessFlags, String fieldName, String desc, String signature, Object value)
    {
        if (m_currentType != null)
        {
            assert m_currentFile != null : "Parameter 'm_ClassFile' of method 'visitField' must not be null";

            // Clearing the current method makes incrementSize count this field and keeps
            // getCurrentJavaMethod from returning the previous method while the field visitor
            // runs.
            m_currentMethod = null;

            m_currentField = m_globalModel.addField(m_currentType, fieldName, signature);

            m_currentElement = m_currentField;

            final boolean isSynthetic = SyntheticsHelper.isSynthetic(accessFlags);

            if (isSynthetic)
            {
                m_globalModel.addSyntheticField(m_currentField);
            }
            else
            {
                incrementSize();
            }

            AsmAccessFlagMapper.setElementFlags(accessFlags, m_currentElement);
            // These three flags are cleared because the field was found: it is defined here, no
            // longer external, and not a removal candidate from a reparse.
            m_currentField.removeFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            m_currentField.removeFlag(JavaElementFlag.EXTERNAL);
            m_currentField.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);

            // A compiler-generated reference to the enclosing instance shows that the current type
            // is a non-static inner type.
            if (SyntheticsHelper.isOuterClassReference(fieldName))
            {
                m_currentType.addFlag(JavaElementFlag.INNER);
            }

            final Type fieldType = Type.getType(desc);
            addDependencyToType(fieldType, -1, null, JavaDependencyType.FIELD);

            // Synthetic fields are never offered for inlining, even when they are final constants.
            if (!isSynthetic && mayBeInlined(accessFlags, fieldType, value))
            {
                m_currentField.addFlag(JavaElementFlag.INLINEABLE);
                m_globalModel.addPotentialInlineField(m_currentField);
            }

            if (signature != null && signature.length() > 0)
            {
                try
                {
                    final FieldSignatureVisitorImpl sv = new FieldSignatureVisitorImpl(this);
                    new SignatureReader(signature).accept(sv);
                }
                catch (final Throwable e)
                {
                    m_currentField.setSignature(null);
                    LOGGER.warn("Unable to parse field signature '" + signature + "' of (type/field): " + m_currentType.getFqName() + "/"
                            + m_currentField.getShortName());
                }
                m_currentField.addFlag(JavaElementFlag.GENERIC);
            }
            return m_fieldVisitor;
        }
        return null;
    }

    @Override
    public MethodVisitor visitMethod(int accessFlags, String methodName, String desc, String signature, String[] exceptions)
    {
        if (m_currentType != null)
        {
            assert m_currentFile != null : "Parameter 'm_ClassFile' of method 'visitMethod' must not be null";

            // Argument types are taken before the method is registered, so the parameter count and
            // the PARAMETER dependencies below leave out the compiler-added enum-constructor
            // arguments.
            final Type[] argumentTypes = getNonSyntheticArgumentTypes(methodName, desc);
            final boolean isSynthetic = SyntheticsHelper.isSynthetic(accessFlags);
            // Must be set before incrementSize, which checks it together with the current method.
            m_currentMethodIsSynthetic = isSynthetic;

            m_currentField = null;
            m_currentMethod = m_globalModel.addMethod(m_currentType, methodName, desc, signature);

            m_currentMethod.setNumberOfParameters(argumentTypes.length);

            // KOTLIN_TYPE is already known here because ASM visits class annotations, where the
            // Kotlin metadata is detected, before any method.
            if (m_currentType.hasFlag(JavaElementFlag.KOTLIN_TYPE))
            {
                m_currentMethod.addFlag(JavaElementFlag.KOTLIN_METHOD);
            }

            m_currentElement = m_currentMethod;

            // A synthetic method is marked LAMBDA or BRIDGE when it matches, registered as
            // synthetic, and not counted in the size.
            if (isSynthetic)
            {
                if (SyntheticsHelper.isLambdaMethod(methodName))
                {
                    m_currentMethod.addFlag(JavaElementFlag.LAMBDA);
                }
                else if (SyntheticsHelper.isBridge(accessFlags, methodName))
                {
                    m_currentMethod.addFlag(JavaElementFlag.BRIDGE);
                }

                m_globalModel.addSyntheticMethod(m_currentMethod);
            }
            else
            {
                incrementSize();
            }

            AsmAccessFlagMapper.setElementFlags(accessFlags, m_currentElement);
            m_currentMethod.removeFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            m_currentMethod.removeFlag(JavaElementFlag.EXTERNAL);
            m_currentMethod.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);

            if (SyntheticsHelper.isCompilerGeneratedMethod(m_currentType, methodName, accessFlags, desc))
            {
                m_currentMethod.addFlag(JavaElementFlag.COMPILER_GENERATED);
            }

            // A void return type or primitive parameters create no dependency, because
            // addDependencyToType ignores non-reference sorts.
            final Type returnType = Type.getReturnType(desc);
            addDependencyToType(returnType, -1, null, JavaDependencyType.RETURNS);

            for (final Type nextArgumentType : argumentTypes)
            {
                addDependencyToType(nextArgumentType, -1, null, JavaDependencyType.PARAMETER);
            }

            if (exceptions != null && exceptions.length > 0)
            {
                for (final String nextException : exceptions)
                {
                    final String convertedFqName = convertToFqName(nextException);
                    if (!m_globalModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.THROWS, convertedFqName))
                    {
                        m_globalModel.addDependencyProcessor(
                                new DependencyToTypeProcessor(getCurrentJavaElement(), -1, null, JavaDependencyType.THROWS, m_moduleModel.getModule(),
                                        convertedFqName));
                    }
                }
            }

            if (signature != null && signature.length() > 0)
            {
                try
                {
                    final MethodSignatureVisitorImpl sv = new MethodSignatureVisitorImpl(this);
                    new SignatureReader(signature).accept(sv);
                }
                catch (final Throwable e)
                {
                    m_currentMethod.setSignature(null);
                    LOGGER.warn(
                            "Unable to parse method signature '" + signature + "' of (type/method): " + m_currentType.getFqName() + "/"
                                    + m_currentMethod.getShortName());
                }
                m_currentMethod.addFlag(JavaElementFlag.GENERIC);
            }

            m_currentMethodIsSynthetic = isSynthetic;
            return m_methodVisitor;
        }
        return null;
    }

    @Override
    public void visitSource(String source, String debug)
    {
        if (source != null && source.length() > 0)
        {
            m_currentSourceName = source;
        }
    }

    /**
     * The Kotlin metadata annotation marks the type as Kotlin and creates no HAS_ANNOTATION
     * dependency; any other class-level annotation becomes a dependency on its type. The shared
     * annotation visitor is returned in both cases.
     */
    @Override
    public AnnotationVisitor visitAnnotation(String desc, boolean visible)
    {
        if (m_currentType != null)
        {
            if (KOTLIN_METADATA_ANNOTATION.equals(desc))
            {
                m_currentType.addFlag(JavaElementFlag.KOTLIN_TYPE);
            }
            else
            {
                addDependencyToType(Type.getType(desc), -1, JavaDependencyContext.TYPE, JavaDependencyType.HAS_ANNOTATION);
            }
            // Reconfigured on every call because the same annotation visitor instance is reused
            // between files and callbacks.
            m_annotationVisitor.setDependencyContext(JavaDependencyContext.TYPE, -1);
            return m_annotationVisitor;
        }
        return null;
    }

    @Override
    public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        if (m_currentType != null)
        {
            final JavaDependencyContext dependencyContext = JavaDependencyContext.TYPE;
            addDependencyToType(Type.getType(desc), -1, dependencyContext, JavaDependencyType.HAS_TYPE_ANNOTATION);
            m_annotationVisitor.setDependencyContext(dependencyContext, -1);
            return m_annotationVisitor;
        }
        return null;
    }

    @Override
    public void visitOuterClass(String outerClass, String methodName, String methodDescriptor)
    {
        assert outerClass != null && outerClass.length() > 0 : "Parameter 'outerClass' of method 'visitOuterClass' must not be empty";

        if (m_currentType != null)
        {
            final String outerFqTypeName = convertToFqName(outerClass);
            if (m_currentFqTypeName.startsWith(outerFqTypeName) && outerFqTypeName.length() < m_currentFqTypeName.length())
            {
                m_moduleModel.addOuterTypeInfo(m_currentRootDirectory, m_currentType, outerFqTypeName);
            }
        }
    }

    /**
     * Handles three kinds of InnerClasses entries: the current type itself, types with no outer
     * class that are named below the current one, and types whose outer class is given. An empty
     * short name is passed on as null.
     */
    @Override
    public void visitInnerClass(String nameInnerClass, String nameOuterClass, String shortNameInnerClass, int accessFlags)
    {
        if (m_currentType != null)
        {
            final String innerFqTypeName = convertToFqName(nameInnerClass);
            // The entry for the current type holds its real access flags as a member, such as
            // static or private, which the top-level access flags do not show, so they are applied
            // again here.
            if (innerFqTypeName.equals(m_currentFqTypeName))
            {
                AsmAccessFlagMapper.setElementFlags(accessFlags, m_currentType);
                if (SyntheticsHelper.isSynthetic(accessFlags))
                {
                    m_globalModel.addSyntheticType(m_currentType);
                }

                m_moduleModel.addNestedTypeInfo(m_currentRootDirectory, m_currentType,
                        shortNameInnerClass != null && shortNameInnerClass.isEmpty() ? null : shortNameInnerClass, SyntheticsHelper.isSynthetic(accessFlags),
                        (accessFlags & Opcodes.ACC_STATIC) != 0);
            }
            else
            {
                // With no outer class name, which happens for local and anonymous classes, the
                // entry is only kept when its name starts with the current type's name, and the
                // current type is used as its outer type.
                if (nameOuterClass == null || nameOuterClass.isEmpty())
                {
                    if (innerFqTypeName.startsWith(m_currentFqTypeName))
                    {
                        m_moduleModel.addNestedTypeInfo(m_currentRootDirectory, m_currentType, innerFqTypeName,
                                shortNameInnerClass != null && shortNameInnerClass.isEmpty() ? null : shortNameInnerClass,
                                SyntheticsHelper.isSynthetic(accessFlags), (accessFlags & Opcodes.ACC_STATIC) != 0);
                    }
                }
                else
                {
                    final String outerFqTypeName = convertToFqName(nameOuterClass);
                    if (innerFqTypeName.startsWith(outerFqTypeName))
                    {
                        // When the outer class is named, the nesting is recorded by name, so it
                        // may describe types other than the one being parsed.
                        m_moduleModel.addNestedTypeInfo(m_currentRootDirectory, outerFqTypeName, innerFqTypeName,
                                shortNameInnerClass != null && shortNameInnerClass.isEmpty() ? null : shortNameInnerClass,
                                SyntheticsHelper.isSynthetic(accessFlags), (accessFlags & Opcodes.ACC_STATIC) != 0);
                    }
                }

            }
        }
    }

    @Override
    public void visitPermittedSubclass(String permittedSubclass)
    {
        // Each permitted subclass of a sealed type becomes a PERMITS dependency unless the ignore
        // rules exclude it.
        if (m_currentType != null && permittedSubclass != null && !permittedSubclass.isEmpty())
        {
            final String convertedFqName = convertToFqName(permittedSubclass);
            if (!m_globalModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.PERMITS, convertedFqName))
            {
                m_globalModel.addDependencyProcessor(
                        new DependencyToTypeProcessor(getCurrentJavaElement(), -1, null, JavaDependencyType.PERMITS, m_moduleModel.getModule(), convertedFqName));
            }
        }
    }

    @Override
    public void visitAttribute(Attribute attr)
    {
        //UNUSED
    }

    @Override
    public void visitEnd()
    {
        //UNUSED
    }

    //---- End of ClassVisitor ------------------------------------

    //---- Start of IClassFileParserContext -----------------------
    @Override
    public IJavaGlobalModel getGlobalModel()
    {
        assert m_globalModel != null : "Parameter 'm_JavaProgrammingModel' of method 'getJavaProgrammingModel' must not be null";
        return m_globalModel;
    }

    @Override
    public IJavaModuleModel getModuleModel()
    {
        return m_moduleModel;
    }

    @Override
    public JavaModule getCurrentModule()
    {
        return m_moduleModel.getModule();
    }

    @Override
    public TFile getCurrentClassFile()
    {
        assert m_currentFile != null : "'m_currentClassFile' of method 'getCurrentClassFile' must not be null";
        return m_currentFile;
    }

    @Override
    public JavaElement getCurrentJavaElement()
    {
        assert m_currentElement != null : "'m_currentJavaElement' of method 'getCurrentJavaElement' must not be null";
        return m_currentElement;
    }

    @Override
    public JavaType getCurrentJavaType()
    {
        assert m_currentType != null : "'m_currentJavaType' of method 'getCurrentJavaType' must not be null";
        return m_currentType;
    }

    @Override
    public boolean isCurrentTypePotentiallyAnonymous()
    {
        return m_currentTypeIsPotentiallyAnonymous;
    }

    @Override
    public void setFirstInstructionLineNumberOfPotentiallyAnonymousTypeAdded()
    {
        m_firstInstructionLineNumberOfPotentiallyAnonymousTypeAdded = true;
    }

    @Override
    public boolean hasFirstInstructionLineNumberOfPotentiallyAnonymousTypeBeenAdded()
    {
        return m_firstInstructionLineNumberOfPotentiallyAnonymousTypeAdded;
    }

    @Override
    public JavaMethod getCurrentJavaMethod()
    {
        return m_currentMethod;
    }

    @Override
    public JavaField getCurrentJavaField()
    {
        return m_currentField;
    }

    /**
     * Only swaps slashes for dots, so "java/util/Map$Entry" becomes "java.util.Map$Entry"; the '$'
     * of nested names stays.
     */
    @Override
    public String convertToFqName(String fqName)
    {
        assert fqName != null : "Parameter 'fqName' of method 'convertToFqName' must not be null";
        return fqName.replace('/', '.');
    }

    @Override
    public void incrementSize()
    {
        // Counts whenever no method is current or the current method is not synthetic, so anything
        // counted inside a synthetic method is left out of the class file size.
        if (m_currentMethod == null || !m_currentMethodIsSynthetic)
        {
            m_currentSize++;
        }
    }

    @Override
    public void addDependencyToTypeReference(String typeName, int lineNumber, JavaDependencyContext context, JavaDependencyType dependencyType)
    {
        assert typeName != null && typeName.length() > 0 : "Parameter 'typeName' of method 'addDependencyToTypeReference' must not be empty";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'addDependencyToTypeReference' must not be null";

        // The ignore rules are checked first; a type reference that passes becomes a processor
        // with the current element as its source, resolved later by the global model.
        if (!m_globalModel.getIgnoreAccess().ignoreTypeAccess(context, dependencyType, typeName))
        {
            m_globalModel.addDependencyProcessor(
                    new DependencyToTypeProcessor(getCurrentJavaElement(), lineNumber, context, dependencyType, m_moduleModel.getModule(), typeName));
        }
    }

    @Override
    public void addDependencyToType(Type type, int lineNumber, JavaDependencyContext dependencyContext, JavaDependencyType dependencyType)
    {
        assert type != null : "'type' must not be null";

        // Only reference types create dependencies. An array is reduced to its element type, so
        // "[[Ljava/util/List;" creates a dependency on java.util.List, and "[I" or a plain
        // primitive creates none.
        switch (type.getSort())
        {
        case Type.ARRAY:
            type = type.getElementType();
            // The element type is only followed when its sort is at least ARRAY, which in ASM's
            // sort order leaves out every primitive element type.
            if (type.getSort() >= Type.ARRAY)
            {
                addDependencyToType(type, lineNumber, dependencyContext, dependencyType);
            }
            break;
        case Type.OBJECT:
            addDependencyToTypeReference(type.getClassName(), lineNumber, dependencyContext, dependencyType);
            break;
        default:
            break;
        }
    }

    //---- End of IClassFileParserContext -------------------------
}
