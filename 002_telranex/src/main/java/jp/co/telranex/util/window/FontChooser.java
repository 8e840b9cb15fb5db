/*
 * Builds a font-picking panel with family and size combo boxes, a plain/italic radio pair and a
 * bold checkbox, and previews the choice in a read-only sample field. Each control change calls
 * fontChanged, which resolves the chosen family to a Font, applies size and style, and stores the
 * result in cur. setSelectedFont records a starting font and pushes it into the controls.
 * showDialog then puts the panel and its OK/Cancel/Reset buttons in a modal dialog and, once the
 * dialog closes, returns cur only if OK was pressed.
 */
package jp.co.telranex.util.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import jp.co.telranex.util.common.CmnLocale;

public class FontChooser extends JComponent
{
	/**
	 * Created anew by each showDialog call; onOk and onCancel hide it only when one exists.
	 */
	JDialog dialog;
	JOptionPane pane;
	/**
	 * Set by onOk and cleared by onCancel and at the start of showDialog, so closing with Escape
	 * leaves it false.
	 */
	boolean bOk = false;
	/**
	 * Baseline given to setSelectedFont, which Reset restores; cur is the font being previewed and
	 * returned.
	 */
	Font font;
	Font cur;
	
	String []size = { "8", "10", "12", "14", "16", "18", "20", "24", "36", "48", "72" };
	/**
	 * Logical font names carry a leading asterisk so they stay distinct from installed family
	 * names in the same combo; code strips it with substring(1) when building or matching fonts.
	 */
	String [] logicalFonts = { "*Serif", "*SansSerif", "*Monospaced",
							   "*Dialog", "*DialogInput"};
	
	/**
	 * Holds one size-1 plain Font per logicalFonts entry, at the same index, so fontChanged can
	 * look one up by position.
	 */
	Vector<Font> vecLogic = new Vector<Font>();
	
	JComboBox CMB_FONT = new JComboBox(logicalFonts);
	JComboBox CMB_SIZE = new JComboBox(size);
	JRadioButton RDO_PLAIN, RDO_ITALIC;
	JCheckBox CHK_BOLD;
	JTextField TXT_SAMPLE;
	JPanel btnPnl;
		
	JButton BTN_OK, BTN_CANCEL, BTN_RESET;
	
	/**
	 * Distinct family names already added to CMB_FONT, while vecFont keeps every installed font
	 * for lookup by family.
	 */
	Vector<String> vecFamily = new Vector<String>();
	Vector<Font> vecFont = new Vector<Font>();
	
	ResourceBundle res;
	
	public FontChooser()
	{
		createControl();
		setupFonts();
	}
	
