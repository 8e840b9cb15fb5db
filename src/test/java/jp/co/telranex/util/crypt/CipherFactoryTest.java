/*
 * Round-trips text through CipherFactory.main. Stdin is encrypted with the public entry of
 * cipher.xml, and the printed output is then decrypted with the private entry to give back the
 * original text.
 */
package jp.co.telranex.util.crypt;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CipherFactoryTest {

    /** Runs main as its users do: cipher.xml found on the classpath, stdin in, stdout out. */
    static String run(String cipher, String mode, String stdin) throws Exception {
        // System.in and System.out are restored in finally, so a failing main cannot leave later
        // tests on the swapped streams.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(stdin.getBytes()));
            System.setOut(new PrintStream(buf, true));
            CipherFactory.main(new String[] {"cipher.xml", cipher, mode});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    public void encryptedStdinDecryptsToTheInput() throws Exception {
        // Two lines with a trailing newline check that line breaks survive the round trip.
        String text = "secret line 1\nsecret line 2\n";
        String encrypted = run("public", "encrypt", text);
        assertEquals(text, run("private", "decrypt", encrypted));
    }
}
