/*
 * Models a directory-like element whose name is built from ancestors of the same class, and which
 * maps its relative directory path onto a file under the nearest IBaseDirectory ancestor. Parent,
 * children, original and representative lookups go through the stored model service provider, as
 * do the property manager, issue manager and current model. That provider must be set, by the
 * three-argument constructor or setModelServiceProvider, before these are used. The short name is
 * the only state this class adds to a snapshot, written after the superclass data.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * A physical element that represents a directory structure and has a
 * recursive nature.
 */

public abstract class PhysicalRecursiveElement extends NamedElementContainer implements IRecursiveElement, IRefactorable, IRefactoringTarget
{
    /**
     * Left null by the one-argument constructor; getPropertiesManager, getIssueManager and
     * getCurrentModel dereference it directly, while toString checks it for null first.
     */
    private IModelServiceProvider m_msp;
    /**
     * Interned only by the three-argument constructor; setShortName and retrieve store the string
     * as given.
     */
    private String m_shortName;

    /**
     * Leaves the short name and provider null; they can be set later through retrieve and
     * setModelServiceProvider.
     */
    public PhysicalRecursiveElement(NamedElement parent)
    {
        super(parent);
    }

    public PhysicalRecursiveElement(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(parent);
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'NamespaceFragment' must not be empty";
        // Interning lets equal short names share one String instance.
        m_shortName = shortName.intern();
        m_msp = msp;
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public final String getShortName()
    {
        return m_shortName;
    }

    public final void setShortName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setShortName' must not be empty";
        m_shortName = name;
    }

    //returns null if element does not represent a physical directory
    @Property
    public String getRelativeDirectoryPath()
    {
        // Subclasses that map to a directory override this, and their paths must be "." or start
        // with "./" to satisfy getPhysicalCorrespondent.
        return null;
    }

    /**
     * Returns null when there is no relative path, no IBaseDirectory ancestor or no directory file
     * on it. Example: base directory /ws with path "./src/main" gives TFile(/ws, "src/main"), and
     * path "." gives the base directory itself.
     */
    public final TFile getPhysicalCorrespondent()
    {
        String directoryPath = getRelativeDirectoryPath();

        if (directoryPath != null)
        {
            IBaseDirectory baseDirectory = getParent(IBaseDirectory.class);

            if (baseDirectory != null)
            {
                TFile baseDir = baseDirectory.getDirectoryFile();

                if (baseDir != null)
                {
                    if (directoryPath.equals("."))
                    {
                        return baseDir;
                    }

                    // Only "." and "./..." are accepted; any other form trips this assertion when
                    // assertions are on.
                    assert directoryPath.startsWith("./") : "Not the right format: " + directoryPath;
                    String remaining = directoryPath.substring("./".length());
                    return new TFile(baseDir, remaining);
                }
            }
        }

        return null;
    }

    @Override
    @Property
    public final boolean isExternal()
    {
        // Externality comes from the parent, so the answer is whatever the parent reports.
        return getParent().isExternal();
    }

    @Override
    public final String getOriginalName()
    {
        StringBuilder builder = new StringBuilder();
        appendShortName(builder, true);
        return builder.toString();
    }

    /**
     * Recurses upward while the parent is an instance of this element's class, writing each
     * ancestor's name and the separator first; the first ancestor of another kind ends the chain.
     * Example: a > b > c of one class gives "a", sep, "b", sep, "c". With useOriginalNames the
     * parent is taken from the original element and mapped to its own original, so the result uses
     * original short names.
     */
    private void appendShortName(StringBuilder builder, boolean useOriginalNames)
    {
        assert builder != null : "Parameter 'builder' of method 'appendShortName' must not be null";

        final NamedElement parent = useOriginalNames ? getOriginal().getParent().getOriginal() : getParent();

        // The cast below is only reached when the parent is an instance of this class, which is
        // itself a PhysicalRecursiveElement.
        if (parent != null && this.getClass().isAssignableFrom(parent.getClass()))
        {
            ((PhysicalRecursiveElement) parent).appendShortName(builder, useOriginalNames);
            builder.append(getSeparator());
        }
        builder.append(useOriginalNames ? getOriginalShortName() : getShortName());
    }

    @Override
    public final String getName()
    {
        StringBuilder builder = new StringBuilder();
        appendShortName(builder, false);
        return builder.toString();
    }

    @Property
    @Override
    public final boolean isPart()
    {
        //An element is considered a part if all of its children are of its own kind.
        Class<?> thisClass = this.getClass();
        // An element with no children counts as a part, since the loop never runs; children of
        // subclasses also pass the check.
        for (NamedElement child : getChildren())
        {
            if (!thisClass.isAssignableFrom(child.getClass()))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    @Property
    public final boolean isMixable()
    {
        // True only for exactly one child that implements IRecursiveElement; zero or several
        // children give false.
        if (getChildren().size() == 1)
        {
            final NamedElement child = getChildren().get(0);

            if (child instanceof IRecursiveElement)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void lastChildRemoved()
    {
        // Paired with removeOnLastChildRemoval returning true: losing the last child makes the
        // element call remove() on itself.
        remove();
    }

    @Override
    public final boolean removeOnLastChildRemoval()
    {
        return true;
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public NamedElement getParent()
    {
        // The provider decides which parent is returned; getChildren, getOriginal and
        // getRepresentative follow the same pattern.
        return getParent(m_msp);
    }

    @Override
    public List<NamedElement> getChildren()
    {
        return getChildren(m_msp);
    }

    @Override
    public NamedElement getOriginal()
    {
        return getOriginal(m_msp);
    }

    @Override
    public NamedElement getRepresentative()
    {
        return getRepresentative(m_msp);
    }

    @Override
    public final void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setModelServiceProvider' must not be null";
        m_msp = msp;
    }

    public final IModelServiceProvider getModelServiceProvider()
    {
        return m_msp;
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    @Override
    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Superclass data is written first and the short name last; retrieve reads in the same
        // order, so both must change together.
        super.store(writer);
        writer.writeString(m_shortName);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_shortName = reader.readString();
    }

    @Override
    @Property
    public final String getInformation()
    {
        // Uses the domain info of the nearest IDomainRoot ancestor, or an empty string when there
        // is none.
        IDomainRoot domainRoot = getParent(IDomainRoot.class);
        if (domainRoot != null)
        {
            return domainRoot.getDomainInfo();
        }
        return "";
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the specific callback; all others fall back to the
        // superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitPhysicalRecursiveElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String toString()
    {
        // Tagged as a clone when the current model maps this element to a different original; the
        // null check lets this work before a provider is set.
        if (m_msp != null && m_msp.getCurrentModel().getOriginal(this) != this)
        {
            StringBuilder builder = new StringBuilder("[Clone] ");
            builder.append(super.toString());
            return builder.toString();
        }

        return super.toString();
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        void visitPhysicalRecursiveElement(PhysicalRecursiveElement element);
    }
}
