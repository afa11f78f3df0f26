/*
 * Walks one method's bytecode through ASM callbacks and turns its instructions, annotations,
 * exception handlers, local variable entries and switch tables into dependency records on the
 * parser context and its root resolver. Most instruction callbacks call context.finish(), queue
 * zero or more dependency processors, and then call recordInstruction(), which notes the current
 * source line for the method. Labels and line numbers are collected as they arrive, but catch
 * lines, local variable end lines and switch ranges can only be resolved once the whole body has
 * been seen, so that work is deferred to visitEnd. visitEnd then clears every collection and
 * resets the line so that the same instance can visit the next method.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyToMethod;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.NonInlineDependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticMemberDetector;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeFieldDependency;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.TypeReferenceProcessor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtils;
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
 * Method-level visitor; all per-method state lives in the collections below and stays valid only
 * between the first callback for a method and its visitEnd.
 */
final class MethodNodeVisitor extends MethodVisitor
{
    private final static Logger logger = LoggerFactory.getLogger(MethodNodeVisitor.class);
    /**
     * Internal names and descriptors of array types begin with this character, e.g.
     * "[Ljava/lang/String;".
     */
    private static final char ARRAY_PREFIX = '[';
    /**
     * Invoked methods whose names start with this prefix carry an encoded type name after it,
     * which visitMethodInsn decodes into an extra type reference.
     */
    private static final String GET_CLASS_PREFIX = "$get$$class$"; //$NON-NLS-1$

    private final ParserContext context;
    private final AnnotationDependencyVisitor annotationDependencyVisitor;
    private final AnnotationUsageVisitor annotationUsageVisitor;
    /**
     * Caught exception types keyed by handler label; a set, so that one type named by several try
     * ranges sharing a handler is recorded once.
     */
    private final Map<Label, Set<String>> catchTypesByLabel = new HashMap<>();
    /**
     * Case label arrays of each switch, mapped to the line of the switch instruction; arrays are
     * keys by identity, so two switches never share an entry.
     */
    private final Map<Label[], Integer> switchLabelLines = new HashMap<>();
    private final List<LocalVariableDefinitionByteCode> localVariableDefinitions = new ArrayList<>();
    /**
     * Labels in visit order; getEndLine and the forward fill in visitEnd both depend on this
     * order.
     */
    private final List<Label> labels = new ArrayList<>();
    /**
     * Line of each label; visitEnd fills in labels that had no line of their own, possibly with
     * null.
     */
    private final Map<Label, Integer> lineNumbersByLabel = new HashMap<>();

    /**
     * -1 means no line is known yet; recordInstruction and anonymous type tracking do nothing
     * while it is -1.
     */
    private int currentLineNumber = -1;

    MethodNodeVisitor(ParserContext context)
    {
        // Targets the ASM9 API level, so callbacks of that level are dispatched to this class.
        super(Opcodes.ASM9);
        assert context != null : "Parameter 'context' of method 'MethodVisitorImpl' must not be null";

        this.context = context;

        // One annotation visitor shared by all annotation callbacks; each callback retargets it
        // with update() before returning it.
        this.annotationDependencyVisitor = new AnnotationDependencyVisitor(this.context, JavaDependencyContext.METHOD);
        this.annotationUsageVisitor = new AnnotationUsageVisitor(this.context);
    }

    /**
     * Returns the line of the label visited just before the given one, not of the label itself.
     * Example: labels [L0, L1, L2] with L0→10 and L1→14; for L2 the index is 2, the previous label
     * is L1, so 14 is returned. A label at index 0, an unknown label (index -1) or a previous
     * label mapped to null gives -1.
     */
    private int getEndLine(Label label)
    {
        assert label != null : "Parameter 'label' of method 'getEndLine' must not be null";

        final int index = labels.indexOf(label);
        if (index > 0)
        {
            final Label previousLabel = labels.get(index - 1);
            final Integer startLineNumberAsInteger = lineNumbersByLabel.get(previousLabel);
            if (startLineNumberAsInteger != null)
            {
                return startLineNumberAsInteger.intValue();
            }
        }
        return -1;
    }

    @Override
    public void visitParameter(String name, int access)
    {
        //ignored
        super.visitParameter(name, access);
    }

