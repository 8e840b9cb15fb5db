/*
 * Tests the editor's project document. newProject writes a complete project into a temporary
 * folder through the same sequence of calls as the new-project wizard. The tests read the written
 * resources back through the pooh parsers, edit and save a menu before reloading it into a fresh
 * document, and load the generated properties in a separate class loader. A last test checks
 * SimpleTree.expandAll.
 */
package jp.co.telranex.visualpooh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.telranex.util.pooh.menu.MenuParser;
import jp.co.telranex.util.pooh.menu.MenuResource;
import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.simple.SimpleTree;
import jp.co.telranex.util.pooh.top.DesktopParser;
import jp.co.telranex.util.pooh.top.Toplevel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VisualPoohDocTest {

    /**
     * Gives each test a fresh folder that is deleted afterwards; the project is written under it
     * as POSITION.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Writes a project the way the new-project wizard and its FileStore thread do. */
    VisualPoohDoc newProject() throws Exception {
        Toplevel top = new Toplevel();
        // Every setting is stored under this key, and createDirectory is given the same key.
        String key = "POOHEDITER.NEW";
        top.setUserAttribute(key, "PACKAGE", "jp.example.demo");
        top.setUserAttribute(key, "POSITION", dir.getRoot().getPath());
        top.setUserAttribute(key, "APP_STYLE", new Integer(1));
        top.setUserAttribute(key, "FUNCTION", new String[] {"true", "true", "true"});
        top.setUserAttribute(key, "PROJECT", "Demo");
        top.setUserAttribute(key, "MAIN_SOURCE", "Demo");
        top.setUserAttribute(key, "WINDOW_SOURCE", "DemoWindow");
        top.setUserAttribute(key, "VERSION", "0.1.0");
        // The write steps run in the wizard's order. setupResource comes last, after every file is
        // written.
        VisualPoohDoc doc = new VisualPoohDoc();
        doc.setToplevel(top);
        doc.createDirectory(key);
        doc.writeMainSource();
        doc.writeWindowSource();
        doc.writeBuild();
        doc.writeManifest();
        doc.writeRunBat();
        doc.writeRunSh();
        doc.writeDesktop();
        doc.writeMenu();
        doc.writeFrame();
        doc.writeDialog();
        doc.writePopup();
        doc.writeToolbar();
        doc.writePoohResource();
        doc.copyIcon();
        doc.xml2Prop();
        doc.setupResource();
        return doc;
    }

    /**
     * Flattens a menu resource: each root name, followed by "root/sub" for each of its submenus,
     * in index order. For example, File(F) holding Create(C) yields "File(F)" and then
     * "File(F)/Create(C)". Only one level below each root is listed.
     */
    static List<String> menuNames(MenuResource mr) {
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < mr.rootSize(); i++) {
            RootMenuResource rmr = mr.getRootMenuResource(i);
            ret.add(rmr.getName());
            for (Iterator it = rmr.iterator(rmr.getName()); it.hasNext();) {
                ret.add(rmr.getName() + "/" + ((SubMenuResource) it.next()).getName());
            }
        }
        return ret;
    }

    @Test
    public void aNewProjectsWrittenResourcesLoadBackThroughThePoohParsers() throws Exception {
        VisualPoohDoc doc = newProject();
        assertTrue(doc.isLoadUp());
        assertEquals("Demo", doc.getDesktopResource().getProducts().getProduct());
        assertEquals("0.1.0", doc.getDesktopResource().getProducts().getVersion());
        // The generated DEMO_MENU starts with four root menus.
        assertEquals(4, doc.getMenuResource("DEMO_MENU").rootSize());
        String source = new String(Files.readAllBytes(new File(doc.getSourceDir(), "DemoWindow.java").toPath()),
                Charset.forName(VisualPoohDoc.CHAR_SET));
        assertTrue(source.contains("package jp.example.demo;"));
        assertTrue(source.contains("class DemoWindow extends SimpleMdiFrame"));
        String manifest = new String(Files.readAllBytes(new File(doc.getManifestDir(), "MANIFEST.MF").toPath()));
        assertTrue(manifest.contains("jp.example.demo.Demo"));
        assertTrue(new File(doc.getPoohResourceDir(), "pooh.properties").isFile());
        assertTrue(new File(doc.getPoohResourceDir(), "blank_s.gif").isFile());
        assertTrue(new File(doc.getShellDir(), "runUX.sh").isFile());
    }

    @Test
    public void aMenuEditedAndSavedLoadsBackTheSame() throws Exception {
        VisualPoohDoc doc = newProject();
        RootMenuResource file = doc.getMenuResource("DEMO_MENU").getRootMenuResource(0);
        // Renames the first submenu of the first root menu.
        file.getSubMenuResource(file.getName(), 0).setName("Create(C)");
        RootMenuResource rmr = new RootMenuResource();
        rmr.setMenubar_name("DEMO_MENU");
        rmr.setName("Tools(T)");
        rmr.setMnemonic("T");
        rmr.setEnabled("true");
        doc.addRootMenu(rmr);
        SubMenuResource smr = new SubMenuResource();
        smr.setRoot_name(rmr.getName());
        // The root index is read after addRootMenu has added the root.
        smr.setRoot_index(rmr.getMenu_index());
        smr.setParent_name(rmr.getName());
        smr.setName("Run(R)");
        smr.setMnemonic("R");
        smr.setType("normal");
        smr.setOpen("");
        smr.setAction("");
        smr.setLink("");
        rmr.addSubMenu(smr);
        doc.setModified(true);
        // Names are taken before save so they can be compared with what a fresh document loads.
        // save must also clear the modified flag.
        List<String> edited = menuNames(doc.getMenuResource("DEMO_MENU"));
        doc.save();
        assertFalse(doc.isModified());

        // A new document with an empty Toplevel loads only from the saved Demo.xml, so whatever it
        // shows must come from the files.
        VisualPoohDoc again = new VisualPoohDoc();
        again.setToplevel(new Toplevel());
        again.loadProject(new File(doc.getBuildXMLDir(), "Demo.xml"));
        again.setupResource();
        List<String> loaded = menuNames(again.getMenuResource("DEMO_MENU"));
        assertEquals(edited, loaded);
        assertTrue(loaded.contains("Tools(T)/Run(R)"));
        assertTrue(loaded.contains("File(F)/Create(C)"));

        // the .properties that the generated program reads, with its sources first on the class path as in its jar
        List<URL> path = new ArrayList<URL>();
        // The parent of the pooh resource folder goes first on the path, then the test's own class
        // path. The platform loader as parent stops delegation to the application loader, so this
        // test class is loaded again here and its Toplevel finds the generated resources first.
        path.add(new File(doc.getPoohResourceDir()).getParentFile().toURI().toURL());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            path.add(new File(entry).toURI().toURL());
        }
        // loadProperties puts the desktop's start object first, so the expected list gets the
        // window class in front.
        edited.add(0, "jp.example.demo.DemoWindow");
        try (URLClassLoader jar = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            assertEquals(edited, jar.loadClass(getClass().getName()).getMethod("loadProperties").invoke(null));
        }
    }

    /** The desktop's window class and the menu names, read by the pooh parsers in the format pooh.properties names. */
    public static List<String> loadProperties() throws Exception {
        // Called by reflection inside the separate loader, so it must be public and static. It
        // reads the menu from the pooh path plus ".FRAME-INF.menu" and the start object from the
        // desktop resource.
        Toplevel top = new Toplevel();
        List<String> ret = menuNames(new MenuParser(top).loadResource("DEMO_MENU", top.getPoohPath() + ".FRAME-INF.menu"));
        ret.add(0, new DesktopParser(top, top.getPoohPath()).loadResource().getStart_object());
        return ret;
    }

    @Test
    public void expandAllOpensEveryLevelOfATree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode node = root;
        // Builds the chain root → level0 → level1 → level2 → leaf, five nodes in total.
        for (int i = 0; i < 3; i++) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode("level" + i);
            node.add(child);
            node = child;
        }
        node.add(new DefaultMutableTreeNode("leaf"));
        SimpleTree tree = new SimpleTree(root);
        tree.expandAll();
        // The root row is visible, so only a tree opened at every level shows all five nodes as
        // rows.
        assertEquals(5, tree.getRowCount());
    }
}
