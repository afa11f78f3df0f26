/*
 * Collects dependency and size information from one method's bytecode as ASM's class reader visits
 * it, and reports it to the shared parser context and its global model. Each instruction callback
 * adds to the context's size count and turns type, field, method and constant references into
 * dependency processors or type dependencies tagged with the current source line. It can also
 * record where an anonymous type's first code line or instantiation is. Labels, line numbers,
 * catch handlers, local variables and switches are only buffered while instructions stream in.
 * visitEnd resolves labels to lines, emits catch dependencies, local variable infos and switch
 * ranges, then clears all buffers so the same instance can handle the next method.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyToFieldProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyToMethodProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyToTypeProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.NonInlineDependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticsHelper;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableDefinitionByteCode;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;
import org.objectweb.asm.signature.SignatureReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateful per method: every buffer below fills during one method's visit and is emptied in
 * visitEnd, so callers must let each method finish with visitEnd before the next method's
 * callbacks start.
 */
final class MethodVisitorImpl extends MethodVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodVisitorImpl.class);
    /**
     * First character of an array descriptor such as "[Ljava/lang/String;"; internal names of
     * plain classes never start with it.
     */
    private static final char ARRAY_START_CHAR = '[';
    /**
     * Prefix of a Groovy class accessor method name; the rest of the name encodes the accessed
     * type, see visitMethodInsn.
     */
    private static final String GROOVY_ACCESS = "$get$$class$";

    /**
     * Source of the current type, method, element and module, and sink for size counts and
     * dependencies; shared with the annotation and signature visitors created here.
     */
    private final IClassFileParserContext m_classFileParserContext;
    /**
     * Single instance shared by all annotation callbacks; each callback reconfigures its context
     * and line before returning it, so one annotation must be fully visited before the next
     * callback.
     */
    private final AnnotationVisitorImpl m_annotationVisitor;
    private final DefaultValueAnnotationInterfaceMethodVisitorImpl m_defaultValueAnnotationInterfaceMethodVisitor;

    /**
     * Keyed by the handler label of a try/catch block; the value collects the internal names of
     * all exception types caught there, so several blocks sharing one handler merge into one set
     * without duplicates.
     */
    private final Map<Label, Set<String>> m_labelToCatchedExceptionTypeName = new HashMap<>();
    /**
     * Keyed by the labels array itself; arrays use identity equality, so every switch gets its
     * own entry. The value is the line current when the switch was visited.
     */
    private final Map<Label[], Integer> m_switchLabels = new HashMap<>();
    /**
     * Reference-typed local variables kept by visitLocalVariable, turned into local variable infos
     * in visitEnd.
     */
    private final List<LocalVariableDefinitionByteCode> m_localVariableDefinitions = new ArrayList<>();
    /**
     * All labels in visit order; getEndLineOfBlock and the line fill-in in visitEnd depend on this
     * order.
     */
    private final List<Label> m_labels = new ArrayList<>();
    /**
     * Label to source line; filled by visitLineNumber and, in visitEnd, completed for labels that
     * had no line of their own.
     */
    private final Map<Label, Integer> m_labelToLine = new HashMap<>();
    /**
     * Line of the most recent line number entry in this method; -1 until the first one, which
     * makes dependencies carry line -1 and blocks the anonymous-type recordings.
     */
    private int m_currentLine = -1;

    MethodVisitorImpl(IClassFileParserContext context)
    {
        // Uses the ASM9 API level, which ASM requires to accept callbacks of newer class file
        // features.
        super(Opcodes.ASM9);

        assert context != null : "Parameter 'context' of method 'MethodVisitorImpl' must not be null";

        m_classFileParserContext = context;
        // Both annotation visitors are created once here and reused for every method this instance
        // visits.
        m_annotationVisitor = new AnnotationVisitorImpl(m_classFileParserContext, JavaDependencyContext.METHOD);
        m_defaultValueAnnotationInterfaceMethodVisitor = new DefaultValueAnnotationInterfaceMethodVisitorImpl(m_classFileParserContext);
    }

    private int getEndLineOfBlock(Label label)
    {
        assert label != null : "Parameter 'label' of method 'getEndLine' must not be null";

        final int index = m_labels.indexOf(label);
        // Index 0 (first label) and -1 (not found) both fall through to -1.
        if (index > 0)
        {
            final Label previousLabel = m_labels.get(index - 1);
            final Integer startLineNumberAsInteger = m_labelToLine.get(previousLabel);
            if (startLineNumberAsInteger != null)
            {
                return startLineNumberAsInteger;
            }
        }

        return -1;
    }

    @Override
    public void visitParameter(String name, int access)
    {
        super.visitParameter(name, access);
    }

    @Override
    public AnnotationVisitor visitAnnotationDefault()
    {
        // The default value of an annotation interface method goes to its own visitor, which needs
        // no per-call context.
        return m_defaultValueAnnotationInterfaceMethodVisitor;
    }

    @Override
    public AnnotationVisitor visitAnnotation(String desc, boolean visible)
    {
        // Only method annotations add to the size; parameter and the other annotation kinds below
        // do not.
        m_classFileParserContext.incrementSize();
        // Line -1 because a method annotation is not bound to an instruction; the annotation
        // visitor still receives the current line.
        m_classFileParserContext.addDependencyToType(Type.getType(desc), -1, JavaDependencyContext.METHOD,
                JavaDependencyType.HAS_ANNOTATION);
        m_annotationVisitor.setDependencyContext(JavaDependencyContext.METHOD, m_currentLine);
        return m_annotationVisitor;
    }

    @Override
    public AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible)
    {
        // Like a method annotation this uses line -1, but with the parameter context; which
        // parameter is annotated is not recorded.
        m_classFileParserContext.addDependencyToType(Type.getType(desc), -1, JavaDependencyContext.PARAMETER,
                JavaDependencyType.HAS_ANNOTATION);
        m_annotationVisitor.setDependencyContext(JavaDependencyContext.PARAMETER, m_currentLine);
        return m_annotationVisitor;
    }

    @Override
    public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        final JavaDependencyContext dependencyContext = JavaDependencyContext.METHOD;
        // Unlike the declaration annotations above, a type annotation carries the current line and
        // is recorded as a type annotation dependency; typeRef and typePath are not used.
        m_classFileParserContext.addDependencyToType(Type.getType(desc), m_currentLine, dependencyContext, JavaDependencyType.HAS_TYPE_ANNOTATION);
        m_annotationVisitor.setDependencyContext(dependencyContext, m_currentLine);
        return m_annotationVisitor;
    }

    @Override
    public AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        // Instruction, try/catch and local variable annotations all follow the same pattern: a
        // dependency on the annotation type at the current line, then the shared visitor is set to
        // the matching context.
        m_classFileParserContext.addDependencyToType(Type.getType(desc), m_currentLine, JavaDependencyContext.INSTRUCTION, JavaDependencyType.HAS_ANNOTATION);
        m_annotationVisitor.setDependencyContext(JavaDependencyContext.INSTRUCTION, m_currentLine);
        return m_annotationVisitor;
    }

    @Override
    public AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        m_classFileParserContext.addDependencyToType(Type.getType(desc), m_currentLine, JavaDependencyContext.TRY_CATCH, JavaDependencyType.HAS_ANNOTATION);
        m_annotationVisitor.setDependencyContext(JavaDependencyContext.TRY_CATCH, m_currentLine);
        return m_annotationVisitor;
    }

    @Override
    public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, Label[] start, Label[] end, int[] index, String desc,
            boolean visible)
    {
        m_classFileParserContext.addDependencyToType(Type.getType(desc), m_currentLine, JavaDependencyContext.LOCAL_VARIABLE, JavaDependencyType.HAS_ANNOTATION);
        m_annotationVisitor.setDependencyContext(JavaDependencyContext.LOCAL_VARIABLE, m_currentLine);
        return m_annotationVisitor;
    }

    /**
     * Non-standard attributes are ignored and do not add to the size.
     */
    @Override
    public void visitAttribute(Attribute attr)
    {
    }

    @Override
    public void visitCode()
    {
        //Begin visiting code
    }

    /**
     * Stack map frames hold no dependency information and are not counted.
     */
    @Override
    public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack)
    {
    }

    /**
     * Records the line number of the first instruction of a method in a potentially anonymous type,
     * once per type and only for regular (non-initializer, non-synthetic, non-bridge) methods.
     */
    private void visitedInstruction()
    {
        // Three conditions: a line is known, the current type may be anonymous, and no first line
        // has been recorded for it yet; the context flag set below makes later instructions skip
        // the method lookup.
        if (m_currentLine != -1 && m_classFileParserContext.isCurrentTypePotentiallyAnonymous()
                && !m_classFileParserContext.hasFirstInstructionLineNumberOfPotentiallyAnonymousTypeBeenAdded())
        {
            final JavaMethod method = m_classFileParserContext.getCurrentJavaMethod();
            // Constructors, static initializers, synthetic and bridge methods are skipped, so the
            // recorded line comes from a regular method; the flag stays unset and a later regular
            // method can still record it.
            if (!method.isInitializer() && !method.hasFlag(JavaElementFlag.SYNTHETIC) && !method.hasFlag(JavaElementFlag.BRIDGE))
            {
                m_classFileParserContext.getModuleModel().addAnonymousTypeLineNumberOfFirstInstructionInMethod(m_classFileParserContext.getCurrentJavaType(),
                        m_classFileParserContext.getCurrentJavaMethod(), m_currentLine);
                m_classFileParserContext.setFirstInstructionLineNumberOfPotentiallyAnonymousTypeAdded();
            }
        }
    }

    @Override
    public void visitInsn(int opcode)
    {
        // Each plain instruction counts one unit of size; all instruction callbacks below follow
        // this pattern.
        m_classFileParserContext.incrementSize();
        visitedInstruction();
    }

    @Override
    public void visitIntInsn(int opcode, int operand)
    {
        m_classFileParserContext.incrementSize();
        visitedInstruction();
    }

    @Override
    public void visitVarInsn(int opcode, int localVarIndex)
    {
        m_classFileParserContext.incrementSize();
        visitedInstruction();
    }

    @Override
    public void visitTypeInsn(int opcode, String type)
    {
        // ASM passes an internal name here, or an array descriptor for array types.
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'visitTypeInsn' must not be empty";

        m_classFileParserContext.incrementSize();

        // CHECKCAST maps to a plain use; other opcodes reach the assertion and keep a null
        // dependency type.
        JavaDependencyType dependencyType = null;
        switch (opcode)
        {
        case Opcodes.NEW:
            dependencyType = JavaDependencyType.NEW;
        break;
        case Opcodes.ANEWARRAY:
            dependencyType = JavaDependencyType.NEW_ARRAY;
        break;
        case Opcodes.INSTANCEOF:
            dependencyType = JavaDependencyType.INSTANCE_OF;
        break;
        case Opcodes.CHECKCAST:
            dependencyType = JavaDependencyType.USES;
        break;
        default:
            assert false : "Unhandled opcode: " + opcode;
        break;
        }

        // Array descriptors go through Type so that addDependencyToType receives the full array
        // type; plain internal names such as "java/lang/String" are converted to
        // "java.lang.String" first.
        if (type.charAt(0) == ARRAY_START_CHAR)
        {
            m_classFileParserContext.addDependencyToType(Type.getType(type), m_currentLine, null, dependencyType);
        }
        else
        {
            final String fqTypeName = m_classFileParserContext.convertToFqName(type);
            m_classFileParserContext.addDependencyToTypeReference(fqTypeName, m_currentLine, null, dependencyType);

            // Only NEW of a name that may be anonymous, at a known line, is recorded as an
            // instantiation site for later matching of anonymous types.
            if (dependencyType == JavaDependencyType.NEW && m_currentLine != -1
                    && JavaNameUtility.isPotentialAnonymousType(fqTypeName))
            {
                m_classFileParserContext.getModuleModel().addAnonymousTypeInstantiationInfo(fqTypeName, m_classFileParserContext.getCurrentJavaMethod(),
                        m_currentLine);
            }
        }

        // Called after the dependency so the first-instruction check sees the same m_currentLine.
        visitedInstruction();
    }

    @Override
    public void visitFieldInsn(int opcode, String owner, String fieldName, String desc)
    {
        assert owner != null && owner.length() > 0 : "Parameter 'owner' of method 'visitFieldInsn' must not be empty";
        assert fieldName != null && fieldName.length() > 0 : "Parameter 'fileName' of method 'visitFieldInsn' must not be empty";
        assert desc != null && desc.length() > 0 : "Parameter 'desc' of method 'visitFieldInsn' must not be empty";

        // Returns before incrementing the size, so accesses to synthetic fields neither count nor
        // create dependencies.
        if (SyntheticsHelper.isFieldSynthetic(fieldName))
        {
            return;
        }

        m_classFileParserContext.incrementSize();

        JavaDependencyType dependencyType = null;
        // Set for the static opcodes so the dependency processor can be told its target field is
        // static.
        boolean targetIsStatic = false;
        switch (opcode)
        {
        case Opcodes.PUTFIELD:
            dependencyType = JavaDependencyType.WRITE_FIELD;
        break;
        case Opcodes.GETFIELD:
            dependencyType = JavaDependencyType.READ_FIELD;
        break;
        case Opcodes.PUTSTATIC:
            dependencyType = JavaDependencyType.WRITE_FIELD;
            targetIsStatic = true;
        break;
        case Opcodes.GETSTATIC:
            dependencyType = JavaDependencyType.READ_FIELD;
            targetIsStatic = true;
        break;
        default:
            assert false : "Unhandled op code: " + opcode;
        break;
        }

        final String convertedOwnerFqName = m_classFileParserContext.convertToFqName(owner);
        final JavaIgnoreAccess ignoreAccess = m_classFileParserContext.getGlobalModel().getIgnoreAccess();
        // Both the owner type and the specific field are checked against the ignore settings;
        // either match drops the access.
        if (!ignoreAccess.ignoreTypeAccess(null, dependencyType, convertedOwnerFqName)
                && !ignoreAccess.ignoreFieldAccess(null, dependencyType, convertedOwnerFqName, fieldName))
        {
            // The dependency is resolved later through the global model's processors, not here;
            // the source is the current element, not necessarily a method.
            final NonInlineDependencyProcessor dependencyProcessor = new DependencyToFieldProcessor(m_classFileParserContext.getCurrentJavaElement(),
                    m_currentLine, null, dependencyType, m_classFileParserContext.getCurrentModule(), convertedOwnerFqName, fieldName);
            if (targetIsStatic)
            {
                dependencyProcessor.setTargetElementFlags(JavaElementFlag.STATIC);
            }
            m_classFileParserContext.getGlobalModel().addDependencyProcessor(dependencyProcessor);
            // Reached only when the access was not ignored, so ignored field accesses never
            // trigger the first-instruction recording.
            visitedInstruction();

        }
    }

    @Override
    public void visitMethodInsn(int opcode, String owner, String methodName, String desc, boolean ownerIsInterface)
    {
        assert owner != null && owner.length() > 0 : "Parameter 'owner' of method 'visitMethodInsn' must not be empty";
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'visitMethodInsn' must not be empty";
        assert desc != null && desc.length() > 0 : "Parameter 'desc' of method 'visitMethodInsn' must not be empty";

        // The size is counted before any of the early returns below, so calls on arrays, enum
        // super constructors and synthetic methods still count.
        m_classFileParserContext.incrementSize();

        if (owner.startsWith("["))
        {
            //Calls on array owners are ignored
            return;
        }

        final String convertedOwnerFqName = m_classFileParserContext.convertToFqName(owner);
        // The call from an enum constructor to its java.lang.Enum super constructor is dropped.
        if ("java.lang.Enum".equals(convertedOwnerFqName) && "<init>".equals(methodName))
        {
            return;
        }

        if (SyntheticsHelper.isMethodSynthetic(convertedOwnerFqName, methodName, false))
        {
            return;
        }

        JavaDependencyType dependencyType = null;
        switch (opcode)
        {
        case Opcodes.INVOKEINTERFACE:
            dependencyType = JavaDependencyType.INTERFACE_METHOD_CALL;
        break;
        case Opcodes.INVOKESTATIC:
            dependencyType = JavaDependencyType.STATIC_METHOD_CALL;
        break;
        case Opcodes.INVOKEVIRTUAL:
            dependencyType = JavaDependencyType.VIRTUAL_METHOD_CALL;
        break;
        case Opcodes.INVOKESPECIAL:
            // INVOKESPECIAL covers three cases: "<init>" is a constructor call, a call to the
            // current type itself is a private method call, anything else is a super call.
            if ("<init>".equals(methodName))
            {
                dependencyType = JavaDependencyType.CONSTRUCTOR_CALL;
            }
            else
            {
                if (m_classFileParserContext.getCurrentJavaType().getFqName().equals(convertedOwnerFqName))
                {
                    dependencyType = JavaDependencyType.PRIVATE_METHOD_CALL;
                }
                else
                {
                    dependencyType = JavaDependencyType.SUPER_METHOD_CALL;
                }
            }
        break;
        case Opcodes.INVOKEDYNAMIC:
            dependencyType = JavaDependencyType.DYNAMIC_METHOD_CALL;
        break;
        default:
            assert false : "unexpected call opcode";
        break;
        }

        final JavaIgnoreAccess ignoreAccess = m_classFileParserContext.getGlobalModel().getIgnoreAccess();
        if (!ignoreAccess.ignoreTypeAccess(null, dependencyType, convertedOwnerFqName)
                && !ignoreAccess.ignoreMethodAccess(null, dependencyType, convertedOwnerFqName, methodName))
        {
            // Calls that pass the ignore filter therefore count twice: once above and once here.
            m_classFileParserContext.incrementSize();// force cost for the current method invocation
            m_classFileParserContext.getGlobalModel().addDependencyProcessor(
                    new DependencyToMethodProcessor(m_classFileParserContext.getCurrentJavaElement(), m_currentLine, null, dependencyType,
                            m_classFileParserContext.getCurrentModule(), convertedOwnerFqName, methodName, desc));
            // Example: "$get$$class$com$foo$Bar$_closure1" leaves "com$foo$Bar$_closure1"; "$_" is
            // hidden as "#" giving "com$foo$Bar#closure1", every '$' becomes '.' giving
            // "com.foo.Bar#closure1", and restoring "$_" gives "com.foo.Bar$_closure1".
            if (methodName.startsWith(GROOVY_ACCESS))
            {
                //Derive the accessed type name from the Groovy class accessor method name
                String typeName = methodName.substring(GROOVY_ACCESS.length());
                typeName = typeName.replace("$_", "#");
                typeName = typeName.replace('$', '.');
                typeName = typeName.replace("#", "$_");
                // A type accessing its own class adds no dependency; any other derived type is
                // recorded as instantiated (NEW), and possibly as an anonymous-type instantiation
                // site.
                if (!m_classFileParserContext.getCurrentJavaType().getFqName().equals(typeName))
                {
                    m_classFileParserContext.getGlobalModel().addDependencyProcessor(
                            new DependencyToTypeProcessor(m_classFileParserContext.getCurrentJavaElement(), m_currentLine, null, JavaDependencyType.NEW,
                                    m_classFileParserContext.getCurrentModule(), typeName));
                    if (m_currentLine != -1 && JavaNameUtility.isPotentialAnonymousType(typeName))
                    {
                        m_classFileParserContext.getModuleModel().addAnonymousTypeInstantiationInfo(typeName, m_classFileParserContext.getCurrentJavaMethod(),
                                m_currentLine);
                    }
                }
            }

            // As in visitFieldInsn, ignored calls return without the first-instruction recording.
            visitedInstruction();
        }
    }

    @Override
    public void visitInvokeDynamicInsn(String methodName, String methodDesc, Handle bootstrapMethodHandle, Object... bootstrapMethodArgs)
    {
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'visitInvokeDynamicInsn' must not be empty";
        assert methodDesc != null && methodDesc.length() > 0 : "Parameter 'methodDesc' of method 'visitInvokeDynamicInsn' must not be empty";

        // The call site's descriptor is handled first: its return type and each argument type
        // become plain USES dependencies at the current line.
        m_classFileParserContext.incrementSize();

        //Method return type
        m_classFileParserContext.addDependencyToType(Type.getReturnType(methodDesc), m_currentLine, null, JavaDependencyType.USES);

        //Method arguments
        for (Type nextArgumentType : Type.getArgumentTypes(methodDesc))
        {
            m_classFileParserContext.addDependencyToType(nextArgumentType, m_currentLine, null, JavaDependencyType.USES);
        }

        final JavaIgnoreAccess ignoreAccess = m_classFileParserContext.getGlobalModel().getIgnoreAccess();

        // Bootstrap arguments are scanned for types and method handles; other constants such as
        // strings and numbers are ignored.
        if (bootstrapMethodArgs.length > 0)
        {
            for (Object nextArg : bootstrapMethodArgs)
            {
                // For a lambda, for example, the arguments hold method Types and a Handle to the
                // implementing method, so both the signature types and the target method become
                // dependencies.
                if (nextArg instanceof Type)
                {
                    m_classFileParserContext.addDependencyToType((Type) nextArg, m_currentLine, null, JavaDependencyType.USES);
                }
                else if (nextArg instanceof Handle)
                {
                    final Handle nextHandle = (Handle) nextArg;

                    final String owner = nextHandle.getOwner();
                    final String name = nextHandle.getName();
                    final String desc = nextHandle.getDesc();
                    final int tag = nextHandle.getTag();

                    // A handle missing owner, name or descriptor is only logged.
                    if (owner == null || owner.isEmpty() || name == null || name.isEmpty() || desc == null || desc.isEmpty())
                    {
                        LOGGER.warn("Unhandled dynamic instruction (o/n/d): " + owner + "/" + name + "/" + desc);
                    }
                    else
                    {
                        // The handle tag is its JVM reference kind; kinds 1 to 4 are field
                        // handles, 5 to 9 method handles.
                        final String convertedOwnerFqName = m_classFileParserContext.convertToFqName(owner);
                        switch (tag)
                        {
                        /*
                         * H_GETFIELD
                         * H_GETSTATIC
                         * H_PUTFIELD
                         * H_PUTSTATIC
                         */
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            // Field handles are filtered like field instructions: synthetic names,
                            // ignored owner types and ignored fields are dropped; the source here
                            // is the current method and the kind is always USES.
                            if (!SyntheticsHelper.isFieldSynthetic(name) && !ignoreAccess.ignoreTypeAccess(null, JavaDependencyType.USES,
                                    convertedOwnerFqName) && !ignoreAccess.ignoreFieldAccess(null, JavaDependencyType.USES, convertedOwnerFqName, name))
                            {
                                m_classFileParserContext.getGlobalModel().addDependencyProcessor(
                                        new DependencyToFieldProcessor(m_classFileParserContext.getCurrentJavaMethod(), m_currentLine, null,
                                                JavaDependencyType.USES, m_classFileParserContext.getCurrentModule(), convertedOwnerFqName, name));
                            }
                        break;
                        /*
                         * H_INVOKEVIRTUAL,
                         * H_INVOKESTATIC,
                         * H_INVOKESPECIAL,
                         * H_NEWINVOKESPECIAL,
                         * H_INVOKEINTERFACE
                         */
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            // Method handles are filtered like method calls, with the handle's own
                            // descriptor passed so the processor can pick the overload.
                            if (!SyntheticsHelper.isMethodSynthetic(convertedOwnerFqName, name, false) && !ignoreAccess.ignoreTypeAccess(null,
                                    JavaDependencyType.USES, convertedOwnerFqName)
                                    && !ignoreAccess.ignoreMethodAccess(null, JavaDependencyType.USES, convertedOwnerFqName, name))
                            {
                                m_classFileParserContext.getGlobalModel().addDependencyProcessor(
                                        new DependencyToMethodProcessor(m_classFileParserContext.getCurrentJavaMethod(), m_currentLine, null,
                                                JavaDependencyType.USES, m_classFileParserContext.getCurrentModule(), convertedOwnerFqName, name, desc));
                            }
                        break;
                        default:
                            //Nothing needs to be done in case of unhandled default
                        break;
                        }
                    }
                }
            }
        }
        // Recorded for every invokedynamic regardless of the filters above.
        visitedInstruction();
    }

    @Override
    public void visitJumpInsn(int opcode, Label label)
    {
        m_classFileParserContext.incrementSize();
        visitedInstruction();
    }

    @Override
    public void visitLdcInsn(Object cst)
    {
        //push constants onto the stack
        m_classFileParserContext.incrementSize();

        // Only class constants (for example from "String.class") add dependencies; numbers and
        // strings are counted but otherwise ignored.
        if (cst instanceof Type)
        {
            final Type type = (Type) cst;
            switch (type.getSort())
            {
            case Type.OBJECT:
                final String convertedFqTypeName = m_classFileParserContext.convertToFqName(type.getClassName());
                // An ignored class literal returns here, skipping the first-instruction recording
                // at the end.
                if (m_classFileParserContext.getGlobalModel().getIgnoreAccess().ignoreTypeAccess(null, JavaDependencyType.USES, convertedFqTypeName))
                {
                    return;
                }

                m_classFileParserContext.getGlobalModel().addDependencyProcessor(
                        new DependencyToTypeProcessor(m_classFileParserContext.getCurrentJavaElement(), m_currentLine, null, JavaDependencyType.USES,
                                m_classFileParserContext.getCurrentModule(), convertedFqTypeName));
            break;
            // Array class literals add no dependency.
            case Type.ARRAY:
                //ok, does not matter
            break;
            // Method type constants are only logged.
            case Type.METHOD:
                LOGGER.warn("Unhandled dependency: " + type.toString());
            break;
            default:
                //nothing to do
            break;
            }
        }

        visitedInstruction();
    }

    @Override
    public void visitIincInsn(int varIndex, int increment)
    {
        m_classFileParserContext.incrementSize();
        visitedInstruction();
    }

    @Override
    public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels)
    {
        // Only switches with case labels are stored; the default label is not kept, so it never
        // affects the end line computed in visitEnd.
        if (labels != null && labels.length > 0)
        {
            // The current line is stored as the switch's start line, so a switch before any line
            // number starts at -1.
            m_switchLabels.put(labels, m_currentLine);
        }
        m_classFileParserContext.incrementSize();
        visitedInstruction();
    }

    @Override
    public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels)
    {
        if (labels != null && labels.length > 0)
        {
            m_switchLabels.put(labels, m_currentLine);
        }
        m_classFileParserContext.incrementSize();
        visitedInstruction();
    }

    @Override
    public void visitMultiANewArrayInsn(String desc, int dims)
    {
        m_classFileParserContext.incrementSize();
        visitedInstruction();
    }

    @Override
    public void visitLabel(Label label)
    {
        // Only records the order; lines are attached in visitLineNumber and completed in visitEnd.
        m_labels.add(label);
    }

    @Override
    public void visitTryCatchBlock(Label start, Label end, Label label, String type)
    {
        m_classFileParserContext.incrementSize();
        // ASM reports a null type for a handler catching everything, as for finally blocks; such
        // handlers count toward the size but add no catch dependency.
        if (type != null)
        {
            // The key is the handler label, whose line later becomes the line of the catch
            // dependency.
            Set<String> types = m_labelToCatchedExceptionTypeName.get(label);
            if (types == null)
            {
                types = new HashSet<>();
                m_labelToCatchedExceptionTypeName.put(label, types);
            }
            types.add(type);
        }
    }

    @Override
    public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int localVarIndex)
    {
        /*
         * Skip java basic types such as int, boolean, double and so on,
         * and only keep the ones marked as objects.
         */
        final Type type = Type.getType(desc);
        // Sorts below ARRAY are void and the primitives; object and array types continue.
        if (type.getSort() < Type.ARRAY)
        {
            //Java primitive -> do nothing
            return;
        }
        else if (type.getSort() == Type.ARRAY)
        {
            //For arrays check the element type
            if (type.getElementType().getSort() != Type.OBJECT)
            {
                //if elements of the array are no objects -> ignore
                return;
            }
        }

        // Checked after the type test, so primitive variables are dropped whatever their name.
        if (SyntheticsHelper.isLocalVariableSynthetic(name))
        {
            //This seems not be a regular local variable -> just ignore
            return;
        }

        // Arrays are stored with their element type, so a String[] variable is kept as String; the
        // generic signature may be null.
        m_localVariableDefinitions.add(new LocalVariableDefinitionByteCode(name, type.getSort() == Type.ARRAY ? type.getElementType() : type, start, end,
                signature));
    }

    @Override
    public void visitLineNumber(int line, Label start)
    {
        //remember line number for current label
        m_currentLine = line;
        // m_currentLine then applies to every following instruction until the next line number
        // entry.
        m_labelToLine.put(start, line);
    }

    @Override
    public void visitMaxs(int maxStack, int maxLocals)
    {
        //ignore for the time being
    }

    @Override
    public void visitEnd()
    {
        /*
         * Assign each label without a line number the line number of the preceding label,
         * then add the dependencies to caught exception types, local variable infos and
         * switch information.
         */
        Integer currentLine = null;
        // Fill-in pass: walking labels in order, a label without a line takes the last seen line.
        // With L0 at 10, L1 without a line and L2 at 14, L1 gets 10; labels before the first line
        // number are mapped to null, which later reads as -1.
        for (Label nextLabel : m_labels)
        {
            final Integer nextLine = m_labelToLine.get(nextLabel);
            if (nextLine != null)
            {
                currentLine = nextLine;
            }
            else
            {
                m_labelToLine.put(nextLabel, currentLine);
            }
        }

        // Runs after the fill-in so that handler labels without their own line number get the line
        // of the preceding label.
        for (Entry<Label, Set<String>> nextLabelToCatchedExceptionTypeName : m_labelToCatchedExceptionTypeName.entrySet())
        {
            final Label nextLabel = nextLabelToCatchedExceptionTypeName.getKey();

            for (String nextType : nextLabelToCatchedExceptionTypeName.getValue())
            {
                final String convertedFqName = m_classFileParserContext.convertToFqName(nextType);
                final JavaIgnoreAccess ignoreAccess = m_classFileParserContext.getGlobalModel().getIgnoreAccess();
                if (!ignoreAccess.ignoreTypeAccess(null, JavaDependencyType.CATCH, convertedFqName))
                {
                    final Integer lineAsInteger = m_labelToLine.get(nextLabel);
                    // A null line, from a missing label or one before any line number, becomes -1.
                    final int line = lineAsInteger != null ? lineAsInteger : -1;
                    m_classFileParserContext.getGlobalModel().addDependencyProcessor(
                            new DependencyToTypeProcessor(m_classFileParserContext.getCurrentJavaElement(), line, null, JavaDependencyType.CATCH,
                                    m_classFileParserContext.getCurrentModule(), convertedFqName));
                }
            }
        }

        for (LocalVariableDefinitionByteCode nextDefinition : m_localVariableDefinitions)
        {
            final String locVarName = nextDefinition.getName();
            // The block end is approximated by the line of the label before the variable's end
            // label, see getEndLineOfBlock.
            final int endLineOfBlock = getEndLineOfBlock(nextDefinition.getEndLabel());

            final JavaMethod from = m_classFileParserContext.getCurrentJavaMethod();
            assert from != null : "'from' of method 'processVarIndexes' must not be null";

            // Method, variable name and end line identify an info, so a name reused in another
            // block is added again, while a repeated entry with the same end line is added only
            // once.
            if (!m_classFileParserContext.getGlobalModel().localVariableInfoAlreadyAdded(from, locVarName, endLineOfBlock))
            {
                final String toTypeClassName = nextDefinition.getType().getClassName();
                final LocalVariableInfo info = new LocalVariableInfo(m_classFileParserContext.getCurrentModule(), endLineOfBlock, toTypeClassName);

                // A generic signature lets the signature visitor add type argument information to
                // the same info object.
                if (nextDefinition.hasSignature())
                {
                    final String signature = nextDefinition.getSignature();
                    try
                    {
                        final SignatureReader signatureReader = new SignatureReader(signature);
                        final LocalVariableSignatureVisitorImpl localVariableSignatureVisitorImpl = //
                                new LocalVariableSignatureVisitorImpl(m_classFileParserContext, info);
                        signatureReader.accept(localVariableSignatureVisitorImpl);
                    }
                    catch (Throwable e)
                    {
                        // A signature that cannot be parsed is logged with type, method, variable
                        // and line, and the info is still added below without the signature
                        // details.
                        final JavaMethod currentMethod = m_classFileParserContext.getCurrentJavaMethod();
                        final JavaType currentType = m_classFileParserContext.getCurrentJavaType();
                        LOGGER.warn("Unable to parse local variable signature '" + signature + "' of (type/method/variable/line): " + currentType.getFqName()
                                + "/" + currentMethod.getShortName() + "/" + nextDefinition.getName() + "/" + endLineOfBlock);
                    }
                }

                m_classFileParserContext.getGlobalModel().addLocalVariableInfo(from, locVarName, info);
            }
        }

        for (Entry<Label[], Integer> nextSwitchLabels : m_switchLabels.entrySet())
        {
            final int startLineNumber = nextSwitchLabels.getValue();
            int endLineNumber = startLineNumber;
            for (Label nextSwitchLabel : nextSwitchLabels.getKey())
            {
                final Integer nextLine = m_labelToLine.get(nextSwitchLabel);
                if (nextLine != null)
                {
                    endLineNumber = Math.max(endLineNumber, nextLine);
                }
            }
            m_classFileParserContext.getGlobalModel().addSwitchInformation(m_classFileParserContext.getCurrentJavaMethod(), startLineNumber, endLineNumber);
        }

        /*
         * Clear the collections since the visitor is reused; otherwise stale label
         * information would affect the line numbers of the next method.
         */
        m_labels.clear();
        m_labelToCatchedExceptionTypeName.clear();
        m_labelToLine.clear();
        m_localVariableDefinitions.clear();
        m_switchLabels.clear();
        // Reset together with the buffers so the next method starts without a line.
        m_currentLine = -1;
    }
}
