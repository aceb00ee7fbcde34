/*
 * Builds a form for sending a translation by SMS or MMS. The form has a phone number field, a free
 * message field, and either a HeadingBanner showing an image decoded from the phrase's
 * getSpokenAudio bytes or a bordered field holding the translation text. open and close set and
 * clear this view as the main menu's current panel; they must alternate, because repeating either
 * one throws IllegalStateException. Key presses on the phone field open a PhoneNumberInputBox,
 * which is created once and reused. commandAction sends the message and then shows a success
 * dialog or an error dialog.
 */
package com.seltera.j2me.translate.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.SizeExceededException;
import javax.wireless.messaging.TextMessage;

import unnamed.WrappedItem;
import unnamed.TextEditForm;
import unnamed.Dialog;
import unnamed.WrappedText;
import unnamed.LabeledTextField;
import unnamed.TileList;
import unnamed.Messages;
import unnamed.SpokenPhrase;
import unnamed.Theme;

/**
 * View for sharing translations to other users via SMS or MMS.
 */
public final class SharingView extends TileList implements TranslateScreenLifecycle {

    /**
     * Static, so every SharingView shares one edit command; the two send commands belong to each
     * instance.
     */
    private static Command editCommand = new Command(Messages.get( "C_EDIT" ), Command.OK, 0 );
    private Command sendSmsCommand = new Command( Messages.get( "C_SEND_SMS" ), Command.ITEM, 2 );
    private Command sendMmsCommand = new Command( Messages.get( "C_SEND_MMS" ), Command.ITEM, 1 );
    
    /** Translation to be sent. */
    private SpokenPhrase translation;

    /** User input fields. */
    private LabeledTextField phoneField;
    private TextEditForm messageField;
    private HeadingBanner translationImageView;
    
    /** Phone number editor. */
    private PhoneNumberInputBox editor;
    /**
     * True between open and close; both methods check it to refuse a repeated call.
     */
    private boolean open;
    private TranslateMIDlet midlet;
    private LabeledTextField translationField;

