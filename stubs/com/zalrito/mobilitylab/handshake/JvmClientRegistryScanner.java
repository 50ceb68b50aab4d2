// Stand-in for the host's registry scanner: scans LooseContext's class loaders.
package com.zalrito.mobilitylab.handshake;

import cc.alcina.framework.common.client.logic.reflection.RegistryLocation;
import cc.alcina.framework.common.client.util.LooseContext;
import cc.alcina.framework.entity.util.ClasspathScanner;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JvmClientRegistryScanner {
	private static final Map<Class<?>, Set<Class<?>>> registry = new HashMap<>();

	public static Set<Class<?>> lookup(Class<?> registryPoint) {
		return registry.getOrDefault(registryPoint, Set.of());
	}

	public void run() {
		List<ClassLoader> loaders = LooseContext.get(ClasspathScanner.CONTEXT_EXTRA_CLASSLOADERS);
		try (ScanResult scan = new ClassGraph().enableAnnotationInfo().ignoreParentClassLoaders()
				.overrideClassLoaders(loaders.toArray(new ClassLoader[0])).scan()) {
			for (ClassInfo info : scan.getClassesWithAnnotation(RegistryLocation.class.getName())) {
				Class<?> clazz = info.loadClass();
				registry.computeIfAbsent(clazz.getAnnotation(RegistryLocation.class).registryPoint(),
						point -> new LinkedHashSet<>()).add(clazz);
			}
		}
	}
}
