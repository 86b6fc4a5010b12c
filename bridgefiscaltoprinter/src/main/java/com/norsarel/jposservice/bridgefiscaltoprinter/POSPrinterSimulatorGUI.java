/*
 * Swing window for a printer simulator that shows each line of printer output as readable text and
 * lets the user set the receipt and slip paper states. Output arrives through showSendData, which
 * turns control characters into bracketed hex codes before appending them. Radio-button clicks go
 * to ButtonListener, which calls the matching setter on the POSPrinterSimulator given to the
 * constructor. setReceiptState and setSlipState work the other way: they store a state number and
 * select the matching button. Closing the window ends the whole JVM.
 */
package com.norsarel.jposservice.bridgefiscaltoprinter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class POSPrinterSimulatorGUI extends JFrame {
	
	private static final long serialVersionUID = 1L;

	private JTextArea posPrinterOutputArea;
	private JCheckBox respuestaAutomaticaCB;
	
    private JRadioButton slipPresentButton;
    private JRadioButton slipEmptyButton;
    private JRadioButton receiptPresentButton;
    private JRadioButton receiptNearEmptyButton;
    private JRadioButton receiptEmptyButton;
  
    /**
     * Receipt paper state as mapped by setReceiptState: 0 is Ok, 1 is Paper Low, and any other
     * value is Paper Out.
     */
    private int 		 receiptState;
    /**
     * Slip state as mapped by setSlipState: 0 is Empty and any other value is Present.
     */
    private int 		 slipState;
    
    JPanel contentPane;
	
    /**
     * Returns the constructor's 0 or the last value passed to setReceiptState, since only those
     * two places write the field.
     */
    public int getReceiptState() {
		return receiptState;
	}

	/**
	 * setSelected does not raise an ActionEvent, so selecting the button here does not make
	 * ButtonListener call back into the simulator. Example: 2 or -1 both select Paper Out. The
	 * buttons must already exist, which jbInit ensures during construction.
	 */
	public void setReceiptState(int state) {
		receiptState = state;
		if( receiptState == 0)
			receiptPresentButton.setSelected(true);
		else if( receiptState == 1)
			receiptNearEmptyButton.setSelected(true);
		else
			receiptEmptyButton.setSelected(true);		
	}

	public int getSlipState() {
		return slipState;
	}

	/**
	 * The stored value is the int given here, while a button click sends only a boolean through
	 * setSlipPresent. Example: 0 selects Empty, and 1 or 5 select Present.
	 */
	public void setSlipState(int state) {
		slipState = state;
		if( slipState == 0)
			slipEmptyButton.setSelected(true);
		else
			slipPresentButton.setSelected(true);
	}

    BorderLayout borderLayout1 = new BorderLayout();
    StringBuffer command;
    
    String comandoFiscal = "";
    POSPrinterSimulator instance;
    Component gui = this;
    
    /**
     * Both states start at 0, which matches the Ok and Empty buttons that jbInit selects first.
     * Enabling WINDOW_EVENT_MASK is what makes processWindowEvent receive the close event. If
     * jbInit throws, the trace is printed and the frame is left partly built.
     */
    public POSPrinterSimulatorGUI(POSPrinterSimulator instance) {
		    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		    this.command = new StringBuffer();
		    this.instance = instance;
		    receiptState = 0;
		    slipState	 = 0;
		   
		    try  {
		    	jbInit();
		    }
		    catch(Exception e) {
		      	e.printStackTrace();
		     }
		}
	    
	   
	    /**
	     * Stacks three parts vertically in the frame's centre: the scrollable output area, the
	     * receipt button row, and the slip button row.
	     */
	    private void jbInit() throws Exception  {
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(400, 300));
		this.setTitle("IBM 4610 TCF Simulator");
        
        JPanel mainPanel= new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        
        posPrinterOutputArea = new JTextArea(10, 40);
        posPrinterOutputArea.setEditable(false);
        // A fixed-width font keeps the columns of the receipt text lined up.
        posPrinterOutputArea.setFont(new Font("Courier",Font.PLAIN, 10));
        JScrollPane scrollPane = new JScrollPane(posPrinterOutputArea);
        mainPanel.add(scrollPane);
        
		
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.X_AXIS));
		JLabel label = new JLabel("Receipt:");
	       
        
        radioPanel.add(label);
        receiptPresentButton = new JRadioButton("Ok");
        
        receiptPresentButton.setSelected(true);
        
        receiptNearEmptyButton = new JRadioButton("Paper Low");
       
        receiptEmptyButton = new JRadioButton("Paper Out");
        
        
        //Group the radio buttons.
        final ButtonGroup group = new ButtonGroup();
        group.add(receiptPresentButton);
        group.add(receiptNearEmptyButton);
        group.add(receiptEmptyButton);
               
        radioPanel.add(receiptPresentButton);
        radioPanel.add(receiptNearEmptyButton);
        radioPanel.add(receiptEmptyButton);
        
        // A click does what the RMI object does: the state changes and the bridge is told.
        ButtonListener buttonListener = new ButtonListener();
        receiptPresentButton.addActionListener(buttonListener);
        receiptNearEmptyButton.addActionListener(buttonListener);
        receiptEmptyButton.addActionListener(buttonListener);
        
       
       
        radioPanel.add(Box.createHorizontalGlue());
        mainPanel.add(radioPanel);
        
        
        JPanel radioSlipPanel = new JPanel();
        radioSlipPanel.setLayout(new BoxLayout(radioSlipPanel, BoxLayout.X_AXIS));
        JLabel labelSlipt = new JLabel("Slip: ");
        radioSlipPanel.add(labelSlipt);
        slipPresentButton = new JRadioButton("Present", false);
        // Both slip commands begin with "Slip", which is how ButtonListener routes them to
        // setSlipPresent.
        slipPresentButton.setActionCommand("SlipPresent");
        slipPresentButton.setRequestFocusEnabled(false);
        slipEmptyButton = new JRadioButton("Empty", true);
        slipEmptyButton.setActionCommand("SlipEmpty");
        slipEmptyButton.setRequestFocusEnabled(false);
       
        ButtonGroup groupSlip = new ButtonGroup();
        groupSlip.add(slipEmptyButton);
        groupSlip.add(slipPresentButton);
        
                
        radioSlipPanel.add(slipPresentButton);
        radioSlipPanel.add(slipEmptyButton);
        slipPresentButton.addActionListener(buttonListener);
        slipEmptyButton.addActionListener(buttonListener);
       
        radioSlipPanel.add(Box.createHorizontalGlue());
        
        mainPanel.add(radioSlipPanel);
        

		contentPane.add(mainPanel, BorderLayout.CENTER);
		
	}
	

    public synchronized void showSendData(String data) {
    	
		// Each call adds one CRLF-terminated line to the output area, also when the caller's thread
		// and the simulator's queue thread show lines at the same time.
		this.posPrinterOutputArea.append(translateData(data) + "\r\n");    	
    
	}
    
    /**
     * Copies printable ASCII (32 to 126) as it is and writes every other char as lowercase hex in
     * brackets. Example: "A", ESC, "B" gives "A[1b]B"; a newline gives "[a]"; and é gives "[e9]".
     */
    private String translateData(String data) { 
    	
    	StringBuffer result = new StringBuffer(100);

    	for (int i = 0; i < data.length(); i++) {

    		if (data.charAt(i) >= ' ' && data.charAt(i) < 127 ) {
    			result.append(data.charAt(i));
    		} else {
    			result.append("[" + Integer.toHexString(data.charAt(i)) + "]");
    		}

    	}
    	return result.toString();
    }
    
    
    private void enviarComando(){

    }
  
   
	    void setRespuestaAutomatica(boolean automatica) {
	    }
	
	    /**
	     * Overridden method so we can exit when window is closed
	     */
	    protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
		    // This ends every thread of the program, not just this window.
		    System.exit(0);
		}
	    }
	    
	    class CheckBoxListener implements ItemListener {

			public void itemStateChanged(ItemEvent e) {
			    Object source = e.getItemSelectable();

			    if (source == respuestaAutomaticaCB) {
			    	if (e.getStateChange() == ItemEvent.DESELECTED) {
			    		POSPrinterSimulatorGUI.this.setRespuestaAutomatica( false);
			    	} else {
			    		POSPrinterSimulatorGUI.this.setRespuestaAutomatica( true);
			    	}
			    }

			}
	    }
	    

	    class ButtonListener implements ActionListener {
			public void actionPerformed(ActionEvent ae) {

				// "enviarComando" and the paper state buttons are handled. Other commands are ignored.
				try {
					// The receipt buttons' action commands are their texts.
					if (ae.getActionCommand().equals("Ok"))
						instance.setReceiptPresent();
					else if (ae.getActionCommand().equals("Paper Low"))
						instance.setReceiptNearEmpty();
					else if (ae.getActionCommand().equals("Paper Out"))
						instance.setReceiptEmpty();
					else if (ae.getActionCommand().startsWith("Slip"))
						instance.setSlipPresent(ae.getActionCommand().equals("SlipPresent"));
				} catch (RemoteException e) {
					// The button stays selected even though the simulator did not take the new
					// state.
					e.printStackTrace();
				}
				if (ae.getActionCommand().equals("enviarComando")) 
					POSPrinterSimulatorGUI.this.enviarComando();

			}
	    }

}
