/*
 * Models one artifact found while scanning architecture text for auto-completion: its source path,
 * its dotted full name, its start and end line and its exposed flag, plus the interface and
 * connector names declared inside it and its nested artifacts. The collector builds the tree with
 * addArtifact, which also sets the child's parent link, so getArtifactChain and isChildOf walk
 * upward through those links. inc and dec track the brace depth of the artifact body, so the
 * scanner knows when its closing brace has been reached and can then record the end line. The
 * child, interface and connector sets are created lazily and handed out only as unmodifiable views
 * or empty sets.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

final class AutoCompletionArtifact
{
    /**
     * Path of the architecture file the artifact was declared in; here it is only printed by
     * toString.
     */
    private final String m_identifyingPath;
    /**
     * Built by the collector from the enclosing artifacts' names, e.g. "A.B" for artifact B
     * declared inside A.
     */
    private final String m_fullName;
    private final String m_name;
    private final int m_startLine;
    private final boolean m_isExposed;

    /**
     * Set by the parent's addArtifact; it stays null for top-level artifacts.
     */
    private AutoCompletionArtifact m_parent;
    /**
     * Null until the first addArtifact call; the interface and connector sets below are created
     * lazily in the same way.
     */
    private Set<AutoCompletionArtifact> m_artifacts;
    private Set<String> m_interfaces;
    private Set<String> m_connectors;

    /**
     * Stays 0 until setEndline is called, so toString prints 0 as the end of an artifact whose
     * body never closed.
     */
    private int m_endLine;
    /**
     * Net count of opening minus closing braces seen while this artifact is on top of the
     * collector's stack.
     */
    private int m_curlyBraces;

    AutoCompletionArtifact(String identifyingPath, String fullName, String name, int startLine, boolean isExposed)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'AutoCompletionArtifact' must not be empty";
        assert fullName != null && fullName.length() > 0 : "Parameter 'fullName' of method 'AutoCompletionArtifact' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'AutoCompletionArtifact' must not be empty";

        m_identifyingPath = identifyingPath;
        m_fullName = fullName;
        m_name = name;
        m_startLine = startLine;
        m_isExposed = isExposed;
    }

    /**
     * Returns the path from the top-level ancestor down to this artifact. For C nested in B nested
     * in A, the loop prepends C, then B, then A, giving [A, B, C]. A top-level artifact yields a
     * one-element list without walking.
     */
    List<AutoCompletionArtifact> getArtifactChain()
    {
        if (m_parent == null)
        {
            return Collections.singletonList(this);
        }

        final List<AutoCompletionArtifact> chain = new ArrayList<>();
        AutoCompletionArtifact current = this;
        while (current != null)
        {
            // Inserting at index 0 keeps the root first in the list.
            chain.add(0, current);
            current = current.m_parent;
        }
        return Collections.unmodifiableList(chain);
    }

    /**
     * True when potentialParent is any ancestor, not just the direct parent; it compares by
     * identity and recurses up the parent links. An artifact is never a child of itself.
     */
    boolean isChildOf(AutoCompletionArtifact potentialParent)
    {
        assert potentialParent != null : "Parameter 'potentialParent' of method 'isChildOf' must not be null";

        if (m_parent != null)
        {
            if (m_parent == potentialParent)
            {
                return true;
            }
            return m_parent.isChildOf(potentialParent);
        }
        return false;
    }

    String getFullName()
    {
        return m_fullName;
    }

    String getName()
    {
        return m_name;
    }

    boolean isExposed()
    {
        return m_isExposed;
    }

    /**
     * Called for each opening brace; returns the new depth.
     */
    int inc()
    {
        m_curlyBraces++;
        return m_curlyBraces;
    }

    /**
     * The collector closes the artifact once this returns zero or less.
     */
    int dec()
    {
        m_curlyBraces--;
        return m_curlyBraces;
    }

    int getStartLine()
    {
        return m_startLine;
    }

    void setEndline(int line)
    {
        m_endLine = line;
    }

    int getEndline()
    {
        return m_endLine;
    }

    /**
     * Also points the child's parent link at this artifact, which getArtifactChain and isChildOf
     * rely on. The set ignores a second add of the same object, because equals is not overridden
     * in this class.
     */
    void addArtifact(AutoCompletionArtifact artifact)
    {
        assert artifact != null : "Parameter 'artifact' of method 'addArtifact' must not be null";

        if (m_artifacts == null)
        {
            m_artifacts = new THashSet<>();
        }

        m_artifacts.add(artifact);
        artifact.m_parent = this;
    }

    Set<AutoCompletionArtifact> getArtifacts()
    {
        return m_artifacts != null ? Collections.unmodifiableSet(m_artifacts) : Collections.<AutoCompletionArtifact> emptySet();
    }

    void addInterface(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addInterface' must not be empty";

        if (m_interfaces == null)
        {
            m_interfaces = new THashSet<>();
        }

        m_interfaces.add(name);
    }

    Set<String> getInterfaces()
    {
        return m_interfaces != null ? Collections.unmodifiableSet(m_interfaces) : Collections.<String> emptySet();
    }

    void addConnector(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addConnector' must not be empty";

        if (m_connectors == null)
        {
            m_connectors = new THashSet<>();
        }

        m_connectors.add(name);
    }

    public Set<String> getConnectors()
    {
        return m_connectors != null ? Collections.unmodifiableSet(m_connectors) : Collections.<String> emptySet();
    }

    /**
     * Debug text used by the collector's trace logging; nested artifacts are rendered recursively,
     * each one after a " <Nested> " marker.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("[").append(m_identifyingPath).append("] ");
        if (isExposed())
        {
            builder.append("exposed ");
        }
        builder.append("artifact ").append(m_fullName).append(" (").append(m_name).append(") [").append(m_startLine).append("-").append(m_endLine)
                .append("] <").append(m_curlyBraces).append(">");

        final Set<String> connectors = getConnectors();
        if (!connectors.isEmpty())
        {
            builder.append("\nConnectors [").append(connectors.size()).append("]");
            for (String next : connectors)
            {
                builder.append("\n").append(next);
            }
        }

        final Set<String> interfaces = getInterfaces();
        if (!interfaces.isEmpty())
        {
            builder.append("\nInterfaces [").append(interfaces.size()).append("]");

            for (String next : interfaces)
            {
                builder.append("\n Interfaces: ").append(next);
            }
        }

        final Set<AutoCompletionArtifact> artifacts = getArtifacts();
        if (!artifacts.isEmpty())
        {
            builder.append("\nNested artifacts [").append(artifacts.size()).append("]");

            for (AutoCompletionArtifact next : artifacts)
            {
                builder.append("\n <Nested> ").append(next);
            }
        }

        return builder.toString();
    }
}
