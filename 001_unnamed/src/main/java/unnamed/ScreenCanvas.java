/*
 * Shows one current panel in a body area between an optional top panel and an optional bottom
 * panel, and routes keys, commands and painting among them. setCurrentPanel swaps the current
 * panel and adopts its command listener and slot menu, falling back to the canvas-wide listener
 * when no panel is set. Key presses go first to an active overlay, then to soft-key handling
 * against the active menu, then to the current panel. Body coordinates start at topOffset, the top
 * panel's height, and both painting and repaintRegion shift by it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class ScreenCanvas extends MenuCanvas
{
    /**
     * Panels painted in the body. setCurrentPanel adds the new panel and removes the old one, and
     * sizeChanged re-attaches each entry.
     */
    private Vector panels;
    private Panel currentPanel = null;
    private Panel headerPanel = null;
    private Panel bottomPanel = null;
    private Panel topPanel = null;
    /**
     * Listener set through setCommandListener; it becomes active whenever no panel is current.
     */
    private CommandListener canvasListener = null;
    /**
     * Listener that receives soft-key commands: the current panel's own listener, or
     * canvasListener when no panel is set.
     */
    private CommandListener activeListener = null;
    private LicenseState licenseState = null;
    private CommandSlots activeMenu;
    private Overlay overlay = null;
    /**
     * Height of the top panel as read in setTopPanel or sizeChanged; zero when there is no top
     * panel.
     */
    private int topOffset = 0;
    /**
     * While true, the overlay's menu and key handling take precedence. setCurrentPanel clears it,
     * and showOptions sets it when an overlay exists.
     */
    public boolean overlayActive = false;
    
    /**
     * Time of the last press of key -11, used by keyReleased to detect a short press.
     */
    private long lastSoftKeyTime = 0L;
    /**
     * Time of the last press that got past overlay and soft-key handling; it throttles overlay key
     * handling.
     */
    private long lastKeyTime = 0L;

    public final void setOverlay(Overlay overlay)
    {
        this.overlay = overlay;

        if (this.overlay != null)
        {
            this.overlay.screen = this;
        }
    }

    public final int getScreenHeight()
    {
        return super.getHeight();
    }

    public void setCommandListener(CommandListener listener)
    {
        this.canvasListener = listener;

        // While a panel is current, its own listener stays active, so the new one only takes over
        // after setCurrentPanel(null).
        if (this.currentPanel == null)
        {
            this.activeListener = listener;
        }
    }

    public int getBodyHeight()
    {
        // For example, a 320-pixel screen with a 40-pixel bottom panel and a topOffset of 30
        // leaves a 250-pixel body.
        int height = super.getHeight();

        if (this.bottomPanel != null)
        {
            height -= this.bottomPanel.getHeight();
        }

        if (this.topPanel != null)
        {
            height -= this.topOffset;
        }

        return height;
    }
    
    public final void setTopPanel(Panel topPanel)
    {
        this.topPanel = topPanel;

        if (this.topPanel != null)
        {
            this.topPanel.setCanvas(this);
            // The offset is read only here and in sizeChanged, so a later change in the top
            // panel's height is not reflected until one of them runs.
            this.topOffset = this.topPanel.getHeight();
        }
        else
        {
            this.topOffset = 0;
        }
    }
    
    public final Panel getTopPanel()
    {
        return this.topPanel;
    }
    
    public final void setBottomPanel(Panel bottomPanel)
    {
        this.bottomPanel = bottomPanel;

        if (this.bottomPanel != null)
        {
            this.bottomPanel.setCanvas(this);
        }
    }
    
    public ScreenCanvas(MIDlet midlet)
    {
        super(midlet);

        this.panels = new Vector(2);
    }
    
    public final Panel getCurrentPanel()
    {
        return this.currentPanel;
    }
    
    public final synchronized void setCurrentPanel(Panel panel)
    {
        this.overlayActive = false;

        // The outgoing panel is detached and dropped from the painted list before the new one is
        // attached, so passing the current panel again re-adds it.
        if (this.currentPanel != null)
        {
            this.currentPanel.setCanvas(null);
            this.panels.removeElement(this.currentPanel);
        }

        if (panel == null)
        {
            this.currentPanel = null;
        }
        else
        {
            this.currentPanel = panel;
            this.panels.addElement(panel);
            panel.setCanvas(this);
        }

        if (this.currentPanel != null)
        {
            if (this.currentPanel.title != null)
            {
                this.setTitle(this.currentPanel.title);
            }
            // The panel's own listener and command slots replace the canvas ones while it is
            // current.
            this.activeListener = this.currentPanel.getCommandListener();
            this.activeMenu = this.currentPanel.getCommands();
        }
        else
        {
            // With no panel, getTitle falls back to the canvas's own title, which is set again.
            this.setTitle(this.getTitle());
            this.activeListener = this.canvasListener;
            this.activeMenu = null;
        }

        if (this.activeMenu != null)
        {
            this.activeMenu.clearDirty();
        }

        if (getTitle() != null && this.topPanel != null)
        {
            this.topPanel.title = getTitle();
        }

        this.repaint();
    }

    protected void sizeChanged(int w, int h)
    {
        if (this.panels != null)
        {
            // Re-attaches every panel so each can lay itself out for the new size, then rereads
            // the top panel's height into topOffset.
            for (int i = 0; i < this.panels.size(); ++i)
            {
                Panel p = (Panel) this.panels.elementAt(i);

                if (p != null)
                {
                    p.onAttached(this);
                }
            }

            if (this.topPanel != null)
            {
                this.topPanel.onAttached(this);
            }

            if (this.bottomPanel != null)
            {
                this.bottomPanel.onAttached(this);
            }
        }

        if (this.topPanel != null)
        {
            this.topOffset = this.topPanel.getHeight();
        }
    }
    
    public final void repaintRegion(int x, int y, int width, int height)
    {
        // Callers pass body-relative coordinates; adding topOffset converts them to canvas
        // coordinates.
        super.repaint(x, this.topOffset + y, width, height);
    }
    
    public final CommandSlots getActiveMenu()
    {
        // An active overlay's menu takes precedence, and with no current panel there is no menu at
        // all.
        if (this.overlayActive)
        {
            return this.overlay.getCommandMenu();
        }

        if (this.currentPanel == null)
        {
            return null;
        }

        return this.activeMenu;
    }
    
    public final CommandListener getCommandListener()
    {
        return this.activeListener;
    }
    
    public final Vector getCommands()
    {
        if (this.activeMenu == null)
        {
            return null;
        }

        return this.activeMenu.getExtraCommands();
    }

    public String getTitle()
    {
        if (this.currentPanel != null)
        {
            return this.currentPanel.title;
        }

        return super.getTitle();
    }

    /**
     * lastSoftKeyTime is updated by keyPressed only when an active menu exists. Any other release,
     * or a slower one, goes to the current panel.
     */
    public void keyReleased(int keyCode)
    {
        // Key -11 released within 500 ms of its press fires the default command, if there is one.
        if (keyCode == -11 && 
            (System.currentTimeMillis() - this.lastSoftKeyTime) <= 500L && 
            this.activeMenu != null &&
            this.activeMenu.getDefaultCommand() != null && this.activeListener != null)
        {
            this.activeListener.commandAction(
                this.activeMenu.getDefaultCommand(), this);
            return;
        }
        
        if (this.currentPanel != null)
        {
            this.currentPanel.keyReleased(keyCode);
        }
    }
    
    public void keyPressed(int keyCode)
    {
        // While the overlay is shown, presses arriving less than 150 ms after lastKeyTime are
        // dropped. Otherwise the overlay, if set, takes the key and its game action, and nothing
        // else sees the key.
        if (this.overlayActive)
        {
            long time = System.currentTimeMillis();

            if (time - this.lastKeyTime < 150L)
            {
                return;
            }

            // With overlayActive set but no overlay, the key falls through to normal handling.
            if (this.overlay != null)
            {
                this.overlay.handleKey(keyCode, this.getGameAction(keyCode));
                return;
            }
        }

        if (this.activeMenu != null)
        {
            // -6 and -7 are the soft keys, -5 the select key
            switch (keyCode)
            {
                case -11:
                {
                    // Only records the time; the default command fires on release in keyReleased.
                    this.lastSoftKeyTime = System.currentTimeMillis();
                    break;
                }
                
                case -7:
                {
                    if (this.activeMenu.getExitCommand() != null && this.activeListener != null)
                    {
                        this.activeListener.commandAction(
                            this.activeMenu.getExitCommand(), this);
                        return;
                    }
                    break;
                }
                
                case -6:
                {
                    // When the menu has options, the left soft key opens them instead of running
                    // the main command.
                    if (this.activeMenu.isOptionsActive())
                    {
                        this.showOptions(this.activeMenu);
                        break;
                    }

                    if (this.activeMenu.getMainCommand() != null && this.activeListener != null)
                    {
                        this.activeListener.commandAction(
                            this.activeMenu.getMainCommand(), this);
                        return;
                    }
                    break;
                }
                
                case -5:
                {
                    if (this.activeMenu.getAltCommand() != null && this.activeListener != null)
                    {
                        this.activeListener.commandAction(
                            this.activeMenu.getAltCommand(), this);
                        return;
                    }
                    break;
                }
            }
        }

        // Reached only when no command fired, so the key also goes to the current panel.
        this.lastKeyTime = System.currentTimeMillis();

        if (this.currentPanel != null)
        {
            this.currentPanel.onKeyPressed(keyCode);
        }
    }
    
    public void keyRepeated(int keyCode)
    {
        // Repeats are withheld from the panel while the overlay is shown.
        if (this.currentPanel != null && !this.overlayActive)
        {
            this.currentPanel.keyRepeated(keyCode);
        }
    }
    
    public final void showOptions(CommandSlots options)
    {
        if (this.overlay != null)
        {
            this.overlay.setMenu(options);
            this.overlayActive = true;
            this.repaint();
        }
        else
        {
            super.showOptions(options);
        }
    }

    public final synchronized void paintBody(Graphics g)
    {
        // The top and bottom panels are painted before the clip is set, so they are not limited to
        // the body area.
        if (this.topPanel != null)
        {
            this.topPanel.paint(g);
        }

        if (this.bottomPanel != null)
        {
            this.bottomPanel.paint(g);
        }

        // Clips to the body and moves the origin to its top so panels draw from (0, 0).
        g.setClip(0, this.topOffset, this.getWidth(), this.getBodyHeight());
        g.translate(0, this.topOffset);

        g.setColor(Theme.getColor(Theme.BACKGROUND));        
        g.fillRect(0, 0, this.getWidth(), this.getBodyHeight());

        // Visible panels other than the current one are drawn first, and the current panel is
        // drawn last so it is on top.
        for (int i = 0; i < this.panels.size(); ++i)
        {
            Panel panel = (Panel) this.panels.elementAt(i);

            if (panel != null)
            {
                if (panel != this.currentPanel)
                {
                    if (panel.visible)
                    {
                        panel.paint(g);
                    }
                }
            }
        }

        if (this.currentPanel != null)
        {
            this.currentPanel.paint(g);
        }

        if (this.overlayActive)
        {
            // Resets the translation to the canvas origin, then shifts by topOffset so the overlay
            // is placed in body coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());

            g.translate(0, this.topOffset);

            this.overlay.paint(g, 0, 0);
        }

        g.setColor(0xFF00FF);
    }

}
