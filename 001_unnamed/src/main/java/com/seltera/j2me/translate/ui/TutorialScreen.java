/*
 * Builds a scrollable tutorial from localized text blocks, mock widgets and focusable gap items,
 * all added once by the constructor. The soft key passed to the constructor decides whether
 * Continue, Back or neither is offered. commandAction maps Continue to starting the license check
 * and Back to the main view. open() resets the list, shows the title in the heading panel and
 * makes this screen the main menu canvas's current panel; close() undoes that, and the two must
 * alternate. The main menu screen must exist before construction, because its width sizes every
 * text block.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AlignedItem;
import unnamed.BorderedItem;
import unnamed.TileList;
import unnamed.GradientFill;
import unnamed.ImageDrawable;
import unnamed.LayoutBox;
import unnamed.LayoutPanel;
import unnamed.WrappedItem;
import unnamed.Messages;
import unnamed.Paintable;
import unnamed.TextLabel;
import unnamed.Spacer;
import unnamed.WrappedText;
import unnamed.HorizontalBox;

/**
 * Screen used for tutorial
 */
public final class TutorialScreen extends TileList implements TranslateScreenLifecycle {
    private TranslateMIDlet midlet;
    /**
     * Guards open() and close(): each throws IllegalStateException if called twice in a row.
     */
    private boolean open = false;

    public TutorialScreen(TranslateMIDlet midlet, byte rightSoftKey) {
        super(Messages.get("T_TRIPPO_TUTORIAL"));
        this.midlet = midlet;

	// A value of 2 adds Continue and 1 adds Back. Any other value leaves the screen without either
	// command.
	if (rightSoftKey == 2) {
	    addCommand(Commands.continueCommand);
	} else if (rightSoftKey == 1) {
	    addCommand(Commands.backCommand);
	}

	// Runs after the command is added; initialize() ends by registering this screen as its own
	// command listener.
	initialize();
    }

    /**
     * Returns null if the icon cannot be loaded; the caller still wraps that result in an
     * ImageDrawable.
     */
    private static Image loadSendIcon() {
        try {
            return Image.createImage(UiResources.getString("IMG_SEND_UNSEL_ICON"));
		}
		catch (IOException ie) {
			ie.printStackTrace();
			return null;
		}
    }

    /**
     * Draws an empty bordered box that stands in for the translation text box.
     */
    private Image createFrameImage() {
        ScreenMetrics metrics = midlet.getScreenMetrics();
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int lineHeight = font.getHeight();
        // The box is as tall as getLineCount() lines of the small bold font. For example, a 14 px
        // font with 3 lines gives a height of 42.
        int height = lineHeight*metrics.getLineCount();
        // The width is the screen's short side minus two icon widths (the shift doubles the icon
        // size). For example, 240 − 2 × 24 gives 216.
        int width = metrics.getShortSide() - (metrics.getIconSize() << 1);
        Image image = Image.createImage(width, height);
        Graphics graph = image.getGraphics();
        graph.setColor(UiResources.getColor(UiResources.translationBoxColor));
        // Draws getBorderCount() nested rectangles, each inset by one more pixel. On a 216×42
        // image with two borders, i = 0 draws (0, 0, 215, 41) and i = 1 draws (1, 1, 213, 39),
        // giving a frame two pixels thick.
        for (int i = 0; i < metrics.getBorderCount(); i++)
            graph.drawRect(i, i,
                           image.getWidth() - 1 - (i << 1),
                           image.getHeight() - 1 - (i << 1));
        return image;
    }

