/*
 * Loads an XML file through DOMConfiguration and checks ${...} substitution in three forms: a name
 * defined by a property element, a Java system property, and an unknown name. It also reads a
 * child element's attribute and an integer child through getChild.
 */
package jp.co.telranex.util.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class DOMConfigurationTest {

    @Test
    public void readsSettingsAndSubstitutesProperties() throws Exception {
        File file = File.createTempFile("config", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), ("<Root><property name=\"dir\" value=\"/data\"/>"
                + "<Path>${dir}/in.txt</Path><Home>${user.home}</Home><Keep>${none}</Keep>"
                + "<Item name=\"a\"><count>3</count></Item></Root>").getBytes(StandardCharsets.UTF_8));

        IConfiguration config = new DOMConfiguration(file);
        assertEquals("/data/in.txt", config.get("Path"));
        assertEquals(System.getProperty("user.home"), config.get("Home"));
        // A placeholder that matches neither a property element nor a system property stays
        // literal instead of becoming empty.
        assertEquals("${none}", config.get("Keep"));
        IConfiguration item = config.getChild("Item");
        assertEquals("a", item.getAttributes().get("name"));
        assertEquals(3, item.getInteger("count"));
    }
}
