/*
 * Describes one way of partitioning a cycle group: by direct structural parent (the shared
 * constant, with no file and depth -1), by an architecture file artifact that may be marked
 * top-level, or by a structural depth above zero. The kind is read from the fields in order: a
 * positive depth means depth partitioning, otherwise a non-null file means artifact, otherwise
 * direct structural parent. getPresentationName turns each kind into a label, and the static
 * overload chains the labels of a list.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A cycle group partition is either a {@link #DIRECT_STRUCTURAL_PARENT}, an {@link ArchitectureFile} or a depth.
 */
public final class CyclePartitioning
{
    /**
     * With a null file, topLevel false and depth -1, this instance fails the depth test and the
     * artifact test in getPresentationName, so it gets the direct structural parent label.
     */
    public static final CyclePartitioning DIRECT_STRUCTURAL_PARENT = new CyclePartitioning(null, false, -1);

    private final ArchitectureFile m_architectureFile;
    private final boolean m_topLevel;
    private final int m_depth;

    private CyclePartitioning(ArchitectureFile architectureFile, boolean topLevel, int depth)
    {
        m_architectureFile = architectureFile;
        m_topLevel = topLevel;
        m_depth = depth;
    }

    /**
     * Depth is fixed at -1 so the file, not the depth, decides the kind.
     */
    public static CyclePartitioning artifactParent(ArchitectureFile architectureFile, boolean topLevel)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'artifactParent' must not be null";
        return new CyclePartitioning(architectureFile, topLevel, -1);
    }

    public static CyclePartitioning structuralDepth(int depth)
    {
        assert depth > 0 : "Parameter 'depth' of method 'structuralDepth' must be greater than '0'";
        return new CyclePartitioning(null, false, depth);
    }

    public boolean isStructuralDepth()
    {
        // The other two kinds are built with depth -1, so only a depth partitioning passes this
        // test.
        if (m_depth > 0)
        {
            return true;
        }

        return false;
    }

    public int getDepth()
    {
        return m_depth;
    }

    public ArchitectureFile getArchitectureFile()
    {
        return m_architectureFile;
    }

    public boolean isTopLevel()
    {
        return m_topLevel;
    }

    public String getPresentationName()
    {
        if (isStructuralDepth())
        {
            return "Depth " + m_depth;
        }

        if (m_architectureFile == null)
        {
            return "Direct structural parent";
        }

        // For example, topLevel true with identifying path "a/b" yields "Top-level artifact
        // 'a/b'".
        return (m_topLevel ?  "Top-level artifact '" : "Artifact '") +  m_architectureFile.getIdentifyingPath() +"'";
    }

    public static String getPresentationName(List<CyclePartitioning> partitionings)
    {
        assert partitionings != null : "Parameter 'partitionings' of method 'getPresentationName' must not be null";
        // For example, [DIRECT_STRUCTURAL_PARENT, structuralDepth(2)] gives "Direct structural
        // parent > Depth 2", and an empty list gives an empty string.
        return partitionings.stream().map(CyclePartitioning::getPresentationName).collect(Collectors.joining(" > "));
    }

    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
