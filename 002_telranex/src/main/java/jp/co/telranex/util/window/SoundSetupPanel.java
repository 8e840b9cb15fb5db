/*
 * Provides a titled panel whose checkbox enables a FileSelector, and converts the selector's
 * selection to and from a string map under the key File. Unlike MailSetupPanel, getData builds a
 * fresh map on each call and adds no Type entry.
 */
package jp.co.telranex.util.window;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.telranex.util.common.CmnLocale;

public class SoundSetupPanel extends JPanel implements ISetupPanel
{
	JCheckBox CHK = new JCheckBox("音を鳴らす");
	FileSelector ap;

	ResourceBundle res = ResourceBundle.getBundle("resource.util_gui", CmnLocale.getLocale());

	public SoundSetupPanel()
	{
		setLayout(new BorderLayout());
		
		String text = res.getString("sound.title");
		setBorder(new TitledBorder(text));
		
		text = res.getString("sound.check.text");
		CHK = new JCheckBox(text);
		CHK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) 
			{
				JCheckBox CHK = (JCheckBox)ev.getSource();
				setSelected(CHK.getModel().isSelected());
			}
		});
		add(CHK, BorderLayout.NORTH);
		
		ap = new FileSelector(".", "Audio", FileSelector.Type.AUDIO);
		add(ap, BorderLayout.CENTER);
		
	}
	/**
	 * Always checks the box, and map must be non-null because it is read without a check.
	 */
	public void 	setData		(Map<String, String> map)
	{
		setSelected(true);
		ap.setSelection(map.get("File"));
	}
	
	public Map<String, String> getData()
	{
		// An unchecked box means no sound settings, which is signalled by returning null.
		if (CHK.isSelected() == false)
			return null;
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("File", ap.getSelection());
		return map;
	}
	
	/**
	 * Unlike setSelected, this changes whether the controls are usable and leaves the checkbox
	 * state alone.
	 */
	public void 	setEnabled	(boolean bEn)
	{
		CHK.setEnabled(bEn);
		ap.setEnabled(bEn);
	}
	
	public void 	setSelected	(boolean bEn)
	{
		CHK.setSelected(bEn);
		ap.setEnabled(bEn);
	}
	
	public boolean	isSelected()
	{
		return CHK.isSelected();
	}
	
	public void 	clear		()
	{
		setSelected(false);
		ap.setSelection(null);
	}	
}
