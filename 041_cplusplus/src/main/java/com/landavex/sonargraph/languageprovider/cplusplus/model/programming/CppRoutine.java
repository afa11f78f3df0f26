/*
 * Models a C++ routine in the program model, holding its signature string, parameter count,
 * template argument count, a serial number for the qualified name and a short of boolean flags.
 * The full, presentation and qualified names are all built from the short name plus the printed
 * signature. A declaration links to its definitions through outgoing DECLARES dependencies, which
 * getDefinitions follows and the protected Imp helpers add or prune. retrieve and store must
 * handle the fields in the same order, and snapshots from older versions are converted on read.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDeclaresDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppParameterAndReturnTypeExtractor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignatureParser;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignaturePrinter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.OldSignatureHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CppRoutine extends ProgrammingElementWithChildren implements ICppHasSignature, ICppNamespaceMember, IRoutine, IHasFqnSerialNumber
{
    /**
     * Each flag is a distinct power of two packed into m_booleanPropertyBits, so flags combine
     * without overlap; for example inline plus static gives 1 | 16 = 17.
     */
    protected static final short INLINE_BIT = 1;
    protected static final short VIRTUAL_BIT = 2;
    protected static final short FINAL_BIT = 4;
    protected static final short PURE_VIRTUAL_BIT = 8;
    protected static final short STATIC_BIT = 16;
    protected static final short DELETED_BIT = 32;
    protected static final short DEFAULTED_BIT = 64;
    protected static final short IN_ANONYMOUS_NAMESPACE = 128;

    /**
     * Stays UNDEFINED_ROUTINE until setSignature or retrieve replaces it.
     */
    private String m_signature = CppSignature.UNDEFINED_ROUTINE;
    /**
     * -1 marks a count that has not been set, and getNumberOfParameters returns it unchanged.
     */
    private short m_numberOfParameters = -1;
    private short m_booleanPropertyBits = 0;
    /**
     * Only the second constructor and retrieve set this, so a routine built with the parent-only
     * constructor reports 0 and isTemplate returns false until retrieve runs.
     */
    private short m_numberOfTemplateArguments;
    /**
     * 0 means no suffix is added in getFullyQualifiedNamePart; any positive value is appended to
     * make overloads' qualified names unique.
     */
    private short m_serialNumberForQualifiedName = 0;

    protected CppRoutine(NamedElement parent)
    {
        // Leaves all routine fields at their initial values; retrieve overwrites them from a
        // snapshot.
        super(parent);
    }

    protected CppRoutine(IModelServiceProvider msp, NamedElement parent, String shortName, int lineNumber, short numberOfTemplateArgs)
    {
        super(msp, parent, shortName, lineNumber);
        m_numberOfTemplateArguments = numberOfTemplateArgs;
    }

    @Override
    public final ProgrammingElement getOriginal()
    {
        return (ProgrammingElement) getOriginal(getModelServiceProvider());
    }

    @Override
    public final ProgrammingElement getRepresentative()
    {
        return (ProgrammingElement) getRepresentative(getModelServiceProvider());
    }

    public boolean isTemplate()
    {
        // Only a strictly positive count marks a template, so 0 and -1 both return false.
        if (m_numberOfTemplateArguments > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public void setSerialNumberForQualifiedName(short serialNumberFoQualifiedName)
    {
        m_serialNumberForQualifiedName = serialNumberFoQualifiedName;
    }

    @Override
    public final ProgrammingElement getProgrammingElement()
    {
        return this;
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        // Every "::" in the printed signature is turned into "." so the part follows the model's
        // dot-separated naming.
        String result = getShortName() + CppSignaturePrinter.print(m_signature, false).replace("::", "."); //$NON-NLS-1$ //$NON-NLS-2$
        // With serial 3 the result ends in INNER_NAME_PARTS_SEPARATOR followed by "3"; with 0
        // nothing is appended.
        if (m_serialNumberForQualifiedName > 0)
        {
            result += (INNER_NAME_PARTS_SEPARATOR + Short.toString(m_serialNumberForQualifiedName));
        }
        return result;
    }

    public final boolean isMember()
    {
        return true;
    }

    @Override
    public List<? extends ProgrammingElement> getDefinitions()
    {
        // A definition defers to the superclass; only a declaration walks its DECLARES links.
        if (isDefinition())
        {
            return super.getDefinitions();
        }
        final List<CppRoutine> result = new ArrayList<CppRoutine>();
        for (ParserDependency dep : getOutgoingDependencies(new IParserDependencyType[] { CppDependencyType.DECLARES }))
        {
            // Each DECLARES target is cast to CppRoutine, so a target of any other type throws
            // ClassCastException; with no links the list is empty.
            result.add((CppRoutine) dep.getTo());
        }
        return result;
    }

    @IntProperty
    public int getNumberOfStatements()
    {
        // -1 means the metric is not available for this routine; these getters are not final, so
        // subclasses can report real values.
        return -1;
    }

    @IntProperty
    public int getMaxNesting()
    {
        return -1;
    }

    @IntProperty
    public int getCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getModifiedExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getModifiedCyclomaticComplexity()
    {
        return -1;
    }

    public List<String> getArgumentTypes()
    {
        // The extractor returns the return type at index 0 followed by the parameter types, so
        // [int, char, double] yields [char, double]; subList is a view backed by that list and
        // needs at least one element.
        final List<String> result = CppParameterAndReturnTypeExtractor.getReturnAndParameterTypes(this, m_signature);
        return result.subList(1, result.size());
    }

    public String getReturnType()
    {
        // Runs the full extraction on each call and keeps only the return type at index 0.
        return CppParameterAndReturnTypeExtractor.getReturnAndParameterTypes(this, m_signature).get(0);
    }

    protected final boolean hasBooleanProperty(short bit)
    {
        // Any nonzero AND counts as set; with bits 17 and STATIC_BIT 16 the result is 16, so it
        // returns true.
        if ((m_booleanPropertyBits & bit) != 0)
        {
            return true;
        }
        return false;
    }

    protected final void setPropertyBit(short bit, boolean set)
    {
        if (set)
        {
            // Compound assignment narrows the int result back to short; clearing INLINE_BIT from
            // 17 gives 17 & ~1 = 16.
            m_booleanPropertyBits |= bit;
        }
        else
        {
            m_booleanPropertyBits &= ~bit;
        }
    }

    public final boolean isInline()
    {
        return hasBooleanProperty(INLINE_BIT);
    }

    public final void setInline(boolean isInline)
    {
        setPropertyBit(INLINE_BIT, isInline);
    }

    public final void setStatic(boolean isStatic)
    {
        setPropertyBit(STATIC_BIT, isStatic);
    }

    public final boolean isStatic()
    {
        return hasBooleanProperty(STATIC_BIT);
    }

    public final void setDeleted(boolean isDeleted)
    {
        setPropertyBit(DELETED_BIT, isDeleted);
    }

    public final void setInAnonymousNamespace(boolean inAnonymousNamespace)
    {
        // There is no matching getter here; hasBooleanProperty(IN_ANONYMOUS_NAMESPACE) reads this
        // flag.
        setPropertyBit(IN_ANONYMOUS_NAMESPACE, inAnonymousNamespace);
    }

    public final boolean isDeleted()
    {
        return hasBooleanProperty(DELETED_BIT);
    }

    public final void setDefaulted(boolean isDefaulted)
    {
        setPropertyBit(DEFAULTED_BIT, isDefaulted);
    }

    public final boolean isDefaulted()
    {
        return hasBooleanProperty(DEFAULTED_BIT);
    }

    public final void setVirtual(boolean isVirtual)
    {
        setPropertyBit(VIRTUAL_BIT, isVirtual);
    }

    public final boolean isVirtual()
    {
        return hasBooleanProperty(VIRTUAL_BIT);
    }

    public final void setFinal(boolean isFinal)
    {
        setPropertyBit(FINAL_BIT, isFinal);
    }

    public final boolean isFinal()
    {
        return hasBooleanProperty(FINAL_BIT);
    }

    @Override
    public final String getSignature()
    {
        return m_signature;
    }

    @Override
    public final void setSignature(String signature)
    {
        // Checked only when assertions are enabled; besides null it also rejects an empty string.
        assert signature != null && signature.length() > 0 : "'signature' must not be null"; //$NON-NLS-1$
        m_signature = signature;
    }

    public final void setNumberOfParameters(int numberOfParameters)
    {
        // Only the upper bound is asserted; with assertions off, 32768 would wrap to -32768 in the
        // cast.
        assert numberOfParameters <= Short.MAX_VALUE : "number of parameters cannot be greater than " + Short.MAX_VALUE; //$NON-NLS-1$
        m_numberOfParameters = (short) numberOfParameters;
    }

    @IntProperty
    public final int getNumberOfParameters()
    {
        return m_numberOfParameters;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // Fields must be read in exactly the order store writes them: superclass state, signature,
        // parameter count, flags, template count, serial.
        super.retrieve(reader);

        // Snapshots up to version 16 hold a structured signature that is converted into the string
        // form.
        if (reader.getVersion() <= 16)
        {
            CppSignature sig = new CppSignature(reader);
            m_signature = OldSignatureHelper.convert(sig, CppSignatureParser.UNDEFINED_ROUTINE);
        }
        else
        {
            m_signature = reader.readString();
        }

        m_numberOfParameters = reader.readShort();
        m_booleanPropertyBits = reader.readShort();
        // Before version 14 these two shorts were not stored, so they keep the values they had
        // before retrieve.
        if (reader.getVersion() >= 14)
        {
            m_numberOfTemplateArguments = reader.readShort();
            m_serialNumberForQualifiedName = reader.readShort();
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Always writes the current layout, including the template count and serial that version
        // 14 and later expect on read.
        super.store(writer);
        writer.writeString(m_signature);
        writer.writeShort(m_numberOfParameters);
        writer.writeShort(m_booleanPropertyBits);
        writer.writeShort(m_numberOfTemplateArguments);
        writer.writeShort(m_serialNumberForQualifiedName);
    }

    @Override
    public final String getName()
    {
        // Unlike getFullyQualifiedNamePart, the printed signature keeps its "::" separators and no
        // serial number is added.
        return NameHelper.getFullName(this) + CppSignaturePrinter.print(m_signature, false);
    }

    @Override
    public final String getPresentationName(boolean parentIsPresented)
    {
        // When the parent is not shown, the full name is used so the routine can still be
        // identified.
        if (!parentIsPresented)
        {
            return getName();
        }
        return getShortName() + CppSignaturePrinter.print(m_signature, false);
    }

    public CppRoutine getDefinition()
    {
        // Returns the routine itself; this is not final, so subclasses can return a different
        // routine.
        return this;
    }

    @Override
    public abstract boolean isDefinition();

    public final boolean isPureVirtual()
    {
        return hasBooleanProperty(PURE_VIRTUAL_BIT);
    }

    public final void setPureVirtual(boolean set)
    {
        setPropertyBit(PURE_VIRTUAL_BIT, set);
    }

    // Removes declares dependencies to invalid definitions and returns the number of remaining ones
    protected final int clearInvalidDefinitionsImp()
    {
        // Only links whose target is still valid are counted; invalid ones are removed through
        // their source, which is this routine.
        int count = 0;
        for (ParserDependency dep : getOutgoingDependencies(new IParserDependencyType[] { CppDependencyType.DECLARES }))
        {
            if (!dep.getTo().isValid())
            {
                dep.getFrom().removeDependency(dep);
            }
            else
            {
                count++;
            }
        }
        return count;
    }

    protected final int addDefinitionImp(CppRoutine definition)
    {
        assert definition != null : "Parameter 'definition' of method 'addDefinition' must not be null"; //$NON-NLS-1$

        // The existing DECLARES links are compared to the argument by identity, so adding a
        // definition twice never creates a duplicate link.
        boolean found = false;
        int count = 0;
        for (ParserDependency dep : getOutgoingDependencies(new IParserDependencyType[] { CppDependencyType.DECLARES }))
        {
            if (dep.getTo() == definition)
            {
                found = true;
            }

            count++;
        }

        // With two existing links, a new definition gives 3 and an already linked one gives 2; the
        // return value is always the total after the call.
        if (!found)
        {
            addDependency(new CppDeclaresDependency(this, definition));
            count++;
        }

        return count;
    }

    public int clearInvalidDefinitions()
    {
        // Fails when assertions are enabled; otherwise returns 0 and changes nothing, leaving the
        // real work to the protected Imp helpers that subclasses can call.
        assert false : "should only be called on declarations"; //$NON-NLS-1$
        return 0;
    }

    public int addDefinition(CppRoutine routine)
    {
        assert routine != null : "Parameter 'routine' of method 'addDefinition' must not be null"; //$NON-NLS-1$
        // Adds no link and always returns 0 here; the non-null check runs only when assertions are
        // enabled.
        return 0;
    }

    /**
     * Visitors that implement this receive visitCppRoutine; any other visitor is handed to the
     * superclass accept.
     */
    public interface IVisitor extends ProgrammingElement.INamedElementVisitor
    {
        void visitCppRoutine(CppRoutine routine);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppRoutine(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
