/*
 * Models a parsed dependency from one programming element to another, keeping the original
 * endpoints while exposing their representatives as the visible from and to. Naming, validity,
 * line number, exclusion, properties and issues are derived from or delegated to the endpoints,
 * mostly the source element. Architecture status is obtained by handing an issue visitor to the
 * source's current virtual model. Subclasses supply the dependency type and may override the
 * context, annotation, compile-time and architecture-relevance hooks. A dependency created with
 * only a source has no target until setTo or retrieve assigns one, and the methods that read the
 * target treat null as unknown.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.annotation.Annotation;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;

/**
 * Base class for all types of dependencies between {@link ProgrammingElement}.
 *
 */
public abstract class ParserDependency extends Dependency implements IPhysicalElement
{
    /**
     * Original source element; set at construction, swapped by replaceEndpoint and cleared by
     * remove.
     */
    private ProgrammingElement m_from;
    /**
     * Original target element; null between the one-argument constructor and a later setTo or
     * retrieve, and cleared again by remove.
     */
    private ProgrammingElement m_to;

    /**
     * Creates a dependency whose target is still unknown; retrieve or setTo must supply it before
     * the target-dependent methods give full results.
     */
    protected ParserDependency(final ProgrammingElement from)
    {
        assert from != null : "Parameter 'from' of method 'Dependency' must not be null";
        m_from = from;
    }

    protected ParserDependency(final ProgrammingElement from, final ProgrammingElement to)
    {
        assert from != null : "from must not be null";
        assert to != null : "to must not be null";
        m_from = from;
        m_to = to;
    }

    /**
     * Redirects every endpoint identical to old onto n, comparing by reference, so for a
     * self-dependency both from and to are replaced. The representatives seen through getFrom and
     * getTo follow, since they are computed from these fields on each call.
     */
    final void replaceEndpoint(final ProgrammingElement old, final ProgrammingElement n)
    {
        assert old != null : "Parameter 'old' of method 'replaceEndpoint' must not be null";
        assert n != null : "Parameter 'n' of method 'replaceEndpoint' must not be null";
        if (m_from == old)
        {
            m_from = n;
        }
        if (m_to == old)
        {
            m_to = n;
        }
    }

    /**
     * Detaches the dependency from its endpoints and clears both fields; afterwards getFrom and
     * the delegating methods would dereference null, so the object must not be used again.
     */
    public final void remove()
    {
        // For a self-dependency the single element is unlinked once instead of twice.
        if (m_from == m_to)
        {
            m_from.unlinkDependency(this);
        }
        else
        {
            m_from.unlinkDependency(this);
            m_to.unlinkDependency(this);
        }
        m_from = null;
        m_to = null;
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        // Refactoring state is looked up per dependency in the source element's current virtual
        // model.
        return m_from.getCurrentModel().getRefactoringState(this);
    }

    @Override
    public boolean hasBeenDirectlyRefactored()
    {
        return hasIssues(IssueCategory.REFACTORING);
    }

    /**
     * Returns true for every snapshot mode, and being final, subclasses cannot change that.
     */
    @Override
    public final boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    /**
     * Returns the (optional) annotation for this parser dependency.
     * Default implementation returns null.
     * @return the annotation.
     */
    public Annotation getAnnotation()
    {
        return null;
    }

    /**
     * Specifies if a dependency is used for compile time and/or runtime
     * Default implementation returns true (so this is counted as compile time dependency)
     * @return true if compile time dependency, false if runtime dependency.
     */
    public boolean isCompileTimeDependency()
    {
        return true;
    }

    /**
     * Defines if a dependency should be considered for cycle analysis.
     *
     * Default implementation returns {@link #isCompileTimeDependency()},
     * i.e. runtime dependencies are not used in cycle analysis.
     */
    public boolean includeInCycleAnalysis()
    {
        // Overriding isCompileTimeDependency to return false therefore also takes the dependency
        // out of cycle analysis unless this method is overridden too.
        return isCompileTimeDependency();
    }

    /**
     * Defines if a dependency is architecture-relevant, i.e. may produce architecture warnings
     * (violations and deprecations).
     *
     * Default implementation returns true.
     */
    public boolean isArchitectureRelevant()
    {
        return true;
    }

