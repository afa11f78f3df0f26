/*
 * Holds one issue found by a script preview as an immutable record of severity, issue id, affected
 * element, description and line, and flattens a script result tree into a sorted list of such
 * records. convertToList walks the tree through three levels (severity, issue id, issue) and hands
 * each leaf to convertToPreviewIssue, which chooses where the line comes from based on the node
 * type. The finished list is ordered by issue name, severity, element name and line, and
 * PreviewIssueBeanAdapter reads these records one at a time.
 */
package com.landavex.sonargraph.ui.standalone.scriptview.preview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.ScriptIssueElementTreeNode;
import com.landavex.sonargraph.core.model.script.ScriptIssueSourceFileAndLineTreeNode;
import com.landavex.sonargraph.core.model.script.ScriptIssueSourceFileTreeNode;
import com.landavex.sonargraph.core.model.script.ScriptIssueTreeNode;
import com.landavex.sonargraph.core.model.script.ScriptNamedTreeNode;
import com.landavex.sonargraph.core.model.script.ScriptSeverityTreeNode;
import com.landavex.sonargraph.core.model.script.ScriptTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PreviewIssueRecord
{
    private final Severity m_severity;
    private final IIssueId m_issueId;
    private final Element m_affectedElementNode;
    /**
     * Line in the source file. PreviewIssueBeanAdapter.getLine treats values of 0 or below as no
     * line.
     */
    private final int m_line;
    private final String m_description;
    
    /**
     * Severity, issue id and element are asserted non-null; description is not checked.
     */
    public PreviewIssueRecord(Severity severity, IIssueId issueId, Element affectedElement, String description, int line)
    {
        assert severity != null : "Parameter 'severity' of method 'PreviewIssueRecord' must not be null";
        assert issueId != null : "Parameter 'issueId' of method 'PreviewIssueRecord' must not be null";
        assert affectedElement != null : "Parameter 'affectedElement' of method 'PreviewIssueRecord' must not be null";
        m_severity = severity;
        m_issueId = issueId;
        m_affectedElementNode = affectedElement;
        m_line = line;
        m_description = description;
    }
    
    public Severity getSeverity()
    {
        return m_severity;
    }
    
    public IIssueId getIssueId()
    {
        return m_issueId;
    }
    
    public Element getAffectedElement()
    {
        return m_affectedElementNode;
    }
    
    public int getLine()
    {
        return m_line;
    }

    public String getDescription()
    {
        return m_description;
    }

    public static List<PreviewIssueRecord> convertToList(ScriptNamedTreeNode treeRootNode)
    {
        assert treeRootNode != null : "Parameter 'treeRootNode' of method 'convertToList' must not be null";
        final List<PreviewIssueRecord> result = new ArrayList<>();
        
        // Top-level children are expected to be severity nodes, and each one supplies the Severity
        // for every record beneath it.
        for(ScriptTreeNode next : treeRootNode.getChildren())
        {
            assert (next != null && next instanceof ScriptSeverityTreeNode) : "Unexpected class in method 'convertToList': " + next;
            final ScriptSeverityTreeNode severity = (ScriptSeverityTreeNode)next;
            
            // Second-level children are issue-id nodes that supply the IIssueId shared by all
            // records below them.
            for(ScriptTreeNode nextIssueId : severity.getChildren())
            {
                assert (nextIssueId != null && nextIssueId instanceof ScriptIssueTreeNode) : "Unexpected class in method 'convertToList': " + nextIssueId;
                final ScriptIssueTreeNode issueId = (ScriptIssueTreeNode)nextIssueId;
                
                // An issue node with children contributes one record per child, and a childless
                // issue node becomes a record itself. For example, a node with three children
                // yields three records, and one with none yields a single record.
                for(ScriptTreeNode nextIssue : issueId.getChildren())
                {
                    final List<ScriptTreeNode> subNodes = nextIssue.getChildren();
                    if(subNodes.size() > 0)
                    {
                        for(ScriptTreeNode nextSubNode : subNodes)
                        {
                            result.add(convertToPreviewIssue(severity.getSeverity(), issueId.getIssueId(), nextSubNode));
                        }
                    }
                    else
                    {
                        result.add(convertToPreviewIssue(severity.getSeverity(), issueId.getIssueId(), nextIssue));
                    }
                }
            }
            
        }
        
        Collections.sort(result, new Comparator<PreviewIssueRecord>()
        {
            @Override
            public final int compare(PreviewIssueRecord r1, PreviewIssueRecord r2)
            {
                int idCompare = r1.getIssueId().getPresentationName().compareTo(r2.getIssueId().getPresentationName());
                if(idCompare != 0)
                {
                    return idCompare;
                }
                
                // Enum compareTo follows the declaration order of Severity, the same order that
                // PreviewIssueBeanAdapter.getSeveritySort exposes.
                final int severityCompare = r1.getSeverity().compareTo(r2.getSeverity());
                if(severityCompare != 0)
                {
                    return severityCompare;
                }
                
                final int elementCompare = r1.getAffectedElement().getPresentationName(false).compareTo(r2.getAffectedElement().getPresentationName(false));
                if(elementCompare != 0)
                {
                    return elementCompare;
                }
                
                return Integer.compare(r1.getLine(), r2.getLine());
            }
        });
        
        return result;
    }
    
    private static PreviewIssueRecord convertToPreviewIssue(Severity severity, IIssueId id, ScriptTreeNode node)
    {
        assert severity != null : "Parameter 'severity' of method 'convertToPreviewIssue' must not be null";
        assert id != null : "Parameter 'id' of method 'convertToPreviewIssue' must not be null";
        assert node != null : "Parameter 'node' of method 'convertToPreviewIssue' must not be null";
        
        final PreviewIssueRecord result;
        
        // Element nodes take their line from the element's own line number, while both source file
        // node types take it from the node's getLine.
        if(node instanceof ScriptIssueElementTreeNode)
        {
            final ScriptIssueElementTreeNode issue = (ScriptIssueElementTreeNode)node;
            result = new PreviewIssueRecord(severity, id, issue.getElement(), issue.getDescription(), issue.getElement().getLineNumber());
        }
        else if(node instanceof ScriptIssueSourceFileAndLineTreeNode)
        {
            final ScriptIssueSourceFileAndLineTreeNode issue = (ScriptIssueSourceFileAndLineTreeNode)node;
            result = new PreviewIssueRecord(severity, id, issue.getElement(), issue.getDescription(), issue.getLine());
        }
        else if(node instanceof ScriptIssueSourceFileTreeNode)
        {
            final ScriptIssueSourceFileTreeNode issue = (ScriptIssueSourceFileTreeNode)node;
            result = new PreviewIssueRecord(severity, id, issue.getElement(), issue.getDescription(), issue.getLine());
        }
        else
        {
            result = null;
        }
        
        return result;
    }
}
