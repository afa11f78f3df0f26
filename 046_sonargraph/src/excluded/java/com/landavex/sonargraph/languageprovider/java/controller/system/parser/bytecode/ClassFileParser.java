/*
 * Reads one compiled class file at a time with ASM's ClassReader and turns it into model elements:
 * the type, its fields and methods, a JavaClassFile node, a compilation unit, and type-reference
 * processors for supertypes, interfaces, signatures, annotations, exceptions and permitted
 * subclasses. parse() drives the reader, which calls the visit callbacks on this object. Each
 * callback writes per-file fields (current type, element, field, method, class file, size
 * counter), and the shared field, method and annotation visitors read those fields back through
 * the ParserContext getters. After the reader returns, parse() looks for members absent from the
 * file, names the compilation unit and records duplicate, misplaced or unparseable files as
 * issues, then clears the per-file state so the instance can take the next file. The static
 * helpers put types and members into an external, unparsed state that a later parse overrides.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ModelBuilder;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeRegistry;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeCreationResult;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.NonInlineDependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticMemberDetector;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeReferenceProcessor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtils;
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
 * Parser for Java class files based on the ASM library.
 */
public final class ClassFileParser extends ClassVisitor implements ParserContext
{
    /**
     * Logs warnings about rejected source names, unparseable signatures and unknown class file
     * versions.
     */
    private final static Logger logger = LoggerFactory.getLogger(ClassFileParser.class);

    /**
     * Compared case-insensitively with the SourceFile name, so a package-info class falls back to
     * a derived source name without a warning.
     */
    private static final String packageInfoFileName = "package-info.java";
    /**
     * Descriptor of the Kotlin metadata annotation; finding it on a type sets KOTLIN_TYPE, which
     * then selects the Kotlin extension when parse derives a source name.
     */
    private static final String kotlinMetadataDescriptor = "Lkotlin/Metadata;";

    /**
     * The three delegate visitors are built once, with this parser as their context, and returned
     * to ASM for every field, method and type annotation, so they see the current element only
     * through this object's getters.
     */
    private final FieldAnnotationVisitor fieldVisitor;
    private final MethodNodeVisitor methodVisitor;
    private final AnnotationDependencyVisitor annotationVisitor;
    /**
     * Model builder that creates types, members and compilation units and receives issues,
     * processors and the mark calls; getRootResolver returns it.
     */
    private final ModelBuilder m_JavaProgrammingModel;
    /**
     * Registry for the module being parsed: it supplies the module and all known types, and it
     * receives type aliases and the outer and inner class entries; getState returns it.
     */
    private final TypeRegistry m_ModuleModel;

    /**
     * From here down, the fields hold state for the file being parsed. parse sets the first three
     * on entry, and its finally block resets all of them except className, so they only have
     * meaning during a parse call.
     */
    private RootDirectoryPath m_RootDirectory;
    private TFile m_ClassFile;
    private IFilePathListener m_FileListener;
    /**
     * Dotted name of the type in the current file, set in visit and compared with the names in the
     * outer and inner class entries.
     */
    private String className;
    private JavaClassFile m_JavaClassFile;
    /**
     * Source element of each dependency added through addDependency: the type after visit, then
     * whichever field or method ASM announced last.
     */
    private JavaElement currentElement;
    /**
     * Result of creating or looking up the type; its duplicate status decides whether the rest of
     * the file is processed.
     */
    private TypeCreationResult m_TypeCreationResult;
    /**
     * Stays null for a duplicate type. Every later callback then returns early, and parse takes
     * the duplicate branch.
     */
    private JavaType m_CurrentJavaType;
    /**
     * At most one of m_CurrentField and m_CurrentMethod is set, because visitField and visitMethod
     * each clear the other.
     */
    private JavaField m_CurrentField;
    private JavaMethod m_CurrentMethod;
    /**
     * Name from the SourceFile attribute; visitSource stores it only when it is non-empty.
     */
    private String m_SourceFileName;
    /**
     * Counts the type and every unit for which finish() is called, except while a synthetic method
     * is current; parse stores the total as the class file's size.
     */
    private int sizeCounter;
    /**
     * True while the current method is synthetic; finish() then does not count.
     */
    private boolean syntheticMember;
    /**
     * Set in visit from JavaNameUtils.isPotentialAnonymousType for the class name, and reported to
     * the delegate visitors by isLocalScope.
     */
    private boolean packageInfoFlag;
    /**
     * Set by clear(), read by isLocalContext, and reset only when parse ends.
     */
    private boolean skipped;

    public ClassFileParser(final ModelBuilder javaProgrammingModel, final TypeRegistry moduleModel)
    {
        // The ASM9 api level lets the reader call the newer callbacks this class overrides, such
        // as visitPermittedSubclass.
        super(Opcodes.ASM9);
        assert javaProgrammingModel != null : "Parameter 'javaProgrammingModel' of method 'ClassFileParser' must not be null";
        assert moduleModel != null : "Parameter 'moduleModel' of method 'ClassFileParser' must not be null";

        m_JavaProgrammingModel = javaProgrammingModel;
        m_ModuleModel = moduleModel;

        fieldVisitor = new FieldAnnotationVisitor(this);
        methodVisitor = new MethodNodeVisitor(this);
        annotationVisitor = new AnnotationDependencyVisitor(this, JavaDependencyContext.TYPE);
    }