    @Override
    public AnnotationVisitor visitAnnotationDefault()
    {
        // Default values of annotation members are routed to the usage visitor rather than the
        // dependency visitor.
        return annotationUsageVisitor;
    }

    @Override
    public AnnotationVisitor visitAnnotation(String desc, boolean visible)
    {
        // The method annotation dependency itself is recorded with line -1, while the returned
        // visitor is given the current line.
        context.finish();
        context.addDependency(Type.getType(desc), -1, JavaDependencyContext.METHOD, JavaDependencyType.HAS_ANNOTATION);
        annotationDependencyVisitor.update(JavaDependencyContext.METHOD, currentLineNumber);
        return annotationDependencyVisitor;
    }

    @Override
    public AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible)
    {
        // Parameter annotations are recorded without regard to the parameter index, all in the
        // PARAMETER context.
        context.addDependency(Type.getType(desc), -1, JavaDependencyContext.PARAMETER, JavaDependencyType.HAS_ANNOTATION);
        annotationDependencyVisitor.update(JavaDependencyContext.PARAMETER, currentLineNumber);
        return annotationDependencyVisitor;
    }

    @Override
    public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        // Every type annotation is recorded in the METHOD context whatever its typeRef or
        // typePath, and unlike plain method annotations it carries the current line.
        final JavaDependencyContext dependencyContext = JavaDependencyContext.METHOD;
        context.addDependency(Type.getType(desc), currentLineNumber, dependencyContext,
                JavaDependencyType.HAS_TYPE_ANNOTATION);
        annotationDependencyVisitor.update(dependencyContext, currentLineNumber);
        return annotationDependencyVisitor;
    }

    @Override
    public AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        // Annotations on instructions, try/catch blocks and local variables follow the same
        // pattern, differing only in the dependency context.
        context.addDependency(Type.getType(desc), currentLineNumber, JavaDependencyContext.INSTRUCTION,
                JavaDependencyType.HAS_ANNOTATION);
        annotationDependencyVisitor.update(JavaDependencyContext.INSTRUCTION, currentLineNumber);
        return annotationDependencyVisitor;
    }

    @Override
    public AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath typePath, String desc, boolean visible)
    {
        context.addDependency(Type.getType(desc), currentLineNumber, JavaDependencyContext.TRY_CATCH, JavaDependencyType.HAS_ANNOTATION);
        annotationDependencyVisitor.update(JavaDependencyContext.TRY_CATCH, currentLineNumber);
        return annotationDependencyVisitor;
    }

    @Override
    public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, Label[] start, Label[] end, int[] index,
            String desc, boolean visible)
    {
        context.addDependency(Type.getType(desc), currentLineNumber, JavaDependencyContext.LOCAL_VARIABLE, JavaDependencyType.HAS_ANNOTATION);
        annotationDependencyVisitor.update(JavaDependencyContext.LOCAL_VARIABLE, currentLineNumber);
        return annotationDependencyVisitor;
    }

    @Override
    public void visitAttribute(Attribute attr)
    {
        //ignored
    }

    @Override
    public void visitCode()
    {
        //ignored
    }

    @Override
    public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack)
    {
        //ignored
    }

    /**
     * Records one instruction line only when a line is known, the context is in local scope but
     * not in local context, and the method is neither an initializer nor synthetic nor a bridge.
     * context.clear() runs only after a line has actually been recorded.
     */
    private void recordInstruction()
    {
        if (currentLineNumber != -1 && context.isLocalScope() && !context.isLocalContext())
        {
            final JavaMethod method = context.getMethod();
            if (!method.isInitializer() && !method.hasFlag(JavaElementFlag.SYNTHETIC) && !method.hasFlag(JavaElementFlag.BRIDGE))
            {
                context.getState().addInstructionLine(context.getType(), context.getMethod(), currentLineNumber);
                context.clear();
            }
        }
    }

    @Override
    public void visitInsn(int opcode)
    {
        // Plain instructions create no dependency; they only close the pending context work and
        // count toward the line record.
        context.finish();
        recordInstruction();
    }

    @Override
    public void visitIntInsn(int opcode, int operand)
    {
        context.finish();
        recordInstruction();
    }

    @Override
    public void visitVarInsn(int opcode, int localVarIndex)
    {
        context.finish();
        recordInstruction();
    }

    @Override
    public void visitTypeInsn(int opcode, String type)
    {
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'visitTypeInsn' must not be empty";

        context.finish();

        // Stays null for any opcode other than the four below; with assertions disabled that null
        // is passed on as the dependency type.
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

        // Array operands arrive as descriptors and are handed over as an ASM Type, while plain
        // internal names are first converted to a fully qualified name.
        if (type.charAt(0) == ARRAY_PREFIX)
        {
            context.addDependency(Type.getType(type), currentLineNumber, null, dependencyType);
        }
        else
        {
            final String fqTypeName = context.convertName(type);
            context.addDependency(fqTypeName, currentLineNumber, null, dependencyType);

            // Only a NEW on a known line whose name may denote an anonymous type is remembered,
            // tying that instantiation to the current method and line.
            if (dependencyType == JavaDependencyType.NEW && currentLineNumber != -1 && JavaNameUtils.isPotentialAnonymousType(fqTypeName))
            {
                context.getState().addAnonymousTypeInstantiation(fqTypeName, context.getMethod(), currentLineNumber);
            }
        }
        recordInstruction();
    }

    @Override
    public void visitFieldInsn(int opcode, String owner, String fieldName, String desc)
    {
        assert owner != null && owner.length() > 0 : "Parameter 'owner' of method 'visitFieldInsn' must not be empty";
        assert fieldName != null && fieldName.length() > 0 : "Parameter 'fileName' of method 'visitFieldInsn' must not be empty";
        assert desc != null && desc.length() > 0 : "Parameter 'desc' of method 'visitFieldInsn' must not be empty";

        // Synthetic fields return before context.finish(), so no dependency and no instruction
        // line is recorded for them.
        if (SyntheticMemberDetector.isSyntheticFieldName(fieldName))
        {
            return;
        }

        context.finish();

        // Set for GETSTATIC and PUTSTATIC so that the queued processor is told the target field is
        // static.
        boolean targetIsStatic = false;

        JavaDependencyType dependencyType = null;

        switch (opcode)
        {
        case Opcodes.GETFIELD:
            dependencyType = JavaDependencyType.READ_FIELD;
            break;
        case Opcodes.GETSTATIC:
            dependencyType = JavaDependencyType.READ_FIELD;
            targetIsStatic = true;
            break;
        case Opcodes.PUTFIELD:
            dependencyType = JavaDependencyType.WRITE_FIELD;
            break;
        case Opcodes.PUTSTATIC:
            dependencyType = JavaDependencyType.WRITE_FIELD;
            targetIsStatic = true;
            break;
        default:
            assert false : "Unhandled op code: " + opcode;
        }

        final String convertedOwnerFqName = context.convertName(owner);
        final JavaIgnoreAccess ignoreAccess = context.getRootResolver().getIgnoreAccess();

        // The ignore rules are checked on the owner type first and then on the field; a match
        // returns early and also skips recordInstruction.
        if (ignoreAccess.ignoreTypeAccess(null, dependencyType, convertedOwnerFqName)
                || ignoreAccess.ignoreFieldAccess(null, dependencyType, convertedOwnerFqName, fieldName))
        {
            return;
        }

        // The field dependency is not resolved here but queued on the root resolver as a
        // processor.
        final NonInlineDependencyProcessor dependencyProcessor = new TypeFieldDependency(context.getElement(), currentLineNumber, null,
                dependencyType, context.getModule(), convertedOwnerFqName, fieldName);
        if (targetIsStatic)
        {
            dependencyProcessor.setTargetElementFlags(JavaElementFlag.STATIC);
        }

        context.getRootResolver().addDependencyProcessor(dependencyProcessor);

        recordInstruction();
    }

    @Override
    public void visitMethodInsn(int opcode, String owner, String methodName, String desc, boolean ownerIsInterface)
    {
        assert owner != null && owner.length() > 0 : "Parameter 'owner' of method 'visitMethodInsn' must not be empty";
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'visitMethodInsn' must not be empty";
        assert desc != null && desc.length() > 0 : "Parameter 'desc' of method 'visitMethodInsn' must not be empty";

        context.finish();

        // Calls whose owner is an array type, such as clone on an array, are skipped entirely.
        if (owner.startsWith("[")) // NOPMD
        {
            //ignored
            return;
        }

        final String convertedOwnerFqName = context.convertName(owner);

        // Constructor calls to java.lang.Enum are skipped.
        if ("java.lang.Enum".equals(convertedOwnerFqName) && "<init>".equals(methodName)) // NOPMD
        {
            return;
        }

        // Synthetic methods, as judged by SyntheticMemberDetector for the converted owner, are
        // skipped before any dependency type is chosen.
        if (SyntheticMemberDetector.isSyntheticMethod(convertedOwnerFqName, methodName, false))
        {
            return;
        }

        JavaDependencyType dependencyType;
        switch (opcode)
        {
        case Opcodes.INVOKEDYNAMIC:
            dependencyType = JavaDependencyType.DYNAMIC_METHOD_CALL;
            break;
        case Opcodes.INVOKESPECIAL:
            // INVOKESPECIAL covers constructors, private calls and super calls; a non-constructor
            // target whose owner equals the current type counts as private, any other owner as a
            // super call.
            if ("<init>".equals(methodName))
            {
                dependencyType = JavaDependencyType.CONSTRUCTOR_CALL;
            }
            else
            {
                if (context.getType().getFqName().equals(convertedOwnerFqName))
                {
                    dependencyType = JavaDependencyType.PRIVATE_METHOD_CALL;
                }
                else
                {
                    dependencyType = JavaDependencyType.SUPER_METHOD_CALL;
                }
            }
            break;
        case Opcodes.INVOKESTATIC:
            dependencyType = JavaDependencyType.STATIC_METHOD_CALL;
            break;
        case Opcodes.INVOKEINTERFACE:
            dependencyType = JavaDependencyType.INTERFACE_METHOD_CALL;
            break;
        case Opcodes.INVOKEVIRTUAL:
            dependencyType = JavaDependencyType.VIRTUAL_METHOD_CALL;
            break;
        default:
            assert false : "unexpected call opcode";
            dependencyType = null;
            break;
        }

        final JavaIgnoreAccess ignoreAccess = context.getRootResolver().getIgnoreAccess();

        // Same two-step ignore check as for fields: owner type first, then the method by name.
        if (ignoreAccess.ignoreTypeAccess(null, dependencyType, convertedOwnerFqName)
                || ignoreAccess.ignoreMethodAccess(null, dependencyType, convertedOwnerFqName, methodName))
        {
            return;
        }

        context.finish();
        // The descriptor is passed along with the name, so overloads of the same name stay apart.
        final DependencyToMethod dependencyToMethod = new DependencyToMethod(context.getElement(), currentLineNumber, null, dependencyType,
                context.getModule(), convertedOwnerFqName, methodName, desc);
        context.getRootResolver().addDependencyProcessor(dependencyToMethod);

        // Decodes the type name after the prefix, keeping "$_" intact through a "#" placeholder.
        // Example: "$get$$class$a$b$_c" gives "a$b$_c", then "a$b#c", then "a.b#c", and finally
        // "a.b$_c".
        if (methodName.startsWith(GET_CLASS_PREFIX))
        {
            String typeName = methodName.substring(GET_CLASS_PREFIX.length());
            typeName = typeName.replace("$_", "#");
            typeName = typeName.replace('$', '.');
            typeName = typeName.replace("#", "$_");
            // A decoded name equal to the current type is not recorded; any other name becomes a
            // NEW type reference and, on a known line, possibly an anonymous type instantiation.
            if (!context.getType().getFqName().equals(typeName))
            {
                context.getRootResolver()
                        .addDependencyProcessor(new TypeReferenceProcessor(context.getElement(), currentLineNumber, null, JavaDependencyType.NEW,
                                context.getModule(), typeName));

                if (currentLineNumber != -1 && JavaNameUtils.isPotentialAnonymousType(typeName))
                {
                    context.getState().addAnonymousTypeInstantiation(typeName, context.getMethod(), currentLineNumber);
                }
            }
        }
        recordInstruction();
    }

    @Override
    public void visitInvokeDynamicInsn(String methodName, String methodDesc, Handle bootstrapMethodHandle, Object... bootstrapMethodArgs)
    {
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'visitInvokeDynamicInsn' must not be empty";
        assert methodDesc != null && methodDesc.length() > 0 : "Parameter 'methodDesc' of method 'visitInvokeDynamicInsn' must not be empty";

        context.finish();

        // The call site descriptor's return type and each argument type are recorded as USES
        // dependencies.
        context.addDependency(Type.getReturnType(methodDesc), currentLineNumber, null, JavaDependencyType.USES);

        for (final Type nextArgumentType : Type.getArgumentTypes(methodDesc))
        {
            context.addDependency(nextArgumentType, currentLineNumber, null, JavaDependencyType.USES);
        }

        final JavaIgnoreAccess ignoreAccess = context.getRootResolver().getIgnoreAccess();

        // Bootstrap arguments that are Type constants become USES dependencies; Handles to fields
        // or methods are filtered and queued, and any other argument kind is passed over.
        if (bootstrapMethodArgs.length > 0)
        {
            for (final Object nextArg : bootstrapMethodArgs)
            {
                if (nextArg instanceof Type)
                {
                    context.addDependency((Type) nextArg, currentLineNumber, null, JavaDependencyType.USES);
                }
                else if (nextArg instanceof Handle)
                {
                    final Handle nextHandle = (Handle) nextArg;
                    final String owner = nextHandle.getOwner();
                    final String name = nextHandle.getName();
                    final String desc = nextHandle.getDesc();
                    final int tag = nextHandle.getTag();
                    // A handle is processed only when owner, name and descriptor are all
                    // non-empty; otherwise a warning is logged.
                    if (owner != null && !owner.isEmpty() && name != null && !name.isEmpty() && desc != null && !desc.isEmpty())
                    {
                        final String convertedOwnerFqName = context.convertName(owner);

                        switch (tag)
                        {
                        // Field handles pass the same synthetic and ignore filters as field
                        // instructions but are always typed USES; continue moves on to the next
                        // bootstrap argument.
                        case Opcodes.H_GETFIELD:
                        case Opcodes.H_GETSTATIC:
                        case Opcodes.H_PUTFIELD:
                        case Opcodes.H_PUTSTATIC:
                            if (SyntheticMemberDetector.isSyntheticFieldName(name))
                            {
                                continue;
                            }
                            if (ignoreAccess.ignoreTypeAccess(null, JavaDependencyType.USES, convertedOwnerFqName) || ignoreAccess.ignoreFieldAccess(null, JavaDependencyType.USES, convertedOwnerFqName, name))
                            {
                                continue;
                            }

                            // Unlike the instruction callbacks, handle dependencies use
                            // context.getMethod() as their source element.
                            context.getRootResolver().addDependencyProcessor(new TypeFieldDependency(context.getMethod(), currentLineNumber, null, JavaDependencyType.USES,
                                    context.getModule(), convertedOwnerFqName, name));
                            break;
                        // Method handle tags, including constructor handles, follow the same
                        // scheme with a DependencyToMethod that carries the handle's descriptor.
                        case Opcodes.H_INVOKEINTERFACE:
                        case Opcodes.H_INVOKESPECIAL:
                        case Opcodes.H_INVOKESTATIC:
                        case Opcodes.H_INVOKEVIRTUAL:
                        case Opcodes.H_NEWINVOKESPECIAL:
                            if (SyntheticMemberDetector.isSyntheticMethod(convertedOwnerFqName, name, false))
                            {
                                continue;
                            }

                            if (ignoreAccess.ignoreTypeAccess(null, JavaDependencyType.USES, convertedOwnerFqName) || ignoreAccess.ignoreMethodAccess(null, JavaDependencyType.USES, convertedOwnerFqName, name))
                            {
                                continue;
                            }

                            context.getRootResolver().addDependencyProcessor(new DependencyToMethod(context.getMethod(), currentLineNumber, null, JavaDependencyType.USES,
                                    context.getModule(), convertedOwnerFqName, name, desc));
                            break;
                        // Other handle tags produce no dependency.
                        default:
                            break;
                        }
                    }
                    else
                    {
                        logger.warn("Unhandled dynamic instruction (o/n/d): " + owner + "/" + name + "/" + desc);
                    }
                }
            }
        }

        recordInstruction();
    }

    @Override
    public void visitJumpInsn(int opcode, Label label)
    {
        context.finish();
        recordInstruction();
    }

    @Override
    public void visitLdcInsn(Object cst)
    {
        //Usages of constants of types
        context.finish();
        // Only class literal constants create a dependency; strings, numbers and other constants
        // only count toward the line record.
        if (cst instanceof Type)
        {
            final Type type = (Type) cst;
            switch (type.getSort())
            {
            // Only object types are handled here; array and primitive class literals fall into the
            // default case and are ignored.
            case Type.OBJECT:
            {
                final String convertedFqTypeName = context.convertName(type.getClassName());

                final JavaIgnoreAccess ignoreAccess = context.getRootResolver().getIgnoreAccess();

                // An ignored type returns early, which also skips recordInstruction for this
                // instruction.
                if (ignoreAccess.ignoreTypeAccess(null, JavaDependencyType.USES, convertedFqTypeName))
                {
                    return;
                }

                context.getRootResolver().addDependencyProcessor(new TypeReferenceProcessor(context.getElement(), currentLineNumber, null, JavaDependencyType.USES,
                        context.getModule(), convertedFqTypeName));
            }
                break;
            // Method type constants are logged as unhandled instead of recorded.
            case Type.METHOD:
                logger.warn("Unhandled dependency: " + type.toString());
                break;
            default:
                break;
            }
        }
        recordInstruction();
    }

    @Override
    public void visitIincInsn(int variableIndex, int increment)
    {
        context.finish();
        recordInstruction();
    }

    @Override
    public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels)
    {
        // The case labels are stored with the switch's own line; visitEnd uses the highest line
        // among those labels as the end of the range.
        if (labels != null && labels.length > 0)
        {
            switchLabelLines.put(labels, Integer.valueOf(currentLineNumber));
        }
        context.finish();
        recordInstruction();
    }

    @Override
    public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels)
    {
        if (labels != null && labels.length > 0)
        {
            switchLabelLines.put(labels, Integer.valueOf(currentLineNumber));
        }
        context.finish();
        recordInstruction();
    }

    @Override
    public void visitMultiANewArrayInsn(String desc, int dims)
    {
        context.finish();
        recordInstruction();
    }

    @Override
    public void visitLabel(Label label)
    {
        // Only the order is recorded here; the line for the label arrives through visitLineNumber.
        labels.add(label);
    }

    @Override
    public void visitTryCatchBlock(Label start, Label end, Label label, String type)
    {
        context.finish();
        // A null type denotes a catch-all handler such as a finally block, and creates no
        // dependency.
        if (type != null)
        {
            // Handlers are keyed by their label, so several try ranges that share a handler add to
            // one set.
            Set<String> types = catchTypesByLabel.get(label);
            if (types == null)
            {
                types = new HashSet<>();
                catchTypesByLabel.put(label, types);
            }
            types.add(type);
        }
    }

    @Override
    public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int localVarIndex)
    {
        final Type type = Type.getType(desc);
        // Sorts below ARRAY are void and the primitives, which carry no type dependency.
        if (type.getSort() < Type.ARRAY)
        {
            return;
        }

        // Arrays of primitives are skipped as well; only arrays of object types stay.
        if (type.getSort() == Type.ARRAY && type.getElementType().getSort() != Type.OBJECT)
        {
            return;
        }

        // The implicit this reference is not kept as a local variable.
        if (SyntheticMemberDetector.isThisReference(name))
        {
            return;
        }

        // For arrays the element type is stored, e.g. a String[] variable is kept as String; the
        // start and end labels stay for resolution in visitEnd.
        localVariableDefinitions.add(new LocalVariableDefinitionByteCode(name, type.getSort() == Type.ARRAY ? type.getElementType() : type,
                start, end, signature));
    }

    @Override
    public void visitLineNumber(int line, Label start)
    {
        // Every following instruction is attributed to this line until the next line number entry.
        currentLineNumber = line;
        lineNumbersByLabel.put(start, Integer.valueOf(line));
    }

    /**
     * Not needed
     */
    @Override
    public void visitMaxs(int maxStack, int maxLocals)
    {
        //ignored
    }

    @Override
    public void visitEnd()
    {
        // Forward fill: a label without a line takes the line of the last labelled label before
        // it. Example: L0→10, L1 without line, L2→12 gives L1→10; a label before any numbered one
        // is mapped to null.
        Integer currentLine = null;
        for (final Label nextLabel : labels)
        {
            final Integer nextLine = lineNumbersByLabel.get(nextLabel);
            if (nextLine != null)
            {
                currentLine = nextLine;
            }
            else
            {
                lineNumbersByLabel.put(nextLabel, currentLine);
            }
        }

        // Each caught type becomes a CATCH dependency at its handler's line, or -1 when that label
        // has no line.
        for (final Map.Entry<Label, Set<String>> nextLabelToCatchedExceptionTypeName : catchTypesByLabel.entrySet())
        {
            final Label nextLabel = nextLabelToCatchedExceptionTypeName.getKey();
            for (final String nextType : nextLabelToCatchedExceptionTypeName.getValue())
            {
                final String convertedFqName = context.convertName(nextType);
                final JavaIgnoreAccess ignoreAccess = context.getRootResolver().getIgnoreAccess();
                if (ignoreAccess.ignoreTypeAccess(null, JavaDependencyType.CATCH, convertedFqName))
                {
                    continue;
                }

                final Integer lineAsInteger = lineNumbersByLabel.get(nextLabel);
                final int line = lineAsInteger != null ? lineAsInteger.intValue() : -1;
                context.getRootResolver().addDependencyProcessor(
                        new TypeReferenceProcessor(context.getElement(), line, null, JavaDependencyType.CATCH, context.getModule(), convertedFqName));
            }
        }

        // Local variables are turned into LocalVariableInfo entries, keyed by method, name and the
        // end line taken from getEndLine.
        for (final LocalVariableDefinitionByteCode nextDefinition : localVariableDefinitions)
        {
            final String locVarName = nextDefinition.getName();
            final int endLineOfBlock = getEndLine(nextDefinition.getEndLabel());
            final JavaMethod from = context.getMethod();
            assert from != null : "'from' of method 'processVarIndexes' must not be null";
            // An entry the resolver already holds for the same method, name and end line is kept;
            // the new definition is dropped.
            if (context.getRootResolver().hasLocalVariableInfo(from, locVarName, endLineOfBlock))
            {
                //already known, keep the existing information
                continue;
            }
            final String toTypeClassName = nextDefinition.getType().getClassName();
            final LocalVariableInfo info = new LocalVariableInfo(context.getModule(), endLineOfBlock, toTypeClassName);
            // A generic signature is read with ASM's SignatureReader into a visitor that is given
            // the info object; a parse failure is logged and the info is still added below.
            if (nextDefinition.hasSignature())
            {
                final String signature = nextDefinition.getSignature();
                try
                {
                    final SignatureReader signatureReader = new SignatureReader(signature);
                    final LocalVariableSignatureVisitor localVariableSignatureVisitor = new LocalVariableSignatureVisitor(context, info);
                    signatureReader.accept(localVariableSignatureVisitor);
                }
                catch (final Throwable t)
                {
                    final JavaMethod currentMethod = context.getMethod();
                    final JavaType currentType = context.getType();
                    logger.warn("Unable to parse local variable signature '" + signature + "' of (type/method/variable/line): " + currentType.getFqName()
                            + "/" + currentMethod.getShortName() + "/" + nextDefinition.getName() + "/" + endLineOfBlock);
                }
            }
            context.getRootResolver().addLocalVariableInfo(from, locVarName, info);
        }

        for (final Map.Entry<Label[], Integer> nextSwitchLabels : switchLabelLines.entrySet())
        {
            final int startLineNumber = nextSwitchLabels.getValue().intValue();
            int endLineNumber = startLineNumber;
            for (final Label nextSwitchLabel : nextSwitchLabels.getKey())
            {
                final Integer nextLine = lineNumbersByLabel.get(nextSwitchLabel);
                // Labels left with a null line are skipped, so a switch whose labels have no known
                // lines spans only its own line.
                if (nextLine != null)
                {
                    endLineNumber = Math.max(endLineNumber, nextLine.intValue());
                }
            }

            context.getRootResolver().addSwitchLineRange(context.getMethod(), startLineNumber, endLineNumber);
        }

        // Clears all per-method state and resets the line so the same instance can visit another
        // method.
        labels.clear();
        catchTypesByLabel.clear();
        lineNumbersByLabel.clear();
        localVariableDefinitions.clear();
        switchLabelLines.clear();
        currentLineNumber = -1;
    }
}
