package unnamed;

import java.util.TimerTask;

/**
 * Does nothing else exept runs updater ...
 */
final class ActionTask extends TimerTask {

  private PeriodicUpdater target;

  ActionTask(PeriodicUpdater target) {
    super();
    this.target=target;
  }

  /**
   * Each timer tick hands straight to the updater's refresh, so scheduling and cancelling stay
   * with the Timer.
   */
  public final void run() {
    target.refresh();
  }
}
