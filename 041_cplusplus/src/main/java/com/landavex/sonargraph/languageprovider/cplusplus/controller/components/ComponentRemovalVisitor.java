/*
 * Gathers the C++ source, header and external header files of a workspace whose timestamp is
 * non-zero, then detaches them from their components. visitWorkspace first runs the traversal,
 * then moves headers under the workspace's internal header root and sources up to their
 * component's parent. It also turns each collected external header into an internal header and
 * deletes the unbound components. The collected lists keep their state after the call and are
 * exposed through the two getters.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.components;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppExternalHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusInternalHeaders;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusUnboundComponents;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CppElementVisitor;

import java.util.ArrayList;
import java.util.List;

public final class ComponentRemovalVisitor extends CppElementVisitor
{
    private final SoftwareSystem m_softwareSystem;
    /**
     * Filled only during traversal; visitWorkspace later appends the headers it converts from
     * external ones.
     */
    private final List<CppSourceFile> m_projectSources = new ArrayList<>();
    private final List<CppHeaderFile> m_projectHeaders = new ArrayList<>();
    private final List<CppExternalHeaderFile> m_fakeExternals = new ArrayList<>();

    public ComponentRemovalVisitor(SoftwareSystem softwareSystem)
    {
        m_softwareSystem = softwareSystem;
    }

    @Override
    public void visitCppSourceFile(CppSourceFile element)
    {
        if (element.getTimestamp() != 0)
        {
            m_projectSources.add(element);
            element.getFile(); //called for its side effect
        }
    }

    @Override
    public void visitCppHeaderFile(CppHeaderFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitCppHeaderFile' must not be null";
        if (element.getTimestamp() != 0)
        {
            m_projectHeaders.add(element);
            element.getFile(); //called for its side effect
        }
    }

    @Override
    public void visitCppExternalHeaderFile(CppExternalHeaderFile element)
    {
        if (element.getTimestamp() != 0)
        {
            m_fakeExternals.add(element);
            element.getFile(); //called for its side effect
        }
    }

    @Override
    public void visitCppIncludeDirectory(CppIncludeDirectory element)
    {
        // Children of system include directories are never visited, so their files are never
        // collected or moved.
        if (!element.isSystemInclude())
        {
            visitChildrenOf(element);
        }
    }

    public void visitWorkspace(Workspace ws)
    {
        // Collection has to finish first, because the moving steps below only work on what the
        // traversal gathered.
        visitChildrenOf(ws);

        CPlusPlusInternalHeaders internalHeaderRoot = ws.getUniqueChild(CPlusPlusInternalHeaders.class);
        // Records whether this call created the root, so that the cleanup at the end removes only
        // a root it added itself.
        boolean createdHeaderRoot = false;

        if (internalHeaderRoot == null)
        {
            internalHeaderRoot = new CPlusPlusInternalHeaders(ws);
            ws.addChild(internalHeaderRoot);
            createdHeaderRoot = true;
        }

        //Move headers and sources out of their components.
        for (final CppHeaderFile header : m_projectHeaders)
        {
            if (header.getParent() instanceof CppComponent)
            {
                header.changeParent(internalHeaderRoot, true);
            }
        }

        for (final CppSourceFile source : m_projectSources)
        {
            if (source.getParent() instanceof CppComponent)
            {
                // The source is re-attached to its component's parent, which is one level up,
                // rather than to the header root.
                source.changeParent(source.getParent().getParent(), true);
            }
        }

        for (final CppExternalHeaderFile extHeader : m_fakeExternals)
        {
            // Each external header is replaced by a new internal header under the root and added
            // to m_projectHeaders, so getProjectHeaders includes it. The external element is then
            // removed.
            final CppHeaderFile header = new CppHeaderFile(m_softwareSystem, internalHeaderRoot, extHeader);
            internalHeaderRoot.addChild(header);
            m_projectHeaders.add(header);
            extHeader.remove();
        }

        ws.removeChildren(CPlusPlusUnboundComponents.class);

        // A root that already existed stays even when empty. A root created here is removed if
        // nothing was moved into it.
        if (createdHeaderRoot && !internalHeaderRoot.hasChildren())
        {
            internalHeaderRoot.remove();
        }
    }

    /**
     * Returns the internal list itself, so callers see later additions and can change it.
     */
    public List<CppSourceFile> getProjectSources()
    {
        return m_projectSources;
    }

    public List<CppHeaderFile> getProjectHeaders()
    {
        return m_projectHeaders;
    }
}
