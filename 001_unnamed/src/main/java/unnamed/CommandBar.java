package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CommandBar extends Panel
{
    private Positionable items;
    private int barY;
    private TextLabel leftLabel;
    private TextLabel rightLabel;
    private TextLabel centerLabel;
    private Positionable menuView;
    private int padding;
    private int pageIndex;
    private Font font;
    
    /**
     * Refreshes the three labels from the active menu on every paint; nothing is drawn before
     * onAttached has run.
     */
    public final void paintBody(Graphics g, int w, int h, int dummy1, int dummy2)
    {       
        if (this.menuView == null)
        {
            return;
        }
        
        CommandMenu2 menu = this.getCanvas().getActiveMenu();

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
            this.leftLabel.setText((String) null);
            this.rightLabel.setText((String) null);
            this.centerLabel.setText((String) null);
        }

        g.translate(0, this.barY);        
        this.menuView.paint(g);
        g.translate(0, -this.barY);
    }
    
    public final void onKeyPressed(int keyCode)
    {        
    }
    
    public final void setFont2(Font font)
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

        this.font = font;
    }
    
    /**
     * Rebuilds the labels each time, so text set earlier is replaced until the next paint.
     */
    public final void onAttached(ScreenCanvas screen)
    {
        Positionable c = this.items;

        VerticalBox w = new VerticalBox();

        this.leftLabel = new TextLabel(null);
        // The padding field holds theme colour 10 and is used here as the label text colour.
        this.leftLabel.setTextColor(this.padding);
        this.leftLabel.setFont(this.font);
        this.centerLabel = new TextLabel(null);
        this.centerLabel.setTextColor(this.padding);        
        this.centerLabel.setFont(this.font);
        this.rightLabel = new TextLabel(null);
        this.rightLabel.setTextColor(this.padding);
        this.rightLabel.setFont(this.font);
        
        w.addChild(new AlignedItem(this.leftLabel, 0));
        w.addChild(new AlignedItem(this.centerLabel, 0));        
        w.addChild(new AlignedItem(this.rightLabel, 0));

        this.menuView = new LayoutPanel(w, c);
        this.setPage(this.pageIndex);
    }
    
    
    /**
     * The bar is kept at the bottom of the full screen height; width and position only update once
     * attached.
     */
    public final void setPage(int page)
    {
        this.menuView.setLength(page);

        super.setHeight(this.menuView.getHeight());
        this.pageIndex = page;

        if (this.getCanvas() != null)
        {
            this.menuView.setBreadth(this.getCanvas().getWidth());
            this.setWidth(this.menuView.getWidth());

            this.barY = this.getCanvas().getScreenHeight() - this.getHeight();
        }
    }

    public final void setHeight(int height)
    {
        this.setPage(height);
    }

    public CommandBar(Positionable items, int id)
    {
        this.items = items;
        this.pageIndex = 0;
        this.padding = Theme.getColor(10);
        this.font = Font.getDefaultFont();
    }

}
