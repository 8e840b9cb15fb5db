/*
 * Sends one mail through MailSender to an in-process GreenMail SMTP server. It then checks that
 * exactly one message arrived, with its Japanese subject and its recipient intact.
 */
package jp.co.telranex.util.mail;

import static org.junit.Assert.assertEquals;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailSenderTest {

    @Test
    public void aMailGoesToTheSmtpServerOfTheSettings() throws Exception {
        // Port 0 lets GreenMail pick a free port, which is then handed to MailSender through the
        // mail.smtp.port system property.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            MailSender sender = new MailSender();
            sender.setHost("localhost");
            sender.setFrom("daemon@localhost");
            sender.addTo("operator@localhost");
            // The subject is non-ASCII, so reading it back unchanged shows that header encoding
            // survives the trip.
            sender.setSubject("レート配信停止");
            sender.setMessage("USD/JPY stopped.");
            sender.send();

            MimeMessage[] got = smtp.getReceivedMessages();
            assertEquals(1, got.length);
            assertEquals("レート配信停止", got[0].getSubject());
            assertEquals("operator@localhost", got[0].getAllRecipients()[0].toString());
        } finally {
            // Clearing the property in finally keeps this port from leaking into other tests.
            System.clearProperty("mail.smtp.port");
            smtp.stop();
        }
    }
}
