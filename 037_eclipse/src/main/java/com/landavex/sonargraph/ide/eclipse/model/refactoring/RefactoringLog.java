/*
 * Builds a readable record of one run of a refactoring definition. It holds the definition and a
 * timestamp taken at construction, then one entry per Eclipse refactoring interaction, each with
 * its resource changes and comment, added in call order. toString prints a header, then a numbered
 * list of entries with each change on its own indented line, and last a cancellation notice if one
 * was added. The static getRefactoringDefinitionInfo formats the definition summary used in the
 * log header and in getExecutionPlan, which numbers the planned interactions.
 */
package com.landavex.sonargraph.ide.eclipse.model.refactoring;

import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores:
 *
 * 1. The {@link RefactoringDefinition}
 *
 * 2. A List of {@link RefactoringChange}s
 *
 */
public class RefactoringLog
{
  /**
   * Pairs one interaction with the changes it produced; the list is kept by reference, not copied,
   * so later edits by the caller show up in the printed log.
   */
  private static class LogEntry
  {
    private final IEclipseRefactoringInteraction m_interaction;
    private final List<RefactoringChange> m_changes;
    private final String m_comment;

    public LogEntry(IEclipseRefactoringInteraction interaction, List<RefactoringChange> changes, String comment)
    {
      assert interaction != null : "Parameter 'interaction' of method 'LogEntry' must not be null";
      assert changes != null : "Parameter 'changes' of method 'LogEntry' must not be null";
      assert comment != null : "Parameter 'comment' of method 'LogEntry' must not be null";

      m_interaction = interaction;
      m_changes = changes;
      m_comment = comment;
    }

    public IEclipseRefactoringInteraction getInteraction()
    {
      return m_interaction;
    }

    public String getComment()
    {
      return m_comment == null ? "" : m_comment;
    }

    public List<RefactoringChange> getChanges()
    {
      return m_changes;
    }
  }

  private final Date m_executionTimeStamp;
  private final RefactoringDefinition m_refactoring;
  private final List<LogEntry> m_entries = new ArrayList<>();
  private String m_cancelMessage;

  public RefactoringLog(RefactoringDefinition refactoring)
  {
    assert refactoring != null : "Parameter 'refactoring' of method 'RefactoringLog' must not be null";

    m_refactoring = refactoring;
    // The timestamp marks when the log was created, not when each interaction ran; every entry
    // shares it.
    m_executionTimeStamp = new Date();
  }

  public void add(IEclipseRefactoringInteraction interaction, List<RefactoringChange> changes, String comment)
  {
    assert interaction != null : "Parameter 'interaction' of method 'add' must not be null";
    assert changes != null : "Parameter 'changes' of method 'addChangesForLastInteraction' must not be null";
    assert comment != null : "Parameter 'comment' of method 'add' must not be null";

    // Entries keep insertion order, which becomes the 1-based numbering in toString.
    m_entries.add(new LogEntry(interaction, changes, comment));
  }

  @Override
  public String toString()
  {
    StringBuilder log = new StringBuilder();

    log.append("Execution of refactoring ").append(getRefactoringDefinitionInfo(m_refactoring)).append("\n");
    log.append("Execution timestamp: ").append(Iso8601DateFormat.formatDateAndTime(m_executionTimeStamp)).append("\n");
    log.append("List of Changes:\n");

    // An empty log still prints the header plus this notice, and the loop below then adds nothing.
    if (m_entries.isEmpty())
    {
      log.append("No changes detected to any resources in the Eclipse workspace.\n");
    }

    int counter = 0;
    for (LogEntry nextEntry : m_entries)
    {
      counter++;
      // With two entries, the lines begin '1. Eclipse refactoring:' and '2. Eclipse refactoring:',
      // each followed by that interaction's own text.
      log.append(counter).append(". Eclipse refactoring: ").append(nextEntry.getInteraction().toString()).append("\n");

      String comment = nextEntry.getComment();
      // The comment line is printed for every entry, even when it is empty.
      log.append("   Comment: ").append(comment).append("\n");

      for (RefactoringChange change : nextEntry.getChanges())
      {
        log.append("   ").append(change.toString()).append("\n");
      }
    }

    // The cancellation notice comes after all entries, so changes logged before the cancel are
    // still listed.
    if (m_cancelMessage != null)
    {
      log.append("\nCANCELED!\n").append(m_cancelMessage);
    }

    return log.toString();
  }

  public static String getRefactoringDefinitionInfo(RefactoringDefinition definition)
  {
    assert definition != null : "Parameter 'definition' of method 'getRefactoringDefinitionInfo' must not be null";

    StringBuilder msg = new StringBuilder();
    // The text ends with ':' so what follows reads as its body; 'Created' is the definition's own
    // date, not the log's execution timestamp.
    msg.append("[Type: '").append(definition.getRefactoringType().getPresentationName()).append("', ")
        .append("Assignee: '").append(definition.getAssignee()).append("', ")
        .append("Created: '").append(Iso8601DateFormat.formatDateAndTime(definition.getDate())).append("',\n")
        .append("Description: '").append(definition.getDescription()).append("']:");

    return msg.toString();
  }

  public void addCancelMessage(String msg)
  {
    assert msg != null && msg.length() > 0 : "Parameter 'msg' of method 'addCancelMessage' must not be empty";
    // A later call overwrites this, so only the last message is printed.
    m_cancelMessage = msg;
  }

  public static String getExecutionPlan(RefactoringDefinition refactoring, List<IEclipseRefactoringInteraction> interactions)
  {
    assert refactoring != null : "Parameter 'refactoring' of method 'getExecutionPlan' must not be null";
    assert interactions != null && !interactions.isEmpty() : "Parameter 'interactions' of method 'getExecutionPlan' must not be empty";

    StringBuilder msg = new StringBuilder();
    msg.append("Execution plan for refactoring ");
    msg.append(getRefactoringDefinitionInfo(refactoring)).append("\n");
    // Numbering starts at 1, as in toString; three interactions give lines starting '1. ', '2. '
    // and '3. ', each followed by that interaction's plan text.
    for (int i = 0; i < interactions.size(); i++)
    {
      IEclipseRefactoringInteraction next = interactions.get(i);
      msg.append(i + 1).append(". ").append(next.getExecutionPlan()).append("\n");

    }
    return msg.toString();
  }
}
