/*
 * Shows a modal About box built from the jar manifest's title and version plus a JVM status panel.
 * The constructor loads resource strings and builds every control once. The box the user sees is a
 * dialog created from a JOptionPane that wraps the same panel, not this JDialog itself. Each
 * setVisible(true) refreshes the JVM figures first, then centres and shows that option-pane
 * dialog.
 */
package jp.co.telranex.jdbrowser;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jp.co.telranex.jdbrowser.status.JvmStatusPanel;
import jp.co.telranex.util.common.CmnManifest;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.window.WindowUtility;

/**
 * バージョン情報画面
 * 
 */
public class AboutDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /** 親Window */
    Window parent = null;

    /** パラメータ */
    SetupParam param = null;

    /** プロパティ */
    CmnProperty prop = null;

    /** バージョン情報 */
    JLabel LBL_VER = null;

    /** OKボタン */
    JButton BTN_OK = null;

    /** JOptionPane */
    JOptionPane pane = null;

    /** ダイアログ */
    JDialog paneDlg = null;

    /** jvm状態パネル */
    JvmStatusPanel jvm = null;

    /** エラーメッセージヘッダ */
    String errTitle = null;

    /** エラーメッセージ */
    String errMsg = null;

    /**
     * コンストラクタ
     * 
     * @param parent 親Window
     * @param param パラメータ
     */
    public AboutDialog(Window parent, SetupParam param) {
        // The parent is cast to Frame for the JDialog super constructor, so passing a Window that
        // is not a Frame throws ClassCastException.
        super((Frame) parent, true);
        this.parent = parent;
        this.param = param;
        // The error title and message are read once here so that setVisible can report a failed
        // refresh without reloading the bundle.
        prop = new CmnProperty("resource.jdbrowser");
        errTitle = prop.getString("browser.err.title"); //$NON-NLS-1$
        errMsg = prop.getString("browser.err.message"); //$NON-NLS-1$

        // コントロールの生成
        createControls();
    }

    /**
     * コントロールの生成
     */
    protected void createControls() {
        // ダイアログサイズ設定
        setSize(300, 250);

        // ESCキーで閉じるようにする
        WindowUtility.setHideOnEscape(this);

        // タイトルの設定
        String title = prop.getString("about.title"); //$NON-NLS-1$
        setTitle(title);

        // 中央パネル
        Box panel = new Box(BoxLayout.Y_AXIS);

        // Manifestからバージョン情報の取得
        title = ""; //$NON-NLS-1$
        String version = ""; //$NON-NLS-1$
        try {
            CmnManifest mn = new CmnManifest(this.getClass());
            title = mn.getTitle();
            version = mn.getVersion();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // バージョン情報
        String html = title + " ver. " + version //$NON-NLS-1$
                + "<BR><BR>Copyright (C) 1995-2007 Example Vendor all rights reserved.<BR><A HREF='http://www.vendor.example/'>http://www.vendor.example/</A><BR><BR><HR color='gray'>"; //$NON-NLS-1$
        // Wrapping the text in html tags makes the JLabel render the breaks, link and rule as
        // markup instead of literal text.
        LBL_VER = new JLabel("<html>" + html + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
        panel.add(LBL_VER);

        // jvm状態パネル
        jvm = new JvmStatusPanel(parent, param);
        // A failure on this first refresh is ignored; setVisible refreshes again and reports any
        // error to the user there.
        try {
            jvm.refresh();
        }
        catch (Exception e) {
        }
        panel.add(jvm.getMemoryPanel());

        // OkButton
        BTN_OK = new JButton("Ok"); //$NON-NLS-1$
        BTN_OK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                setVisible(false);
            }

        });

        // ダイアログにパネルを排出
        getContentPane().add(panel);
        // The option pane adds its own default OK button below the panel, and its dialog takes the
        // manifest title held in title at this point, not the about.title resource.
        pane = new JOptionPane(panel, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
        paneDlg = pane.createDialog(parent, title);
    }

    /**
     * 可視をセットします
     * 
     * @see java.awt.Component#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        // Only a request to show does anything; any status error is shown in a message box and the
        // About box still opens afterwards.
        if (visible) {
            // ステータスの更新
            try {
                refresh();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(
                        this, errMsg + "\n" + ex, errTitle, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }

            WindowUtility.center(parent, paneDlg);
            // A dialog from JOptionPane.createDialog is modal, so this call blocks until the user
            // closes it.
            paneDlg.setVisible(true);
        }
    }

    /**
     * ステータスを更新します
     * 
     * @throws Exception
     */
    public void refresh() throws Exception {
        // jvm状態パネルの更新
        jvm.refresh();

        // 中央表示
        WindowUtility.center(parent, this);
    }

}
