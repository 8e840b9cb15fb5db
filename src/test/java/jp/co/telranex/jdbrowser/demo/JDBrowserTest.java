/*
 * Tests drive the JDBrowser components against the table that JDBrowserDemo creates in an
 * in-memory HSQLDB database: the browser tree, the table viewer, the CSV saver and loader, the
 * Java generator and DbAccess. start() loads the config and rewrites the hsql connection URL to a
 * new database name before SetupParam and the demo read it, then creates the table and connects
 * demo.db; stop() disconnects it. Assertions read the table back through rows(), which turns each
 * fetched row into a "col1,col2" string with blanks trimmed, so results compare as plain strings.
 */
package jp.co.telranex.jdbrowser.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.jdbrowser.FrameManager;
import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.browser.BrowserTree;
import jp.co.telranex.jdbrowser.generator.CsvLoader;
import jp.co.telranex.jdbrowser.generator.CsvSaver;
import jp.co.telranex.jdbrowser.generator.JavaGenerator;
import jp.co.telranex.jdbrowser.table.TableViewer;
import jp.co.telranex.jdbrowser.table.ViewerSheet;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.db.DbAccess;
import jp.co.telranex.util.db.DbTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JDBrowser against the demo's HSQLDB table (TABLE_TEST, VIEW_TEST), set up by JDBrowserDemo from
 * the shipped config, each test on its own in-memory database.
 */
public class JDBrowserTest {

    /**
     * Shared by every test instance and incremented once per test in start(), which gives each
     * test its own database name (test1, test2, ...), so rows one test changes never reach
     * another.
     */
    static int count;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    JDBrowserDemo demo = new JDBrowserDemo();
    SetupParam param = new SetupParam();

    @Before
    public void start() throws Exception {
        IConfiguration config = new DOMConfiguration("002_telranex/conf/jdbrowser.xml");
        IConfiguration hsql = config.getChild("Connection").getChild("db", "name", "hsql");
        // The URL is changed in the config tree before param.init and startHsql, so both see the
        // per-test database; the MVCC transaction model lets a second session read committed rows
        // without waiting on the first session's locks.
        hsql.getChild("url").set("jdbc:hsqldb:mem:test" + (++count) + ";hsqldb.tx=mvcc");
        param.init(config);
        demo.startHsql(config);
        demo.createTable();
        // demo.db is the connection the tests use directly; it is opened after the table exists.
        demo.db.connect(demo.con.getProperties());
    }

    @After
    public void stop() throws Exception {
        demo.db.disconnect();
    }

    List<String> rows(String sql) throws Exception {
        return rows(demo.db, sql);
    }

    /**
     * Static so that the CSV test can query a second DbAccess; for example, the row with col1
     * 1.400 and col2 EDITED becomes "1.400,EDITED".
     */
    static List<String> rows(DbAccess db, String sql) throws Exception {
        db.executeQuery(sql);
        DbTable tbl = new DbTable();
        List<String> ret = new ArrayList<String>();
        while (db.fetch(tbl)) {
            ret.add(tbl.getString(0).trim() + "," + tbl.getString(1).trim());
        }
        // Ends the query after the last fetch so the same DbAccess can run the next statement.
        db.cancel();
        return ret;
    }

