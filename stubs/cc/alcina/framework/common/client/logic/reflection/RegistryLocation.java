// Stand-in for Alcina's RegistryLocation.
package cc.alcina.framework.common.client.logic.reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RegistryLocation {
	Class<?> registryPoint();
}