    /**
     * Walks a type and resets it and its members to an external, unparsed state: dependencies
     * removed, line number -1, flags reset by resetFlagsExceptKeep. Only the first JavaType
     * reached is handled. A nested JavaType found among the children is passed over because
     * m_VisitedType is already set, so the members of that nested type are left as they are.
     */
    private static class ExternalizingVisitor extends NamedElementVisitor
            implements com.landavex.sonargraph.languageprovider.java.model.programming.JavaField.IVisitor, com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod.IVisitor,
            com.landavex.sonargraph.languageprovider.java.model.programming.JavaType.IVisitor,
            com.landavex.sonargraph.languageprovider.java.model.programming.KotlinFunction.IVisitor,
            com.landavex.sonargraph.languageprovider.java.model.programming.KotlinGhostProxy.IVisitor
    {
        /**
         * Ghost proxies found among the type's children; they are removed only after the walk over
         * the children has finished.
         */
        private final List<KotlinGhostProxy> m_GhostProxies = new ArrayList<>();
        /**
         * When true, methods, fields and Kotlin functions get DEFINITION_NOT_FOUND_IN_REPARSE.
         * visitField and visitMethod clear that flag for members still present in the class file,
         * and performRemovalCheck acts on the members that keep it.
         */
        private final boolean m_ResetFlag;
        private boolean m_VisitedType;

        private ExternalizingVisitor(final boolean reset)
        {
            m_VisitedType = false;
            m_ResetFlag = reset;
        }

        @Override
        public void visitJavaType(final JavaType element)
        {
            assert element != null : "Parameter 'element' of method 'visitJavaType' must not be null";
            // Nested types reached through visitChildrenOf also arrive here, and this check skips
            // them.
            if (!m_VisitedType)
            {
                m_VisitedType = true;
                element.removeOutgoingDependencies(false);
                element.setLineNumber(-1);
                // CLASS and EXTERNAL are added back after the reset; visit() removes both when the
                // type is later read from its own class file.
                element.resetFlagsExceptKeep();
                element.addFlag(JavaElementFlag.CLASS);
                element.addFlag(JavaElementFlag.EXTERNAL);
                visitChildrenOf(element);
                // The proxies are detached here, after visitChildrenOf has returned, rather than
                // while the children are being walked.
                m_GhostProxies.forEach(ghostProxy -> ghostProxy.remove());
            }
        }

        @Override
        public void visitKotlinGhostProxy(final KotlinGhostProxy element)
        {
            assert element != null : "Parameter 'element' of method 'visitKotlinGhostProxy' must not be null";

            // Only collected here; visitJavaType removes them.
            m_GhostProxies.add(element);
        }

        @Override
        public void visitKotlinFunction(final KotlinFunction element)
        {
            assert element != null : "Parameter 'element' of method 'visitKotlinFunction' must not be null";

            // Unlike methods and fields, a Kotlin function gets no EXTERNAL flag, and its children
            // are not walked.
            element.removeOutgoingDependencies(false);
            element.setLineNumber(-1);
            element.resetFlagsExceptKeep();
            if (m_ResetFlag)
            {
                element.addFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            }
        }

        @Override
        public void visitJavaMethod(final JavaMethod element)
        {
            assert element != null : "Parameter 'element' of method 'visitJavaMethod' must not be null";
            element.removeOutgoingDependencies(false);
            element.setLineNumber(-1);
            // The count comes from the full descriptor, so an enum constructor
            // "(Ljava/lang/String;I)V" counts 2 here, whereas visitMethod drops the two hidden
            // parameters and counts 0.
            element.setNumberOfParameters(Type.getArgumentTypes(element.getMethodDescriptor()).length);
            element.resetFlagsExceptKeep();
            element.addFlag(JavaElementFlag.EXTERNAL);
            if (m_ResetFlag)
            {
                element.addFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            }
            visitChildrenOf(element);
        }

        @Override
        public void visitJavaField(final JavaField element)
        {
            assert element != null : "Parameter 'element' of method 'visitJavaField' must not be null";

            element.removeOutgoingDependencies(false);
            element.setLineNumber(-1);
            element.resetFlagsExceptKeep();
            element.addFlag(JavaElementFlag.EXTERNAL);
            if (m_ResetFlag)
            {
                element.addFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            }
            visitChildrenOf(element);
        }
    }

    /**
     * Entry point for ExternalizingVisitor. With reset true, the type's own methods, fields and
     * Kotlin functions are tagged so that the following parse can tell which of them the class
     * file no longer declares.
     */
    public static void initializeAsUnparsed(final JavaType type, final boolean reset)
    {
        assert type != null : "Parameter 'type' of method 'initializeAsUnparsed' must not be null";

        final ExternalizingVisitor visitor = new ExternalizingVisitor(reset);
        type.accept(visitor);
    }

    /**
     * Prepares a method that was created without its own type being parsed: EXTERNAL, line -1,
     * NOT_DEFINED_IN_ENCLOSING_TYPE, and a parameter count from its descriptor (for example 2 for
     * "(ILjava/lang/String;)V"). The NOT_DEFINED flag keeps performRemovalCheck from passing the
     * method to markMember, and visitMethod removes the flag once the method is read from its own
     * class file.
     */
    public static void initializeNewlyCreatedMethod(final JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'initializeNewlyCreatedMethod' must not be null";

        method.setLineNumber(-1);
        method.addFlag(JavaElementFlag.EXTERNAL);
        method.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);

