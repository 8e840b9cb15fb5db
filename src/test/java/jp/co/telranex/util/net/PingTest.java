package jp.co.telranex.util.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

/** Raw ICMP through the native library sdsjni: needs root (or CAP_NET_RAW), as CI runs. */
public class PingTest {

    @Test(timeout = 30000)
    public void aPingToLoopbackGetsItsEchoReplies() throws Exception {
        Ping ping = new Ping(InetAddress.getByName("127.0.0.1"));
        try {
            // close runs in finally so the ping resources are released even when an assertion
            // fails.
            ping.check(3);
            for (int i = 0; i < 3; i++) {
                Ping.Result res = ping.getResult(i);
                assertTrue(res.isAlive());
                assertEquals(ICMPPacket.Type.ECHO_REPLY, res.getReceivePacket().getType());
                assertEquals(i, res.getReceivePacket().getSequence());
                assertTrue(res.getResponse() >= 0);
                assertArrayEquals(new byte[] {127, 0, 0, 1}, res.getReceivePacket().getHeader().getSource());
            }
        } finally {
            ping.close();
        }
    }
}