    /**
     * Checks via the current virtual model whether this dependency has an architecture issue of the given type.
     * Note: Type is either 'violating' or 'deprecating'.
     */
    private boolean hasArchitectureIssue(final ArchitectureCheckIssueVisitor.Type type, final IProviderId provider)
    {
        // The parameterless isViolation and isDeprecation pass a null provider, while the provider
        // overloads assert a non-null one.
        assert type != null : "Parameter 'type' of method 'hasArchitectureIssue' must not be null";

        // Dependencies that are not architecture-relevant, or whose refactoring state marks them
        // deleted, report no issue without consulting the model.
        if (isArchitectureRelevant() && !getRefactoringState().hasBeenDeleted())
        {
            final IVirtualModel currentVirtualModel = m_from.getCurrentModel();
            final ArchitectureCheckIssueVisitor issueVisitor = new ArchitectureCheckIssueVisitor(type, provider);
            // The visitor is handed to the model together with this dependency and answers
            // afterwards through hasIssue.
            currentVirtualModel.accept(this, issueVisitor);
            return issueVisitor.hasIssue();
        }
        else
        {
            return false;
        }
    }

    @Property
    public final boolean isViolation()
    {
        return hasArchitectureIssue(ArchitectureCheckIssueVisitor.Type.VIOLATION, null);
    }

    public final boolean isViolation(final IProviderId provider)
    {
        assert provider != null : "Parameter 'provider' of method 'isViolation' must not be null";
        return hasArchitectureIssue(ArchitectureCheckIssueVisitor.Type.VIOLATION, provider);
    }

    @Property
    public final boolean isDeprecation()
    {
        return hasArchitectureIssue(ArchitectureCheckIssueVisitor.Type.DEPRECATION, null);
    }

    public final boolean isDeprecation(final IProviderId provider)
    {
        assert provider != null : "Parameter 'provider' of method 'isViolation' must not be null";
        return hasArchitectureIssue(ArchitectureCheckIssueVisitor.Type.DEPRECATION, provider);
    }

    @Override
    public final String getImageResourceName()
    {
        // Image names use ParserDependency's own simple name, not the subclass's, so a violating
        // instance of any subclass yields "ViolatingParserDependency" and other relevant ones
        // "ParserDependency"; irrelevant ones get the gray arrow.
        if (!isArchitectureRelevant())
        {
            return "ArrowGrayRight";
        }
        else
        {
            final String imageName;
            if (isViolation())
            {
                imageName = "Violating" + ParserDependency.class.getSimpleName();
            }
            else
            {
                imageName = ParserDependency.class.getSimpleName();
            }
            return imageName;
        }
    }

    /**
     * Returns the source exactly as stored, unlike getFrom, which maps it to its representative.
     */
    public final ProgrammingElement getOriginalFrom()
    {
        return m_from;
    }

    /**
     * Returns the stored target, which may be null, without mapping it to a representative.
     */
    public final ProgrammingElement getOriginalTo()
    {
        return m_to;
    }

    @Override
    public final ProgrammingElement getFrom()
    {
        // The visible source is whatever getRepresentative returns for the stored element, which
        // may differ from getOriginalFrom.
        return m_from.getRepresentative();
    }

    @Override
    public final ProgrammingElement getTo()
    {
        // An unset target stays null instead of being dereferenced.
        return m_to != null ? m_to.getRepresentative() : null;
    }

    /**
     * Assigns the target directly, without unlinking the previous one or checking for null.
     */
    public final void setTo(final ProgrammingElement to)
    {
        m_to = to;
    }

    @Override
    public final NamedElement getUnderlyingFrom()
    {
        // The underlying endpoints are the representatives as well, not the original elements.
        return getFrom();
    }

    @Override
    public final NamedElement getUnderlyingTo()
    {
        return getTo();
    }

    @Override
    public final String getName()
    {
        // Produces "from -> to", for example "A -> B", or "A -> ?" while the target is still
        // unset.
        final StringBuilder builder = new StringBuilder();
        builder.append(getFrom().getName());
        builder.append(" -> ");
        final ProgrammingElement to = getTo();
        builder.append(to != null ? to.getName() : "?");
        return builder.toString();
    }

    @Override
    public final String getShortName()
    {
        // Same arrow layout as getName, built from short names.
        final StringBuilder builder = new StringBuilder();
        builder.append(getFrom().getShortName());
        builder.append(" -> ");
        final ProgrammingElement to = getTo();
        builder.append(to != null ? to.getShortName() : "?");
        return builder.toString();
    }

    @Override
    public final String getPresentationName(final boolean shortName)
    {
        final StringBuilder builder = new StringBuilder();
        // The shortName flag is passed through unchanged to both endpoints.
        builder.append(getFrom().getPresentationName(shortName));
        builder.append(" -> ");
        final ProgrammingElement to = getTo();
        builder.append(to != null ? to.getPresentationName(shortName) : "?");
        return builder.toString();
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        // Properties and issues are not kept per dependency but shared with the source element's
        // managers.
        return m_from.getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_from.getIssueManager();
    }

