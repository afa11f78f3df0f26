/*
 * Cleans up the members of a class compiled from Kotlin so that the model keeps only elements that
 * map to source. process first walks the initializers. A constructor not found in source is either
 * redirected to the constructor it delegates to through a KotlinGhostProxy child, or, when it is
 * its own target, trimmed by MethodProcessor to dependencies within the maximum line. It then
 * walks the members: a componentN method becomes a ghost that points at the getter of the N-th
 * field, and any other member that is neither found in source nor a ghost is removed.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.KotlinGhostProxy;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KotlinTypeProcessor implements IKotlinProcessor
{
    /**
     * Matches a whole name of the form component followed by digits, such as component2, and
     * captures the digits.
     */
    private static final Pattern m_deconstructorGetter = Pattern.compile("component(\\d+)");

    private final JavaType m_type;
    /**
     * Upper bound for dependency line numbers passed to MethodProcessor; a value of zero or less
     * skips that trimming.
     */
    private final int m_maxLineNumber;

    public KotlinTypeProcessor(JavaType type, int maxLineNumber)
    {
        assert type != null : "Parameter 'type' of method 'TypeProcessor' must not be null";
        assert type.hasFlag(JavaElementFlag.KOTLIN_TYPE) : "Not a Kotlin type: " + type.getFqName();
        m_type = type;
        m_maxLineNumber = maxLineNumber;
    }

    private JavaConstructor getPrimaryConstructor(JavaType type)
    {
        // Takes the first constructor whose line number is above zero as the primary one; returns
        // null when no constructor has one.
        return type.getChildren(JavaConstructor.class).stream().filter(c -> c.getLineNumber() > 0).findFirst().orElse(null);
    }

    private JavaConstructor getTargetConstructor(JavaConstructor constructor)
    {
        assert constructor != null : "Parameter 'constructor' of method 'getTargetConstructor' must not be null";
        final JavaType type = constructor.getParent(JavaType.class);
        JavaConstructor target;
        // Follows constructor calls that stay inside the same type; a synthetic callee is followed
        // recursively, so a chain through synthetic constructors ends at the first non-synthetic
        // one.
        for (final ParserDependency dep : constructor.getOutgoingDependencies(JavaDependencyType.CONSTRUCTOR_CALL))
        {
            target = (JavaConstructor)dep.getTo();
            if (target.getParent() == type)
            {
                if (target.hasFlag(JavaElementFlag.SYNTHETIC))
                {
                    return getTargetConstructor(target);
                }
                // Only the call edge of the constructor that makes the last hop is removed; the
                // edges of any synthetic constructors passed through stay.
                constructor.removeDependency(dep);
                return target;
            }
        }

        target = getPrimaryConstructor(type);

        // When there is no delegation and no primary constructor, a parameterless constructor of a
        // type with a line number becomes its own target and is placed on the type's line.
        if (target == null && constructor.getNumberOfParameters() == 0 && type.getLineNumber() > 0)
        {
            constructor.addFlag(JavaElementFlag.FOUND_IN_SOURCE);
            constructor.setLineNumber(type.getLineNumber());
            target = constructor;
        }

        return target;
    }

    private void processInitializer(JavaInitializer init)
    {
        // Static blocks, and initializers already found in source or synthetic, are left alone;
        // every other initializer is cast to a constructor.
        if (!init.hasFlag(JavaElementFlag.FOUND_IN_SOURCE) && !init.hasFlag(JavaElementFlag.SYNTHETIC)
                && !(init instanceof JavaStaticBlock))
        {
            final JavaConstructor target = getTargetConstructor((JavaConstructor)init);
            if (target != null)
            {
                if (target != init)
                {
                    init.addFlag(JavaElementFlag.GHOST);
                    init.addChild(new KotlinGhostProxy(init, target, false));
                }
                else if (m_maxLineNumber > 0)
                {
                    // Here the constructor is its own target, so instead of getting a proxy it
                    // keeps only its dependencies up to the maximum line.
                    new MethodProcessor(target, m_maxLineNumber).process();
                }
            }
        }
    }

    @Override
    public void process()
    {
        // This pass must run first, because the member loop below keeps elements by the GHOST and
        // FOUND_IN_SOURCE flags that it may set.
        m_type.getChildren(JavaInitializer.class).forEach(init -> processInitializer(init));

        for (final JavaMember element : m_type.getChildren(JavaMember.class))
        {
            if (!element.hasFlag(JavaElementFlag.FOUND_IN_SOURCE) && !element.hasFlag(JavaElementFlag.GHOST))
            {
                final String name = element.getShortName();
                final Matcher matcher = m_deconstructorGetter.matcher(name);
                // Skipped when the method already has a ghost proxy child, so running process
                // twice does not add a second proxy.
                if ((element instanceof JavaMethod) && matcher.matches() && !element.hasChildren(true, KotlinGhostProxy.class))
                {
                    // Example: component2 gives index 2, so with three fields the getter is looked
                    // up on the second field, at list position 1; with only one field the method
                    // falls through and is removed.
                    final int oneBasedIndex = Integer.valueOf(matcher.group(1)).intValue();
                    final List<JavaField> props = m_type.getChildren(JavaField.class);
                    if (oneBasedIndex <= props.size())
                    {
                        // Looks for a child method named get on that field; if there is none, the
                        // component method is removed below.
                        final JavaMethod getter = props.get(oneBasedIndex - 1).getFirstChild(e -> e.getShortName().equals("get"),
                                JavaMethod.class);
                        if (getter != null)
                        {
                            element.addFlag(JavaElementFlag.GHOST);
                            element.addChild(new KotlinGhostProxy(element, getter, true));
                            continue;
                        }
                    }
                }
                // Under assertions, a member removed here must hold no nested type.
                assert !element.hasChildren(false, JavaType.class);
                element.remove();
            }
        }
    }
}
