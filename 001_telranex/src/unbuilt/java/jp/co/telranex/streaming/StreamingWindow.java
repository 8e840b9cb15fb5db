/*
 * Top-level MDI window that starts a daemon manager and opens rate panels in internal frames.
 * initialFrame loads the daemon configuration from the URL in the StreamingPanel property set and
 * starts the manager. It then sets up the frame and opens one EUR/JPY forward frame plus one
 * streaming frame for each entry in the Pair property. The menu handlers each show dialog DIALOG1;
 * when it returns action 1000, they read CCY1, CCY2, TERM and PREC from the top-level user
 * attributes, under the key the dialog resource holds. doStreaming opens a new frame of the chosen
 * type. The change handlers close the active frame's panel and reinitialize it with the new
 * values. Exceptions in the handlers are printed and swallowed.
 */
package jp.co.telranex.streaming;

import java.net.URL;

import javax.swing.JOptionPane;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.simple.SimpleDialog;
import jp.co.telranex.util.pooh.simple.SimpleInternalFrame;
import jp.co.telranex.util.pooh.simple.SimpleMdiFrame;
import jp.co.telranex.util.pooh.top.TopWindow;

public class StreamingWindow extends SimpleMdiFrame implements TopWindow
{
  final static CmnLogger logger = CmnLogFactory.getLogger();

  DaemonManager manager;
  public void initialFrame(String topId) throws Exception
  {
    CmnProperty prop = new CmnProperty("StreamingPanel");
    logger.debug(this, "property " + prop);
    // A malformed URL or missing property fails here and propagates out of initialFrame before any
    // frame is built.
    URL url = new URL(prop.getString("URL"));
    logger.debug(this, "load daemon " + url);
    manager = DaemonManager.getInstance();
    manager.init(new DOMConfiguration(url));
    // The manager is started before super.initialFrame and before any panel is created.
    manager.start();
    
    super.initialFrame(topId);
    
    FrameResource frameRequest;
    SimpleInternalFrame frame;
    
    // 最初にフォワード
    frameRequest = getFrameResource("FORWARD_GROUP");
    frame = super.createFrame(frameRequest);
    frame.setTitle("EUR/JPY");
    ForwardPanel pnl = (ForwardPanel)frame.getChildPane();
    // The third argument fills the same position that doStreaming fills with the precision.
    pnl.initPanel("EUR", "JPY", "2");
    addFrame(frame);
    
    // Pair and Prec are matched by index, so Prec needs at least as many entries as Pair;
    // otherwise the loop throws out of initialFrame after the earlier frames were added.
    String[] pairs = CmnString.getStringToken(prop.getString("Pair"), ",");
    String[] precs = CmnString.getStringToken(prop.getString("Prec"), ",");
    for(int i = 0; i < pairs.length; i++)
    {
      String ccy1 = pairs[i].substring(0, 3);
      String ccy2 = pairs[i].substring(3, 6);
      // Each entry needs at least 8 characters, read as 3+3+2. For example, USDJPY1M gives USD,
      // JPY and 1M. Extra characters are ignored, and a shorter entry throws
      // StringIndexOutOfBoundsException.
      String term = pairs[i].substring(6, 8);
      
      frameRequest = getFrameResource("STREAMING_GROUP");
      frame = super.createFrame(frameRequest);
      frame.setTitle(ccy1 + "/" + ccy2 + " " + term);
      StreamingPanel pnl2 = (StreamingPanel)frame.getChildPane();
      pnl2.initPanel(ccy1, ccy2, term, precs[i]);
      addFrame(frame);
    }
  }

  /**
   * Shows this frame.
   */
  public void mainLoop()
  {
    try 
    {
      showframe(true);
    } 
    catch(Exception e) {  e.printStackTrace(); } 
  }

