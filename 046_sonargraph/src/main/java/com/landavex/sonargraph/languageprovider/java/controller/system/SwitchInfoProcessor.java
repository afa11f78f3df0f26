/*
 * Records, per method, the line ranges of switch statements and the case labels with their lines,
 * then turns them into USES dependencies from the method to enum constants. Each range must be
 * added with addSwitchInformation before its cases, because a case is dropped when no recorded
 * range of that method contains its line. process then scans each valid method's virtual calls to
 * an enum's ordinal() and links the method to the enum fields whose names match the case labels of
 * the narrowest switch around that call. clear and transferInfo keep the shared map in step when
 * methods are removed or merged.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.SwitchInfo;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SwitchInfoProcessor extends JavaModelProcessor
    {
    /**
     * Keyed by method identity; each list holds every switch recorded for that method, possibly
     * nested or overlapping ranges.
     */
    private final Map<JavaMethod, List<SwitchInfo>> m_methodToSwitchInfo = new THashMap<>();

    SwitchInfoProcessor(IJavaElementAccessor elementAccessor, JavaGlobalModelHelper globalModelHelper, IWorkerContext workerContext)
        {
        super(elementAccessor, globalModelHelper, workerContext);
        }

    void addSwitchInformation(JavaMethod method, int startLineNumber, int endLineNumber)
        {
        assert method != null : "Parameter 'method' of method 'addSwitchInformation' must not be null";

        // The list is created lazily with capacity 1 since most methods record a single switch.
        List<SwitchInfo> switchInfo = m_methodToSwitchInfo.get(method);
        if (switchInfo == null)
            {
            switchInfo = new ArrayList<>(1);
            m_methodToSwitchInfo.put(method, switchInfo);
            }
        switchInfo.add(new SwitchInfo(startLineNumber, endLineNumber));
        }

    void addSwitchCaseInformation(JavaMethod method, String name, int line)
        {
        assert method != null : "Parameter 'method' of method 'addSwitchCaseInformation' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addSwitchCaseInformation' must not be empty";

        // Cases for a method without any recorded switch are ignored silently.
        List<SwitchInfo> switchInfo = m_methodToSwitchInfo.get(method);
        if (switchInfo != null)
            {
            SwitchInfo toUse = null;
            for (final SwitchInfo next : switchInfo)
                {
                if (toUse == null)
                    {
                    if (next.inRange(line))
                        {
                        toUse = next;
                        }
                    }
                //try to find switch closest in range
                else if (next.inRange(line) && toUse.isNarrower(next))
                    {
                    toUse = next;
                    }
                }

            if (toUse != null)
                {
                toUse.add(name, line);
                }
            }
        }

    void process()
        {
        // Nothing was collected, so the dependency scan is skipped entirely.
        if (m_methodToSwitchInfo.isEmpty())
            {
            return;
            }

        for (final Map.Entry<JavaMethod, List<SwitchInfo>> nextEntry : m_methodToSwitchInfo.entrySet())
            {
            final JavaMethod nextMethod = nextEntry.getKey();
            // Methods that have become invalid since their switches were recorded are skipped
            // instead of gaining dependencies.
            if (!nextMethod.isValid())
                {
                continue;
                }

            @SuppressWarnings("unchecked")
            final List<ParserDependency> calls = nextMethod.getOutgoingDependencies(JavaDependencyType.VIRTUAL_METHOD_CALL);

            for (final ParserDependency nextOut : calls)
                {
                final ProgrammingElement nextTo = nextOut.getOriginalTo();
                assert nextTo != null && nextTo instanceof JavaMethod : "Unexpected class in method 'processSwitchInfo': " + nextTo;

                final JavaMethod nextToMethod = (JavaMethod) nextTo;
                final JavaType nextToType = nextToMethod.getParent(JavaType.class);
                assert nextToType != null : "Parameter 'nextToType' of method 'processSwitchInfo' must not be null";

                // Matches ordinal() on an enum type by name and by the JVM descriptor for no
                // arguments returning int, the call through which a switch over an enum value is
                // dispatched.
                if (nextToType.hasFlag(JavaElementFlag.ENUM) && "ordinal".equals(nextToMethod.getShortName()) && "()I".equals(nextToMethod.getDescriptor()))
                    {
                    SwitchInfo use = null;
                    for (final SwitchInfo nextSwitchInfo : nextEntry.getValue())
                        {
                        // Switches without cases are skipped; among those containing the call
                        // line, the one chosen by isNarrower wins, as when collecting cases.
                        if (nextSwitchInfo.hasCases() && nextSwitchInfo.inRange(nextOut.getLineNumber()))
                            {
                            if (use == null || use.isNarrower(nextSwitchInfo))
                                {
                                use = nextSwitchInfo;
                                }
                            }
                        }

                    if (use != null)
                        {
                        // Only fields of the enum type are compared, by short name, against the
                        // case labels.
                        final List<JavaField> fields = nextToType.getChildren(JavaField.class);

                        nextField_: for (final JavaField nextField : fields)
                            {
                            for (final Map.Entry<String, List<Integer>> nextCaseEntry : use.getCases().entrySet())
                                {
                                final String caseName = nextCaseEntry.getKey();
                                if (nextField.getShortName().equals(caseName))
                                    {
                                    for (final Integer nextLine : nextCaseEntry.getValue())
                                        {
                                        // One dependency is added per case line, so a constant
                                        // named in two cases yields two USES dependencies on
                                        // different lines.
                                        getModelHelper().addDependency(nextMethod, nextField, nextLine, null, JavaDependencyType.USES);
                                        }
                                    // Once a field matches a label, no other labels are checked
                                    // for that field.
                                    continue nextField_;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    void clear(JavaElement element)
        {
        assert element != null : "Parameter 'element' of method 'clear' must not be null";
        // Removal of an element without an entry, including any non-method element, leaves the map
        // unchanged.
        m_methodToSwitchInfo.remove(element);
        }

    void transferInfo(JavaMethod from, JavaMethod to)
        {
        assert from != null : "Parameter 'from' of method 'transferInfo' must not be null";
        assert to != null : "Parameter 'to' of method 'transferInfo' must not be null";
        assert from != to : "Same instances: " + from;

        // Nothing happens when the source method has no recorded switches.
        final List<SwitchInfo> infoToTransfer = m_methodToSwitchInfo.get(from);
        if (infoToTransfer != null)
            {
            final List<SwitchInfo> existingInfo = m_methodToSwitchInfo.get(to);
            // The source list itself is stored under the target by reference, and the source entry
            // stays in the map.
            if (existingInfo == null)
                {
                m_methodToSwitchInfo.put(to, infoToTransfer);
                }
            else
                {
                // Otherwise the source entries are appended to the target's list, after the
                // switches already recorded there.
                existingInfo.addAll(infoToTransfer);
                }
            }
        }
    }
