package jp.co.telranex.util.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * Runs cmd and returns only on exit status 0; any other status throws IllegalStatusException, so
 * the returned value is always 0.
 */
public class CmnRuntime {
	public static int execChild(Object obj, String cmd) throws Exception {
		BufferedReader br;
		Process proc;
		String line;
		int nExit;
		CmnLogger logger = CmnLogFactory.getLogger();

		logger.debug(CmnRuntime.class, "execute command:" + cmd);
		// The command is split at white space, as Runtime.exec does, and stderr is merged into
		// stdout.
		proc = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
		// Output is drained before waitFor so a child that fills its output pipe cannot block
		// forever.
		br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		while (true) {
			line = br.readLine();
			if (line == null)
				break;
			logger.debug(CmnRuntime.class, "exec:" + line);
		}
		nExit = proc.waitFor();
		if (nExit != 0) {
			throw new IllegalStatusException(
				"abnormal end. status=" + nExit + " cmd=" + cmd);
		}
		logger.debug(CmnRuntime.class, "status:" + nExit);
		return nExit;
	}
}
