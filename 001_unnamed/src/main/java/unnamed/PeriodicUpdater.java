/*
 * Base for paintable objects that update themselves on a timer. start schedules an ActionTask
 * built on this object at a fixed rate, with the first run after period milliseconds and each
 * later run period milliseconds apart; stop cancels both the task and the timer. refresh calls the
 * subclass's onTick and then asks the attached view, if one is set, to redraw.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import com.seltera.j2me.translate.ui.TranslationResultField;
import javax.microedition.lcdui.Graphics;

/**
 * Base class which updates itself periodically and refreshes its view.
 */
public abstract class PeriodicUpdater implements Paintable {

    private Timer timer;
    private TimerTask task;
    private TranslationResultField view;
    private int period;

    protected PeriodicUpdater(int period) {
        this.period = period;
        timer = new Timer();
    }

    public final void setView(TranslationResultField view) {
        this.view = view;
    }

    public final void start() {
        if (timer == null) {
            timer = new Timer();
        }
        task = new ActionTask(this);
        timer.scheduleAtFixedRate(task, period, period);
    }

    public final void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        // The timer's thread ends with it; start makes a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void refresh() {
        onTick();
        if (view != null) {
            view.refreshDisplay();
        }
    }

    protected abstract void onTick();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void paint(Graphics g);

}
