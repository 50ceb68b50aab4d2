// Stand-in for Alcina's LooseContext: a per-thread stack of frames.
package cc.alcina.framework.common.client.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

public class LooseContext {
	private static final ThreadLocal<Deque<Map<String, Object>>> frames = ThreadLocal.withInitial(ArrayDeque::new);

	public static void pushWithKey(String key, Object value) {
		frames.get().push(Map.of(key, value));
	}

	public static void pop() {
		frames.get().pop();
	}

	public static <T> T get(String key) {
		for (Map<String, Object> frame : frames.get()) {
			if (frame.containsKey(key)) {
				return (T) frame.get(key);
			}
		}
		return null;
	}
}