        method.setNumberOfParameters(Type.getArgumentTypes(method.getMethodDescriptor()).length);
    }

    /**
     * Same as for methods but with no parameter count; visitField clears
     * NOT_DEFINED_IN_ENCLOSING_TYPE when the field is read from its own class file.
     */
    public static void initializeNewlyCreatedField(final JavaField field)
    {
        assert field != null : "Parameter 'field' of method 'initializeNewlyCreatedField' must not be null";

        field.setLineNumber(-1);
        field.addFlag(JavaElementFlag.EXTERNAL);
        field.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
    }

    /**
     * Called after reading, once for each member of the parsed type. A member still carrying
     * DEFINITION_NOT_FOUND_IN_REPARSE was not announced by visitField or visitMethod in this file.
     * That flag and INLINEABLE are dropped, and unless the member is flagged
     * NOT_DEFINED_IN_ENCLOSING_TYPE or KEEP, it is passed to markMember.
     */
    private void performRemovalCheck(final JavaMember member)
    {
        assert member != null : "Parameter 'member' of method 'performRemovalCheck' must not be null";

        final boolean definitionNotFoundInReparse = member.hasFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
        if (definitionNotFoundInReparse)
        {
            member.removeFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            member.removeFlag(JavaElementFlag.INLINEABLE);
        }
        if (definitionNotFoundInReparse && !member.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) && !member.hasFlag(JavaElementFlag.KEEP))
        {
            m_JavaProgrammingModel.markMember(member);
        }
    }

    /**
     * Parses one class file into the model; fileListener may be null. Any Throwable raised while
     * reading, including assertion errors inside the callbacks, becomes an unparseable-file issue
     * and is not rethrown.
     */
    public void parse(final RootDirectoryPath rootDirectory, final TFile classFile, final IFilePathListener fileListener)
    {
        assert rootDirectory != null : "Parameter 'rootDirectory' of method 'parse' must not be null";
        assert classFile != null : "Parameter 'classFile' of method 'parse' must not be null";

        m_RootDirectory = rootDirectory;
        m_ClassFile = classFile;
        m_FileListener = fileListener;
        // try-with-resources closes the stream before the catch or finally block runs.
        try (InputStream classFileStream = new BufferedInputStream(new TFileInputStream(m_ClassFile)))
        {
            final ClassReader classReader = new ClassReader(classFileStream);
            // SKIP_FRAMES leaves out stack map frames. The reader calls visit first, then the
            // other class-level callbacks, then the fields and methods, so the type's flags are
            // set before any member is visited.
            classReader.accept(this, ClassReader.SKIP_FRAMES);

            // Null here means visit found a duplicate type; otherwise the type was read from this
            // file.
            if (m_CurrentJavaType != null)
            {
                // Runs after every field and method has been visited, so
                // DEFINITION_NOT_FOUND_IN_REPARSE remains only on members absent from this file.
                m_CurrentJavaType.getChildren(JavaMember.class).forEach(member -> performRemovalCheck(member));

                // sizeCounter now holds the type plus the counted members and any finish() calls
                // made by the delegate visitors.
                m_JavaClassFile.setSize(sizeCounter);

                String sourceName = null;
                if (m_SourceFileName != null && m_SourceFileName.length() > 0)
                {
                    // Reduced to the last path segment, so "src/com/acme/Foo.java" becomes
                    // "Foo.java"; the search for '/' relies on the universal form.
                    sourceName = FileUtility.convertPathToUniversalForm(m_SourceFileName);

                    final int pos = sourceName.lastIndexOf('/');
                    if (pos != -1)
                    {
                        sourceName = sourceName.substring(pos + 1);
                    }
                    // A name with no known file type is dropped in favour of a derived name;
                    // package-info.java is dropped without a warning.
                    final JavaFileType fileType = JavaFileType.determine(sourceName);
                    if (fileType == null)
                    {
                        if (!packageInfoFileName.equalsIgnoreCase(sourceName))
                        {
                            logger.warn("Not a valid source name '" + sourceName + "' in class file:" + classFile.getAbsolutePath());
                        }
                        sourceName = null;
                    }
                }

                // Fallback when the SourceFile attribute is missing, empty or rejected: the main
                // type name from the fq name plus the Kotlin default extension for KOTLIN_TYPE
                // types, otherwise the Java one.
                if (sourceName == null)
                {
                    sourceName = JavaNameUtils.getMainTypeName(m_CurrentJavaType.getFqName()) + (m_CurrentJavaType.hasFlag(JavaElementFlag.KOTLIN_TYPE) ? JavaFileType.KOTLIN_FILE.getDefaultExtension()
                            : JavaFileType.JAVA_FILE.getDefaultExtension());
                }

                // The package and source name together give the relative source path. That path is
                // registered as an alias of the type and also names the compilation unit.
                final String packageName = JavaNameUtils.getPackageNameFromFqTypeName(m_CurrentJavaType.getFqName());

                final String relSourcePath = JavaNameUtils.getRelativeFilePath(packageName, sourceName);
                m_ModuleModel.addTypeAlias(m_CurrentJavaType, relSourcePath);

                // The compilation unit goes under the type's namespace fragment, or under the root
                // directory when there is none, and the type is then moved into it.
                NamedElement inParent = (NamedElement) m_CurrentJavaType.getParent(NamespaceFragment.class);
                if (inParent == null)
                {
                    inParent = (NamedElement) m_CurrentJavaType.getParent(RootDirectoryPath.class);
                }

                final JavaInternalCompilationUnit internalCompilationUnit = m_JavaProgrammingModel.createCompilationUnit(inParent, relSourcePath, sourceName);
                m_CurrentJavaType.changeParent(internalCompilationUnit, true);

                // The package implied by the class file's directory relative to the root is
                // compared with the type's package. For example, type a.b.C stored in
                // sub-directory x of the root yields a ClassFileMisplaced issue, but the type
                // stays in the model.
                final String packageNameFromRelClassFilePath = JavaNameUtils
                        .getPackageNameFromRelativeFilePath(FileUtility.calculateRelativePath(classFile, rootDirectory.getFile()));
                if (!packageName.equals(packageNameFromRelClassFilePath))
                {
                    final ClassFileMisplaced issue = new ClassFileMisplaced(m_JavaClassFile, "Expected in sub-directory '"
                            + JavaNameUtils.getRelativeDirectoryPathFromPackageName(packageName) + "' but found in '"
                            + JavaNameUtils.getRelativeDirectoryPathFromPackageName(packageNameFromRelClassFilePath) + "'");
                    m_JavaProgrammingModel.addIssue(issue);
                }
            }
            else
            {
                // Duplicate case: the type already came from another class file, so only an issue
                // is recorded. The JavaClassFile for this file was still attached to the type in
                // visit.
                final JavaType type = m_TypeCreationResult.getType();
                final StringBuilder description = new StringBuilder();
                description.append("Ignoring Java class file '");
                description.append(m_JavaClassFile.getAbsolutePath()).append("'. Java class file for fully qualified name '").append(type.getFqName())
                        .append("' already added");
                // When the type has a JavaClassFile child, its path is added to the message as a "
                // from '...'" clause.
                final JavaClassFile primaryClassFile = (JavaClassFile) type.getFirstChild(JavaClassFile.class);
                if (primaryClassFile != null)
                {
                    description.append(" from '").append(primaryClassFile.getAbsolutePath()).append("'");
                }
                description.append(".");
                final ClassFileDuplicate issue = new ClassFileDuplicate(m_JavaClassFile, description.toString());
                m_JavaProgrammingModel.addIssue(issue);
            }
        }
        catch (final Throwable exception)
        {
            // Failure path: the file is placed under the directory fragment that matches its
            // parent directory, with the creator supplying JavaDirectoryFragment instances for any
            // fragment the helper makes, so the unparseable file still shows up with its issue.
            final String relPath = FileUtility.calculateRelativePath(m_ClassFile.getParentFile(), m_RootDirectory.getDirectoryFile());
            final IDirectoryPath directoryPath = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(m_JavaProgrammingModel.getServiceProvider(), m_RootDirectory, relPath,
                    new DirectoryFragment.IDirectoryFragmentCreator()
                    {
                        @Override
                        public DirectoryFragment create(final IModelServiceProvider msp, final NamedElement parent, final String name)
                        {
                            return new JavaDirectoryFragment(msp, parent, name);
                        }
                    });
            m_JavaClassFile = new JavaClassFile(directoryPath.getNamedElement(), m_ClassFile, m_RootDirectory);
            directoryPath.getNamedElement().addChild(m_JavaClassFile);

            // The issue text is what ExceptionUtility.collectLast derives from the exception.
            final ClassFileUnparseable issue = new ClassFileUnparseable(m_JavaClassFile, ExceptionUtility.collectLast(exception));
            m_JavaProgrammingModel.addIssue(issue);

            // The listener hears about the file on both paths; on success, visit already notified
            // it.
            if (m_FileListener != null)
            {
                m_FileListener.filePathCreated(m_ModuleModel.getModule(), m_JavaClassFile);
            }
        }
        finally
        {
            // Clears every per-file field except className, whatever the outcome, so the next
            // parse call starts from null, false and zero. The getters assert on these fields and
            // fail if called between files.
            m_RootDirectory = null;
            m_FileListener = null;
            currentElement = null;
            m_TypeCreationResult = null;
            m_CurrentJavaType = null;
            m_CurrentField = null;
            m_CurrentMethod = null;
            packageInfoFlag = false;
            skipped = false;
            syntheticMember = false;
            m_ClassFile = null;
            m_JavaClassFile = null;
            m_SourceFileName = null;
            sizeCounter = 0;
        }
    }

    /**
     * Maps the version int that ASM reports to a label on m_JavaClassFile. A negative version is
     * masked to its low eight bits before the switch, and a non-negative one is used as is. For
     * example, 52 matches Opcodes.V1_8 and gives "1.8", and 61 gives "17". Any value outside the
     * listed cases is logged and stored as "Unknown".
     */
    private void setJdkVersion(final int version)
    {
        assert m_CurrentJavaType != null : "'m_CurrentJavaType' of method 'setJdkVersion' must not be null";

        final int normalizedVersion = version < 0 ? version & 0xff : version;
        switch (normalizedVersion)
        {
        case Opcodes.V1_8:
            m_JavaClassFile.setJdkVersion("1.8");
            break;
        case Opcodes.V1_7:
            m_JavaClassFile.setJdkVersion("1.7");
            break;
        case Opcodes.V1_6:
            m_JavaClassFile.setJdkVersion("1.6");
            break;
        case Opcodes.V1_5:
            m_JavaClassFile.setJdkVersion("1.5");
            break;
        case Opcodes.V1_4:
            m_JavaClassFile.setJdkVersion("1.4");
            break;
        case Opcodes.V1_3:
            m_JavaClassFile.setJdkVersion("1.3");
            break;
        case Opcodes.V1_2:
            m_JavaClassFile.setJdkVersion("1.2");
            break;
        case Opcodes.V1_1:
            m_JavaClassFile.setJdkVersion("1.1");
            break;
        case Opcodes.V9:
            m_JavaClassFile.setJdkVersion("9");
            break;
        case Opcodes.V10:
            m_JavaClassFile.setJdkVersion("10");
            break;
        case Opcodes.V11:
            m_JavaClassFile.setJdkVersion("11");
            break;
        case Opcodes.V12:
            m_JavaClassFile.setJdkVersion("12");
            break;
        case Opcodes.V13:
            m_JavaClassFile.setJdkVersion("13");
            break;
        case Opcodes.V14:
            m_JavaClassFile.setJdkVersion("14");
            break;
        case Opcodes.V15:
            m_JavaClassFile.setJdkVersion("15");
            break;
        case Opcodes.V16:
            m_JavaClassFile.setJdkVersion("16");
            break;
        case Opcodes.V17:
            m_JavaClassFile.setJdkVersion("17");
            break;
        case Opcodes.V18:
            m_JavaClassFile.setJdkVersion("18");
            break;
        case Opcodes.V19:
            m_JavaClassFile.setJdkVersion("19");
            break;
        case Opcodes.V20:
            m_JavaClassFile.setJdkVersion("20");
            break;
        case Opcodes.V21:
            m_JavaClassFile.setJdkVersion("21");
            break;
        case Opcodes.V22:
            m_JavaClassFile.setJdkVersion("22");
            break;
        default:
            logger.warn("Unknown version: " + version + " [" + normalizedVersion + "]");
            m_JavaClassFile.setJdkVersion("Unknown");
        }
    }

    /**
     * Returns the argument types of a descriptor, minus the first two for a constructor of a type
     * flagged ENUM. For example, "(Ljava/lang/String;ILjava/lang/Object;)V" on an enum <init>
     * yields just Object. The ENUM flag must already be set on the type by the time methods are
     * visited.
     */
    private Type[] getNonSyntheticArgumentTypes(final String methodName, final String desc)
    {
        assert methodName != null : "Parameter 'methodName' of method 'getNonSyntheticArgumentTypes' must not be null";
        assert desc != null && desc.length() > 0 : "Parameter 'desc' of method 'getNonSyntheticArgumentTypes' must not be empty";
        assert m_CurrentJavaType != null : "'m_CurrentJavaType' of method 'getNonSyntheticArgumentTypes' must not be null";

        //remove the two first 'hidden' parameters from the constructor parameters of enums
        if (m_CurrentJavaType.hasFlag(JavaElementFlag.ENUM) && methodName.equals("<init>"))
        {
            // Copied into an ArrayList because the list from Arrays.asList cannot shrink. The
            // descriptor must carry at least two arguments, or remove(0) throws.
            final List<Type> argumentTypes = new ArrayList<>(Arrays.asList(Type.getArgumentTypes(desc)));
            argumentTypes.remove(0);
            argumentTypes.remove(0);
            return argumentTypes.toArray(new Type[argumentTypes.size()]);
        }
        return Type.getArgumentTypes(desc);
    }

    /**
     * First callback for each class file. It creates or looks up the type, attaches a
     * JavaClassFile to it and notifies the listener, even for a duplicate. Only a non-duplicate
     * type becomes m_CurrentJavaType, and that is what enables every later callback.
     */
    @Override
    public void visit(final int version, final int accessFlags, final String name, final String signature, final String superName, final String[] interfaces)
    {
        className = convertName(name);
        packageInfoFlag = JavaNameUtils.isPotentialAnonymousType(className);
        m_TypeCreationResult = m_JavaProgrammingModel.createTypeResult(m_ModuleModel.getModule(), m_RootDirectory, m_ModuleModel.getAllTypes(), className, signature);
        m_JavaClassFile = new JavaClassFile(m_TypeCreationResult.getType(), m_ClassFile, m_RootDirectory);
        m_TypeCreationResult.getType().addChild(m_JavaClassFile);

        if (m_FileListener != null)
        {
            m_FileListener.filePathCreated(m_ModuleModel.getModule(), m_JavaClassFile);
        }

        if (!m_TypeCreationResult.isDuplicate())
        {
            m_CurrentJavaType = m_TypeCreationResult.getType();
            currentElement = m_CurrentJavaType;

            // A synthetic or bridge type goes to markType and is not counted. Any other type adds
            // one to sizeCounter; m_CurrentMethod is null at this point, so finish() counts it.
            if (SyntheticMemberDetector.hasSyntheticOrBridgeFlag(accessFlags))
            {
                m_JavaProgrammingModel.markType(m_CurrentJavaType);
            }
            else
            {
                finish();
            }

            setJdkVersion(version);

            // Removes the CLASS and EXTERNAL flags an externalizing pass may have set, before
            // applyAccessFlags writes this file's flags; the INTERFACE checks below read the
            // result.
            m_CurrentJavaType.removeFlag(JavaElementFlag.EXTERNAL);
            m_CurrentJavaType.removeFlag(JavaElementFlag.CLASS);

            AccessFlagMapper.applyAccessFlags(accessFlags, currentElement);

            // No EXTENDS processor is added when superName is null or empty, as ASM reports for
            // java.lang.Object.
            if (superName != null && superName.length() > 0)
            {
                final String convertedFqName = convertName(superName);
                if (!m_JavaProgrammingModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.EXTENDS, convertedFqName))
                {
                    m_JavaProgrammingModel.addProcessor(new TypeReferenceProcessor(getElement(), -1, null, JavaDependencyType.EXTENDS,
                            m_ModuleModel.getModule(), convertedFqName));
                }
            }

            if (interfaces != null && interfaces.length > 0)
            {
                for (final String nextInterface : interfaces)
                {
                    final String convertedFqName = convertName(nextInterface);
                    // Super-interfaces of an interface are recorded as EXTENDS, and those of a
                    // class as IMPLEMENTS; both kinds pass INTERFACE to setTargetElementFlags.
                    if (m_CurrentJavaType.hasFlag(JavaElementFlag.INTERFACE))
                    {
                        if (!m_JavaProgrammingModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.EXTENDS, convertedFqName))
                        {
                            final NonInlineDependencyProcessor dependencyProcessor = new TypeReferenceProcessor(getElement(), -1, null,
                                    JavaDependencyType.EXTENDS, m_ModuleModel.getModule(), convertedFqName);
                            dependencyProcessor.setTargetElementFlags(JavaElementFlag.INTERFACE);
                            m_JavaProgrammingModel.addProcessor(dependencyProcessor);
                        }
                    }
                    else
                    {
                        if (!m_JavaProgrammingModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.IMPLEMENTS, convertedFqName))
                        {
                            final NonInlineDependencyProcessor dependencyProcessor = new TypeReferenceProcessor(getElement(), -1, null,
                                    JavaDependencyType.IMPLEMENTS, m_ModuleModel.getModule(), convertedFqName);
                            dependencyProcessor.setTargetElementFlags(JavaElementFlag.INTERFACE);
                            m_JavaProgrammingModel.addProcessor(dependencyProcessor);
                        }
                    }
                }
            }

            // If the signature fails to parse, the type's signature is cleared and a warning is
            // logged, but the type is still flagged GENERIC because a signature was present.
            if (signature != null && signature.length() > 0)
            {
                try
                {
                    final ClassSignatureVisitor sv = new ClassSignatureVisitor(this, m_CurrentJavaType.hasFlag(JavaElementFlag.INTERFACE));
                    final SignatureReader r = new SignatureReader(signature);
                    r.accept(sv);
                }
                catch (final Throwable exception)
                {
                    m_CurrentJavaType.setSignature(null);
                    logger.warn("Unable to parse type signature '" + signature + "' of (type): " + m_CurrentJavaType.getFqName());
                }
                m_CurrentJavaType.addFlag(JavaElementFlag.GENERIC);
            }
        }
    }

    /**
     * True only for a final field with a constant value whose type is primitive (sorts BOOLEAN
     * through DOUBLE) or java.lang.String. For example, a final int with value 5 qualifies, a
     * final Integer or enum field does not, and a final field without a constant value never does.
     */
    private boolean mayBeInlined(final int accessFlags, final Type fieldType, final Object value)
    {
        assert fieldType != null : "Parameter 'fieldType' of method 'mayBeInlined' must not be null";

        // field must be constant
        // all primitives and java.lang.String are eligible. Enums, e.g., no.
        if ((accessFlags & Opcodes.ACC_FINAL) == 0 || value == null)
        {
            return false;
        }
        if (fieldType.getSort() >= Type.BOOLEAN && fieldType.getSort() <= Type.DOUBLE)
        {
            return true;
        }
        if (fieldType.getSort() == Type.OBJECT)
        {
            return "java.lang.String".equals(convertName(fieldType.getClassName()));
        }
        return false;
    }

    /**
     * No delegate visitor was passed to the ClassVisitor constructor, so the inherited method
     * returns null and ASM skips the module's contents.
     */
    @Override
    public ModuleVisitor visitModule(final String name, final int access, final String version)
    {
        return super.visitModule(name, access, version);
    }

    /**
     * Returns null for a duplicate type, so ASM skips the field. Otherwise the field from
     * createFieldWithType becomes the current element and loses the reparse, EXTERNAL and
     * NOT_DEFINED_IN_ENCLOSING_TYPE flags, so performRemovalCheck leaves it in place.
     */
    @Override
    public FieldVisitor visitField(final int accessFlags, final String fieldName, final String desc, final String signature, final Object value)
    {
        if (m_CurrentJavaType != null)
        {
            assert m_ClassFile != null : "Parameter 'm_ClassFile' of method 'visitField' must not be null";

            // Cleared so that finish() counts the field and getMethod reports no method while the
            // field visitor runs.
            m_CurrentMethod = null;
            m_CurrentField = m_JavaProgrammingModel.createFieldWithType(m_CurrentJavaType, fieldName, signature);
            currentElement = m_CurrentField;

            final boolean isSynthetic = SyntheticMemberDetector.hasSyntheticOrBridgeFlag(accessFlags);

            if (isSynthetic)
            {
                m_JavaProgrammingModel.markField(m_CurrentField);
            }
            else
            {
                // A non-synthetic field adds one to sizeCounter; a synthetic one goes to markField
                // instead.
                finish();
            }
            AccessFlagMapper.applyAccessFlags(accessFlags, currentElement);
            m_CurrentField.removeFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            m_CurrentField.removeFlag(JavaElementFlag.EXTERNAL);
            m_CurrentField.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);

            // A field recognised as an outer class reference marks the type that declares it as
            // INNER.
            if (SyntheticMemberDetector.isOuterClassReference(fieldName))
            {
                m_CurrentJavaType.addFlag(JavaElementFlag.INNER);
            }

            final Type fieldType = Type.getType(desc);
            // An array field depends on its element type, and a primitive field adds no
            // dependency.
            addDependency(fieldType, -1, null, JavaDependencyType.FIELD);

            // Synthetic fields are never marked INLINEABLE, even when they are constant.
            if (!isSynthetic && mayBeInlined(accessFlags, fieldType, value))
            {
                m_CurrentField.addFlag(JavaElementFlag.INLINEABLE);
                // if field can be inlined it is, by definition, also 'written'
                m_JavaProgrammingModel.markFieldWritten(m_CurrentField);
            }

            // Same failure handling as for the class signature: the signature is cleared, a
            // warning is logged, and GENERIC is still added.
            if (signature != null && signature.length() > 0)
            {
                try
                {
                    final SuperTypeSignatureVisitor sv = new SuperTypeSignatureVisitor(this);
                    final SignatureReader r = new SignatureReader(signature);
                    r.accept(sv);
                }
                catch (final Throwable exception)
                {
                    m_CurrentField.setSignature(null);
                    logger.warn("Unable to parse field signature '" + signature + "' of (type/field): " + m_CurrentJavaType.getFqName() + "/"
                            + m_CurrentField.getShortName());
                }
                m_CurrentField.addFlag(JavaElementFlag.GENERIC);
            }

            // The shared field visitor reads the field back through getField.
            return fieldVisitor;
        }
        return null;
    }

    /**
     * Returns null for a duplicate type. Otherwise the parameter count and the PARAMETER
     * dependencies both come from the same argument types, with the hidden enum constructor
     * parameters removed, so the two agree.
     */
    @Override
    public MethodVisitor visitMethod(final int accessFlags, final String methodName, final String desc, final String signature, final String[] exceptions)
    {
        if (m_CurrentJavaType != null)
        {
            assert m_ClassFile != null : "Parameter 'm_ClassFile' of method 'visitMethod' must not be null";
            final Type[] argumentTypes = getNonSyntheticArgumentTypes(methodName, desc);
            final boolean isSynthetic = SyntheticMemberDetector.hasSyntheticOrBridgeFlag(accessFlags);

            m_CurrentField = null;
            m_CurrentMethod = m_JavaProgrammingModel.createMethodWithSignature(m_CurrentJavaType, methodName, desc, signature);
            m_CurrentMethod.setNumberOfParameters(argumentTypes.length);
            currentElement = m_CurrentMethod;
            syntheticMember = isSynthetic;

            // A synthetic method is flagged LAMBDA or BRIDGE according to its name and access,
            // then passed to markMethod without being counted; any other method adds one to
            // sizeCounter.
            if (isSynthetic)
            {
                if (SyntheticMemberDetector.isLambdaMethodName(methodName))
                {
                    m_CurrentMethod.addFlag(JavaElementFlag.LAMBDA);
                }
                else if (SyntheticMemberDetector.isAccessMethod(accessFlags, methodName))
                {
                    m_CurrentMethod.addFlag(JavaElementFlag.BRIDGE);
                }
                m_JavaProgrammingModel.markMethod(m_CurrentMethod);
            }
            else
            {
                finish();
            }

            AccessFlagMapper.applyAccessFlags(accessFlags, currentElement);
            // Clearing these flags marks the method as present in this file, which
            // performRemovalCheck relies on.
            m_CurrentMethod.removeFlag(JavaElementFlag.DEFINITION_NOT_FOUND_IN_REPARSE);
            m_CurrentMethod.removeFlag(JavaElementFlag.EXTERNAL);
            m_CurrentMethod.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);

            if (SyntheticMemberDetector.isCompilerGeneratedEnumMethod(m_CurrentJavaType, methodName, accessFlags, desc))
            {
                m_CurrentMethod.addFlag(JavaElementFlag.COMPILER_GENERATED);
            }

            // A void return has sort VOID and, like any primitive, adds no dependency.
            final Type returnType = Type.getReturnType(desc);
            addDependency(returnType, -1, null, JavaDependencyType.RETURNS);

            for (final Type nextArgumentType : argumentTypes)
            {
                addDependency(nextArgumentType, -1, null, JavaDependencyType.PARAMETER);
            }

            // Declared exceptions become THROWS processors unless the ignore filter drops them.
            if (exceptions != null && exceptions.length > 0)
            {
                for (final String nextException : exceptions)
                {
                    final String convertedFqName = convertName(nextException);
                    if (!m_JavaProgrammingModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.THROWS, convertedFqName))
                    {
                        m_JavaProgrammingModel.addProcessor(new TypeReferenceProcessor(getElement(), -1, null, JavaDependencyType.THROWS,
                                m_ModuleModel.getModule(), convertedFqName));
                    }
                }
            }

            // Method signatures go through DependencySignatureVisitor, with the same failure
            // handling as for fields and types.
            if (signature != null && signature.length() > 0)
            {
                try
                {
                    final DependencySignatureVisitor sv = new DependencySignatureVisitor(this);
                    final SignatureReader r = new SignatureReader(signature);
                    r.accept(sv);
                }
                catch (final Throwable exception)
                {
                    m_CurrentMethod.setSignature(null);
                    logger.warn("Unable to parse method signature '" + signature + "' of (type/method): " + m_CurrentJavaType.getFqName() + "/"
                            + m_CurrentMethod.getShortName());
                }
                m_CurrentMethod.addFlag(JavaElementFlag.GENERIC);
            }
            // finish() reads this flag while m_CurrentMethod is set, so later finish() calls for
            // this method are not counted when it is synthetic. The flag is written before the
            // finish() call above, so that call sees the value of this method.
            syntheticMember = isSynthetic;
            // The shared method visitor reads the method back through getMethod.
            return methodVisitor;
        }
        return null;
    }

    @Override
    public void visitSource(final String source, final String debug)
    {
        // Null or empty names are ignored, so parse falls back to a name derived from the type.
        if (source != null && source.length() > 0)
        {
            m_SourceFileName = source;
        }
    }

    @Override
    public AnnotationVisitor visitAnnotation(final String desc, final boolean visible)
    {
        if (m_CurrentJavaType != null)
        {
            // Kotlin metadata sets KOTLIN_TYPE instead of adding a HAS_ANNOTATION dependency. In
            // both cases the shared annotation visitor is reset to the TYPE context with line -1
            // and returned, so the annotation's values are still visited.
            if (kotlinMetadataDescriptor.equals(desc))
            {
                m_CurrentJavaType.addFlag(JavaElementFlag.KOTLIN_TYPE);
            }
            else
            {
                addDependency(Type.getType(desc), -1, JavaDependencyContext.TYPE, JavaDependencyType.HAS_ANNOTATION);
            }
            annotationVisitor.update(JavaDependencyContext.TYPE, -1);
            return annotationVisitor;
        }
        return null;
    }

    @Override
    public AnnotationVisitor visitTypeAnnotation(final int typeRef, final TypePath typePath, final String desc, final boolean visible)
    {
        if (m_CurrentJavaType != null)
        {
            final JavaDependencyContext dependencyContext = JavaDependencyContext.TYPE;
            // Type annotations on the class are recorded as HAS_TYPE_ANNOTATION in the TYPE
            // context and reuse the shared annotation visitor.
            addDependency(Type.getType(desc), -1, dependencyContext, JavaDependencyType.HAS_TYPE_ANNOTATION);
            annotationVisitor.update(dependencyContext, -1);
            return annotationVisitor;
        }
        return null;
    }

    @Override
    public void visitOuterClass(final String outerClass, final String methodName, final String methodDescriptor)
    {
        assert outerClass != null && outerClass.length() > 0 : "Parameter 'outerClass' of method 'visitOuterClass' must not be empty";

        if (m_CurrentJavaType != null)
        {
            final String outerFqTypeName = convertName(outerClass);
            // Records the outer type only when its name is a proper prefix of this class name, for
            // example a.Outer for a.Outer$1; an equal or unrelated name adds nothing.
            if (className.startsWith(outerFqTypeName) && outerFqTypeName.length() < className.length())
            {
                m_ModuleModel.addTypeDependency(m_RootDirectory, m_CurrentJavaType, outerFqTypeName);
            }
        }
    }

    @Override
    public void visitInnerClass(final String nameInnerClass, final String nameOuterClass, final String shortNameInnerClass, final int accessFlags)
    {
        if (m_CurrentJavaType != null)
        {
            final String innerFqTypeName = convertName(nameInnerClass);
            // The InnerClasses entry for this class itself supplies its access flags, its
            // synthetic marking and its short name. A null or empty short name, as for an
            // anonymous class, is passed as null.
            if (innerFqTypeName.equals(className))
            {
                AccessFlagMapper.applyAccessFlags(accessFlags, m_CurrentJavaType);
                if (SyntheticMemberDetector.hasSyntheticOrBridgeFlag(accessFlags))
                {
                    m_JavaProgrammingModel.markType(m_CurrentJavaType);
                }
                m_ModuleModel.addTypeDependencyFlagged(m_RootDirectory, m_CurrentJavaType,
                        shortNameInnerClass == null || shortNameInnerClass.isEmpty() ? null : shortNameInnerClass,
                        SyntheticMemberDetector.hasSyntheticOrBridgeFlag(accessFlags), (accessFlags & Opcodes.ACC_STATIC) != 0);
            }
            else
            {
                // An entry with no outer name is taken only when its name starts with this class
                // name, for example a.Outer$1 seen in a.Outer. Any other entry needs the inner
                // name to start with its named outer, for example a.Outer$Inner with outer
                // a.Outer.
                if (nameOuterClass == null || nameOuterClass.isEmpty())
                {
                    if (innerFqTypeName.startsWith(className))
                    {
                        m_ModuleModel.addTypeDependencyScoped(m_RootDirectory, m_CurrentJavaType, innerFqTypeName,
                                shortNameInnerClass == null || shortNameInnerClass.isEmpty() ? null : shortNameInnerClass,
                                SyntheticMemberDetector.hasSyntheticOrBridgeFlag(accessFlags), (accessFlags & Opcodes.ACC_STATIC) != 0);
                    }
                }
                else
                {
                    final String outerFqTypeName = convertName(nameOuterClass);
                    if (innerFqTypeName.startsWith(outerFqTypeName))
                    {
                        m_ModuleModel.addNamedDependency(m_RootDirectory, outerFqTypeName, innerFqTypeName,
                                shortNameInnerClass == null || shortNameInnerClass.isEmpty() ? null : shortNameInnerClass,
                                SyntheticMemberDetector.hasSyntheticOrBridgeFlag(accessFlags), (accessFlags & Opcodes.ACC_STATIC) != 0);
                    }
                }
            }
        }
    }

    @Override
    public void visitPermittedSubclass(final String permittedSubclass)
    {
        // Each permitted subclass of a sealed type becomes a PERMITS dependency from the type.
        if (m_CurrentJavaType != null && permittedSubclass != null && !permittedSubclass.isEmpty())
        {
            final String convertedFqName = convertName(permittedSubclass);
            if (!m_JavaProgrammingModel.getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.PERMITS, convertedFqName))
            {
                m_JavaProgrammingModel.addProcessor(new TypeReferenceProcessor(getElement(), -1, null, JavaDependencyType.PERMITS, m_ModuleModel.getModule(),
                        convertedFqName));
            }
        }
    }

    @Override
    public void visitAttribute(final Attribute attr)
    {
        // Nothing to do
    }

    /**
     * The per-file work runs in parse after accept returns, not here.
     */
    @Override
    public void visitEnd()
    {
        // Nothing to do
    }

    @Override
    public ModelBuilder getRootResolver()
    {
        assert m_JavaProgrammingModel != null : "Parameter 'm_JavaProgrammingModel' of method 'getJavaProgrammingModel' must not be null";
        return m_JavaProgrammingModel;
    }

    @Override
    public TypeRegistry getState()
    {
        return m_ModuleModel;
    }

    @Override
    public JavaModule getModule()
    {
        return m_ModuleModel.getModule();
    }

    @Override
    public TFile getFile()
    {
        // Valid only during parse; the assertion fails between files.
        assert m_ClassFile != null : "'m_currentClassFile' of method 'getCurrentClassFile' must not be null";
        return m_ClassFile;
    }

    @Override
    public JavaElement getElement()
    {
        // Asserted non-null, so it can be used only after visit has accepted a non-duplicate type.
        assert currentElement != null : "'m_currentJavaElement' of method 'getCurrentJavaElement' must not be null";
        return currentElement;
    }

    @Override
    public JavaType getType()
    {
        assert m_CurrentJavaType != null : "'m_currentJavaType' of method 'getCurrentJavaType' must not be null";
        return m_CurrentJavaType;
    }

    @Override
    public boolean isLocalScope()
    {
        // Returns the value that visit set from isPotentialAnonymousType.
        return packageInfoFlag;
    }

    @Override
    public void clear()
    {
        // The flag stays set for the rest of the current file and is reset by parse.
        skipped = true;
    }

    @Override
    public boolean isLocalContext()
    {
        return skipped;
    }

    @Override
    public JavaMethod getMethod()
    {
        // May be null: visitField clears it, and it is null before the first method is visited.
        return m_CurrentMethod;
    }

    @Override
    public JavaField getField()
    {
        return m_CurrentField;
    }

    @Override
    public String convertName(final String fqName)
    {
        // Turns an internal name into a dotted one, for example "java/util/Map$Entry" becomes
        // "java.util.Map$Entry"; the '$' is kept.
        assert fqName != null : "Parameter 'fqName' of method 'convertToFqName' must not be null";

        return fqName.replace('/', '.');
    }

    @Override
    public void finish()
    {
        // Counts one unit toward the class file size unless a synthetic method is current. For the
        // type and for fields, m_CurrentMethod is null, so those always count.
        if (m_CurrentMethod == null || !syntheticMember)
        {
            sizeCounter++;
        }
    }

    @Override
    public void addDependency(final String typeName, final int lineNumber, final JavaDependencyContext context, final JavaDependencyType dependencyType)
    {
        assert typeName != null && typeName.length() > 0 : "Parameter 'typeName' of method 'addDependencyToTypeReference' must not be empty";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'addDependencyToTypeReference' must not be null";

        // Hands a TypeReferenceProcessor from the current element to the named type to
        // addProcessor, unless the ignore filter rejects this context, dependency type and name.
        if (!m_JavaProgrammingModel.getIgnoreAccess().ignoreTypeAccess(context, dependencyType, typeName))
        {
            m_JavaProgrammingModel.addProcessor(new TypeReferenceProcessor(getElement(), lineNumber, context, dependencyType, m_ModuleModel.getModule(), typeName));
        }
    }

    @Override
    public void addDependency(Type type, final int lineNumber, final JavaDependencyContext dependencyContext, final JavaDependencyType dependencyType)
    {
        assert type != null : "'type' must not be null";

        // Only object and array types lead to a dependency. An array is reduced to its element
        // type, which is never itself an array, and passed back in. So "[[Ljava/lang/String;"
        // yields java.lang.String, while "[I" has element sort INT, which is below ARRAY, and adds
        // nothing.
        switch (type.getSort())
        {
        case Type.OBJECT:
            // getClassName already returns the dotted name, so no convertName call is needed.
            addDependency(type.getClassName(), lineNumber, dependencyContext, dependencyType);
            break;
        case Type.ARRAY:
            type = type.getElementType();
            if (type.getSort() >= Type.ARRAY)
            {
                addDependency(type, lineNumber, dependencyContext, dependencyType);
            }
            //fall-through
        default:
            // no need to visit primitive types
        }
    }
}