    @Test
    public void connectsAndListsTheTablesAndViews() throws Exception {
        BrowserTree tree = new BrowserTree(param);
        tree.select(demo.db, demo.con, "PUBLIC", "PUBLIC");
        List<String> nodes = new ArrayList<String>();
        // The depth-first walk visits every node, the root included, and each node's toString is
        // its label, so a table or view appears here only if the tree added a node for it.
        Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            nodes.add(e.nextElement().toString());
        }
        assertTrue(nodes.toString(), nodes.contains("TABLE_TEST"));
        assertTrue(nodes.toString(), nodes.contains("VIEW_TEST"));
    }

    /**
     * Depth-first search of the Swing component tree that returns the first ViewerSheet found,
     * searching a child's own components before moving to the next sibling, and returns null if
     * there is none.
     */
    static ViewerSheet sheetOf(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof ViewerSheet) {
                return (ViewerSheet) child;
            }
            ViewerSheet found = child instanceof java.awt.Container ? sheetOf((java.awt.Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void aRowEditedInTheTableViewerIsWrittenBack() throws Exception {
        TableViewer viewer = new TableViewer(null, param, new FrameManager(null, param, demo.db, demo.con));
        viewer.select(demo.db, demo.con, "PUBLIC", "PUBLIC", "TABLE_TEST");
        ViewerSheet sheet = sheetOf(viewer.getContentPane());
        int row = -1;
        // Finds the row whose second column, trimmed as in rows(), is A222; the expected 1.400
        // below is that row's col1.
        for (int i = 0; i < sheet.getRowCount(); i++) {
            if (sheet.getValueAt(i, 1).toString().trim().equals("A222")) {
                row = i;
            }
        }
        // The edited row is selected first, then the selection moves to another row (row 1 if the
        // edit was on row 0, otherwise row 0); the test expects leaving the row to write the edit
        // back to the table.
        sheet.setRowSelectionInterval(row, row);
        sheet.setValueAt("EDITED", row, 1);
        sheet.setRowSelectionInterval(row == 0 ? 1 : 0, row == 0 ? 1 : 0);
        assertTrue(rows("select * from TABLE_TEST order by col1").contains("1.400,EDITED"));
    }

    @Test
    public void csvSavedAndLoadedBackGivesTheSameRows() throws Exception {
        List<String> before = rows("select * from TABLE_TEST order by col1");
        File file = dir.newFile("TABLE_TEST.bcp");
        // an encoding other than the platform's, read back as it was written
        param.getCsvParam().setEncode("UTF-16");
        CsvSaver saver = new CsvSaver(param);
        saver.select(demo.db, demo.con, "PUBLIC", "PUBLIC", "TABLE_TEST");
        saver.save(file.getPath());
        // Decoding with UTF_16 rather than the default charset checks that the encoding setting
        // reached CsvSaver; three lines is what this table's data produces.
        assertEquals(3, Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.UTF_16).size());

        // The table is emptied and the delete committed, so the comparison with before shows that
        // the load alone restored the rows.
        demo.db.execute("delete from TABLE_TEST");
        demo.db.commit();
        CsvLoader loader = new CsvLoader(param);
        loader.select(demo.db, demo.con, "PUBLIC", "PUBLIC", "TABLE_TEST");
        loader.load(file.getPath());
        // another session sees the loaded rows only once they are committed
        DbAccess other = new DbAccess(demo.db.getDbInfo());
        other.connect(demo.con.getProperties());
        try {
            // Both queries order by col1, so the lists compare element by element.
            assertEquals(before, rows(other, "select * from TABLE_TEST order by col1"));
        } finally {
            other.disconnect();
        }
    }

    @Test
    public void aBooleanColumnIsDesignedWithoutAPrecision() {
        // A boolean column with the other fields empty or null must report that it takes no
        // precision.
        assertFalse(new ColumnInfo("FLAG", "boolean", "", "", null, null, null, null).needPrecision());
    }

    @Test
    public void javaGeneratorWritesAColumnPerTableColumn() throws Exception {
        File file = new File(dir.getRoot(), "TableTest.java");
        JavaGenerator gen = new JavaGenerator(param);
        gen.select(demo.db, demo.con, "PUBLIC", "PUBLIC", "TABLE_TEST");
        gen.generate(file.getPath());
        // The generated source is read as UTF-8 and checked for the class header, one addColumn
        // per table column (COL1, COL2) and a setter for col2.
        String src = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(src, src.contains("public class TableTest extends DbTable"));
        assertTrue(src, src.contains("addColumn( new DbColumn( \"COL1\""));
        assertTrue(src, src.contains("addColumn( new DbColumn( \"COL2\""));
        assertTrue(src, src.contains("public void setCol2("));
    }

    @Test
    public void dbAccessRunsAStatementWithParameters() throws Exception {
        demo.db.prepareQuery("insert into TABLE_TEST values (?,?)");
        // getStatement exposes the JDBC statement, so parameters are bound by index, 1 for col1
        // and 2 for col2.
        demo.db.getStatement().setObject(1, new java.math.BigDecimal("9.5"));
        demo.db.getStatement().setObject(2, "PARAM");
        demo.db.executePrepared();
        demo.db.cancel();
        demo.db.commit();
        // The value 9.5 comes back as 9.500, the same three decimals as 1.400 in the viewer test.
        assertEquals("[9.500,PARAM]", rows("select * from TABLE_TEST where col2 = 'PARAM'").toString());
    }

    @Test
    public void dbAccessFetchesABigintBeyondTheIntRange() throws Exception {
        // 9000000000 is larger than Integer.MAX_VALUE (2147483647), so the fetch must keep it as a
        // long value and not narrow it to an int.
        assertEquals("[9000000000,A222]", rows("select cast(9000000000 as bigint), col2 from TABLE_TEST where col2 = 'A222'").toString());
    }
}
