/*
 * Groups offered elements into artifacts that are generated on demand from one template artifact.
 * offerComponent matches an element against the include patterns and turns the capture groups into
 * a name with a small stack-based name program (computeExtractedName). getTargetArtifact then
 * clones the template artifact once per distinct name, caches the clone in m_generatedArtifacts
 * and adds it as a child. After assignment, assignmentFinished wires this template's interfaces
 * and connectors to the same-named elements of every child, then connects the generated artifacts
 * pairwise if a default connection scheme is set. setTemplateArtifact and setArtifactNameProgram
 * must be called before components are offered.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.CustomPattern;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ArtifactTemplate extends Artifact
{
    /**
     * The artifact cloned for each distinct extracted name; it is never assigned components
     * directly.
     */
    private Artifact m_templateArtifact;
    private ConnectionScheme m_defaultConnectionScheme;
    /**
     * Keyed by extracted name; every value is also registered as a child of this template, so
     * clear() must undo both.
     */
    private final Map<String, Artifact> m_generatedArtifacts = new HashMap<>();
    private final ArrayList<IAssignableFilter> m_includePatterns;
    private final ArrayList<IAssignableFilter> m_excludePatterns;
    /**
     * The largest count of '(' seen across the include patterns and m_pattern, used as an estimate
     * of how many capture groups a name can draw on.
     */
    private int m_nameVariableCount = 0;
    private String m_artifactNameProgramm;
    private IAssignableFilter m_pattern = null;
    /**
     * Becomes true once any include pattern has no '(', and then checkForPattern requires
     * m_pattern to be set.
     */
    private boolean m_mustHavePattern = false;

    public ArtifactTemplate(NamedElement parent, String name, FilePath definingFile, int line, String artifactClassName)
    {
        super(parent, name, definingFile, line, artifactClassName);
        m_includePatterns = new ArrayList<>();
        m_excludePatterns = new ArrayList<>();
    }

    public ArtifactTemplate(NamedElement newParent, ArtifactTemplate toClone)
    {
        super(newParent, toClone);
        // The clone shares the same list instances as the original, so later additions or trimming
        // on either affect both; m_templateArtifact and m_pattern are not copied here.
        m_includePatterns = toClone.m_includePatterns;
        m_excludePatterns = toClone.m_excludePatterns;
        m_artifactNameProgramm = toClone.m_artifactNameProgramm;
        m_defaultConnectionScheme = toClone.m_defaultConnectionScheme;
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return "(" + super.getPresentationName(parentIsPresented) + ")";
    }

    public void setTemplateArtifact(Artifact templateArtifact)
    {
        m_templateArtifact = templateArtifact;
    }

    public Artifact getTemplateArtifact()
    {
        return m_templateArtifact;
    }

    public ConnectionScheme getDefaultConnectionScheme()
    {
        return m_defaultConnectionScheme;
    }

    public void setDefaultConnectionScheme(ConnectionScheme defaultConnectionScheme)
    {
        m_defaultConnectionScheme = defaultConnectionScheme;
    }

    public void addPattern(IAssignableFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'addPattern' must not be null";
        // Example: an original pattern "(*)/(*)" counts 2, so names may use variables 1 and 2.
        final int nameComponentCount = StringUtility.countChar('(', filter.getOriginalPattern());
        m_includePatterns.add(filter);
        m_nameVariableCount = Math.max(m_nameVariableCount, nameComponentCount);
        // Sticky: once a group-less include pattern is added, the flag stays true.
        m_mustHavePattern = m_mustHavePattern || nameComponentCount == 0;
    }

    /**
     * Returns false only in one case: a group-less include pattern exists and no m_pattern was set
     * to supply capture groups.
     */
    public boolean checkForPattern()
    {
        if (m_mustHavePattern)
        {
            if (m_pattern != null)
            {
                return true;
            }
            return false;
        }
        return true;
    }

    public void addExcludePattern(IAssignableFilter pattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'addExludePattern' must not be null";
        m_excludePatterns.add(pattern);
    }

    public void setArtifactNameProgram(String program)
    {
        assert program != null : "Parameter 'program' of method 'setArtifactNameProgram' must not be null";
        m_artifactNameProgramm = program;
    }

    @Override
    public void clear()
    {
        // Generated artifacts are removed from the model before the cache is emptied, and
        // interfaces and connectors are reset because assignmentFinished adds exports and included
        // connectors to them.
        m_generatedArtifacts.values().forEach(e -> e.remove());
        m_generatedArtifacts.clear();
        getInterfaces().forEach(e -> e.reset());
        getConnectors().forEach(e -> e.reset());
        super.clear();
    }

    @Override
    public void assignComponent(IAssignableToArtifact component)
    {
        // Templates receive elements only through offerComponent, which forwards them to generated
        // artifacts.
        assert false : "Should never be called on a template";
    }

    /**
     * Returns the generated artifact for the given name, cloning the template artifact on first use.
     */
    private Artifact getTargetArtifact(String extractedName)
    {
        assert extractedName != null && extractedName.length() > 0 : "Parameter 'extractedName' of method 'assignComponent' must not be empty";
        Artifact targetArtifact = m_generatedArtifacts.get(extractedName);
        if (targetArtifact == null)
        {
            // Interfaces that connectors inside the template connect to but that lie outside the
            // template artifact are passed to the cloner mapped to themselves, as predefined
            // clones.
            final Map<NamedElement, NamedElement> predefinedClones = new THashMap<>();
            m_templateArtifact.getChildrenRecursively(Connector.class).forEach(c -> {
                c.getConnectedInterfaces().stream().filter(iface -> !iface.hasAsParent(m_templateArtifact, false))
                        .forEach(iface -> predefinedClones.put(iface, iface));
            });
            targetArtifact = ArchitectureElementCloner.clone(m_templateArtifact, Artifact.class, predefinedClones);
            // The clone gets the extracted name and this template as parent before it is cached
            // and added as a child, so later lookups by the same name return this instance.
            targetArtifact.setName(extractedName);
            targetArtifact.setParent(this);
            m_generatedArtifacts.put(extractedName, targetArtifact);
            addChild(targetArtifact);
        }
        return targetArtifact;
    }

    /**
     * Runs the name program over the capture groups: a digit pushes the group with that 1-based
     * index, 'c' capitalizes the top entry, '+' joins the top two, and a quoted run pushes its
     * literal text. Example: program 1'Impl'+ with groups ["foo"] pushes "foo", then "Impl", then
     * joins them to "fooImpl". Any other character makes the result "".
     */
    private String computeExtractedName(String[] matchList)
    {
        assert matchList != null && matchList.length > 0 : "Parameter 'matchList' of method 'computeExtractedName' must not be empty";
        final Deque<String> stack = new ArrayDeque<>();
        for (int i = 0; i < m_artifactNameProgramm.length(); i++)
        {
            final char c = m_artifactNameProgramm.charAt(i);
            if (Character.isDigit(c))
            {
                // Only single digits are read; '0' gives -1 and makes the whole name "".
                final int varIndex = c - '1';
                if (varIndex < 0)
                {
                    return "";
                }
                if (matchList.length > varIndex)
                {
                    stack.push(matchList[varIndex]);
                }
                else
                {
                    // A variable beyond the available groups contributes an empty string rather
                    // than failing.
                    stack.push("");
                }
            }
            else if (c == 'c')
            {
                String name = stack.pop();
                name = StringUtility.capitalize(name);
                stack.push(name);
            }
            else if (c == '+')
            {
                final String second = stack.pop();
                final String first = stack.pop();
                stack.push(first + second);
            }
            else
            {
                // The closing quote is the next occurrence of the same quote character; there is
                // no escaping, and an unclosed quote yields "".
                final int endIndex = m_artifactNameProgramm.indexOf(c, i + 1);
                if (c == '"' || c == '\'')
                {
                    if (endIndex > i)
                    {
                        stack.push(m_artifactNameProgramm.substring(i + 1, endIndex));
                        i = endIndex;
                    }
                    else
                    {
                        return "";
                    }
                }
                else
                {
                    return "";
                }
            }
        }
        // Only the top entry is returned, and deeper entries are dropped. On an empty program, or
        // on 'c' or '+' with too few entries, ArrayDeque.pop throws NoSuchElementException.
        return stack.pop();
    }

    @Override
    public Match offerComponent(IAssignableToArtifact element)
    {
        String[] matchList = CustomPattern.NO_MATCH;
        Match match = null;
        boolean matched = false;
        // The first matching include pattern wins; later ones are not tried.
        for (IAssignableFilter p : m_includePatterns)
        {
            if (p.matches(DefaultWorkerContext.INSTANCE, element))
            {
                matched = true;
                matchList = p.getLastCaptureGroups();
                break;
            }
        }
        // m_pattern is consulted only when the winning include pattern captured no groups, which
        // is the case addPattern tracks with m_mustHavePattern.
        if (matched && matchList.length == 0 && m_pattern != null && m_pattern.matches(DefaultWorkerContext.INSTANCE, element))
        {
            matchList = m_pattern.getLastCaptureGroups();
        }
        if (matchList.length > 0)
        {
            final String extractedName = computeExtractedName(matchList);
            // If the derived name is empty or any exclude pattern matches, null is returned and
            // the element stays unassigned by this template.
            if (extractedName.length() > 0 && !m_excludePatterns.stream().anyMatch(p -> p.matches(DefaultWorkerContext.INSTANCE, element)))
            {
                final Artifact targetArtifact = getTargetArtifact(extractedName);
                // The clone is created before it is offered the element and stays cached even if
                // its offerComponent returns null.
                match = targetArtifact.offerComponent(element);
            }
        }
        return match;
    }

    @Override
    public void assignmentFinished()
    {
        // The wiring below runs after the base class has finished, over all Artifact children,
        // which include the generated clones.
        super.assignmentFinished();
        final List<Artifact> children = getChildren(Artifact.class);
        final Interface defaultInterface = getArchitectureElement("default", Interface.class);
        final Connector defaultConnector = getArchitectureElement("default", Connector.class);
        // Both the template and each child are expected to have a "default" interface and
        // connector; the template's defaults aggregate those of the children.
        children.forEach(c -> defaultInterface.addExportedInterface(c.getArchitectureElement("default", Interface.class)));
        children.forEach(c -> defaultConnector.addIncludedConnector(c.getArchitectureElement("default", Connector.class)));
        // Each named interface exports the child's interface of the same short name or, failing
        // that, the default interface of an exposed child sub-artifact of that name.
        getInterfaces().forEach(iface -> {

            if (iface != defaultInterface)
            {
                final String name = iface.getShortName();
                children.forEach(c -> {
                    final Interface interfaceToBeAdded = c.getArchitectureElement(name, Interface.class);
                    if (interfaceToBeAdded != null)
                    {
                        iface.addExportedInterface(interfaceToBeAdded);
                    }
                    else
                    {
                        final Artifact subArtifact = c.getArchitectureElement(name, Artifact.class);
                        if (subArtifact != null && subArtifact.isExposed())
                        {
                            iface.addExportedInterface(subArtifact.getArchitectureElement("default", Interface.class));
                        }
                    }
                });
            }
        });
        // Connectors follow the same rule as interfaces, except that a same-named sub-artifact is
        // used without an isExposed check.
        getConnectors().forEach(connector -> {
            if (connector != defaultConnector)
            {
                final String name = connector.getShortName();
                children.forEach(c -> {
                    final Connector connectorToBeAdded = c.getArchitectureElement(name, Connector.class);
                    if (connectorToBeAdded != null)
                    {
                        connector.addIncludedConnector(connectorToBeAdded);
                    }
                    else
                    {
                        final Artifact subArtifact = c.getArchitectureElement(name, Artifact.class);
                        if (subArtifact != null)
                        {
                            connector.addIncludedConnector(subArtifact.getArchitectureElement("default", Connector.class));
                        }
                    }
                });
            }
        });

        // Without a default scheme the generated artifacts remain unconnected to each other.
        if (m_defaultConnectionScheme == null)
        {
            return;
        }
        // Every ordered pair is visited, so both directions are connected; 3 generated artifacts
        // give 6 calls.
        m_generatedArtifacts.values().forEach(from -> {
            m_generatedArtifacts.values().forEach(to -> {
                if (from != to)
                {
                    connectGeneratedArtifacts(from, to);
                }
            });
        });
    }

    private void connectGeneratedArtifacts(Artifact from, Artifact to)
    {
        for (final ConnectionSchemeConnection conn : m_defaultConnectionScheme.getConnections())
        {
            final Connector fromConn = from.findConnectorOrInterface(conn.getFrom(), Connector.class);
            if (fromConn != null)
            {
                for (final Identifier toIdent : conn.getTo())
                {
                    final Interface toInterface = to.findConnectorOrInterface(toIdent.shiftLeft(), Interface.class);
                    if (toInterface != null)
                    {
                        // Pairs where the scheme's connector or target interface is not found in
                        // an artifact are skipped silently.
                        fromConn.connectTo(toInterface, false, false);
                    }
                }
            }
        }
    }

    @Override
    public boolean processRequiredReferences(Set<Artifact> unrequiredCollector)
    {
        final boolean wasRemoved = super.processRequiredReferences(unrequiredCollector);
        if (!wasRemoved)
        {
            // Only when this template was not removed are the artifacts nested in the template
            // artifact processed too, into the same collector.
            m_templateArtifact.getChildrenRecursively(Artifact.class).forEach(s -> s.processRequiredReferences(unrequiredCollector));
        }
        return wasRemoved;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // Visitors implementing IVisitor get the template-specific callback; others see it as a
        // plain artifact.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitArtifactTemplate(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public int getNameComponentCount()
    {
        return m_nameVariableCount;
    }

    @Property
    public boolean isTemplate()
    {
        return true;
    }

    @Override
    public void finishModification()
    {
        // Because clones share these lists, trimming here also trims them for clones.
        m_includePatterns.trimToSize();
        m_excludePatterns.trimToSize();
        super.finishModification();
    }

    public void setPattern(IAssignableFilter filter)
    {
        m_pattern = filter;
        // Unlike addPattern, this does not change m_mustHavePattern; it only widens the name
        // variable count.
        final int nameComponentCount = StringUtility.countChar('(', filter.getOriginalPattern());
        m_nameVariableCount = Math.max(m_nameVariableCount, nameComponentCount);
    }

    public IAssignableFilter getPattern()
    {
        return m_pattern;
    }

    /**
     * Lets visitors tell templates apart from ordinary artifacts.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitArtifactTemplate(ArtifactTemplate artifactTemplate);
    }
}