    /**
     * Build a sample language row: "France" with a speaker icon, or "English".
     */
    private Paintable buildLanguageRow(boolean withSpeaker) {
        ScreenMetrics metrics = midlet.getScreenMetrics();
        int spacing = metrics.getPadding();
        HorizontalBox layout = new HorizontalBox();
        layout.addChild(new Spacer(spacing, 0));
        // The speaker version shows a French row and the plain version an English row. The
        // trailing spacer counts (16 and 22) pad the two rows out.
        if(withSpeaker) {
	layout.addChild(new ImageDrawable(
                metrics.scaleForScreen(UiResources.getFlagImage("fra"))));
        layout.addChild(new Spacer(spacing, 0));
            layout.addChild(WidgetFactory.createLabel(
                metrics.formatText("France")));

        // The three spacers are added before the image loads, so they remain even if loading fails
        // and only the speaker icon is missing.
        try {

            layout.addChild(new Spacer(spacing, 0));
            layout.addChild(new Spacer(spacing, 0));
            layout.addChild(new Spacer(spacing, 0));
            Image image = Image.createImage(UiResources.getString("IMG_SPEAKER_ON_ICON"));
            // The speaker icon is first scaled to the small font and then scaled again for the
            // screen.
            image = ScreenMetrics.scaleToSmallFont(image);
            layout.addChild(new ImageDrawable(metrics.scaleForScreen(image)));
        } catch (IOException ie) {
            ie.printStackTrace();
        }

	for(int i=0; i<16; i++) {
        layout.addChild(new Spacer(spacing, 0));
	}

        } else {
	layout.addChild(new ImageDrawable(
		    metrics.scaleForScreen(UiResources.getFlagImage("eng"))));
        layout.addChild(new Spacer(spacing, 0));
            layout.addChild(WidgetFactory.createLabel(
                metrics.formatText("English")));

	for(int i=0; i<22; i++) {
        layout.addChild(new Spacer(spacing, 0));
	}
        }

        // The row sits on a white panel inside a border getBorderCount() pixels thick in the
        // translation box color, matching the frame drawn by createFrameImage().
        LayoutPanel panel = new LayoutPanel(layout, 0xffffff);
        BorderedItem translationItemDecor =
            new BorderedItem(panel, metrics.getBorderCount(),
                                  UiResources.getColor(UiResources.translationBoxColor));
        return translationItemDecor;
    }

