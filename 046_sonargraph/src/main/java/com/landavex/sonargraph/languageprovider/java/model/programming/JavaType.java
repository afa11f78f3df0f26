/*
 * Models a Java type (class, interface, enum, annotation or record) and keeps its original fully
 * qualified name, interned. Snapshots persist that name after the superclass state. getName builds
 * the shown name from the enclosing physical element or from the top-most outer type, so a changed
 * outer name carries into nested names; the stored name is the fallback. Presentation names use
 * the outgoing EXTENDS and IMPLEMENTS dependencies to label anonymous types. They also append the
 * generic declaration that ASM's SignatureReader produces from the type signature.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.objectweb.asm.signature.SignatureReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JavaType extends JavaElement implements IJavaType, IType, IRefactorable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaType.class);
    /**
     * Appended to "new <BaseShortName>" to label anonymous types, giving e.g. "new Runnable()
     * {...}".
     */
    private static final String ANONYMOUS_NAME_SUFFIX = "() {...}";

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitJavaType(final JavaType type);
    }

    /**
     * Original fully qualified name, set at construction or read from a snapshot; getName may
     * return a different, synthesized name.
     */
    private String m_fqName;

    public JavaType(final NamedElement parent)
    {
        super(parent);
    }

    public JavaType(final IModelServiceProvider msp, final NamedElement parent, final String shortName, final String fqName)
    {
        super(msp, parent, shortName);
        // Precondition checked only with assertions on: the fq name is non-null and non-empty.
        assert fqName != null && fqName.length() > 0 : "Parameter 'fqName' of method 'JavaType' must not be empty";

        m_fqName = fqName.intern();
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Must mirror store exactly: superclass state first, then this one string, or later
        // snapshot fields are misread.
        m_fqName = reader.readString().intern();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_fqName);
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        // Only internal types are resolved through the model service provider; an external type is
        // its own original.
        if (!isExternal())
        {
            return (ProgrammingElement) getOriginal(getModelServiceProvider());
        }
        return this;
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        // Same rule as getOriginal: only internal types are looked up, external ones represent
        // themselves.
        if (!isExternal())
        {
            return (ProgrammingElement) getRepresentative(getModelServiceProvider());
        }
        return this;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        final String fqNamePart = super.getFullyQualifiedNamePart();
        // Anonymous types add the type-name part of getName, joined with
        // INNER_NAME_PARTS_SEPARATOR unless the inherited part is empty.
        if (isAnonymous())
        {
            if (fqNamePart.isEmpty())
            {
                return JavaNameUtility.getTypeNameFromFqTypeName(getName());
            }
            return fqNamePart + INNER_NAME_PARTS_SEPARATOR + JavaNameUtility.getTypeNameFromFqTypeName(getName());
        }
        return fqNamePart;
    }

    @Override
    public String getImageResourceName()
    {
        // Flags are tested in this order, so the first match decides the icon; a type with none of
        // them gets "JavaClass".
        if (hasFlag(JavaElementFlag.ENUM))
        {
            return "JavaEnum";
        }
        else if (hasFlag(JavaElementFlag.ANNOTATION))
        {
            return "JavaAnnotation";
        }
        else if (hasFlag(JavaElementFlag.INTERFACE))
        {
            return "JavaInterface";
        }
        else if (hasFlag(JavaElementFlag.RECORD))
        {
            return "JavaRecord";
        }
        return "JavaClass";
    }

    @IntProperty
    public int getNumberOfMethods()
    {
        // Counts JavaMethod children, keeping only those whose isDefinedInEnclosingElement is
        // true.
        return (int) getChildren(JavaMethod.class).stream().filter(m -> m.isDefinedInEnclosingElement()).count();
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    public String getFqName()
    {
        return m_fqName;
    }

    @Override
    public int getNumberOfGenericTypeParameters()
    {
        // Counts ';' between the first '<' and the last '>', e.g.
        // "<K:Ljava/lang/Object;V:Ljava/lang/Object;>Ljava/lang/Object;" yields
        // "K:Ljava/lang/Object;V:Ljava/lang/Object;" and thus 2.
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
                // type is not generic
                return 0;
            }

            final int endPos = signature.lastIndexOf('>');
            if (endPos == -1)
            {
                // unable to detect type parameters
                return 0;
            }

            final String relevant = signature.substring(startPos + 1, endPos);
            return StringUtility.countChar(';', relevant);
        }
        catch (final Throwable t)
        {
            // Any failure while parsing is logged with the type's fq name, and the count becomes 0
            // instead of propagating.
            LOGGER.error("Unable to process signature '" + signature + "' of type: " + m_fqName, t);
            return 0;
        }
    }

    public JavaType getTopMostType()
    {
        // Climbs enclosing JavaType parents until none is left; a top-level type returns itself.
        JavaType currentType = this;
        JavaType rootType = currentType.getParent(JavaType.class);
        while (rootType != null)
        {
            currentType = rootType;
            rootType = currentType.getParent(JavaType.class);
        }
        return currentType;
    }

    @Override
    public final String getFullyQualifiedTypeName()
    {
        return getName();
    }

    @Override
    public String getName()
    {
        // External types skip all synthesis and return the stored fq name.
        if (!isExternal())
        {
            if (!isNested())
            {
                final PhysicalRecursiveElement physicalRecursiveElement = getParent(PhysicalRecursiveElement.class);
                if (physicalRecursiveElement != null)
                {
                    // Top-level name is the physical parent's name plus "." plus the short name,
                    // e.g. "com.x" and "Foo" give "com.x.Foo"; with no such parent the stored name
                    // is returned.
                    return physicalRecursiveElement.getName() + "." + getShortName();
                }
            }
            // nested type: determine top-most root type, then synthesize the name
            else
            {
                final JavaType topMostType = getTopMostType();

                if (topMostType != this)
                {
                    final String topMostTypeFqName = topMostType.getFqName();
                    final String topMostTypeRefactoredName = topMostType.getName();

                    final String ownFqName = getFqName();
                    final String ownShortName = getShortName();

                    try
                    {
                        // Keeps the text between the outer fq name and the own short name, then
                        // puts the outer type's current name in front. For example, fq names "p.A"
                        // and "p.A.B" with short name "B" give ".", and an outer name "q.A" yields
                        // "q.A.B". This requires the own fq name to start with an outer-length
                        // prefix.
                        final String inbetweenPart = ownFqName.substring(topMostTypeFqName.length(), ownFqName.length() - ownShortName.length());
                        return topMostTypeRefactoredName + inbetweenPart + ownShortName;
                    }
                    catch (final StringIndexOutOfBoundsException e)
                    {
                        // Reached when the lengths do not fit, e.g. the outer fq name is longer
                        // than the own fq name minus the short name; the values are logged and the
                        // stored fq name is returned.
                        LOGGER.warn("Unable to determine name of nested type with original fq name '" + m_fqName + "'");
                        LOGGER.warn("- topMostTypeFqName: '" + topMostTypeFqName + "'");
                        LOGGER.warn("- topMostTypeRefactoredName: '" + topMostTypeRefactoredName + "'");
                        LOGGER.warn("- ownFqName: '" + ownFqName + "'");
                        LOGGER.warn("- ownShortName: '" + ownShortName + "'");
                        // fall through
                    }
                }
                else
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        // Flagged nested but without an enclosing JavaType, so the stored fq name
                        // is returned.
                        LOGGER.debug("Considered nested but no outer type present for type with original fq name '" + m_fqName + "'");
                    }
                }
            }
        }
        return m_fqName;
    }

    private List<JavaType> getInterfaceTypes()
    {
        List<JavaType> interfaces = null;

        // The list is allocated only when at least one IMPLEMENTS dependency exists, and each
        // target is cast to JavaType. Otherwise the shared empty list comes back.
        final Iterator<ParserDependency> iterator = getOutgoingDependencyIterator(JavaDependencyType.IMPLEMENTS);
        if (iterator.hasNext())
        {
            interfaces = new ArrayList<>(5);
            while (iterator.hasNext())
            {
                final ParserDependency dependency = iterator.next();

                interfaces.add((JavaType) dependency.getTo());
            }
        }

        if (interfaces == null)
        {
            return Collections.emptyList();
        }

        return interfaces;
    }

    private JavaType getBaseType()
    {
        // Only the first EXTENDS dependency counts; null means there is none.
        final Iterator<ParserDependency> iterator = getOutgoingDependencyIterator(JavaDependencyType.EXTENDS);
        if (iterator.hasNext())
        {
            final ParserDependency dependency = iterator.next();
            return (JavaType) dependency.getTo();
        }
        return null;
    }

    private String getNameForPresentationName(final boolean isShortName)
    {
        if (hasFlag(JavaElementFlag.ANONYMOUS))
        {
            final JavaType baseClass = getBaseType();
            final JavaType parent = getParent(JavaType.class);
            // The full form is prefixed with the enclosing type's name and "."; the short form and
            // parentless types get no prefix.
            final String nameAddition = parent != null ? parent.getName() + "." : "";
            /*
             * Determine the base class or interface name and add {@value #ANONYMOUS_NAME_SUFFIX} to the
             * base type short name. If no base class or interface could be determined
             * it falls back to using Object as base class.
             */
            if (baseClass != null)
            {
                return (isShortName ? "" : nameAddition) + "new " + baseClass.getShortName() + ANONYMOUS_NAME_SUFFIX;
            }
            else
            {
                // Without an EXTENDS target, the first IMPLEMENTS target names the type, e.g.
                // Runnable inside "p.Outer" gives "p.Outer.new Runnable() {...}" in full form;
                // with neither, Object is used.
                final List<JavaType> interfaces = getInterfaceTypes();
                if (!interfaces.isEmpty())
                {
                    return (isShortName ? "" : nameAddition) + "new " + interfaces.get(0).getShortName() + ANONYMOUS_NAME_SUFFIX;
                }
            }

            return (isShortName ? "" : nameAddition) + "new Object" + ANONYMOUS_NAME_SUFFIX;
        }
        else
        {
            return isShortName ? getShortName() : getName();
        }
    }

    @Override
    public String getRawPresentationName(final boolean shortName)
    {
        // Anonymous types give their fq name here (or its type-name part for the short form), not
        // the "new X() {...}" label.
        if (!hasFlag(JavaElementFlag.ANONYMOUS))
        {
            return getNameForPresentationName(shortName);
        }
        return shortName ? JavaNameUtility.getTypeNameFromFqTypeName(getFqName()) : getFqName();
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        final String signature = getSignature();
        // Without a signature only the name is shown; otherwise the declaration parsed from it is
        // appended.
        if (signature == null)
        {
            return shortName ? getNameForPresentationName(true) : getNameForPresentationName(false);
        }

        final StringBuilder builder = new StringBuilder(shortName ? getNameForPresentationName(true) : getNameForPresentationName(false));

        // The writer is told whether this is an interface before the reader feeds it the
        // signature.
        final JavaTypeSignatureWriter signatureVisitorImpl = new JavaTypeSignatureWriter(isInterface());
        final SignatureReader signatureReader = new SignatureReader(signature);
        signatureReader.accept(signatureVisitorImpl);

        builder.append(signatureVisitorImpl.getDeclaration());
        return builder.toString();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors that know JavaType get visitJavaType; any other visitor falls back to the
        // superclass handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaType(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getDebugInfo()
    {
        // Adds the stored fq name on its own line after the superclass debug text.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n");
        builder.append("FqName: ");
        builder.append(m_fqName);
        return builder.toString();
    }
}
