/*
 * Modal login dialog that collects a login ID, a password and a locale chosen from three radio
 * buttons, and passes OK, Cancel and window-close events to a LoginDialogListener. The constructor
 * builds the centre panel of fixed-position fields and the south button panel, then adds handlers
 * that call the listener first and hide the dialog after. The caller sets the listener, calls
 * showDialog, and reads getUserID, getPasswd and getLocale once it returns.
 */
package jp.co.telranex.util.pooh.custom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * ログインダイアログ表示
 */
public class LoginDialog extends JDialog{
	JLabel title;
	JLabel version;
	JLabel release;
	JLabel author;
	JButton OK_BTN;
	JButton CANCEL_BTN;
	/**
	 * Must be set through setDialogListener before the dialog is shown, since every handler below
	 * calls it without a null check.
	 */
	LoginDialogListener dialogListener = null;

	JTextField USER_ID = new JTextField();
	JTextField PASS_WD = new JPasswordField();
	JLabel IDC_STATIC1 = new JLabel("Login ID:");
	JLabel IDC_STATIC2 = new JLabel("Password:");
	JLabel IDC_MESSAGE = new JLabel("");
	JFrame parent = null;
	ButtonGroup grp;
	/**
	 * radio[i] and loc[i] are paired by index, so getLocale returns loc[i] for the selected
	 * radio[i].
	 */
	JRadioButton radio[] = new JRadioButton[3];
	Locale loc[] = new Locale[3];

	public LoginDialog(JFrame parent) {
		super(parent, "\ufffd?\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", true);
		this.parent = parent;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(makeCenterPanel(), BorderLayout.CENTER);
		// makeSouthPanel creates OK_BTN and CANCEL_BTN, so it has to run before the action
		// listeners are added below.
		getContentPane().add(makeSouthPanel(), BorderLayout.SOUTH);
	    setBounds(100, 100, 300, 200);
	    addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){
				dialogListener.onSystemBtnClose(we);	// システムボタン押下イベント
				// Hides rather than disposes, so the modal showDialog call returns and the fields
				// can still be read.
				setVisible(false);
			}
		});

		// ＯＫボタンのイベント
		OK_BTN.addActionListener(
			new ActionListener(){
				public void actionPerformed( ActionEvent e ) {
					dialogListener.onOk(e);			// OKボタン押下イベント
					closeDialog(e);					// ダイアログクローズ
				}
			}
		);

		// キャンセルボタンのイベント
		CANCEL_BTN.addActionListener(
			new ActionListener(){
				public void actionPerformed( ActionEvent e ) {
					dialogListener.onCancel(e);		// CANCELボタン押下イベント
					closeDialog(e);					// ダイアログクローズ
				}
			}
		);
		getRootPane().setDefaultButton(OK_BTN);
		setResizable(false);
	}

	/**
	 * Centerパネルの作成
	 * @return	コントロールバー用パネル
	 */
	public JPanel makeCenterPanel(){
		JPanel controlPanel = new JPanel();
		// With a null layout each control keeps the exact pixel bounds set below, inside the 300
		// by 200 dialog.
		controlPanel.setLayout(null);
		IDC_MESSAGE.setBounds(10, 5, 240, 22);
		controlPanel.add(IDC_MESSAGE);

		IDC_STATIC1.setBounds(10, 30, 60, 22);
		controlPanel.add(IDC_STATIC1);
		USER_ID.setBounds( 90, 30, 150, 22);
		controlPanel.add(USER_ID);

		IDC_STATIC2.setBounds(10, 60, 70, 22);
		controlPanel.add(IDC_STATIC2);
		PASS_WD.setBounds(90, 60, 150, 22);
		controlPanel.add(PASS_WD);

		loc[0] = new Locale("ja", "JP");
		loc[1] = new Locale("en", "US");
		loc[2] = new Locale("en", "GB");
		radio[0] = new JRadioButton("ja_JP");
		radio[0].setBounds( 10, 90, 100, 22);
		radio[1] = new JRadioButton("en_US");
		radio[1].setBounds(110, 90, 100, 22);
		radio[2] = new JRadioButton("en_GB");
		radio[2].setBounds(210, 90, 100, 22);
		controlPanel.add(radio[0]);
		controlPanel.add(radio[1]);
		controlPanel.add(radio[2]);
		// Preselecting ja_JP and grouping the buttons keeps one radio selected, so getLocale
		// normally finds a match.
		radio[0].setSelected(true);
		grp = new ButtonGroup();
		grp.add(radio[0]);
		grp.add(radio[1]);
		grp.add(radio[2]);
		return controlPanel;
	}


	/**
	 * Southパネルの作成
	 * @return	コントロールバー用パネル
	 */
	public JPanel makeSouthPanel(){
		JPanel controlPanel = new JPanel();
		OK_BTN = new JButton("OK");
		CANCEL_BTN = new JButton("CANCEL");
		controlPanel.add(OK_BTN);
		controlPanel.add(CANCEL_BTN);
		return controlPanel;
	}

	public void showDialog() {
		setVisible(true);
	}

	public void closeDialog(ActionEvent e) {
		setVisible(false);
	}

	public void setDialogListener(LoginDialogListener listen) {
		dialogListener = listen;
	}

	/**
	 * Shows the text in red, such as a login error, in the top row above the ID field.
	 */
	public void setMessage(String message) {
		IDC_MESSAGE.setText(message);
		IDC_MESSAGE.setForeground(Color.red);
	}

	public String getMessage()  {
		return IDC_MESSAGE.getText();
	}

	public String getUserID()  {
		return USER_ID.getText();
	}

	public String getPasswd()  {
		// PASS_WD is declared as a JTextField, so this calls getText on the password field and
		// returns the typed password as a String.
		return PASS_WD.getText();
	}

	public Locale getLocale()
	{
		// Checks the three radio buttons in order; the null return is reached only when none is
		// selected.
		for (int i=0; i<3; i++) {
			if (radio[i].isSelected()) {
				return loc[i];
			}
		}
		return null;
	}

}