	private void createControl()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// Every label, the sample text and the error messages come from this bundle for
		// CmnLocale's locale.
		res = ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());
		String text = res.getString("font.plain.text");
		RDO_PLAIN = new JRadioButton(text);
		text = res.getString("font.italic.text");
		RDO_ITALIC = new JRadioButton(text);
		text = res.getString("font.bold.text");
		CHK_BOLD = new JCheckBox(text);
		text = res.getString("font.sample.text");
		TXT_SAMPLE = new JTextField(text);
		
		Box box1, box2, box4;
		
		box4 = new Box(BoxLayout.X_AXIS);
		text = res.getString("font.face.text");
		box4.add(new JLabel(text)); box4.add(Box.createHorizontalStrut(100));
		text = res.getString("font.size.text");
		box4.add(new JLabel(text));
		add(box4);
		
		box1 = new Box(BoxLayout.X_AXIS);
		CMB_FONT.setMaximumRowCount(5);
		// Combo item events fire for both the deselected and the selected item, so one change runs
		// fontChanged twice; the second run sees the final state.
		CMB_FONT.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev)
			{
				fontChanged();
			}
		});
		
		box1.add(CMB_FONT);
		
		Dimension dim = CMB_SIZE.getSize();
		dim.setSize(50.0, dim.getHeight());
		CMB_SIZE.setSize(dim);
		CMB_SIZE.setMaximumRowCount(5);
		CMB_SIZE.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev)
			{
				fontChanged();
			}
		});
		box1.add(CMB_SIZE);
		add(box1);

		box2 = new Box(BoxLayout.X_AXIS);
		// The group makes plain and italic mutually exclusive; bold is a separate checkbox that
		// adds to either.
		ButtonGroup grp = new ButtonGroup();
		RDO_PLAIN.setSelected(true);
		RDO_PLAIN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				fontChanged();
			}
		});

		grp.add(RDO_PLAIN);
		box2.add(RDO_PLAIN);
		
		RDO_ITALIC.setSelected(false);
		RDO_ITALIC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				fontChanged();
			}
		});

		grp.add(RDO_ITALIC);
		box2.add(RDO_ITALIC);
		
		CHK_BOLD.setSelected(false);
		CHK_BOLD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				fontChanged();
			}
		});
		
		box2.add(CHK_BOLD);
		add(box2);
		
		TXT_SAMPLE.setEditable(false);
		TXT_SAMPLE.setHorizontalAlignment(JTextField.CENTER);
		add(TXT_SAMPLE);
		
		// The button row is not added to this component; showDialog places it in the dialog
		// beneath the panel.
		btnPnl = new JPanel();
		btnPnl.setLayout(new BoxLayout(btnPnl, BoxLayout.X_AXIS));
		
		BTN_OK = new JButton("OK");
		BTN_OK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				onOk();
			}
		});
		btnPnl.add(BTN_OK);
		
		BTN_CANCEL = new JButton("Cancel");
		BTN_CANCEL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				onCancel();
			}
		});
		btnPnl.add(BTN_CANCEL);
		
		BTN_RESET = new JButton("Reset");
		BTN_RESET.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				onReset();
			}
		});
		btnPnl.add(BTN_RESET);
	}
	
	private void setupFonts()
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Font [] af = ge.getAllFonts();
		// Several fonts can share a family, so the indexOf check keeps one combo entry per family
		// while vecFont keeps every font.
		for (int i = 0; i < af.length; i++) {
			vecFont.add(af[i]);
			
			String family = af[i].getFamily();
			if (vecFamily.indexOf(family) < 0) {
				vecFamily.add(family);
				CMB_FONT.addItem(family);
			}
		}
		
		for (int i = 0; i < logicalFonts.length; i++) {
			// fontChanged derives the real size from the combo, so the size of 1 never reaches the
			// preview.
			Font f = new Font(logicalFonts[i].substring(1), Font.PLAIN, 1);
			vecLogic.add(f);
		}
	}
	
	private void fontChanged()
	{
		// The size combo holds only numeric strings, so this parse does not fail.
		int size = Integer.valueOf((String)CMB_SIZE.getSelectedItem());
		boolean bItalic = RDO_ITALIC.isSelected();
		boolean bBold = CHK_BOLD.isSelected();
		String sel = (String)CMB_FONT.getSelectedItem();
		
		// Style bits combine: italic alone gives ITALIC (2), bold on plain gives BOLD (1), and
		// bold on italic increments 2 to 3, which is BOLD|ITALIC.
		int style = Font.PLAIN;
		if (bItalic)
			style = Font.ITALIC;
		if (bBold) {
			if (style == Font.PLAIN)
				style = Font.BOLD;
			else
				style++;
		}

		Font f = null;
		boolean bFound = false;
		// Installed fonts are searched first by family; the first match only serves as a base,
		// because size and style are derived below.
		for (int i = 0; i < vecFont.size(); i++) {
			f = vecFont.get(i);
			if (f.getFamily().equals(sel)) {
				bFound = true;
				break;
			}
		}
		
		if (bFound == false) {
			// A starred name matches no installed family, so it falls through to here and picks
			// the logical font at the same index.
			for (int i = 0; i < logicalFonts.length; i++) {
				String l = logicalFonts[i];
				if (sel.equals(l)) {
					f = vecLogic.get(i);
					bFound = true;
					break;
				}
			}
		}
		
		if (bFound)	{
			// deriveFont(float) sets the size and deriveFont(int) sets the style; cur changes only
			// on success, so a failed lookup keeps the previous font.
			cur = f.deriveFont((float)size).deriveFont(style);
			TXT_SAMPLE.setFont(cur);
			TXT_SAMPLE.setPreferredSize(new Dimension(300, 36));
		} else {
			// Reached when the selected name matches neither list; the message shows the name in
			// brackets.
			String msg = res.getString("font.err1.message");
			String title = res.getString("font.err1.title");
			JOptionPane.showMessageDialog(this, msg + " [" + sel + "]", title, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * サンプルテキストを持つフォントを選択するダイアログを表示する。
	 * 
	 * @param parent システムフォントを選択する場合などは、
	 *               親となるWindowは必要ない。
	 * @return ユーザがOKをクリックした場合は現在の状態を表す
	 *        フォントを返し、CANCELした場合はnullを返す。
	 */
	public Font showDialog(Component parent)
	{
		// A JDialog or JFrame parent becomes the owner of the modal dialog; any other component,
		// or null, gives a dialog with no owner.
		if (parent instanceof JDialog)
			dialog = new JDialog((JDialog)parent, true);
		else if (parent instanceof JFrame)
			dialog = new JDialog((JFrame)parent, true);
		else
			dialog = new JDialog();
		
		String text = res.getString("font.title");
		
		dialog.setTitle(text);
		dialog.setModal(true);
		dialog.setSize(new Dimension(300, 150));
		Container content = dialog.getContentPane();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.add(this);
		
		content.add(btnPnl);
		// Pressing Enter triggers OK through the default button.
		dialog.getRootPane().setDefaultButton(BTN_OK);
		
		// Escape is bound twice: the root pane's focused map runs onCancel, and the window-wide
		// map below disposes the dialog; either path returns with bOk false.
		setActionMap(dialog);
		
		AbstractAction escAct = new AbstractAction("閉じる") {
			public void actionPerformed(ActionEvent evt)
			{
				dialog.dispose();
			}
		};
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		
		InputMap imap = dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		imap.put(escape, "ESCAPE");
		dialog.getRootPane().getActionMap().put("ESCAPE", escAct);
		
		// Centers the dialog on the parent's top-level window; for example, bounds
		// (100,100,800,600) and a 300x150 dialog give x = 100+400-150 = 350 and y = 100+300-75 =
		// 325.
		if (parent != null) {
			Rectangle rect = SwingUtilities.getRoot(parent).getBounds();
			Dimension d = dialog.getSize();
			dialog.setLocation(
					(int)(rect.getX() + rect.getWidth() / 2.0 - d.getWidth() / 2.0),
					(int)(rect.getY() + rect.getHeight() / 2.0 - d.getHeight() / 2.0));
		}
		
		// Reset before showing so an earlier OK does not carry over; the modal setVisible blocks
		// until OK, Cancel or Escape hides or disposes the dialog.
		bOk = false;
		dialog.setVisible(true); 
		
		if (isOk())
			return cur;
		
		return null;
	}
	
	private void setActionMap(JDialog dialog)
	{
		AbstractAction act = new AbstractAction("了解") {
			public void actionPerformed(ActionEvent evt)
			{
				onCancel();
			}
		};
	
		InputMap imap = dialog.getRootPane().getInputMap();
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-it");
		dialog.getRootPane().getActionMap().put("close-it", act);
		
	}
	
	private void onOk()
	{
		bOk = true;
		if (dialog != null)
			dialog.setVisible(false);
	}

	private void onCancel()
	{
		bOk = false;
		if (dialog != null)
			dialog.setVisible(false);
	}
		
	private void onReset()
	{
		// Requires setSelectedFont to have run first, because setupControl dereferences the stored
		// font.
		cur = font;
		setupControl(font);
	}
	
	public boolean isOk()
	{
		return bOk;
	}
	
	public void setSelectedFont(Font f)
	{
		// f must be non-null, because setupControl reads its family.
		font = cur = f;
		setupControl(f);
	}
	
	private void setupControl(Font f)
	{
		String sel = f.getFamily();
		// Maps a logical family such as Serif back to its starred combo entry "*Serif".
		for (int i = 0; i < logicalFonts.length; i++) {
			if (logicalFonts[i].substring(1).equals(sel)) {
				sel = "*" + sel;
				break;
			}
		}
		
		// A non-editable JComboBox ignores values that are not in its list, so an unlisted family
		// or a size such as 11 leaves that combo's previous selection in place.
		CMB_FONT.setSelectedItem(sel);
		CMB_SIZE.setSelectedItem(String.valueOf(f.getSize()));
		
		if (f.isBold())
			CHK_BOLD.setSelected(true);
		else
			CHK_BOLD.setSelected(false);
		
		if (f.isItalic())
			RDO_ITALIC.setSelected(true);
		else
			RDO_PLAIN.setSelected(true);
		
		// Calling setSelected on the style buttons fires no action event, and a combo whose value
		// does not change fires no item event, so the preview is refreshed explicitly here.
		fontChanged();
	}
	
	/**
	 * Returns the last previewed font whether or not the dialog was confirmed; only showDialog's
	 * return value reflects OK.
	 */
	public Font getSelectedFont()
	{
		return cur;
	}
}
