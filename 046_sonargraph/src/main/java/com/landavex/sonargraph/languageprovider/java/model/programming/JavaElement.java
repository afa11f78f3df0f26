/*
 * Models a Java program element by adding to the shared programming-element base a signature
 * string, a 64-bit flag field and an optional child list. Each JavaElementFlag maps to the bit at
 * its enum ordinal, and nearly all property getters test one such bit. Subclasses own the child
 * list through the protected accessors, and callers walk it by type through a filtering iterator.
 * Snapshot retrieve and store persist the signature and then the flags, after the superclass data.
 * Name building, visitor dispatch and debug text also read these bits.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.LongBitFieldUtil;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.HasAnnotationDependencyWithContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class JavaElement extends ProgrammingElement implements IJavaElement
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaElement(JavaElement javaElement);
    }

    /**
     * Look-ahead iterator over a NamedElement iterator that yields only elements of the requested
     * class. It always holds the next match in m_next, so hasNext can answer without consuming
     * anything.
     */
    static final class JavaElementIterator<T extends JavaElement> implements Iterator<T>
    {
        private final Class<T> m_class;
        private final Iterator<NamedElement> m_iterator;
        private T m_next;

        JavaElementIterator(final Class<T> clazz, final Iterator<NamedElement> iterator)
        {
            assert clazz != null : "Parameter 'clazz' of method 'JavaElementIterator' must not be null";
            assert iterator != null : "Parameter 'iterator' of method 'JavaElementIterator' must not be null";
            m_class = clazz;
            m_iterator = iterator;
            // Priming the first match here is required, otherwise hasNext would report false
            // before the first call to next.
            setNext();
        }

        private void setNext()
        {
            m_next = null;

            while (m_iterator.hasNext() && m_next == null)
            {
                final NamedElement next = m_iterator.next();
                // Uses the runtime class, so subclasses of T also match; with clazz JavaElement,
                // every JavaElement child is returned.
                if (m_class.isAssignableFrom(next.getClass()))
                {
                    // The unchecked cast cannot fail because the check above confirmed the runtime
                    // class.
                    m_next = (T) next;
                }
            }
        }

        @Override
        public boolean hasNext()
        {
            if (m_next != null)
            {
                return true;
            }
            return false;
        }

        @Override
        public T next()
        {
            // Callers must check hasNext first; after exhaustion m_next is null and only the
            // assertion guards it.
            assert m_next != null : "'m_next' of method 'next' must not be null";
            final T next = m_next;
            setNext();
            return next;
        }
    }

    /**
     * May stay null when an element has no children; getChildrenIterator treats null and empty
     * alike.
     */
    private ArrayList<NamedElement> m_children;
    private String m_signature;
    /**
     * Bit i set means the JavaElementFlag with ordinal i applies; since stored snapshots hold
     * these raw bits, reordering the enum constants changes what existing snapshots mean.
     */
    private long m_flags;

    protected JavaElement(final NamedElement parent)
    {
        super(parent);
    }

    protected JavaElement(final IModelServiceProvider msp, final NamedElement parent, final String name)
    {
        super(msp, parent, name);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        final String fqNamePart = super.getFullyQualifiedNamePart();

        final NamedElement parent = getParent();
        // A ghost parent contributes its own name part, so parent part "Outer" and this part
        // "Inner" give "Outer" + INNER_NAME_PARTS_SEPARATOR + "Inner"; if the parent is itself a
        // JavaElement with a ghost parent, the prefix chains further.
        if (parent != null && parent.isGhost())
        {
            return parent.getFullyQualifiedNamePart() + Element.INNER_NAME_PARTS_SEPARATOR + fqNamePart;
        }
        else
        {
            return fqNamePart;
        }
    }

    /**
     * Empty hook that subclasses can override; the base class does nothing here.
     */
    public void aboutToReparse()
    {
    }

    /**
     * Returns the live list itself, possibly null, so changes by the caller affect this element
     * directly.
     */
    protected final ArrayList<NamedElement> getModifiableChildrenList()
    {
        return m_children;
    }

    protected final void setModifiableChildrenList(final ArrayList<NamedElement> children)
    {
        m_children = children;
    }

    public final <T extends JavaElement> Iterator<T> getChildrenIterator(final Class<T> clazz)
    {
        assert clazz != null : "Parameter 'name' of method 'getChildrenIterator' must not be null";
        if (m_children != null && !m_children.isEmpty())
        {
            return new JavaElementIterator<>(clazz, m_children.iterator());
        }
        return Collections.emptyIterator();
    }

    @Override
    public final List<Annotation> getAnnotations()
    {
        // Builds a new list from the outgoing HAS_ANNOTATION dependencies, in the order they are
        // returned. Each one is cast to HasAnnotationDependencyWithContext, and those whose
        // annotation is null are skipped.
        return getOutgoingDependencies(JavaDependencyType.HAS_ANNOTATION).stream().map(d -> (HasAnnotationDependencyWithContext) d)
                .filter(d -> d.getAnnotation() != null).map(d -> d.getAnnotation()).collect(Collectors.toList());
    }

    @Override
    public final boolean isGhost()
    {
        return hasFlag(JavaElementFlag.GHOST);
    }

    public final boolean isBridge()
    {
        return hasFlag(JavaElementFlag.BRIDGE);
    }

    public final boolean isSynthetic()
    {
        return hasFlag(JavaElementFlag.SYNTHETIC);
    }

    @Override
    public final Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reads must follow the order store writes: superclass data first, then the signature,
        // then the flags.
        m_signature = reader.readString();
        if (m_signature != null)
        {
            // Interning lets elements with equal signatures share one String instance;
            // setSignature does the same.
            m_signature = m_signature.intern();
        }

        // Snapshots older than version 13 held the flags as a 32-bit int, so only bits 0 to 31
        // could be stored; store always writes a long, and newer snapshots are read with readLong.
        if (reader.getVersion() < 13)
        {
            m_flags = reader.readInt();
        }
        else
        {
            m_flags = reader.readLong();
        }
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_signature);
        writer.writeLong(m_flags);
    }

    public final void resetFlagsExceptKeep()
    {
        // Masks away every flag except KEEP; if KEEP's ordinal were 3, the mask would be 8 and
        // flags 0b1011 would become 0b1000.
        m_flags &= 1L << JavaElementFlag.KEEP.ordinal();
    }

    public final void addFlag(final JavaElementFlag flag)
    {
        assert flag != null : "Parameter 'flag' of method 'addFlag' must not be null";

        // The shift uses the long literal 1L so ordinals of 32 and above reach the upper bits; an
        // int shift by 40 would wrap to bit 8 instead.
        m_flags = LongBitFieldUtil.enableFlag(m_flags, 1L << flag.ordinal());
    }

    public final void removeFlag(final JavaElementFlag flag)
    {
        assert flag != null : "Parameter 'flag' of method 'removeFlag' must not be null";
        m_flags = LongBitFieldUtil.disableFlag(m_flags, 1L << flag.ordinal());
    }

    public final boolean hasFlag(final JavaElementFlag flag)
    {
        assert flag != null : "Parameter 'flag' of method 'hasFlag' must not be null";
        return LongBitFieldUtil.isFlagEnabled(m_flags, 1L << flag.ordinal());
    }

    /**
     * Applies f to the nearest ProgrammingElement ancestor, or failing that to the nearest
     * PhysicalRecursiveElement ancestor; returns null when neither exists. f decides which name is
     * taken from the ancestor found.
     */
    protected final String getParentName(final Function<NamedElement, String> f)
    {
        assert f != null : "Parameter 'f' of method 'getParentName' must not be null";

        final ProgrammingElement parent = super.getParent(ProgrammingElement.class);
        if (parent != null)
        {
            return f.apply(parent);
        }
        else
        {
            final PhysicalRecursiveElement physicalRecursiveElement = getParent(PhysicalRecursiveElement.class);
            if (physicalRecursiveElement != null)
            {
                return f.apply(physicalRecursiveElement);
            }
        }

        return null;
    }

    @Override
    public boolean isExternal()
    {
        return hasFlag(JavaElementFlag.EXTERNAL);
    }

    public final boolean isDefinedInEnclosingElement()
    {
        // The flag is stored inverted, so an element whose flags are all zero counts as defined in
        // its enclosing element.
        return !hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
    }

    public final void setSignature(final String signature)
    {
        // A null signature stays null; otherwise it is interned, as in retrieve.
        m_signature = signature == null ? signature : signature.intern();
    }

    @Property
    public final String getSignature()
    {
        return m_signature;
    }

    @Property
    public final boolean isClass()
    {
        return hasFlag(JavaElementFlag.CLASS);
    }

    @Property
    public final boolean isInterface()
    {
        return hasFlag(JavaElementFlag.INTERFACE);
    }

    @Property
    public final boolean isAnnotation()
    {
        return hasFlag(JavaElementFlag.ANNOTATION);
    }

    @Property
    public final boolean isEnum()
    {
        return hasFlag(JavaElementFlag.ENUM);
    }

    @Property
    public final boolean isStatic()
    {
        return hasFlag(JavaElementFlag.STATIC);
    }

    @Property
    public final boolean isFinal()
    {
        return hasFlag(JavaElementFlag.FINAL);
    }

    @Property
    public final boolean isAbstract()
    {
        // Interfaces and annotation types report abstract even when the ABSTRACT bit itself is not
        // set.
        if (hasFlag(JavaElementFlag.ABSTRACT) || hasFlag(JavaElementFlag.INTERFACE) || hasFlag(JavaElementFlag.ANNOTATION))
        {
            return true;
        }
        return false;
    }

    @Override
    @Property
    public boolean isNested()
    {
        return hasFlag(JavaElementFlag.NESTED);
    }

    @Property
    public boolean isInner()
    {
        return hasFlag(JavaElementFlag.INNER);
    }

    @Property
    public boolean isAnonymous()
    {
        return hasFlag(JavaElementFlag.ANONYMOUS);
    }

    @Property
    public boolean isGeneric()
    {
        return hasFlag(JavaElementFlag.GENERIC);
    }

    @Property
    public boolean isNative()
    {
        return hasFlag(JavaElementFlag.NATIVE);
    }

    @Property
    public boolean isSynchronized()
    {
        return hasFlag(JavaElementFlag.SYNCHRONIZED);
    }

    @Property
    public boolean isVolatile()
    {
        return hasFlag(JavaElementFlag.VOLATILE);
    }

    @Property
    public boolean isTransient()
    {
        return hasFlag(JavaElementFlag.TRANSIENT);
    }

    @Property
    public final boolean isPublic()
    {
        return hasFlag(JavaElementFlag.PUBLIC);
    }

    @Property
    public final boolean isPrivate()
    {
        return hasFlag(JavaElementFlag.PRIVATE);
    }

    @Property
    public final boolean isProtected()
    {
        return hasFlag(JavaElementFlag.PROTECTED);
    }

    @Property
    public final boolean isDeprecated()
    {
        return hasFlag(JavaElementFlag.DEPRECATED);
    }

    @Property
    public final boolean isCompilerGenerated()
    {
        return hasFlag(JavaElementFlag.COMPILER_GENERATED);
    }

    @Property
    public final boolean isRecord()
    {
        return hasFlag(JavaElementFlag.RECORD);
    }

    @Property
    public final boolean isSealed()
    {
        return hasFlag(JavaElementFlag.SEALED);
    }

    @Property
    public final boolean isNonsealed()
    {
        return hasFlag(JavaElementFlag.NONSEALED);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A visitor of type IVisitor gets only visitJavaElement, and the superclass accept is
        // skipped in that case; every other visitor goes through the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        if (m_signature != null)
        {
            builder.append("\n");
            builder.append("Signature: ");
            builder.append(m_signature);
        }
        // Appends one line per set flag, in enum declaration order, using each flag's standard
        // name.
        for (final JavaElementFlag nextFlag : JavaElementFlag.values())
        {
            if (hasFlag(nextFlag))
            {
                builder.append("\n").append("Flag: ").append(nextFlag.getStandardName());
            }
        }
        return builder.toString();
    }

    @Override
    public String toString()
    {
        // Lists the set flags the same way as getDebugInfo, but leaves out the signature.
        final StringBuilder builder = new StringBuilder(super.toString());

        for (final JavaElementFlag nextFlag : JavaElementFlag.values())
        {
            if (hasFlag(nextFlag))
            {
                builder.append("\n").append("Flag: ").append(nextFlag.getStandardName());
            }
        }
        return builder.toString();
    }
}
