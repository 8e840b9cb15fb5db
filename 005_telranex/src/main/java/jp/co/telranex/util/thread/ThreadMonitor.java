/*
 * Renders a thread-group tree as indented text, with one block per group and one line per live
 * thread. The constructor fixes the root, falling back to the topmost group above the calling
 * thread; getString then walks it depth-first through writeGroup. Subgroups print before threads,
 * nested four spaces per level.
 */
package jp.co.telranex.util.thread;

public class ThreadMonitor {
	ThreadGroup	root;

	public ThreadMonitor() {
		this(null);
	}

	public ThreadMonitor(ThreadGroup group) {
		if (group == null) {
			// A null group means the dump starts at the very top of the hierarchy, not at the
			// caller's own group.
			group = getTopLevelThreadGroup();
		}
		root = group;
	}

	public static ThreadGroup getTopLevelThreadGroup() {
		ThreadGroup top = Thread.currentThread().getThreadGroup();
		ThreadGroup parent;
		while ((parent = top.getParent()) != null) {
			top = parent;
		}
		return top;
	}

	public String getString() {
		StringBuffer buf = new StringBuffer();
		writeGroup(buf, root, 0);
		return buf.toString();
	}

	private void writeGroup(StringBuffer buf, ThreadGroup group, int indent) {
		indent(buf, indent);
		buf.append('"').append(group.getName()).append('"');
		buf.append(" (max:").append(group.getMaxPriority());
		if (group.isDaemon()) {
			buf.append(",daemon");
		}
		buf.append(") {\n");
		int num = group.activeGroupCount();
		if (num > 0) {
			ThreadGroup[] list = new ThreadGroup[num];
			// enumerate returns how many it actually filled, which may be fewer than the estimate
			// if groups ended meanwhile; false keeps it to direct children, since recursion
			// reaches the rest.
			num = group.enumerate(list, false);
			for (int i = 0; i < num; ++i) {
				writeGroup(buf, list[i], indent + 1);
			}
		}
		num = group.activeCount();
		if (num > 0) {
			Thread[] list = new Thread[num];
			// Direct threads only, so each thread is printed once, under its own group.
			num = group.enumerate(list, false);
			for (int i = 0; i < num; ++i) {
				Thread thread = list[i];
				indent(buf, indent + 1);
				buf.append('"').append(thread.getName()).append('"');
				buf.append(" (pri:").append(thread.getPriority());
				if (thread.isDaemon()) {
					buf.append(",daemon");
				}
				buf.append(")\n");
			}
		}
		indent(buf, indent);
		buf.append("}\n");
	}

	private void indent(StringBuffer buf, int indent) {
		for (int i = 0; i < indent; ++i) {
			buf.append("    ");
		}
	}
}
