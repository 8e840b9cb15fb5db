/*
 * Checks that AudioPlay opens an 8-bit u-law AU file as signed 16-bit PCM, without needing a sound
 * device. The test writes one second of u-law data into a JUnit temporary folder and builds an
 * AudioPlay on that path. It then calls openSource and inspects both the fmt field and the format
 * of the returned stream.
 */
package jp.co.telranex.util.audio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioPlayTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The part of playing that needs no sound device: a u-law file is opened as 16-bit PCM. */
    @Test
    public void aULawFileIsDecodedToSixteenBitPcm() throws Exception {
        // The arguments are 8000 Hz, 8 bits, mono, 1-byte frames and 8000 frames a second, so the
        // 8000 bytes below make exactly one second.
        AudioFormat ulaw = new AudioFormat(AudioFormat.Encoding.ULAW, 8000, 8, 1, 1, 8000, false);
        byte[] samples = new byte[8000];
        File file = dir.newFile("tone.au");
        // The length is counted in frames; with 1-byte frames it equals samples.length.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), ulaw, samples.length),
                AudioFileFormat.Type.AU, file);

        AudioPlay play = new AudioPlay(file.getPath(), 1);
        AudioInputStream ais = play.openSource();
        // This checks fmt as well as the stream, so fmt must describe the converted PCM data
        // rather than the file's u-law encoding.
        assertEquals(AudioFormat.Encoding.PCM_SIGNED, play.fmt.getEncoding());
        assertEquals(16, play.fmt.getSampleSizeInBits());
        assertEquals(AudioFormat.Encoding.PCM_SIGNED, ais.getFormat().getEncoding());
        ais.close();
    }
}