  public void doStreaming(SubMenuResource res)
  {
    try
    {
      DialogResource dialogRequest = getDialogResource("DIALOG1");
      SimpleDialog dialog = super.createDialog(dialogRequest);
      dialog.show();
      // 1000 is the only action that acts; any other action leaves the window unchanged.
      if (dialog.getAction() == 1000) 
      {
        String key  = (String)dialogRequest.getUserAttribute();
        String ccy1 = (String)toplevel.getUserAttribute(key, "CCY1");
        String ccy2 = (String)toplevel.getUserAttribute(key, "CCY2");
        String term = (String)toplevel.getUserAttribute(key, "TERM");
        String prec = (String)toplevel.getUserAttribute(key, "PREC");
        String type = (String)toplevel.getUserAttribute(key, "TYPE");
        SimpleInternalFrame frame = null;
        FrameResource frameRequest = null;
        // A null TYPE throws here and the exception is caught below. An unknown type returns
        // before addFrame, so nothing is shown.
        if(type.equals("Outright"))
        {
          frameRequest = getFrameResource("STREAMING_GROUP");
          frame = super.createFrame(frameRequest);
          StreamingPanel pnl = (StreamingPanel)frame.getChildPane();
          frame.setTitle(ccy1 + "/" + ccy2 + " " + term);
          pnl.initPanel(ccy1, ccy2, term, prec);
        }
        else if(type.equals("Chart"))
        {
          frameRequest = getFrameResource("CHART");
          frame = super.createFrame(frameRequest);
          // The chart title leaves out the term, although the term is still passed to the panel.
          frame.setTitle(ccy1 + "/" + ccy2);
          ChartPanel pnl = (ChartPanel)frame.getChildPane();
          pnl.initPanel(ccy1, ccy2, term, prec);
        }
        else if(type.equals("Forward"))
        {
          frameRequest = getFrameResource("FORWARD_GROUP");
          frame = super.createFrame(frameRequest);
          frame.setTitle(ccy1 + "/" + ccy2);
          ForwardPanel pnl = (ForwardPanel)frame.getChildPane();
          // A forward panel takes no term; the term is not used in this branch.
          pnl.initPanel(ccy1, ccy2, prec);
        }
        else return;
        addFrame(frame);
      }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  public void doStreamingFrameChange(SubMenuResource res)
  {
    try
    {
      FrameResource resource = getActiveFrameResource();
      // Throws ClassCastException, caught below, when the active frame does not hold a
      // StreamingPanel.
      StreamingPanel pnl = (StreamingPanel)resource.getPanel();
      String ccy1 = pnl.getCcy1();
      String ccy2 = pnl.getCcy2();
      String term = pnl.getTerm();
      pnl.getPrec();

      DialogResource dialogRequest = getDialogResource("DIALOG1");
      SimpleDialog dialog = super.createDialog(dialogRequest);
      SetPair dpnl = (SetPair)dialog.getChildPane();
      // Pre-fills the dialog with the panel's current pair and term.
      dpnl.setValue(ccy1, ccy2, term);
      dialog.show();
      if (dialog.getAction() == 1000) 
      {
        String key  = (String)dialogRequest.getUserAttribute();
        ccy1 = (String)toplevel.getUserAttribute(key, "CCY1");
        ccy2 = (String)toplevel.getUserAttribute(key, "CCY2");
        term = (String)toplevel.getUserAttribute(key, "TERM");
        String prec = (String)toplevel.getUserAttribute(key, "PREC");

        resource.getFrame().setTitle(ccy1 + "/" + ccy2 + " " + term);
        // Removes the listener under the old key before initPanel registers one under the new key;
        // without this, the panel would keep receiving events for the old pair.
        pnl.closed();
        pnl.initPanel(ccy1, ccy2, term, prec);
      }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  public void doChartChange(SubMenuResource res)
  {
    try
    {
      FrameResource resource = getActiveFrameResource();
      ChartPanel pnl = (ChartPanel)resource.getPanel();

      DialogResource dialogRequest = getDialogResource("DIALOG1");
      SimpleDialog dialog = super.createDialog(dialogRequest);
      dialog.show();
      if (dialog.getAction() == 1000) 
      {
        String key  = (String)dialogRequest.getUserAttribute();
        String ccy1 = (String)toplevel.getUserAttribute(key, "CCY1");
        String ccy2 = (String)toplevel.getUserAttribute(key, "CCY2");
        String term = (String)toplevel.getUserAttribute(key, "TERM");
        String prec = (String)toplevel.getUserAttribute(key, "PREC");

        resource.getFrame().setTitle(ccy1 + "/" + ccy2 + " " + term);
        pnl.closed();
        pnl.initPanel(ccy1, ccy2, term, prec);
      }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  public void doForwardChange(SubMenuResource res)
  {
    try
    {
      FrameResource resource = getActiveFrameResource();
      ForwardPanel pnl = (ForwardPanel)resource.getPanel();

      DialogResource dialogRequest = getDialogResource("DIALOG1");
      SimpleDialog dialog = super.createDialog(dialogRequest);
      dialog.show();
      if (dialog.getAction() == 1000) 
      {
        String key  = (String)dialogRequest.getUserAttribute();
        String ccy1 = (String)toplevel.getUserAttribute(key, "CCY1");
        String ccy2 = (String)toplevel.getUserAttribute(key, "CCY2");
        String term = (String)toplevel.getUserAttribute(key, "TERM");
        String prec = (String)toplevel.getUserAttribute(key, "PREC");

        resource.getFrame().setTitle(ccy1 + "/" + ccy2 + " " + term);
        pnl.closed();
        // The term chosen in the dialog reaches only the title, because a forward panel takes no
        // term.
        pnl.initPanel(ccy1, ccy2, prec);
      }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  public void createFrame()
  {
  }

  public void exit()
  {
    super.exit();
  }

  public boolean systemButtonClosing()
  {
    int option = JOptionPane.showConfirmDialog(this, "システムを終了しますか？", "確認", JOptionPane.YES_NO_OPTION);
    // Closing the dialog without choosing returns CLOSED_OPTION, which also counts as no.
    return (option == JOptionPane.YES_OPTION);
  }

  public void defaultUIResource()
  {
  }
}
