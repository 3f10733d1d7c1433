/*
 * Shows a form prefilled from the static Preferences values for account, capture and Bluetooth
 * settings. On Submit it validates the input, copies the widgets back into Preferences and saves
 * the store. Back and Submit return either to a given screen or, when built with a ScreenManager,
 * to one of its numbered screens. A status line reports the Bluetooth state read from
 * DeviceScanner at the moment the form is built.
 */
package preference;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import alertUI.Alert;
import bluetooth.DeviceScanner;
import main.ScreenManager;

/**
 * Displays a form to setup the user attributes.
 */
public final class SetupWizard extends Form implements CommandListener {
    /**
     * Form for editing Preferences. Each wizard has its own field widgets.
     */
    static final Command submitCommand = new Command("Submit", Command.ITEM, 3);
    static final Command backCommand   = new Command("Back", Command.EXIT, 1);
    private TextField usernameField;
    private TextField passwordField;
    private TextField capturePara;
    private ChoiceGroup qualityGroup;
    
    private static String[] phoneBrands={"Sony Ericsson","Nokia","Motorola"};
    private ChoiceGroup phoneBrandGroup;
    private ChoiceGroup useBtGroup;
    private TextField btServerField;
    /**
     * Target of Back and Submit when no ScreenManager is given; only the first constructor sets
     * it.
     */
    private Displayable returnScreen;
    private Display display;
    /**
     * When non-null, navigation goes through it and returnScreen is not used.
     */
    private ScreenManager controller;
    private Preferences preferences;
    /**
     * Set through setRestartOnBack. It makes Back show screen 10 instead of 0, and a successful
     * submit clears it.
     */
    private boolean restartOnBack=false;
    /**
     * Creates a new Setup wizard.
     */
    public  SetupWizard(Display d, Displayable returnScreen,Displayable information) {
        super("Setup Wizard");
        display = d;
        this.returnScreen=returnScreen;
        // Creating a Preferences triggers the one-time load of the store, so the static getters
        // used by buildForm return saved or default values.
        preferences = new Preferences();
        buildForm();
    }
    public  SetupWizard(Display d, ScreenManager m) {
		super("Setup Wizard");
        display = d;
        this.controller = m;
        preferences = new Preferences();
        buildForm();
	}
    /**
     * Creates a TextField & ChoiceGroup, fields in this form are created here
     */
    private void buildForm() {
        // Shows the lowercased stored username, so a store holding defaults shows "guest", which
        // submitForm rejects.
        usernameField     = new TextField("Username", Preferences.getUsername(), 128, TextField.ANY);
        passwordField     = new TextField("Password", Preferences.getPassword(), 128, TextField.PASSWORD);
        phoneBrandGroup   = new ChoiceGroup("Phone Brand", Choice.EXCLUSIVE, phoneBrands, null);
        capturePara 	  =new TextField("Capture Parameter", Preferences.getCapturePara(), 256, TextField.ANY);
        // Maps the stored brand to its index in phoneBrands. A brand not in the list sets no index
        // here, leaving the ChoiceGroup's own default.
        if(Preferences.getPhoneBrand().equals("Sony Ericsson")){
            phoneBrandGroup.setSelectedIndex(0, true);
        }
        else if(Preferences.getPhoneBrand().equals("Nokia")){
        	phoneBrandGroup.setSelectedIndex(1, true);
        }
        else if(Preferences.getPhoneBrand().equals("Motorola")){
        	phoneBrandGroup.setSelectedIndex(2, true);
        }
        String[] para={"Use High Quality Image"};
        qualityGroup   = new ChoiceGroup("Quality", Choice.MULTIPLE, para, null);
        String[] para2={"Use Bluetooth to transfer data. **Require Server Script"};
        useBtGroup = new ChoiceGroup("Use BT", Choice.MULTIPLE, para2, null);
        if(Preferences.isHighQuality()){
        	qualityGroup.setSelectedIndex(0, true);
        }
        else{
        	qualityGroup.setSelectedIndex(0, false);
        }
        if(Preferences.isUseBt()){
        	useBtGroup.setSelectedIndex(0, true);
        }        
        else{
        	useBtGroup.setSelectedIndex(0, false);
        }
        btServerField=new TextField("OBEX BT Server:",Preferences.getBtServer(),256,TextField.ANY);
        String scanStatus="Bluetooth Status: ";
        // A status of -1 means Bluetooth could not be accessed. Statuses 1 and 2 report the local
        // address as not discoverable or discoverable, and any other value shows Unknown.
        switch (DeviceScanner.status){
        case -1:
        	scanStatus+="Unable to Acess Bluetooth.";
        	break;
        case 1:
        	scanStatus+="OK. Not discoverable. Address: "+DeviceScanner.localAddress;
        	break;
        case 2:
        	scanStatus+="OK. Discoverable. Address: "+DeviceScanner.localAddress;
        	break;
        default:
        	scanStatus+="Unknown.";
        	break;
        }
        append(usernameField);
        append(passwordField);
        append("The following options require a restart of the program:");
        append(qualityGroup);
        append(phoneBrandGroup);
        append(capturePara);
        append(useBtGroup);
        append(btServerField);
        append(scanStatus);
        addCommand(submitCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }
    /**
     * Action.
     * @param c The command
     * @param d The Displayable
     */
    public final void commandAction(final Command c, final Displayable d) {
        if (c.equals(submitCommand)) {
            submitForm();
            
        } 
        else if (c.equals(backCommand)) {
    		// With a controller, Back goes to screen 10 while restartOnBack is set and to screen 0
    		// otherwise. Without one it returns to returnScreen.
    		if (controller != null){
    			if(restartOnBack)
    				controller.show(10);
    			else
    				controller.show(0);
    			
    		}
    		else
    			display.setCurrent(returnScreen);
        }
    }

    /**
     * Validates the input and saves it.
     */
    private void submitForm() {
        // Checks run in order and only the first failure is shown. For example, username "bob"
        // with password "abc" passes the first two and fails the length check, since 3 < 4. The
        // guest check is an exact, case-sensitive match.
        if (usernameField.getString().equals("guest")) {
        	Alert.showAlert(display,"Error", "Invalid Username: 'guest' account is not allowed");
        }
        else if (usernameField.getString().length() == 0){
        	Alert.showAlert(display,"Error", "Please Enter a username");
        }
        else if (passwordField.getString().length() < 4) {
        	Alert.showAlert(display,"Error", "Invalid password: password is too short");
        }
        else {
        	// Saves before navigating, so the next screen sees the new values.
        	savePreferences();
        	// With an account saved, Back no longer leads to the sign-up screen.
        	restartOnBack = false;
        	if (controller != null)
        		controller.show(0);
        	else
        		display.setCurrent(returnScreen);
        }
    }
    /**
     * Saves preferences.
     *
     * @see Preferences
     */
    private void savePreferences() {
        Preferences.setUsername(usernameField.getString());
        Preferences.setPassword(passwordField.getString());
        // Stores the label of the selected entry, so the saved brand is always one of the three
        // phoneBrands strings.
        Preferences.setPhoneBrand(phoneBrandGroup.getString(phoneBrandGroup.getSelectedIndex()));
        Preferences.setCapturePara(capturePara.getString());
        // setBtServer is an instance method, so it is called through preferences rather than the
        // class.
        preferences.setBtServer(btServerField.getString());
        if(qualityGroup.isSelected(0)){
        	Preferences.setHighQuality(true);
        }
        else{
        	Preferences.setHighQuality(false);
        }
        if(useBtGroup.isSelected(0)){
        	Preferences.setUseBt(true);
        }
        else{
        	Preferences.setUseBt(false);
        }
        // Rewrites all eight records, including the server URL that this form leaves unchanged.
        preferences.save();
    }
	public final void setRestartOnBack(final boolean b) {
		restartOnBack=b;
		
	}
}
