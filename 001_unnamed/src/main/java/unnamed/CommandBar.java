/*
 * Draws a bar of three text labels showing the labels of the active menu's main, alternate and
 * exit commands, left to right. onAttached builds the labels over the background and must run
 * before setBarHeight or setHeight. Those methods size the bar to the canvas width and place it at
 * the bottom of the screen through barY. paintBody refills the labels from the canvas's active
 * menu on every call and paints the bar shifted down by barY.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CommandBar extends Panel
{
    private Positionable background;
    /**
     * Top of the bar in canvas coordinates; it stays 0 until setBarHeight runs while a canvas is
     * attached.
     */
    private int barY;
    private TextLabel leftLabel;
    private TextLabel rightLabel;
    private TextLabel centerLabel;
    private Positionable menuView;
    private int textColor;
    private int barHeight;
    private Font font;
    
    /**
     * Refreshes the three labels from the active menu on every paint; nothing is drawn before
     * onAttached has run.
     */
    public final void paintBody(Graphics g, int x, int y, int width, int height)
    {       
        if (this.menuView == null)
        {
            return;
        }
        
        CommandSlots menu = this.getCanvas().getActiveMenu();

        // With no active menu, all three labels are cleared rather than left showing stale text.
        if (menu != null)
        {
            this.leftLabel.setText(menu.getMainCommand() != null
                                        ? menu.getMainCommand().getLabel()
                                        : null);
            this.rightLabel.setText(menu.getExitCommand() != null
                                        ? menu.getExitCommand().getLabel()
                                        : null);
            this.centerLabel.setText(menu.getAltCommand() != null
                                        ? menu.getAltCommand().getLabel()
                                        : null);
        }
        else
        {
            this.leftLabel.setText(null);
            this.rightLabel.setText(null);
            this.centerLabel.setText(null);
        }

        // Ignores the x, y, width and height arguments; the translation is undone afterwards so
        // later drawing is unaffected.
        g.translate(0, this.barY);        
        this.menuView.paint(g);
        g.translate(0, -this.barY);
    }
    
    public final void onKeyPressed(int keyCode)
    {        
    }
    
    public final void setFont(Font font)
    {
        if (this.leftLabel != null)
        {
            this.leftLabel.setFont(font);
        }

        if (this.centerLabel != null)
        {
            this.centerLabel.setFont(font);
        }

        if (this.rightLabel != null)
        {
            this.rightLabel.setFont(font);
        }

        // Kept so that onAttached, which builds fresh labels, applies it; before that the labels
        // are null and are skipped.
        this.font = font;
    }
    
    public final void onAttached(ScreenCanvas screen)
    {
        HorizontalBox labels = new HorizontalBox();

        this.leftLabel = new TextLabel(null);
        this.leftLabel.setTextColor(this.textColor);
        this.leftLabel.setFont(this.font);
        this.centerLabel = new TextLabel(null);
        this.centerLabel.setTextColor(this.textColor);        
        this.centerLabel.setFont(this.font);
        this.rightLabel = new TextLabel(null);
        this.rightLabel.setTextColor(this.textColor);
        this.rightLabel.setFont(this.font);
        
        labels.addChild(new AlignedItem(this.leftLabel, 0));
        labels.addChild(new AlignedItem(this.centerLabel, 0));        
        labels.addChild(new AlignedItem(this.rightLabel, 0));

        this.menuView = new LayoutPanel(labels, this.background);
        // Reapplies the stored height to the new view, so a height set earlier survives
        // re-attachment.
        this.setBarHeight(this.barHeight);
    }
    
    
    public final void setBarHeight(int height)
    {
        this.menuView.setLength(height);

        // The panel takes the view's resulting height, which may differ from the height requested.
        super.setHeight(this.menuView.getHeight());
        this.barHeight = height;

        if (this.getCanvas() != null)
        {
            this.menuView.setBreadth(this.getCanvas().getWidth());
            this.setWidth(this.menuView.getWidth());

            // For example, a 320-pixel screen and a 30-pixel bar give a barY of 290.
            this.barY = this.getCanvas().getScreenHeight() - this.getHeight();
        }
    }

    /**
     * Routed through setBarHeight so the view and barY follow every height change.
     */
    public final void setHeight(int height)
    {
        this.setBarHeight(height);
    }

    public CommandBar(Positionable background, int id)
    {
        this.background = background;
        this.barHeight = 0;
        this.textColor = Theme.getColor(Theme.MENU_TEXT);
        this.font = Font.getDefaultFont();
    }

}
