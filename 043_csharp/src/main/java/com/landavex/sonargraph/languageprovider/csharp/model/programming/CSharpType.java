/*
 * Models one C# type in the analysis model and the links that come with it. Partial declarations
 * of the same type form a singly linked chain whose members all point to one head. The base class
 * and interfaces are stored as signature strings, and an EXTENDS or IMPLEMENTS dependency is added
 * to every fragment of each resolved target. Generic parameter indices form one range across
 * nested types: a nested type's own parameters are numbered after those of its enclosing types.
 * The short, raw and presentation names are cut from the stored name. store and retrieve must
 * handle the fields in the same order.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.DependencyFactory;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getKind, and they override the is* queries, which return false here.
 */
public abstract class CSharpType extends CSharpProgrammingElement implements IType, IRefactorable
    {
    /**
     * accept calls visitCSharpType when the visitor implements this interface, and otherwise falls
     * back to the inherited dispatch.
     */
    public interface IVisitor
        {
        public void visitCSharpType(CSharpType element);
        }

    /**
     * One shared empty array serves as the initial value and as the value whenever a type has no
     * interfaces, so such types allocate no array of their own.
     */
    static final private String NO_INTERFACES[] = new String[0];

    //-1 signals "not set". Zero is a valid value representing the
    //very first generic parameter. Hence, we make the field signed.
    private short m_firstGenericParameterIndex = -1;
    /**
     * Counts only the parameters declared on this type itself; those of enclosing types are
     * covered by m_firstGenericParameterIndex.
     */
    private short m_numberOfGenericParameters = 0;

    /**
     * Null until setBaseClass runs; the base class's encoding is kept even when the type could not
     * be resolved.
     */
    private String m_baseClassSignature;
    private String[] m_interfaceSignatures = NO_INTERFACES;

    /**
     * Head of the partial-declaration chain, shared by every member. Null means this type was
     * never linked and counts as its own single part.
     */
    private CSharpType m_firstPart;
    private CSharpType m_nextPart;
    /**
     * -1 means no suffix. Any other value is appended to the fully qualified name part.
     */
    private int m_fqNamePartSuffixCounter = -1;

    protected CSharpType(NamedElement parent)
        {
        super(parent);
        }

    protected CSharpType(IModelServiceProvider msp, NamedElement parent, String name)
        {
        super(msp, parent, name);
        // Being nested is decided only by the parent's class, and getEnclosingType relies on this
        // when it casts the parent.
        if (parent instanceof CSharpType)
            {
            //Flag 128 marks a nested type.
            this.setFlag(128, true);

            //The default visibility of a nested type is 'private'.
            this.setAccessSpecifier(CSharpAccessSpecifier.PRIVATE);
            }
        else
            {
            // Types that are not nested default to internal.
            this.setAccessSpecifier(CSharpAccessSpecifier.INTERNAL);
            }
        }

    /**
     * Appends the new fragment at the tail by recursing along m_nextPart, and the first call makes
     * an unlinked receiver the head. Example: A.addPartialType(B) gives A.first=A, B.first=A,
     * A.next=B. A later A.addPartialType(C) sets C.first=A, recurses into B and sets B.next=C.
     */
    public final void addPartialType(CSharpType partialType)
        {
        assert partialType != null : "Parameter 'partialType' of method 'addPartialType' must not be null";

        if (m_firstPart == null)
            {
            m_firstPart = this;
            }
        partialType.m_firstPart = m_firstPart;

        if (this.m_nextPart != null)
            {
            this.m_nextPart.addPartialType(partialType);
            }
        else
            {
            this.m_nextPart = partialType;
            }
        }

    /**
     * True for the head of a chain and for a type that was never linked.
     */
    public boolean isFirstPartialFragment()
        {
        if (this == m_firstPart || m_firstPart == null)
            {
            return true;
            }
        return false;
        }

    /**
     * Walks from the shared head, so every fragment of one chain returns the same list in the same
     * order. An unlinked type yields a list holding only itself.
     */
    public final List<CSharpType> getParts()
        {
        final List<CSharpType> result = new ArrayList<>();
        CSharpType t = m_firstPart;
        if (t != null)
            {
            while (t != null)
                {
                result.add(t);
                t = t.m_nextPart;
                }
            }
        else
            {
            result.add(this);
            }
        return result;
        }

    /**
     * The logical group of a type is its list of partial parts.
     */
    public final List<? extends ProgrammingElement> getLogicalGroupInternal()
        {
        return getParts();
        }

    /**
     * Resets only this object's links; other fragments still point to it through their own fields.
     */
    public void clearParts()
        {
        this.m_firstPart = null;
        this.m_nextPart = null;
        }

    public abstract TypeKind getKind();

    public String getFullyQualifiedTypeName()
        {
        return getName();
        }

    public void setFqNamePartSuffixCounter(int counter)
        {
        // The counter must be -1 (no suffix) or a non-negative value.
        assert counter >= -1;
        m_fqNamePartSuffixCounter = counter;
        }

    /**
     * Example: with a part "Foo" and a counter of 2, the result is "Foo", then
     * INNER_NAME_PARTS_SEPARATOR, then "2".
     */
    @Override
    public String getFullyQualifiedNamePart()
        {
        final String fqNamePart = super.getFullyQualifiedNamePart();
        if (m_fqNamePartSuffixCounter != -1)
            {
            return fqNamePart + INNER_NAME_PARTS_SEPARATOR + m_fqNamePartSuffixCounter;
            }
        return fqNamePart;
        }

    public boolean isClass()
        {
        return false;
        }

    public boolean isInterface()
        {
        return false;
        }

    public boolean isAnonymous()
        {
        return false;
        }

    public final boolean isMember()
        {
        return false;
        }

    @IntProperty
    public int getNumberOfMethods()
        {
        // Counts direct children that implement IRoutine.
        return getChildren(IRoutine.class).size();
        }

    public String getBaseClassSignature()
        {
        return m_baseClassSignature;
        }

    /**
     * Adds one EXTENDS dependency for each fragment of a resolved base type, so a partial base
     * with two declarations gets two. For an unresolved base, only the signature is recorded.
     */
    public void setBaseClass(ComplexType baseClass)
        {
        assert baseClass != null : "Parameter 'baseClass' of method 'setBaseClass' must not be null";
        final ILogicalType baseType = baseClass.getType();
        if (baseType != null)
            {
            /*
             * Classes can only be extended by classes and interfaces by interfaces.
             */
            assert baseType.getKind() != TypeKind.INTERFACE;
            assert this.getKind() != TypeKind.INTERFACE;
            final List<? extends ProgrammingElement> fragments = baseType.getTypeFragments();
            for (final ProgrammingElement fragment : fragments)
                {
                final ParserDependency dep = DependencyFactory.addDependency(CSharpDependencyType.EXTENDS, this, fragment, 0);
                this.addDependency(dep);
                }
            }
        m_baseClassSignature = baseClass.getEncoding();
        }

    public String[] getInterfaceSignatures()
        {
        return m_interfaceSignatures;
        }

    /**
     * Replaces the signature array with one of the same length as the input, and keeps the input's
     * order for resolved and unresolved entries alike. Example: a class with I1 (two partial
     * fragments) and an unresolved I2 gets two IMPLEMENTS dependencies and the signatures
     * [enc(I1), enc(I2)].
     */
    public void setInterfaces(ComplexType[] interfaces)
        {
        assert interfaces != null : "'interfaces' must not be null";
        if (interfaces.length == 0)
            {
            m_interfaceSignatures = NO_INTERFACES;
            }
        else
            {
            m_interfaceSignatures = new String[interfaces.length];
            }

        int index = 0;
        for (final ComplexType type : interfaces)
            {
            final ILogicalType interfaceType = type.getType();

            if (interfaceType == null)
                {
                //not resolved
                m_interfaceSignatures[index++] = type.getEncoding();
                continue;
                }

            assert interfaceType.getKind() == TypeKind.INTERFACE;

            /*
             * Interfaces can only extend interfaces, classes can only implement interfaces.
             */
            final CSharpDependencyType depType = this.getKind() == TypeKind.INTERFACE ? CSharpDependencyType.EXTENDS
                    : CSharpDependencyType.IMPLEMENTS;

            // Each fragment of the interface gets its own dependency, just as in setBaseClass.
            final List<? extends ProgrammingElement> targetInterfaces = interfaceType.getTypeFragments();
            for (final ProgrammingElement targetInterface : targetInterfaces)
                {
                final ParserDependency dep = DependencyFactory.addDependency(depType, this, targetInterface, 0);
                this.addDependency(dep);
                }
            m_interfaceSignatures[index++] = type.getEncoding();
            }
        }

    public void markAsPartial()
        {
        // Flag 512 marks a partial type; flag 256 marks a type with an indexer.
        setFlag(512, true);
        }

    @Property
    public boolean isPartial()
        {
        return testFlag(512);
        }

    public boolean getHasIndexer()
        {
        return testFlag(256);
        }

    public void setHasIndexer(boolean val)
        {
        setFlag(256, val);
        }

    @Property
    public boolean isNested()
        {
        return testFlag(128);
        }

    public CSharpType getEnclosingType()
        {
        if (this.isNested())
            {
            // The cast holds because the nested flag is set only when the constructor saw a
            // CSharpType parent.
            return (CSharpType) this.getParent();
            }
        else
            {
            return null;
            }
        }

    //TODO return full name of namespace, not just simple name
    public String getNamespaceName()
        {
        // Climbs the chain of enclosing types to the outermost one, then returns its parent's
        // simple name.
        if (this.isNested())
            {
            return getEnclosingType().getNamespaceName();
            }
        else
            {
            return getParent().getName();
            }
        }

    public IWorkspaceDependencyElement getAssembly()
        {
        // Returns the nearest ancestor of that type.
        return getParent(IWorkspaceDependencyElement.class);
        }

    public void incrementNumberOfGenericParameters()
        {
        // Call once for each generic parameter declared on this type. getPresentationName adds
        // angle brackets only when this count is above zero.
        m_numberOfGenericParameters++;
        }

    /**
     * Computed on first use and cached. Example: Outer<T,U> holding Inner<V> gives Outer a first
     * index of 0 and a total of 2, and Inner a first index of 2 and a total of 3. A later change
     * to the enclosing type's count does not update a value that is already cached.
     */
    public short getFirstGenericParameterIndex()
        {
        if (this.m_firstGenericParameterIndex == -1)
            {
            final CSharpType enclosingType = getEnclosingType();
            if (enclosingType != null)
                {
                //Generic parameters belong at the very beginning if it's a nested type. Hence the reasonable max. value is the number of generic parameters in
                //the enclosing types.
                m_firstGenericParameterIndex = (short) enclosingType.getNumberOfGenericParameters();
                }
            else
                {
                m_firstGenericParameterIndex = 0;
                }
            }
        return m_firstGenericParameterIndex;
        }

    public int getNumberOfGenericParameters()
        {
        return getFirstGenericParameterIndex() + m_numberOfGenericParameters;
        }

    @Override
    public IGenericParameter getGenericParameterAt(int index)
        {
        // Indices cover the enclosing types' parameters first, then this type's own.
        final int firstIndex = getFirstGenericParameterIndex();
        if (index < 0)
            {
            //We're using negative indices to map these to the global maximum of generic parameters. This is necessary to handle nested types since the
            //index of the generic parameter depends on the number of generic parameters in the enclosing types.
            index = index + firstIndex + m_numberOfGenericParameters;
            assert index >= 0;
            }

        // Index 1 on Inner is below 2, so the lookup goes to Outer and returns U.
        if (index < firstIndex)
            {
            assert this.isNested();
            final CSharpType enclosingType = getEnclosingType();
            return enclosingType.getGenericParameterAt(index);
            }
        // The field has already been set by the getFirstGenericParameterIndex call above. Index 2
        // on Inner becomes local index 0, which is V.
        index = index - m_firstGenericParameterIndex;
        assert index < m_numberOfGenericParameters;
        final List<CSharpGenericParameter> parameters = this.<CSharpGenericParameter> getChildren(CSharpGenericParameter.class);
        // Relies on getChildren returning the parameters in declaration order.
        return parameters.get(index);
        }

    @Override
    public IGenericParameter getGenericParameterByName(String name)
        {
        assert name != null : "'name' must not be null";
        assert name.length() > 0 : "'name' must not be empty";

        // Searches this type's own parameters first, then each enclosing type outward, so an inner
        // parameter hides an outer one with the same name.
        IGenericParameter param = this.<CSharpGenericParameter> getFirstChild(new ShortNameFilter(name), CSharpGenericParameter.class);
        if (param == null)
            {
            assert this.isNested() : "Cannot find generic parameter '" + name + "' of type '" + this.getName() + "'";
            param = getEnclosingType().getGenericParameterByName(name);
            }
        return param;
        }

    public ICSharpNamespaceFragment getNamespace()
        {
        final ICSharpNamespaceFragment namespace = getParent(ICSharpNamespaceFragment.class);
        return namespace;
        }

    /**
     * Drops the arity suffix after the last backtick, so "List`1" becomes "List". Because pos must
     * be above 0, a backtick at position 0 is kept.
     */
    public String getRawName()
        {
        final String rawName = getShortName();
        final int pos = rawName.lastIndexOf('`');
        if (pos > 0)
            {
            return rawName.substring(0, pos);
            }
        return rawName;
        }

    @Override
    public String getShortName()
        {
        // Cuts after the later of the last '.' and the last ':'. Example: "a:b.c" gives "c", and
        // "a.b:c" also gives "c".
        final String name = super.getName();

        int dotPos = name.lastIndexOf('.');
        final int colonPos = name.lastIndexOf(':');
        if (colonPos > dotPos)
            {
            dotPos = colonPos;
            }

        assert dotPos > 0;
        return name.substring(dotPos + 1);
        }

    /**
     * Returns the name without the namespace fragment name.
     */
    public String getLogicalName()
        {
        // Drops everything up to and including the first ':' and the one character after it.
        return getName().substring(getName().indexOf(':') + 2);
        }

    @Override
    public String getPresentationName(boolean parentIsPresented)
        {
        final StringBuilder result = new StringBuilder();

        final String shortName = getShortName();

        // The parent's name is added as a prefix unless it is already shown or is a FilePath.
        if (!parentIsPresented)
            {
            final NamedElement parent = getParent();
            if (!(parent instanceof FilePath))
                {
                result.append(getParent().getPresentationName(false));
                result.append('.');
                }
            }

        // Only this type's own generic parameters are listed; those of enclosing types appear in
        // the parent's prefix. Example: "Dict`2" with K and V gives "Dict<K,V>".
        if (m_numberOfGenericParameters > 0)
            {
            final int pos = shortName.lastIndexOf('`');
            assert pos > 0;
            result.append(shortName.substring(0, pos));
            result.append('<');
            boolean commaNeeded = false;
            final List<CSharpGenericParameter> genericParams = this.<CSharpGenericParameter> getChildren(CSharpGenericParameter.class);
            for (final CSharpGenericParameter p : genericParams)
                {
                if (commaNeeded)
                    {
                    result.append(',');
                    }
                else
                    {
                    commaNeeded = true;
                    }
                result.append(p.getShortName());
                }
            result.append('>');
            }
        else
            {
            result.append(shortName);
            }
        return result.toString();
        }

    @Override
    public void accept(INamedElementVisitor visitor)
        {
        if (visitor instanceof IVisitor)
            {
            ((IVisitor) visitor).visitCSharpType(this);
            }
        else
            {
            super.accept(visitor);
            }
        }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
        {
        // The order of these writes must match retrieve exactly. The interface count takes one
        // byte, and the partial links are written as element references.
        super.store(writer);
        writer.writeShort(m_firstGenericParameterIndex);
        writer.writeShort(m_numberOfGenericParameters);
        writer.writeString(m_baseClassSignature);
        writer.writeByte((byte) m_interfaceSignatures.length);
        for (final String sig : m_interfaceSignatures)
            {
            writer.writeString(sig);
            }
        writer.write(m_firstPart);
        writer.write(m_nextPart);
        writer.writeInt(m_fqNamePartSuffixCounter);
        }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
        {
        super.retrieve(reader);
        m_firstGenericParameterIndex = reader.readShort();
        m_numberOfGenericParameters = reader.readShort();
        m_baseClassSignature = reader.readString();

        // The count is read back as one byte, and a count of zero reuses the shared empty array.
        final int length = reader.readByte();
        if (length == 0)
            {
            m_interfaceSignatures = NO_INTERFACES;
            }
        else
            {
            m_interfaceSignatures = new String[length];
            }
        for (int i = 0; i < length; i++)
            {
            m_interfaceSignatures[i] = reader.readString();
            }
        // The partial links are restored as references, so fragments saved together rebuild the
        // same chain.
        m_firstPart = reader.read(CSharpType.class);
        m_nextPart = reader.read(CSharpType.class);
        m_fqNamePartSuffixCounter = reader.readInt();
        }
    }
