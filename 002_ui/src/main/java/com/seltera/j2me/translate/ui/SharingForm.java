/*
 * Lets the user enter a phone number and share by message. The first constructor sets up
 * invitation mode, which sends one fixed invitation text by SMS. The second sets up translation
 * mode, which sends the translation by SMS, or by MMS when it has audio. Cancel and every send
 * command go back to the main menu first; a send then shows a success or error dialog over that
 * menu. The mode field chooses both the content and the wording of the dialogs. open and close
 * save and restore whatever was on the display before.
 */
package com.seltera.j2me.translate.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.SizeExceededException;
import javax.wireless.messaging.TextMessage;

import unnamed.Localization;
import unnamed.MessageDialog;
import unnamed.Translation;

public final class SharingForm extends TextBox implements ScreenLifecycle,
    CommandListener {

	/**
	 * The share command is added only in invitation mode, and the SMS and MMS commands only in
	 * translation mode.
	 */
	private Command shareCommand = new Command(Localization.getString("C_SHARE"), Command.OK, 0);
	private Command smsCommand = new Command(Localization.getString("C_SEND_SMS"), Command.ITEM, 2);
	/**
	 * MMS gets priority 1 and SMS gets 2, so MMS counts as the more important of the two.
	 */
	private Command mmsCommand = new Command(Localization.getString("C_SEND_MMS"), Command.ITEM, 1);
	private TranslateMIDlet midlet;
	private Displayable previousDisplayable;
	private byte mode;
	private Translation translation;
	/**
	 * The mode values are never reassigned, and each constructor sets mode once, to one of them.
	 */
	private static byte MODE_TEXT = 0;
	private static byte MODE_TRANSLATION = 1;

	public SharingForm(TranslateMIDlet midlet) {
		// Invitation mode offers only the share command, which sends the invitation by SMS.
		super(Localization.getString("T_SHARING"), "", 255, TextField.PHONENUMBER);
		this.midlet = midlet;
		mode = MODE_TEXT;
		setCommandListener(this);
		addCommand(shareCommand);
		addCommand(Commands.cancelCommand);
	}

	public SharingForm(TranslateMIDlet midlet, Translation translation) {
		// The text box accepts up to 255 characters with the phone-number constraint. Its content
		// becomes the destination address.
		super(Localization.getString("T_SHARING_TRANSLATION"), "", 255, TextField.PHONENUMBER);
		this.midlet = midlet;
		this.translation = translation;
		mode = MODE_TRANSLATION;
		setCommandListener(this);
		// MMS is offered only when the translation has audio, because the first MMS part is built
		// from that audio.
		if (translation.hasAudio())
			addCommand(mmsCommand);
		addCommand(smsCommand);
		addCommand(Commands.cancelCommand);
	}

	/**
	 * Opens an mms connection to the entered number, adds the built parts to a multipart message,
	 * sets the subject and a high priority header, and sends it. Any exception is held until the
	 * connection is closed and is then rethrown.
	 */
	private void sendMms() throws Exception {
		String destination;
		MessageConnection messageConnection;
		Exception failure = null;

		destination = "mms://" + getString();
		messageConnection = null;
		try {
			messageConnection = (MessageConnection) Connector.open(destination);
			MultipartMessage message = (MultipartMessage) messageConnection
				.newMessage("multipart");

			MessagePart[] parts = buildMmsParts();

			for (int i = 0; i < parts.length; ++i) {
				message.addMessagePart(parts[i]);
			}

			message.setSubject("Trippo");

			message.setHeader("X-Mms-Priority", "high");
			messageConnection.send(message);
		} catch (Exception e) {
			e.printStackTrace();
			failure = e;
		}

		if (messageConnection != null) {
			try {
				messageConnection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Rethrown after closing, so the caller shows the failure instead of success.
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * Builds three parts in this order: the translation audio as MP3, a UTF-8 text part, and the
	 * PNG logo. Each part is added to the Vector right after its construction is attempted.
	 */
	private MessagePart[] buildMmsParts() {
		Vector messageParts = new Vector();

		MessagePart part = null;
		byte[] contentData = null;

		try {
			contentData = translation.getAudio();
			part = new MessagePart(contentData,
									   0, contentData.length,
									   "audio/mp3", //Mime type
									   "id1", "translation.mp3",
									   null);
		} catch (SizeExceededException e) {
			e.printStackTrace();
		}

		messageParts.addElement(part);

		
		// The text is the translation, then a blank line, then a link text that ends with the
		// download page value from the theme.
		String contentText = translation.getText() + '\n' +
                             '\n' +
                    "Get Trippo! Click " + UiTheme.translate("APPLICATION_DOWNLOAD_PAGE");


		try {
			// The UTF-8 bytes give the part its length in bytes, not in characters, which matches
			// the encoding declared on the part.
			contentData = contentText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			part = new MessagePart(contentData,
									   0, contentData.length,
									   "text/plain", //Mime type
									   "id2", "trippo.txt",
									   "UTF-8");
		} catch (SizeExceededException e) {
			e.printStackTrace();
		}

		messageParts.addElement(part);

		// The logo is read as a class resource from the path that the theme gives for this id.
		String logoUri = UiTheme.translate("IMG_TRIPPO_LOGO");
		InputStream logoStream = getClass().getResourceAsStream(logoUri);
		try {
			// Read to the end, since available() and a single read may both fall short; a null
			// stream from a missing resource throws NullPointerException.
			ByteArrayOutputStream logoBytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = logoStream.read(buffer)) != -1) {
				logoBytes.write(buffer, 0, count);
			}
			contentData = logoBytes.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				logoStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			part = new MessagePart(contentData,
									   0, contentData.length,
									   "image/png", //Mime type
									   "id0", "trippo.png",
									   null);
		} catch (SizeExceededException e) {
			e.printStackTrace();
		}

		messageParts.addElement(part);

		// The Vector is copied into a plain array because the caller walks over MessagePart[].
		MessagePart[] partArray = new MessagePart[messageParts.size()];
		messageParts.copyInto(partArray);

		return partArray;
	}

	public void commandAction(Command command, Displayable displayable) {

		if (command == Commands.cancelCommand) {
			midlet.showScreen(midlet.getMainMenu());
			return;
		}

		if (command == shareCommand || command == smsCommand || command == mmsCommand) {

			// The main menu is shown before sending, so the success and error dialogs below open
			// over it.
			midlet.showScreen(midlet.getMainMenu());
			try {
				// Share in invitation mode and SMS in translation mode use the same SMS path, and
				// the mode decides the payload.
				if (command == smsCommand || command == shareCommand) {
					// Connection on a fixed local port; the destination goes with the message.
					MessageConnection messageConnection = (MessageConnection) Connector.
						open("sms://:6222");
					try {

						// The destination is built from whatever text the user entered in the box.
						String destination = "sms://" + getString();

						TextMessage message = (TextMessage) messageConnection.newMessage("text",
								destination);

						if (mode == MODE_TEXT) {
							// The invitation is made from a localized prefix, the theme's download
							// value and a localized postfix.
							message.setPayloadText(
									Localization.getString("S_SHARING_TEXT_PREFIX") +
									UiTheme.translate("APPLICATION_DOWNLOAD") +
									Localization.getString("S_SHARING_TEXT_POSTFIX"));
						} else if (mode == MODE_TRANSLATION) {

							String contentText = translation.getText() + '\n' +
                                    '\n' +
                                    "Get Trippo! Click " + UiTheme.translate("APPLICATION_DOWNLOAD_PAGE");

							message.setPayloadText(contentText);

						}

						messageConnection.send(message);
					} finally {
						// The connection is closed even when send throws, and the exception then
						// goes on to the catch blocks below.
						messageConnection.close();
					}
				} else if (command == mmsCommand) {
					sendMms();

				}
				MessageDialog dialog = null;

				// Reached only when sending did not throw.
				if (mode == MODE_TEXT) {
					dialog = new MessageDialog(midlet.getMainMenu(), Localization.getString("T_SUCCESS"),
												Localization.getString("I_SHARING_SUCCEED"));
				} else if (mode == MODE_TRANSLATION) {
					dialog = new MessageDialog(midlet.getMainMenu(), Localization.getString("T_SUCCESS"),
												Localization.getString("I_SHARING_TRANSLATION_SUCCEED"));
				}

				dialog.show();

			} catch (SecurityException e) {
				MessageDialog dialog = null;
				if (mode == MODE_TEXT) { //text
					dialog = new MessageDialog(midlet.getMainMenu(), Localization.getString("T_ERROR"),
												Localization.getString("E_SHARING_FAILED") + Localization.getString("E_SMS_SENDING_DENIED"));
				} else if (mode == MODE_TRANSLATION) //translation

				{
					dialog = new MessageDialog(midlet.getMainMenu(), Localization.getString("T_ERROR"),
												Localization.getString("E_SHARING_TRANSLATION_FAILED"));
				}

				dialog.show();
			} catch (Exception e) {
				MessageDialog dialog = null;
				if (mode == MODE_TEXT) {
					dialog = new MessageDialog(midlet.getMainMenu(), Localization.getString("T_ERROR"),
												Localization.getString("E_SHARING_FAILED")
						);
				} else if (mode == MODE_TRANSLATION) {
					dialog = new MessageDialog(midlet.getMainMenu(), Localization.getString("T_ERROR"),
												Localization.getString("E_SHARING_TRANSLATION_FAILED")
						);
				} else
					return;
				dialog.show();
			}
		}
	}

	public void open() {
		// The displayable shown before this form is remembered so that close can show it again.
		previousDisplayable = Display.getDisplay(midlet).getCurrent();
		Display.getDisplay(midlet).setCurrent(this);
	}

	public void close() {
		Display.getDisplay(midlet).setCurrent(previousDisplayable);
		// The reference is cleared after it is restored, so each close puts back what the matching
		// open saved.
		previousDisplayable = null;
	}



}
