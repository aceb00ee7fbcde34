/*
 * Holds a form titled with the localized connecting text and a non-interactive gauge of indefinite
 * length in idle mode; the constructor appends the gauge, and command events do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public final class ConnectingForm implements CommandListener
{
    Form form = new Form(Localizer.getMessage("T_CONNECTING"));
    Gauge progressGauge = new Gauge(Localizer.getMessage("S_CONNECTING"), false, Gauge.INDEFINITE, Gauge.CONTINUOUS_IDLE);
    
    public final void commandAction(Command command, Displayable displayable)
    {   
    }

    public ConnectingForm(CreditCardPayment item)
    {
        this.form.append(progressGauge);
    }
    
}