    @Override
    public final boolean isValid()
    {
        // Invalid while the target is unset; otherwise both original endpoints, not their
        // representatives, must be valid.
        if (m_to != null && m_to.isValid() && m_from.isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    public int getLineNumber()
    {
        // The line comes from the source element; this accessor is not final, so subclasses may
        // report a different line.
        return m_from.getLineNumber();
    }

    @Override
    public final boolean isExcluded()
    {
        // Exclusion follows the source element only; an excluded target does not exclude the
        // dependency.
        return m_from.isExcluded();
    }

    public abstract IParserDependencyType getDependencyType();

    public IParserDependencyContext getDependencyContext()
    {
        // No context by default, which makes getGenericDependencyContext return null and
        // getDependencyInfoDescription fall back to the type's description alone.
        return null;
    }

    @Property
    public final IParserDependencyType getGenericDependencyType()
    {
        // Requires getDependencyType to return a non-null type.
        return getDependencyType().getGenericDependencyType();
    }

    @Property
    public final IParserDependencyContext getGenericDependencyContext()
    {
        final IParserDependencyContext context = getDependencyContext();
        return context != null ? context.getGenericDependencyContext() : null;
    }

    public String getDescriptorContribution()
    {
        return "n/a";
    }

    @Override
    @Property
    public String getDependencyInfo()
    {
        return getDependencyType().getPresentationName();
    }

    @Property
    public String getDependencyInfoDescription()
    {
        final IParserDependencyContext context = getDependencyContext();
        if (context != null)
        {
            // With a context, the type description, the context's presentation name and its
            // description are joined with commas through StringUtility.concat.
            return StringUtility.concat(',',
                    new String[] { getDependencyType().getDescription(), context.getPresentationName(), context.getDescription() });
        }
        return getDependencyType().getDescription();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        // Superclass state is written first and the target after it, and retrieve reads in that
        // same order; the source is not written here.
        super.store(writer);
        assert m_to != null : "'m_to' of method 'store' must not be null";
        writer.write(m_to);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Only the target is restored; the source must already have been set through the
        // constructor.
        m_to = reader.read(ProgrammingElement.class);
        assert m_to != null : "'m_to' of method 'retrieve' must not be null";
    }

    /**
     * Structural comparison requiring the same concrete class, identical original endpoints, the
     * same line number and an identical dependency type; annotation and context are not compared.
     */
    public final boolean isEqual(final ParserDependency other)
    {
        assert other != null : "Parameter 'other' of method 'isEqual' must not be null";

        if (this == other)
        {
            return true;
        }
        if (other.getClass() != this.getClass())
        {
            return false;
        }
        // Endpoints are compared by reference on the stored elements, so two dependencies with
        // different originals but a shared representative are not equal.
        if (this.m_from != other.m_from)
        {
            return false;
        }
        if (this.m_to != other.m_to)
        {
            return false;
        }
        if (getLineNumber() != other.getLineNumber())
        {
            return false;
        }
        if (getDependencyType() != other.getDependencyType())
        {
            return false;
        }

        return true;
    }

    @Override
    public String getDebugInfo()
    {
        // Extends the superclass debug text with info, line, validity and enclosing-element flags
        // of both endpoints, printing n/a where the target is missing.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Info: ");
        builder.append(getDependencyInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Line: ");
        builder.append(getLineNumber());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Valid: ");
        builder.append(getFrom().isValid());
        builder.append(" -> ");
        final ProgrammingElement to = getTo();
        builder.append(to != null ? to.isValid() : "n/a");
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Defined in enclosing: ");
        builder.append(getFrom().isDefinedInEnclosingElement());
        builder.append(" -> ");
        builder.append(to != null ? to.isDefinedInEnclosingElement() : "n/a");
        final Annotation annotation = getAnnotation();
        if (annotation != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(annotation.getDebugInfo());
        }
        return builder.toString();
    }

    @Override
    public String toString()
    {
        // Prints the stored endpoints rather than their representatives, and <null> for a missing
        // target.
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\nDependency info: ").append(getDependencyInfo());
        builder.append("\nFrom:\n").append(m_from).append("\n->\n");
        builder.append("To:\n");
        if (m_to != null)
        {
            builder.append(m_to);
        }
        else
        {
            builder.append("<null>");
        }
        return builder.toString();
    }
}
