// Stand-in for Alcina's ClasspathScanner: the context key only.
package cc.alcina.framework.entity.util;

public class ClasspathScanner {
	public static final String CONTEXT_EXTRA_CLASSLOADERS = "CONTEXT_EXTRA_CLASSLOADERS";
}