    /**
     * Initialize the screen - called by constructor
     */
    private void initialize() {
        Font fontBold = Font.getFont(Font.FACE_SYSTEM,
                                                     Font.STYLE_BOLD,
                                                     Font.SIZE_MEDIUM);
        Font fontSmall = Font.getFont(Font.FACE_SYSTEM,
                                                Font.STYLE_PLAIN,
                                                Font.SIZE_SMALL);
        Font fontMedium = Font.getFont(Font.FACE_SYSTEM,
                                                     Font.STYLE_BOLD,
                                                     Font.SIZE_SMALL);
        // Every WrappedText is wrapped to this width, taken from the main menu canvas, so
        // getMainMenu() must already return the canvas.
        int width = midlet.getMainMenu().getWidth() - 4;

		// The gap is one ninth of the small font's height, using integer division. For example, a
		// 19 px font gives a 2 px gap.
		int gapHeight = fontSmall.getHeight() / 9;
		// The box has no content and only a gap, so every WrappedItem below wraps the same spacing
		// box.
		LayoutBox licensesBox =
			new LayoutBox(null, gapHeight);

		WrappedItem titleItem = new WrappedItem(licensesBox);
		WrappedItem translationItem = new WrappedItem(licensesBox);
                WrappedItem alignMarginItem = new WrappedItem(licensesBox);
		WrappedItem viewModeItem = new WrappedItem(licensesBox);
		WrappedItem translationTapItem = new WrappedItem(licensesBox);
		WrappedItem translationHoldItem = new WrappedItem(licensesBox);
		WrappedItem speechCapabilityItem = new WrappedItem(licensesBox);
		WrappedItem underlineTranslationtouchItem = new WrappedItem(licensesBox);
		WrappedItem firstDropDownItem = new WrappedItem(licensesBox);
		WrappedItem secondDropDownItem = new WrappedItem(licensesBox);
		WrappedItem firtTextBoxItem = new WrappedItem(licensesBox);
		WrappedItem secondTextBoxItem= new WrappedItem(licensesBox);
		WrappedItem thirdItemItem = new WrappedItem(licensesBox);
		WrappedItem thirdt4ItemItem = new WrappedItem(licensesBox);
		WrappedItem rateSelItem = new WrappedItem(licensesBox);
		WrappedItem textSMSItem = new WrappedItem(licensesBox);
		WrappedItem speechSpeedItem = new WrappedItem(licensesBox);
		WrappedItem FAQTextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ1TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ2TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ3TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ4TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ5TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ6TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ7TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ8TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ9TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ10TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ11TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ12TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ13TextItem = new WrappedItem(licensesBox);
		WrappedItem FAQ14TextItem = new WrappedItem(licensesBox);

		// Gaps are stops for focus navigation. titleItem is not marked and is only added wrapped
		// in a new WrappedItem.
		translationItem.setEnabled(true);
                alignMarginItem.setEnabled(true);
                viewModeItem.setEnabled(true);
		translationTapItem.setEnabled(true);
		translationHoldItem.setEnabled(true);
		speechCapabilityItem.setEnabled(true);
                underlineTranslationtouchItem.setEnabled(true);
		firstDropDownItem.setEnabled(true);
		secondDropDownItem.setEnabled(true);
		firtTextBoxItem.setEnabled(true);
		secondTextBoxItem.setEnabled(true);
		thirdItemItem.setEnabled(true);
		thirdt4ItemItem.setEnabled(true);
		rateSelItem.setEnabled(true);
		textSMSItem.setEnabled(true);
		speechSpeedItem.setEnabled(true);
		FAQTextItem.setEnabled(true);
		FAQ1TextItem.setEnabled(true);
		FAQ2TextItem.setEnabled(true);
		FAQ3TextItem.setEnabled(true);
		FAQ4TextItem.setEnabled(true);
		FAQ5TextItem.setEnabled(true);
		FAQ6TextItem.setEnabled(true);
		FAQ7TextItem.setEnabled(true);
		FAQ8TextItem.setEnabled(true);
		FAQ9TextItem.setEnabled(true);
		FAQ10TextItem.setEnabled(true);
		FAQ11TextItem.setEnabled(true);
		FAQ12TextItem.setEnabled(true);
		FAQ13TextItem.setEnabled(true);
		FAQ14TextItem.setEnabled(true);

		// The heading uses the medium bold system font; the body paragraphs use the plain small
		// font.
		addItem(new WrappedItem
		    (new WrappedText
			(width,Messages.get("T_TRIPPO_TUTORIAL"), fontBold, 0)));

		// From here on, most text blocks are followed by an enabled gap item, so focus can stop
		// between paragraphs while scrolling.
		addItem(alignMarginItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_WELCOME"), fontSmall, 0)));
		// Wrapping titleItem again adds a gap without a focus stop; titleItem itself is used for
		// both such gaps.
		addItem(new WrappedItem(titleItem));

		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FUNCTIONALITY1"), fontSmall, 0)));
		addItem(viewModeItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FUNCTIONALITY2"), fontSmall, 0)));
		addItem(new WrappedItem(titleItem));
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FUNCTIONALITY3"), fontSmall, 0)));
		addItem(translationTapItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FUNCTIONALITY4"), fontSmall, 0)));
		addItem(translationHoldItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FUNCTIONALITY5"), fontSmall, 0)));
                addItem(speechCapabilityItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_PLEASE_READ"), fontSmall, 0)));
		addItem(underlineTranslationtouchItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FIRST_DROP_DOWN"), fontSmall, 0)));
                // Sample language rows show the two drop-downs: the English row illustrates the
                // first and the French row with a speaker illustrates the second.
                addItem(new WrappedItem(buildLanguageRow(false)));
		addItem(firstDropDownItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_SECOND_DROP_DOWN"), fontSmall, 0)));
                addItem(new WrappedItem(buildLanguageRow(true)));
		addItem(secondDropDownItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FIRST_TEXTBOX1"), fontSmall, 0)));
                // The empty frame image illustrates the text box described in the surrounding
                // paragraphs.
                addItem(new WrappedItem(new ImageDrawable(createFrameImage())));
		addItem(firtTextBoxItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FIRST_TEXTBOX2"), fontSmall, 0)));
		addItem(secondTextBoxItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_MOVE_DOWN"), fontSmall, 0)));

                {
                    ScreenMetrics metrics2
                        = midlet.getScreenMetrics();

                    HorizontalBox layout = new HorizontalBox();
                    int spacing = metrics2.getPadding();
                    layout.addChild(new Spacer(spacing, 0));
                    layout.addChild(new Spacer(spacing, 0));
                    {
                        TextLabel label;
                        (label = new TextLabel(
                            " " + Messages.get("C_TRANSLATE") + " "))
                            .setFont(Font.getFont(
                                Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        label.setTextColor(UiResources.getColor(UiResources.buttonTextColor));
                        LayoutBox alignableLabel
                            = new LayoutBox(label, metrics2.getSpacing());
                        AlignedItem aligner
                            = new AlignedItem(alignableLabel, 0, 0);
                        GradientFill fill
                            = new GradientFill(1,
                                                         UiResources.getColor(UiResources.fadeTopColor),
                                                         UiResources.getColor(UiResources.fadeBottomColor));
                        LayoutPanel panel = new LayoutPanel(aligner, fill);
                        layout.addChild(panel);
                    }
                    layout.addChild(new Spacer(spacing, 0));
                    layout.addChild(new Spacer(spacing, 0));
                    layout.addChild(new Spacer(spacing, 0));
                    layout.addChild(new Spacer(spacing, 0));
                    layout.addChild(new Spacer(spacing, 0));
                    layout.addChild(new Spacer(spacing, 0));
                    {
                        TextLabel label;
                        (label = new TextLabel(
                            "    " + Messages.get("C_SPEAK")
                            + "    ")).setFont(
                                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        label.setTextColor(UiResources.getColor(UiResources.buttonTextColor));
                        LayoutBox alignableLabel
                            = new LayoutBox(label, metrics2.getSpacing());
                        AlignedItem aligner
                                = new AlignedItem(alignableLabel, 0, 1);
                        GradientFill fill = new GradientFill(1,
                                                         UiResources.getColor(UiResources.fadeTopColor),
                                                         UiResources.getColor(UiResources.fadeBottomColor));
                        LayoutPanel panel = new LayoutPanel(aligner, fill);

                        layout.addChild(panel);
                    }
                    addItem(new WrappedItem(layout));
                }
		addItem(thirdItemItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_TRANSLATE_AND_SPEAK1"), fontSmall, 0)));
		addItem(thirdt4ItemItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_TRANSLATE_AND_SPEAK2"), fontSmall, 0)));
		addItem(rateSelItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_LETTER_SMS"), fontSmall, 0)));
		// Shows the send icon next to the text about sending the translation by SMS.
		addItem(new WrappedItem(new ImageDrawable(loadSendIcon())));
		addItem(textSMSItem);
		addItem(new WrappedItem(
			new WrappedText
			    (width, Messages.get("T_TUTORIAL_SPEECH_SPEED"), fontSmall, 0)));
		addItem(speechSpeedItem);
		// The FAQ heading uses the small bold font instead of the plain small one.
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ"), fontMedium, 0)));
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ1"), fontSmall, 0)));
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ2"), fontSmall, 0)));
		addItem(FAQTextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ3"), fontSmall, 0)));
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ4"), fontSmall, 0)));
		addItem(FAQ1TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ5"), fontSmall, 0)));
		addItem(FAQ2TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ6"), fontSmall, 0)));
		addItem(FAQ3TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ7"), fontSmall, 0)));
		addItem(FAQ4TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ8"), fontSmall, 0)));
		addItem(FAQ5TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ9"), fontSmall, 0)));
		addItem(FAQ6TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ10"), fontSmall, 0)));
		addItem(FAQ7TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ11"), fontSmall, 0)));
		addItem(FAQ9TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ12"), fontSmall, 0)));
		addItem(FAQ10TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ13"), fontSmall, 0)));
		addItem(FAQ11TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ14"), fontSmall, 0)));
		addItem(FAQ12TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_FAQ15"), fontSmall, 0)));
		addItem(FAQ13TextItem);
		addItem(new WrappedItem
		    (new WrappedText
			(width, Messages.get("T_TUTORIAL_PROBLEMS"), fontSmall, 0)));
		addItem(FAQ14TextItem);


		// The list starts in the active focus state with this screen as its command listener, so
		// the soft keys reach commandAction below.
		setFocusState(TileList.activeMode);
		setCommandListener(this);
    }

    /**
     * {@inheritDoc}
     */
    public void open() {
        if(open) {
            throw new IllegalStateException("Already open");
        }
        // reset() runs before the screen is shown, so each open starts from the list's reset
        // state.
        super.reset();
        MainMenuScreen canvas = midlet.getMainMenu();
		HeadingPanel topPanel= canvas.getHeadingPanel();
		if (topPanel != null) {
			topPanel.showMessage(Messages.get("T_TRIPPO_TUTORIAL"));
			canvas.setTopPanel(canvas.getTopPanel());
		}
		// Attached after the heading is updated. close() detaches it again by setting the current
		// panel to null.
		canvas.setCurrentPanel(this);
        open = true;
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        if (!open) {
            throw new IllegalStateException("Already closed");
        }
        MainMenuScreen canvas = midlet.getMainMenu();
		HeadingPanel topPanel= canvas.getHeadingPanel();
		if (topPanel != null) {
			// A null message clears the heading text that open() set.
			topPanel.showMessage((String) null);
			canvas.setTopPanel(canvas.getTopPanel());
		}
		canvas.setCurrentPanel(null);
        open = false;
    }

    /**
     * Continue moves on through midlet.checkLicenseAndStart(). Back returns to the parent screen. Other
     * commands are ignored.
     */
    public void commandAction(Command c, Displayable d) {
	if (c == Commands.continueCommand) {
	    // Continue hands control to the license check and returns without further handling.
	    midlet.checkLicenseAndStart();
	    return;
	} else if (c == Commands.backCommand) {
	    // Back only switches the screen; open and close are handled by whatever drives the screen
	    // change.
	    midlet.setScreen(midlet.getMainView());
	}
    }


}
