namespace TargetFrameworkTest
{
    public class Test
    {
    }
}
