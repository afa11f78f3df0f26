/*
 * Holds one rule's target, an optional pattern, its normal and order-only prerequisites, its
 * recipe lines and its rule-local variables. Variable lookup checks the rule's own map first and
 * then the parent store given at construction. setVariable writes only to the rule's own map.
 * Later rules for the same target can be chained after this one with appendRule, which forms a
 * singly linked list in insertion order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MakeRule implements VariableStore
{
    private final VariableStore parent;
    private final String target;
    private final String pattern;
    /**
     * The constructor copies its lists as given, duplicates included; only addPrerequisites skips
     * entries that are already present.
     */
    private final List<String> prerequisites = new ArrayList<>();
    private final List<String> orderOnlyPrerequisites = new ArrayList<>();
    private final List<String> recipes = new ArrayList<>();
    private final Map<String, Variable> variables = new HashMap<>();
    /**
     * Next rule in the chain for the same target; null at the end of the chain.
     */
    private MakeRule nextRule;

    MakeRule(final VariableStore parent, final String target, final String pattern, List<String> prereqs, List<String> orderOnlyPrereqs)
    {
        this.parent = parent;
        this.target = target;
        this.pattern = pattern;

        prerequisites.addAll(prereqs);
        orderOnlyPrerequisites.addAll(orderOnlyPrereqs);
    }

    void addRecipe(final String recipe)
    {
        recipes.add(recipe);
    }

    void appendRule(final MakeRule rule)
    {
        // The target check runs only when assertions are enabled. The call then recurses to the
        // end of the chain and attaches the new rule there.
        assert rule.getTarget().equals(target);
        if (nextRule != null)
        {
            nextRule.appendRule(rule);
        }
        else
        {
            nextRule = rule;
        }
    }

    public String getTarget()
    {
        return target;
    }

    String getPattern()
    {
        return pattern;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect the rule.
     */
    public List<String> getPrerequisites()
    {
        return prerequisites;
    }

    List<String> getOrderOnlyPrerequisites()
    {
        return orderOnlyPrerequisites;
    }

    public List<String> getRecipes()
    {
        return recipes;
    }

    /**
     * Prefers the first normal prerequisite and falls back to the first order-only one. It returns
     * null when both lists are empty.
     */
    String firstPrerequisite()
    {
        if (prerequisites.size() > 0)
        {
            return prerequisites.get(0);
        }
        else if (orderOnlyPrerequisites.size() > 0)
        {
            return orderOnlyPrerequisites.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Joins with single spaces: [a.o, b.o] gives "a.o b.o", and an empty list gives the empty
     * string.
     */
    String joinPrerequisites()
    {
        StringBuilder result = new StringBuilder();
        for (String pr : prerequisites)
        {
            if (result.length() > 0)
            {
                result.append(' ');
            }
            result.append(pr);
        }

        return result.toString();
    }

    String joinOrderOnlyPrerequisites()
    {

        StringBuilder result = new StringBuilder();
        for (String pr : orderOnlyPrerequisites)
        {
            if (result.length() > 0)
            {
                result.append(' ');
            }
            result.append(pr);
        }

        return result.toString();
    }

    /**
     * Appends only entries not already in each list, so every entry keeps its first position. Each
     * contains call scans the whole list.
     */
    void addPrerequisites(final List<String> prereqs, final List<String> orderOnlyPrereqs)
    {
        for (String pr : prereqs)
        {
            if (!prerequisites.contains(pr))
            {
                prerequisites.add(pr);
            }
        }
        for (String pr : orderOnlyPrereqs)
        {
            if (!orderOnlyPrerequisites.contains(pr))
            {
                orderOnlyPrerequisites.add(pr);
            }
        }
    }

    @Override
    public Variable lookupVariable(final String name)
    {
        // A binding local to the rule hides the parent's binding of the same name.
        Variable v = variables.get(name);
        if (v == null)
        {
            v = parent.lookupVariable(name);
        }
        return v;
    }

    @Override
    public void setVariable(final String name, final Variable var)
    {
        // A null stored here makes the HashMap get return null, so lookupVariable falls through to
        // the parent again.
        variables.put(name, var);
    }
}