    /**
     * Creates the view.
     */
    public SharingView( TranslateMIDlet midlet, SpokenPhrase translation ) {
        super( Messages.get( "T_MAINVIEW_TITLE" ) );
        this.midlet = midlet;
        this.translation = translation;

        // Available fonts
        Font tinyBoldFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
        
        // Layout parameters
        int width = midlet.getMainMenu().getWidth() - 4;

        midlet.getWidgetFactory().layoutIcon( this );

        appendItem(new WrappedItem(new WrappedText(width, Messages.get("T_SHARING_PHONE_NUMBER"), tinyBoldFont, 0)));
        
        phoneField = new LabeledTextField();
        phoneField.setBorderWidth( 1 );
        phoneField.setColors( Theme.getColor( 3 ),
                Theme.getColor( 1 ),
                UiResources.getColor( UiResources.controlBgColor ),
                Theme.getColor( 7 ) );
        phoneField.setFont( Font.getFont(
                Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
        appendItem(phoneField);
        
        appendItem(new WrappedItem(new WrappedText(width, Messages.get("T_SHARING_PRIVATE_MSG"), tinyBoldFont, 0)));
        
        messageField = new TextEditForm();
        messageField.setColors( Theme.getColor( 3 ),
                Theme.getColor( 1 ),
                UiResources.getColor( UiResources.controlBgColor ),
                Theme.getColor( 7 ) );
        messageField.setFont( Font.getFont(
                Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );        
        appendItem(messageField);
        
        appendItem(new WrappedItem(new WrappedText(width, Messages.get("T_TRANSLATION"), tinyBoldFont, 0)));
        
        // When hasSpokenAudio is true, the getSpokenAudio bytes are shown as an image; otherwise
        // the translation text goes into a text field. buildMessageParts makes the same choice
        // between the PNG part and the logo part.
        if (translation.hasSpokenAudio()) {
            
            // Image.createImage throws IllegalArgumentException when the bytes are not a decodable
            // image, and that would end the constructor.
            final Image translationImage = Image.createImage(this.translation.getSpokenAudio(), 0, this.translation.getSpokenAudio().length);
            translationImageView = new HeadingBanner(midlet, translationImage);
            
            translationImageView.setColors(UiResources.getColor(UiResources.translationTextColor), UiResources.getColor(UiResources.translationBoxColor),
            		UiResources.getColor(UiResources.controlBgColor), UiResources.getColor(
        			UiResources.disabledBgColor) );
            appendItem(translationImageView);
            
        } else {
        	translationField = new LabeledTextField();
            translationField.setBorderWidth( 1 );
            translationField.setColors( Theme.getColor( 3 ),
                    Theme.getColor( 1 ),
                    UiResources.getColor( UiResources.controlBgColor ),
                    UiResources.getColor( UiResources.disabledBgColor ) );
            translationField.setFont( Font.getFont(
                    Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL ) );
            appendItem(translationField);
        	translationField.setText(translation.getTranslation());
        }
        
        // MMS is offered only when there is audio or getSpokenAudio data to attach, while SMS is
        // always added here; open removes both again while the phone field is empty.
        if (this.translation.hasAudio() || this.translation.hasSpokenAudio()) {
            addCommand(sendMmsCommand);
        }
        addCommand( sendSmsCommand);
        addCommand( Commands.backCommand );
        addCommand( Commands.helpCommand );
        addCommand( editCommand );
    }
    
    private void sendMms() throws Exception {
        String address = "mms://" + phoneField.getText();
        MessageConnection connection = null;
        Exception failure = null;
        try {
            // If Connector.open throws, connection stays null, which is why the close below checks
            // for null.
            connection = (MessageConnection) Connector.open(address);
            
            // opens multipart mms connection
            MultipartMessage multi = (MultipartMessage) connection.newMessage("multipart");
            
            MessagePart[] parts = buildMessageParts();
            for(int i=0; i<parts.length; i++) {
                multi.addMessagePart(parts[i]);
            }
            
            // sets subject header
            multi.setSubject("the app");
            
            // set priority header
            multi.setHeader("X-Mms-Priority", "high");
            connection.send(multi);
        } catch (Exception e) {
            e.printStackTrace();
            failure = e;
        } 
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
        // A failure reaches the caller after the close, so it shows the error, not success.
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Assembles the MMS parts in this order: an MP3 part (id1) when hasAudio is true, then the
     * UTF-8 text part (id2), then either the getSpokenAudio bytes as a PNG (id3) or the bundled
     * logo (id0). Example: a phrase with audio and no spoken audio gives three parts, in the order
     * audio, text, logo. A SizeExceededException from any part is logged and rethrown to sendMms.
     */
    private MessagePart[] buildMessageParts() throws SizeExceededException {
        MessagePart mp = null;
        byte[] bytes = null;
        Vector parts = new Vector();
        
        // add audio only if translation has audio
        if (translation.hasAudio()) {
            bytes = translation.getAudioData();
            
            try {
                mp = new MessagePart(bytes, 0, bytes.length, 
                        "audio/mp3", "id1", 
                        "translation.mp3", 
                        null);
            } catch (SizeExceededException see) {
                see.printStackTrace();
                throw see;
            }
            parts.addElement(mp);
        }
        
        String message = null;
        // With spoken audio, the text part holds only the user's message and the download line;
        // without it, the translation text sits between them.
        if (translation.hasSpokenAudio()) {
            message = messageField.getText() + '\n' + '\n' + 
                "Get the app! Click " +
                UiResources.getString("APPLICATION_DOWNLOAD_PAGE"); 
        } else {
            message = messageField.getText() + '\n' + '\n' + 
                translation.getTranslation() + '\n' + '\n' + 
                "Get the app! Click " +
                UiResources.getString("APPLICATION_DOWNLOAD_PAGE");
        }
        
        try {
            bytes = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        
        try {
            // The part is labelled UTF-8 to match the encoding used for the bytes just above.
            mp = new MessagePart(bytes, 0, bytes.length, 
                    "text/plain", "id2", 
                    "app.txt", 
                    "UTF-8");
        } catch (SizeExceededException see) {
            see.printStackTrace();
            throw see;
        }
        parts.addElement(mp);
        
        if (translation.hasSpokenAudio()) {
            byte[] titleImage;
            titleImage = translation.getSpokenAudio();
            
            // create png
            try {
                mp = new MessagePart(titleImage, 0, titleImage.length,
                        "image/png", "id3",
                        "translation.png",
                        null);
            } catch (SizeExceededException see) {
                see.printStackTrace();
                throw see;
            }
            parts.addElement(mp);
        } else {
            // get image file name
            String imageFilename = UiResources.getString("IMG_TRIPPO_LOGO");
            // read the logo
            InputStream in = this.getClass().getResourceAsStream(imageFilename);
            try {
                // Read to the end of the resource: available() and one read may both fall short.
                ByteArrayOutputStream logo = new ByteArrayOutputStream();
                int count;
                bytes = new byte[1024];
                while ((count = in.read(bytes)) != -1) {
                    logo.write(bytes, 0, count);
                }
                bytes = logo.toByteArray();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            
            try {
                mp = new MessagePart(bytes, 0, bytes.length, 
                        "image/png", "id0", 
                        "app.png", 
                        null);
            } catch (SizeExceededException see) {
                see.printStackTrace();
                throw see;
            }
            parts.addElement(mp);
        }
        
        // copyInto keeps the Vector's order, so the parts reach the message in the order they were
        // added above.
        MessagePart[] partsArray = new MessagePart[parts.size()];
        parts.copyInto(partsArray);
        
        return partsArray;
    }

    /**
     * Sets the phone number.
     */
    public void setPhoneNumber( String str ) {
        this.phoneField.setText( str );
    }

    /**
     * Updates the view's state before making it visible.
     */
    public void open() {
        // Add/remove send command depending on the specifying of the phone number
        if ( this.phoneField != null && this.phoneField.getText() != null && this.phoneField.getText().length() > 0 ) {
            // The commands are recomputed on every open, so returning to the view after the number
            // changes updates which send commands are offered.
            if (this.translation.hasAudio() || this.translation.hasSpokenAudio()) {
                addCommand(sendMmsCommand);
            }
            addCommand(sendSmsCommand);
        }
        else {
            removeCommand(sendSmsCommand);
            removeCommand(sendMmsCommand);
        }

        // Open
        if ( open )
            throw new IllegalStateException( "Already open" );
        // close clears this same panel slot by passing null.
        midlet.getMainMenu().setCurrentPanel( this );
        open = true;
    }


    /**
     * Updates the view's state after its is hidden.
     */
    public void close() {
        if ( !open )
            throw new IllegalStateException( "Already closed" );
        midlet.getMainMenu().setCurrentPanel( null );
        open = false;
    }


    /**
     * Handles keypress events.
     */
    public void onKeyPressed( int keyCode ) {
        // Hide menu command on the edit field while text is entered
        if ( phoneField.isVisible() ) {
            // editCommand is removed while the key is handled and added back at the end of this
            // method if the phone field is still visible.
            removeCommand( editCommand );
        }

        // Pass input to the text field
        if ( messageField.isVisible() ) {
            int action = getCanvas().getGameAction( keyCode );
            // Any key other than up, down and the -6/-7 soft keys is forwarded as the 5 key
            // instead of its own code.
            if ( !( action == Canvas.UP || action == Canvas.DOWN ) &&
                    keyCode != -6 &&
                    keyCode != -7 ) {
                super.onKeyPressed( Canvas.KEY_NUM5 );
            }
            else {
                super.onKeyPressed( keyCode );
            }
        }
        else if ( phoneField.isVisible() ) {
            int action = getCanvas().getGameAction( keyCode );
            if ( !( action == Canvas.UP || action == Canvas.DOWN ) &&
                    keyCode != -6 &&
                    keyCode != -7 ) {
                // The editor is built on first use and then reused, both here and by the edit
                // command.
                if ( editor == null )
                    editor = new PhoneNumberInputBox( midlet, this );
                midlet.setScreen( editor );
            }
            else {
                super.onKeyPressed( keyCode );
            }
        }
        else {
            // When neither field is visible, every key goes to the list's own handling.
            super.onKeyPressed( keyCode );
        }

        // Menu for editing the phone number
        if ( phoneField.isVisible() ) {
            addCommand( editCommand );
        }
    }


    /**
     * Handles menu command selections.
     */
    public void commandAction( Command cmd, Displayable d ) {

        try {

        // Dispatches on the identity of the command. A success dialog appears only if the chosen
        // send branch returned normally; a SecurityException and any other exception both lead to
        // the same error dialog. The outer catch only logs what the other branches throw.
        if ( cmd == Commands.backCommand ) {
            // Go back to main view
            midlet.setScreen( midlet.getMainView() );

        } else if ( cmd == editCommand ) {
            // Edit phone number
            if ( editor == null )
                editor = new PhoneNumberInputBox( midlet, this );
            midlet.setScreen( editor );
        } else if ( cmd == Commands.helpCommand ) {
        	midlet.setScreen( new SharingTutorialScreen( midlet, this , (byte) 1) );
        } else if ( cmd == this.sendSmsCommand || cmd == this.sendMmsCommand ) {
            // Send SMS or MMS
            try {
            	if (cmd == this.sendSmsCommand) {
		                // The SMS text always includes the translation text, in the same layout as
		                // the MMS text part for a phrase without spoken audio.
		                MessageConnection connection = (MessageConnection) Connector.open("sms://" + this.phoneField.getText());
		                try {
		                    TextMessage message = (TextMessage) connection.newMessage("text");
		                    message.setPayloadText( messageField.getText() + '\n' + '\n' +
		                    		translation.getTranslation()  + '\n' + '\n' +
		                    		"Get the app! Click " +
		                    		UiResources.getString("APPLICATION_DOWNLOAD_PAGE") );
		                    
		                    connection.send(message);
		
		
		                } finally {
		                    // The finally closes the connection even when send throws, and the
		                    // exception still reaches the catches below.
		                    connection.close();
		                }
                } else if (cmd ==  this.sendMmsCommand) {

                    sendMms();
                    
                }
                // Reached only when the branch sent without an exception.
                Dialog d2 = new Dialog( this, Messages.get( "T_SUCCESS" ), Messages.get( "I_SHARING_TRANSLATION_SUCCEED" ) );
                d2.showPrevious();
            } catch ( SecurityException e ) {
                // Send without user's permission not allowed
                e = null;
                Dialog d2 = new Dialog( this, Messages.get( "T_ERROR" ), Messages.get( "E_SHARING_TRANSLATION_FAILED" ) );
                d2.showPrevious();
            } catch ( Exception e ) {
                // But everything can fail

                Dialog d2 = new Dialog( this, Messages.get( "T_ERROR" ), Messages.get( "E_SHARING_TRANSLATION_FAILED" ) );
                d2.showPrevious();
            }
        } else {
            // Commands that are not handled here go to the superclass.
            super.commandAction( cmd, d );
        }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
