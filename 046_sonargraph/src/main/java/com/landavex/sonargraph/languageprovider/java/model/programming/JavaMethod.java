/*
 * Models one Java method in the snapshot model. It holds the JVM method descriptor and six
 * short-valued counters that start at -1, meaning not set. initMetrics seeds them, the increment
 * calls grow them, and aboutToReparse clears them again. Names come from the generic signature
 * when it parses; otherwise they come from the descriptor, using only its last
 * m_numberOfParameters argument types and skipping any leading ones. retrieve must read fields in
 * the same order that store writes them. Visitors that implement IVisitor are routed to
 * visitJavaMethod; all others go to the superclass.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.Type;
import org.objectweb.asm.signature.SignatureReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JavaMethod extends JavaMember implements IMethod
{
    private final static Logger LOGGER = LoggerFactory.getLogger(JavaMethod.class);

    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaMethod(JavaMethod method);
    }

    /**
     * Stays empty when the parent-only constructor is used, until retrieve reads a value from the
     * snapshot.
     */
    private String m_descriptor = "";

    //we use 16 bit signed values here, which should be sufficient
    private short m_numberOfParameters = -1;
    private short m_cyclomaticComplexity = -1;
    private short m_modifiedCyclomaticComplexity = -1;
    private short m_numberOfLogicalOperations = -1;
    private short m_numberOfStatements = -1;
    private short m_maxNesting = -1;

    public JavaMethod(IModelServiceProvider msp, NamedElement parent, String name, String descriptor)
    {
        super(msp, parent, name);
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'JavaMethod' must not be empty";
        // Interning lets methods with equal descriptors share one String instance.
        m_descriptor = descriptor.intern();
    }

    public JavaMethod(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final String getImageResourceName()
    {
        // Methods declared directly in their enclosing element get the plain icon name; the others
        // get the "FromSuperType" variant.
        if (isDefinedInEnclosingElement())
        {
            return JavaMethod.class.getSimpleName();
        }

        return JavaMethod.class.getSimpleName() + "FromSuperType";
    }

    /**
     * Counts the ';' characters between the first '<' and the '(' of the generic signature; for
     * example "<T:Ljava/lang/Object;U:Ljava/lang/Object;>(TT;)V" gives
     * "T:Ljava/lang/Object;U:Ljava/lang/Object;" and so 2.
     */
    public int getNumberOfGenericTypeParameters()
    {
        final String signature = getSignature();
        if (signature == null || signature.isEmpty())
        {
            return 0;
        }

        try
        {
            final int startPos = signature.indexOf('<');
            if (startPos == -1)
            {
                return 0;
            }

            final int endPos = signature.indexOf('(');
            if (endPos == -1 || startPos >= endPos)
            {
                return 0;
            }

            //Check for (...>);
            if (signature.charAt(endPos - 1) != '>')
            {
                return 0;
            }

            final String relevant = signature.substring(startPos + 1, endPos - 1);

            return StringUtility.countChar(';', relevant);
        }
        catch (Throwable t)
        {
            LOGGER.error("Unable to process signature '" + signature + "' of method: " + m_descriptor, t);
            return 0;
        }
    }

    public List<String> getArgumentTypes()
    {
        if (m_numberOfParameters == 0)
        {
            return Collections.emptyList();
        }

        final List<String> result = new ArrayList<>(m_numberOfParameters);
        Type argumentTypes[] = Type.getArgumentTypes(m_descriptor);
        // Skips the leading descriptor arguments beyond the counted parameters; for example
        // "(Ljava/lang/String;I)V" with one parameter gives start 1 and the result ["int"].
        int start = argumentTypes.length - m_numberOfParameters;
        for (int i = start; i < argumentTypes.length; i++)
        {
            Type type = argumentTypes[i];
            result.add(type.getClassName());
        }

        return result;
    }

    public String getReturnType()
    {
        // Initializers report "void" without reading the descriptor.
        if (isInitializer())
        {
            return "void";
        }

        return Type.getReturnType(m_descriptor).getClassName();
    }

    /**
     * Starts with "parent.shortName". If the generic signature parses, its rendering is appended
     * and returned at once. If parsing fails, the error is logged and the descriptor-based
     * rendering below is used.
     */
    protected final String getName(String parentName, boolean includeReturnType)
    {
        final StringBuilder builder = new StringBuilder();

        if (parentName != null && !parentName.isEmpty())
        {
            builder.append(parentName).append(".");
        }
        builder.append(getShortName());

        final String signature = getSignature();
        if (signature != null)
        {
            try
            {
                final JavaMethodSignatureWriter writer = new JavaMethodSignatureWriter(includeReturnType, false);
                final SignatureReader signatureReader = new SignatureReader(signature);
                signatureReader.accept(writer);

                builder.append(writer.getResult());
                return builder.toString();
            }
            catch (Throwable t)
            {
                LOGGER.error("Failed to process signature '" + signature + "' for '" + getShortName() + "' in: " + getParent(), t);
            }
        }

        // The fallback writes simple type names separated by commas, for example "(String,int)",
        // and writes no parentheses at all when mightHaveParameters is false.
        if (mightHaveParameters())
        {
            builder.append("(");

            if (m_numberOfParameters > 0)
            {
                Type argumentTypes[] = Type.getArgumentTypes(m_descriptor);
                int start = argumentTypes.length - m_numberOfParameters;
                for (int i = start; i < argumentTypes.length; i++)
                {
                    Type type = argumentTypes[i];
                    builder.append(JavaNameUtility.getTypeNameFromFqTypeName(type.getClassName()));
                    builder.append(",");
                }

                // Removes the trailing comma that the loop leaves after the last type.
                builder.deleteCharAt(builder.length() - 1);
            }

            builder.append(")");
        }

        // The return type is added as " : Type" only on request and never for initializers.
        if (includeReturnType && !isInitializer())
        {
            builder.append(" : ").append(JavaNameUtility.getTypeNameFromFqTypeName(Type.getReturnType(m_descriptor).getClassName()));
        }

        return builder.toString();
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        final String fqNamePart = super.getFullyQualifiedNamePart();
        if (!mightHaveParameters())
        {
            return fqNamePart;
        }

        // Unlike the display names, this part uses fully qualified argument names. It also appends
        // 'b' for bridge and 's' for synthetic, so for example "foo(java.lang.String)bs" stays
        // distinct from the plain "foo(java.lang.String)".
        final StringBuilder builder = new StringBuilder(fqNamePart);
        builder.append("(");

        if (m_numberOfParameters > 0)
        {
            Type argumentTypes[] = Type.getArgumentTypes(m_descriptor);
            int start = argumentTypes.length - m_numberOfParameters;
            for (int i = start; i < argumentTypes.length; i++)
            {
                Type type = argumentTypes[i];
                builder.append(type.getClassName());
                builder.append(",");
            }

            builder.deleteCharAt(builder.length() - 1);
        }

        builder.append(")");

        if (isBridge())
        {
            builder.append('b');
        }

        if (isSynthetic())
        {
            builder.append('s');
        }

        return builder.toString();
    }

    /**
     * Decides whether the name-building code appends a parameter list at all.
     */
    protected abstract boolean mightHaveParameters();

    public abstract boolean isInitializer();

    public final boolean isDestructor()
    {
        return false;
    }

    public final boolean isOverriding()
    {
        return hasFlag(JavaElementFlag.OVERRIDES);
    }

    public final boolean hasNumberOfParametersBeenSet()
    {
        // The cast keeps the comparison against the short sentinel explicit.
        return m_numberOfParameters != (short) -1;
    }

    @IntProperty
    public final int getNumberOfParameters()
    {
        // The unset check is only an assertion; with assertions off an unset count returns -1.
        assert m_numberOfParameters != (short) -1 : "'m_numberOfParameters' of method 'getNumberOfParameters' not set";
        return m_numberOfParameters;
    }

    public final void setNumberOfParameters(int numberOfParameters)
    {
        // These checks run only with assertions enabled; otherwise the short cast wraps values
        // above Short.MAX_VALUE.
        assert numberOfParameters <= Short.MAX_VALUE : "number of parameters cannot be greater than " + Short.MAX_VALUE;
        assert numberOfParameters >= 0 : "Parameter 'm_numberOfParameters' of method 'setNumberOfParameters' must not be negative";
        m_numberOfParameters = (short) numberOfParameters;
    }

    @Override
    public void aboutToReparse()
    {
        // Clears every counter back to unset so a reparse recomputes it; the descriptor is kept.
        m_numberOfParameters = -1;
        m_cyclomaticComplexity = -1;
        m_modifiedCyclomaticComplexity = -1;
        m_numberOfLogicalOperations = -1;
        m_numberOfStatements = -1;
        m_maxNesting = -1;
    }

    /**
     * Relevant for src elements only.
     */
    public int getEndLineNumber()
    {
        return -1;
    }

    /**
     * Must run before the increment methods; an increment on an unset counter turns -1 into 0
     * rather than 1.
     */
    public final void initMetrics()
    {
        //all methods have a complexity of 1
        m_cyclomaticComplexity = 1;
        m_modifiedCyclomaticComplexity = 1;

        m_numberOfLogicalOperations = 0;
        m_numberOfStatements = 0;
        m_maxNesting = 0;
    }

    @IntProperty(undefinedValue = -1)
    public final int getCyclomaticComplexity()
    {
        return m_cyclomaticComplexity;
    }

    public final void incrementCyclomaticComplexity()
    {
        m_cyclomaticComplexity++;
    }

    @IntProperty(undefinedValue = -1)
    public final int getModifiedCyclomaticComplexity()
    {
        return m_modifiedCyclomaticComplexity;
    }

    public final void incrementModifiedCyclomaticComplexity()
    {
        m_modifiedCyclomaticComplexity++;
    }

    @IntProperty(undefinedValue = -1)
    public final int getNumberOfLogicalOperations()
    {
        return m_numberOfLogicalOperations;
    }

    public final void incrementNumberOfLogicalOperations()
    {
        m_numberOfLogicalOperations++;
    }

    @IntProperty(undefinedValue = -1)
    public final int getExtendedCyclomaticComplexity()
    {
        // The sum of cyclomatic complexity and logical operations, for example 3 + 2 = 5, or -1 if
        // either part is unset.
        if (m_cyclomaticComplexity != (short) -1 && m_numberOfLogicalOperations != (short) -1)
        {
            return m_cyclomaticComplexity + m_numberOfLogicalOperations;
        }
        return -1;
    }

    @IntProperty(undefinedValue = -1)
    public final int getModifiedExtendedCyclomaticComplexity()
    {
        // Same combination as the extended value, but built on the modified complexity.
        if (m_modifiedCyclomaticComplexity != (short) -1 && m_numberOfLogicalOperations != (short) -1)
        {
            return m_modifiedCyclomaticComplexity + m_numberOfLogicalOperations;
        }
        return -1;
    }

    @IntProperty(undefinedValue = -1)
    public final int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    public final void incrementNumberOfStatements()
    {
        m_numberOfStatements++;
    }

    @IntProperty
    public int getMaxNesting()
    {
        return m_maxNesting;
    }

    public void setMaxNesting(int maxNesting)
    {
        // The int is narrowed to short, so values outside the short range wrap.
        m_maxNesting = (short) maxNesting;
    }

    public final int getSourceElementCount()
    {
        // Returns -1 for methods inherited from a supertype and for external methods; otherwise it
        // counts the method itself plus its statements, so 4 statements give 5.
        if (!isDefinedInEnclosingElement() || isExternal())
        {
            return -1;
        }

        if (m_numberOfStatements != -1)
        {
            return 1 + m_numberOfStatements;
        }

        //error case => we have no simple statements computed
        return 1;
    }

    public final String getDescriptor()
    {
        return m_descriptor;
    }

    public final Type[] getParameterTypes()
    {
        assert m_descriptor != null && m_descriptor.length() > 0 : "'m_descriptor' of method 'getParameterTypes' must not be empty";
        assert m_numberOfParameters != -1 : "'m_numberOfParameters' of method 'getParameterTypes' not set";

        // The array is sized to the counted parameters and filled with the trailing descriptor
        // argument types, in order.
        final Type[] nonSyntheticParameterTypes = new Type[m_numberOfParameters];

        if (m_numberOfParameters == 0)
        {
            return nonSyntheticParameterTypes;
        }

        final Type[] parameters = Type.getArgumentTypes(m_descriptor);
        assert m_numberOfParameters <= parameters.length : "Less parameters retrieved from 'm_descriptor' than expected";

        int i = 0;
        for (int j = parameters.length - m_numberOfParameters; j < parameters.length; j++)
        {
            nonSyntheticParameterTypes[i] = parameters[j];
            i++;
        }

        return nonSyntheticParameterTypes;
    }

    @Override
    public String getName()
    {
        // Uses the enclosing type's name as the prefix. Having no type parent is only expected for
        // elements that are no longer valid.
        final IType type = super.getParent(IType.class);
        if (type != null)
        {
            return getName(type.getName(), false);
        }

        assert !isValid() : "Is still valid and has not type parent: " + getShortName();

        return getName(null, false);
    }

    @Override
    public String getRawPresentationName(boolean shortName)
    {
        if (shortName)
        {
            return getShortName();
        }

        final IType type = super.getParent(IType.class);
        if (type != null)
        {
            // Joins the type's full raw name and the method's short name with a dot, without any
            // parameter list.
            return type.getRawPresentationName(false) + "." + getShortName();
        }

        assert !isValid() : "Is still valid and has not type parent: " + getShortName();

        return getShortName();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        final IType type = super.getParent(IType.class);
        if (type != null)
        {
            // The short form leaves out the type prefix; both forms include the return type.
            return getName(shortName ? null : type.getPresentationName(false), true);
        }

        assert !isValid() : "Is still valid and has not type parent: " + getShortName();

        return getName(null, true);
    }

    public final String getMethodDescriptor()
    {
        return m_descriptor;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // The read order must match store. maxNesting is only read for snapshot version 12 or
        // later, and older snapshots leave it at -1.
        m_numberOfParameters = reader.readShort();
        m_descriptor = reader.readString();
        m_cyclomaticComplexity = reader.readShort();
        m_modifiedCyclomaticComplexity = reader.readShort();
        m_numberOfLogicalOperations = reader.readShort();
        m_numberOfStatements = reader.readShort();

        if (reader.getVersion() >= 12)
        {
            m_maxNesting = reader.readShort();
        }
        else
        {
            m_maxNesting = -1;
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeShort(m_numberOfParameters);
        writer.writeString(m_descriptor);
        writer.writeShort(m_cyclomaticComplexity);
        writer.writeShort(m_modifiedCyclomaticComplexity);
        writer.writeShort(m_numberOfLogicalOperations);
        writer.writeShort(m_numberOfStatements);
        // Written last, matching the position where retrieve reads it.
        writer.writeShort(m_maxNesting);
    }

    @Override
    public String getDebugInfo()
    {
        // Adds the descriptor on its own line after the inherited debug text.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        builder.append("\n");
        builder.append("Descriptor: ");
        builder.append(m_descriptor);

        return builder.toString();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that know JavaMethod get the typed callback; all others use the inherited
        // handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaMethod(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
