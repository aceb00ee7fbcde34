/*
 * Chooses the app's licence: initialize uses a stored permanent entry if its key exists, otherwise
 * a trial, and getLicense returns the result. Both start methods catch any failure and print it
 * instead of throwing.
 */
package unnamed;

public final class LicenseManager
{
    static final long DAY = 1000L * 60 * 60 * 24;
    static final long YEAR = DAY * 365;

    private TrialLicense trialLicense;
    private PermanentEntry permanentLicense;
    private Validatable license;

    public final void startPermanent()
    {
        try
        {
            this.permanentLicense = new PermanentEntry("licensing_permament", -1);

            // An entry that fails isValid is saved, and either way it becomes the licence.
            if (!this.permanentLicense.isValid())
            {
                this.permanentLicense.save();
            }

            this.license = this.permanentLicense;
        }
        catch (Exception e)
        {
            System.out.println("Evaluating permament license failed because " + e);
        }    
    }

    public final void startTrial()
    {
        try
        {
            // An existing trial record is reloaded; otherwise a new one is created with one day
            // plus three minutes, 86,580,000 ms, as its third argument, and then saved.
            if (TrialLicense.isTemporary("licensing_trial"))
            {
                System.out.println("Old trial license");
                this.trialLicense = new TrialLicense("licensing_trial", -1);
            }
            else
            {
                System.out.println("New trial license");
                this.trialLicense = new TrialLicense("licensing_trial", -1, DAY + 1000 * 60 * 3);
                this.trialLicense.save();
            }
        }
        catch (Exception e)
        {
            System.out.println("Evaluating trial license failed because " + e);
        }

        // Assigned outside the try, so after a failure it takes whatever trialLicense holds, which
        // is null if no trial was ever created.
        this.license = this.trialLicense;
    }

    /**
     * Sets the global licence: the stored permanent one if there is one, otherwise the trial.
     */
    public final void initialize()
    {
        if (PermanentEntry.isPermanentKey("licensing_permament"))
        {
            startPermanent();
        }
        else
        {
            startTrial();
        }
    }

    public final Validatable getLicense()
    {
        return this.license;
    }

    public LicenseManager(TranslateService service)
    {
    }
}
