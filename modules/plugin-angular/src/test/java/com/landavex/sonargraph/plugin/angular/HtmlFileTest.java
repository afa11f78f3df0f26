package com.landavex.sonargraph.plugin.angular;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public final class HtmlFileTest
{
    private static List<String> pipeNames(final List<Usage> usages)
    {
        return usages.stream().filter(u -> u instanceof PipeUsage).map(u -> ((PipeUsage) u).getName()).collect(Collectors.toList());
    }

    @Test
    public void findsPipesInInterpolationsAndBindingsOnly()
    {
        final List<Usage> usages = HtmlFile.findUsages("<p title=\"a | plain\" [value]=\"d | date:'short' | upper\">{{ name | lower }}</p>"
                + "<span alt=\"{{ x | inAttr }}\"></span>");

        assertEquals(Arrays.asList("date", "upper", "lower", "inAttr"), pipeNames(usages));
    }

    @Test
    public void elementUsageCarriesTagAndUnbracketedAttributeNames()
    {
        final List<Usage> usages = HtmlFile.findUsages("<app-hero [hero]=\"h\" (selected)=\"s()\" appHighlight></app-hero>");

        final ElementUsage hero = usages.stream().filter(u -> u instanceof ElementUsage).map(u -> (ElementUsage) u)
                .filter(e -> e.getTag().equals("app-hero")).findFirst().get();
        assertEquals(Arrays.asList("hero", "selected", "apphighlight"), hero.getProperties());
    }
}
