/*
 * Models one architecture artifact as a node in a tree of nested artifacts, connectors and
 * interfaces, and finds which artifact a model element belongs to. offerComponent asks the
 * children in priority order, so the deepest artifact that accepts the element becomes the final
 * owner in the returned Match. assignComponent then hands the element to matching connectors and
 * interfaces and records whether any non-external element arrived. Required marks spread down the
 * tree, referenced marks spread up through required parents, and processRequiredReferences removes
 * required artifacts that were never referenced. The connector, interface and priority lists are
 * cached lazily, and clear resets them.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.foundation.common.graph.IRepresentedNode;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class Artifact extends ArchitectureElement implements IArchitectureElementContainer, IArtifact, IRepresentedNode<Artifact>
{
    @SuppressWarnings("nls")
    public enum StereoType implements IStandardEnumeration
    {
        /**
         * Standard and presentation names are both derived from the constant name, so renaming a
         * constant changes the names shown and written.
         */
        PUBLIC, HIDDEN, LOCAL, EXPOSED, OPTIONAL, DEPRECATED, UNRESTRICTED, RELAXED, STRICT;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Result of offerComponent: the artifact that finally accepted the element and how strongly it
     * matched.
     */
    public static final class Match
    {
        private final Artifact m_finalOwner;
        private final MatchCategory m_matchCategory;

        public Match(Artifact finalOwner, MatchCategory matchCategory)
        {
            m_finalOwner = finalOwner;
            m_matchCategory = matchCategory;
        }

        public Artifact getFinalOwner()
        {
            return m_finalOwner;
        }

        /**
         * Only STRONG counts as strong, so WEAK and STRONG_INHERITED matches both report false.
         */
        public boolean isStrong()
        {
            if (m_matchCategory == MatchCategory.STRONG)
            {
                return true;
            }
            return false;
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitArtifact(Artifact artifact);
    }

    /**
     * Created in both constructors and only added to, never reassigned.
     */
    private final EnumSet<StereoType> m_stereoTypes;
    private final String m_className;
    /**
     * Lazily filled caches, where null means not yet computed; clear sets them back to null so the
     * next getter reads the children again.
     */
    private List<Connector> m_connectors;
    private List<Interface> m_interfaces;
    private List<Artifact> m_artifactsByPriority;
    private String m_templateClass;

    /**
     * Among siblings a higher value is offered elements first; makeDeprecated forces a very low
     * value.
     */
    private int m_priority = 0;

    private boolean m_isRequired = false;
    private boolean m_isReferenced = false;
    /**
     * Starts true and turns false on the first assigned element that is not external; only clear
     * sets it back to true.
     */
    private boolean m_isExternal = true;

    private boolean m_hasViolations;
    private boolean m_hasDeprecations;

    public Artifact(NamedElement parent, String name, FilePath definingFile, int line, String className)
    {
        super(parent, name, definingFile, line);
        assert definingFile != null : "Parameter 'definingFile' of method 'Artifact' must not be null";

        m_isRequired = false;

        // A null class name stays null, because calling intern on it would throw.
        m_className = className == null ? className : className.intern();
        m_stereoTypes = EnumSet.noneOf(StereoType.class);
    }

    public Artifact(NamedElement parent, Artifact other)
    {
        super(parent, other);

        m_className = other.m_className;
        m_templateClass = other.m_templateClass;
        // The EnumSet is copied, so a stereotype added to either artifact shows only on that one.
        // Referenced, external and cached state are not copied and start from their defaults.
        m_stereoTypes = EnumSet.copyOf(other.m_stereoTypes);
        m_isRequired = other.m_isRequired;
        m_priority = other.m_priority;
    }

    public int getPriority()
    {
        return m_priority;
    }

    public void setPriority(int priority)
    {
        m_priority = priority;
    }

    @Override
    public final boolean acceptsPatterns()
    {
        // An artifact with a template class reports that it does not accept patterns.
        if (m_templateClass == null)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void markAsReferenced()
    {
        // Each required parent calls markAsReferenced in turn, so the mark climbs until the first
        // parent that is not required.
        m_isReferenced = true;
        //update parent artifacts
        final IArtifact parent = getParent(IArtifact.class);
        if (parent != null && parent.isRequired())
        {
            parent.markAsReferenced();
        }
    }

    public final void markAsRequired()
    {
        m_isRequired = true;
        // Recurses through every nested artifact, so a whole subtree becomes required.
        getChildren(Artifact.class).forEach(Artifact::markAsRequired);
    }

    /**
     * Children finish first (post-order), so every nested artifact has built its proxy tree before
     * this one builds its own.
     */
    public void assignmentFinished()
    {
        for (final Artifact child : getChildren(Artifact.class))
        {
            child.assignmentFinished();
        }
        buildProxyTree();
    }

    public final void setTemplateClass(String templateClass)
    {
        m_templateClass = templateClass == null ? templateClass : templateClass.intern();
    }

    public final boolean isReferenced()
    {
        return m_isReferenced;
    }

    @Override
    public final Artifact getContainer()
    {
        return this;
    }

    @Override
    @Property
    public final boolean isRequired()
    {
        return m_isRequired;
    }

    @Property
    public final boolean isApplied()
    {
        // Counts as applied only when it is not required but has a reference line; -1 means it was
        // never referenced from a line. Required and applied therefore never hold together.
        if (!isRequired() && getReferencedFromLineNumber() != -1)
        {
            return true;
        }
        return false;
    }

    @Override
    public void clear()
    {
        // Resets all derived state, so assignment can run again from a clean start.
        m_isExternal = true;
        m_connectors = null;
        m_interfaces = null;
        m_hasViolations = false;
        m_hasDeprecations = false;
        m_artifactsByPriority = null;
        super.clear();
    }

    @Override
    public boolean isExternal()
    {
        return m_isExternal;
    }

    @Override
    public final void prepareForExtend(FilePath definingFile, int line)
    {
        super.prepareForExtend(definingFile, line);
    }

    public final boolean isPublic()
    {
        return m_stereoTypes.contains(StereoType.PUBLIC);
    }

    public final boolean isExposed()
    {
        return m_stereoTypes.contains(StereoType.EXPOSED);
    }

    public final boolean isHidden()
    {
        return m_stereoTypes.contains(StereoType.HIDDEN);
    }

    public final boolean isLocal()
    {
        return m_stereoTypes.contains(StereoType.LOCAL);
    }

    @Override
    public final boolean isOptional()
    {
        return m_stereoTypes.contains(StereoType.OPTIONAL);
    }

    @Override
    public final boolean isDeprecated()
    {
        return m_stereoTypes.contains(StereoType.DEPRECATED);
    }

    public final boolean isUnrestricted()
    {
        return m_stereoTypes.contains(StereoType.UNRESTRICTED);
    }

    public final boolean isStrict()
    {
        return m_stereoTypes.contains(StereoType.STRICT);
    }

    public final boolean isRelaxed()
    {
        return m_stereoTypes.contains(StereoType.RELAXED);
    }

    public final void makePublic()
    {
        m_stereoTypes.add(StereoType.PUBLIC);
    }

    public final void makeHidden()
    {
        m_stereoTypes.add(StereoType.HIDDEN);
    }

    public final void makeLocal()
    {
        m_stereoTypes.add(StereoType.LOCAL);
    }

    public final void makeExposed()
    {
        m_stereoTypes.add(StereoType.EXPOSED);
    }

    public final void makeOptional()
    {
        m_stereoTypes.add(StereoType.OPTIONAL);
    }

    public final void makeDeprecated()
    {
        m_stereoTypes.add(StereoType.DEPRECATED);
        m_priority = -9999999; //now the artifact has to be checked after all other artifacts.
    }

    public final void makeUnrestricted()
    {
        m_stereoTypes.add(StereoType.UNRESTRICTED);
    }

    public final void makeStrict()
    {
        m_stereoTypes.add(StereoType.STRICT);
    }

    public final void makeRelaxed()
    {
        m_stereoTypes.add(StereoType.RELAXED);
    }

    /**
     * Children sorted by descending priority, with ties kept in their original child order through
     * the index map. Example: children A(0), B(5), C(0) give B, A, C. The result is cached, so
     * later setPriority calls do not reorder it until clear.
     */
    private List<Artifact> getArtifactsByPriority()
    {
        if (m_artifactsByPriority == null)
        {
            m_artifactsByPriority = getChildren(Artifact.class);

            final Map<Artifact, Integer> orderMap = new THashMap<>();
            for (int i = 0; i < m_artifactsByPriority.size(); i++)
            {
                orderMap.put(m_artifactsByPriority.get(i), i);
            }

            //sort highest prio first
            m_artifactsByPriority.sort((c1, c2) -> {
                if (c1.getPriority() == c2.getPriority())
                {
                    return orderMap.get(c1) - orderMap.get(c2);
                }
                return c2.getPriority() - c1.getPriority();
            });
        }

        return m_artifactsByPriority;
    }

    /**
     * Returns null when neither this artifact nor any artifact below it accepts the element. A
     * template class makes this artifact a WEAK catch-all. Include filters that do not match
     * reject the whole subtree. An exclusion also rejects the subtree before any child is asked.
     * Without include filters, the artifact can only pass the element on to its children.
     */
    public Match offerComponent(IAssignableToArtifact element)
    {
        assert element != null : "Parameter 'element' of method 'offerComponent' must not be null";

        MatchCategory mc;
        if (m_templateClass != null)
        {
            mc = MatchCategory.WEAK;
        }
        else if (hasIncludeFilters())
        {
            // Inherited matches are left out here; a STRONG_INHERITED result is checked again with
            // them included only after no child has claimed the element.
            mc = matches(element, false /*includeInherited*/);

            if (mc == MatchCategory.NONE)
            {
                return null;
            }
        }
        else if (isExcluded(element))
        {
            return null;
        }
        else
        {
            //empty artifacts should not match at all
            mc = MatchCategory.NONE;
        }

        final List<Artifact> children = getArtifactsByPriority();
        // The first child in priority order that returns a match wins, so higher-priority siblings
        // take precedence and deeper artifacts win over this one.
        for (final Artifact child : children)
        {
            final Match match = child.offerComponent(element);
            if (match != null)
            {
                return match;
            }
        }

        if (mc == MatchCategory.STRONG_INHERITED)
        {
            // Second check with inherited matches included, done only after every child has
            // declined.
            mc = matches(element, true /*includeInherited*/);
            if (mc == MatchCategory.NONE)
            {
                return null;
            }
        }
        else if (mc == MatchCategory.NONE)
        {
            return null;
        }

        return new Match(this, mc);
    }

    public final String getClassName()
    {
        return m_className;
    }

    @Override
    @SuppressWarnings("nls")
    public final String getImageResourceName()
    {
        // The stereotypes are checked in the order unrestricted, then strict, then relaxed, so an
        // artifact with several of them takes the first one's image. Inside each group, required
        // is checked before applied.
        if (isUnrestricted())
        {
            if (isRequired())
            {
                return "ArtifactUnrestrictedRequired";
            }
            else if (isApplied())
            {
                return "ArtifactUnrestrictedApplied";
            }

            return "ArtifactUnrestricted";
        }

        if (isStrict())
        {
            if (isRequired())
            {
                return "ArtifactStrictRequired";
            }
            else if (isApplied())
            {
                return "ArtifactStrictApplied";
            }

            return "ArtifactStrict";
        }

        if (isRelaxed())
        {
            if (isRequired())
            {
                return "ArtifactRelaxedRequired";
            }
            else if (isApplied())
            {
                return "ArtifactRelaxedApplied";
            }

            return "ArtifactRelaxed";
        }

        if (isRequired())
        {
            return "ArtifactRequired";
        }
        else if (isApplied())
        {
            return "ArtifactApplied";
        }

        return "Artifact";
    }

    @Override
    public final boolean hasViolations()
    {
        return m_hasViolations;
    }

    @Override
    public final void setHasViolations(boolean hasViolations)
    {
        m_hasViolations = hasViolations;
    }

    @Override
    public final boolean hasDeprecations()
    {
        return m_hasDeprecations;
    }

    @Override
    public final void setHasDeprecations(boolean hasDeprecations)
    {
        m_hasDeprecations = hasDeprecations;
    }

    @Override
    @SuppressWarnings("nls")
    public final ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // An error marker takes precedence over a warning marker, so violations or unresolved
        // errors hide any deprecation warning.
        String warningOrErrorMarker = null;
        if (m_hasViolations || hasUnresolvedErrorIssues())
        {
            warningOrErrorMarker = "ErrorMarker";
        }
        else if (m_hasDeprecations || hasUnresolvedWarningIssues())
        {
            warningOrErrorMarker = "WarningMarker";
        }

        final boolean isPublic = isPublic();
        final boolean isHidden = isHidden();
        final boolean isLocal = isLocal();
        // Returns null when there is no marker at all, meaning no decoration.
        if (warningOrErrorMarker == null && !isPublic && !isHidden && !isLocal)
        {
            return null;
        }

        return new ImageDecoratorInfo(warningOrErrorMarker, isPublic ? "PublicMarker" : null, isHidden ? "HiddenMarker" : null,
                isLocal ? "LocalMarker" : null);
    }

    /**
     * The cached list itself is returned, so callers share it until the next clear.
     */
    public final List<Connector> getConnectors()
    {
        if (m_connectors == null)
        {
            m_connectors = getChildren(Connector.class);
        }
        return m_connectors;
    }

    public final List<Interface> getInterfaces()
    {
        if (m_interfaces == null)
        {
            m_interfaces = getChildren(Interface.class);
        }
        return m_interfaces;
    }

    @Override
    public void assignComponent(IAssignableToArtifact assignable)
    {
        assert assignable != null : "Parameter 'assignable' of method 'assignComponent' must not be null";

        //Assign the component to the connectors and interfaces which match the assignment.
        for (final Connector connector : getConnectors())
        {
            if (connector.matches(assignable, true /*include inherited*/) != MatchCategory.NONE)
            {
                connector.assignComponent(assignable);
            }
        }

        for (final Interface iface : getInterfaces())
        {
            if (iface.matches(assignable, true /*include inherited*/) != MatchCategory.NONE)
            {
                iface.assignComponent(assignable);
            }
        }

        // Once any non-external element is assigned, the artifact stays non-external until clear.
        if (m_isExternal && !assignable.isExternal())
        {
            m_isExternal = false;
        }

        super.assignComponent(assignable);
    }

    @Override
    public final <T> T getArchitectureElement(String name, Class<T> clazz)
    {
        return getFirstChild(new ShortNameFilter(name), clazz);
    }

    public final Artifact getChildArtifact(String name)
    {
        return getFirstChild(new ShortNameFilter(name), Artifact.class);
    }

    @Override
    public final int getNumberOfAssignedElements()
    {
        // The count covers this artifact's own elements plus those of every nested artifact,
        // recursively.
        int result = super.getNumberOfAssignedElements();

        for (final Artifact child : getChildren(Artifact.class))
        {
            result += child.getNumberOfAssignedElements();
        }

        return result;
    }

    @Override
    public final StructureItem getStructureItem()
    {
        return StructureItem.ARTIFACT;
    }

    @Override
    public final Collection<Artifact> getConnectedElements()
    {
        // The set holds the direct child artifacts plus the parent artifacts of interfaces reached
        // through this artifact's connectors, including all interfaces they export recursively.
        // LinkedHashSet drops duplicates and keeps insertion order, with children first.
        final Collection<Artifact> result = new LinkedHashSet<>();
        final List<Interface> connectedInterfaces = new ArrayList<>();
        result.addAll(getChildren(Artifact.class));
        for (final Connector conn : getConnectors())
        {
            connectedInterfaces.addAll(conn.getConnectedCycleRelevantInterfaces());
        }

        for (final Interface connectedInterface : connectedInterfaces)
        {
            result.add(connectedInterface.getParent(Artifact.class));
            connectedInterface.getExportedInterfacesRecursively().forEach(i -> result.add(i.getParent(Artifact.class)));
        }

        return result;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // Visitors that know artifacts get visitArtifact; any other visitor falls back to the
        // superclass handling.
        if (visitor instanceof Artifact.IVisitor)
        {
            ((IVisitor)visitor).visitArtifact(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Splits a path at its first colon into a leading part, then splits the rest on dots. Example:
     * "f:A.B.C" gives [f, A, B, C]. StringTokenizer skips empty tokens, so "f:A..B" gives [f, A,
     * B]. Without a colon, pos is -1; with assertions disabled, substring(0, -1) then throws
     * StringIndexOutOfBoundsException.
     */
    @SuppressWarnings("nls")
    public static final List<String> getArtifactPathParts(String artifactPath)
    {
        assert artifactPath != null && artifactPath.length() > 0 : "Parameter 'artifactPath' of method 'getArtifactPathParts' must not be empty";

        final List<String> parts = new ArrayList<>(5);
        final int pos = artifactPath.indexOf(':');
        assert pos != -1 : "'artifactPath' not valid: " + artifactPath;
        parts.add(artifactPath.substring(0, pos));

        final String artifacts = artifactPath.substring(pos + 1);
        final StringTokenizer tokenizer = new StringTokenizer(artifacts, ".");
        while (tokenizer.hasMoreElements())
        {
            parts.add(tokenizer.nextToken());
        }
        return parts;
    }

    public static String getArtifactPath(FilePath inFile, Artifact artifact)
    {
        assert inFile != null : "Parameter 'inFile' of method 'getArtifactPath' must not be null";
        assert artifact != null : "Parameter 'artifact' of method 'getArtifactPath' must not be null";
        // Builds the "path:name" form that getArtifactPathParts splits, using the file's
        // identifying path before the colon.
        return inFile.getIdentifyingPath() + ':' + artifact.getName();
    }

    //return true in case of removal
    public boolean processRequiredReferences(Set<Artifact> unrequiredCollector)
    {
        // Artifacts that are not required are left alone and return false. Required and referenced
        // ones are collected when a collector is given. Required ones that are unreferenced are
        // removed and return true.
        boolean wasRemoved = false;
        if (isRequired())
        {
            if (isReferenced())
            {
                if (unrequiredCollector != null)
                {
                    unrequiredCollector.add(this);
                }
            }
            else
            {
                remove();
                wasRemoved = true;
            }
        }
        return wasRemoved;
    }

    @Property
    @SuppressWarnings("nls")
    public final String getStereotypes()
    {
        if (m_stereoTypes == null || m_stereoTypes.isEmpty())
        {
            return "";
        }

        // EnumSet iterates in declaration order, so the output order is fixed no matter the order
        // of the make calls. The trailing comma is deleted after the loop; the empty case returned
        // earlier, so there is always one to delete.
        final StringBuilder builder = new StringBuilder();
        for (final StereoType next : m_stereoTypes)
        {
            builder.append(next.getPresentationName()).append(',');
        }
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    public Set<StereoType> getStereotypesAsSet()
    {
        // A read-only view over the live set, so later make calls show through it.
        return Collections.unmodifiableSet(m_stereoTypes);
    }

    public boolean connectsTo(Interface iface)
    {
        // True as soon as any of this artifact's connectors connects directly to the interface;
        // false when there are no connectors.
        for (final Connector c : getConnectors())
        {
            if (c.connectsDirectlyToInterface(iface))
            {
                return true;
            }
        }
        return false;
    }

    public void collectNestedArtifacts(List<Artifact> collector)
    {
        // Depth-first pre-order: each child is added before its own descendants, and this artifact
        // itself is not added.
        for (final Artifact artifact : getChildren(Artifact.class))
        {
            collector.add(artifact);
            artifact.collectNestedArtifacts(collector);
        }
    }
}
