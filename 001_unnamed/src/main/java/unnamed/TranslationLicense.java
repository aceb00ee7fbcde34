/*
 * Holds one from/to language pair, read from XML, together with a Composite that pairs a fallback
 * license (first) with a license for that pair (second). The constructor reads the pair, seeds the
 * composite with the listener's license, and then restores a stored permanent or trial entry keyed
 * by the pair. The activate and extend methods store a new entry and then install it as the second
 * license. isLicensed asks the composite, and equality compares only the language pair.
 */
package unnamed;

import java.io.IOException;

/**
 * holding Translation-Language info and convenience access to TrialLicense activity and extension
 */
public final class TranslationLicense
{
    private TranslateService context;
    private String fromLanguage;
    private String toLanguage;
    /**
     * Defaults to true when the XML has no "trial" element.
     */
    private boolean trial = true;
    private Composite licenseManager;
    private boolean registered = false;

    /**
     * simple var. assigning ctor
     * @param context
     */
    private TranslationLicense(TranslateService context) {
        this.context = context;
    }

    public TranslationLicense(TranslateService context, XmlElement xmlSpec) throws IOException {
        this(context);

        // Unknown elements are ignored. A repeated element overwrites the value read earlier.
        for (int i=0; i<xmlSpec.childCount();i++){
            if (xmlSpec.getChild(i) instanceof XmlElement) {
                XmlElement pmc = (XmlElement)xmlSpec.getChild(i);
                if ("fromLanguage".equals(pmc.getName())){
                    fromLanguage = pmc.getValue();
                } else if ("toLanguage".equals(pmc.getName())) {
                    toLanguage = pmc.getValue();
                } else if ("trial".equals(pmc.getName()))  {
                    // Only the exact text "1" enables trial; anything else disables it.
                    trial = pmc.getValue().equals("1");
                }
            }
        }

        // Both languages are required, because the storage keys and equals depend on them.
        if (toLanguage == null || fromLanguage == null)  {
            throw new IOException("Invalid translation language XML : to or from language missing");
        }

        LicenseManager listener = this.context.getListener();
        // The listener's license becomes the fallback (first); the second is filled in only by the
        // restore branches below or by later activation.
        this.licenseManager = new Composite(null, listener.getLicense());
        String licensingLanguageKey = getLicenseKey();
        String permanentLicenseKey = getPermanentKey();
        // A stored permanent entry is checked before a trial entry, so it wins when both exist.
        if (PermanentEntry.isPermanentKey(permanentLicenseKey)) {
            /* restore from rm */
            try {
                licenseManager.setSecond(new PermanentEntry(permanentLicenseKey, -1));
            } catch (Exception e) {
                // A failed restore is only logged; the second license stays unset and construction
                // continues.
                System.out.println("Restoring license from RecordStore failed because " + e);
            }
        } else if (TrialLicense.isTemporary(licensingLanguageKey)) {
            try {
                licenseManager.setSecond(new TrialLicense(licensingLanguageKey, -1));
            } catch (Exception e) {
                System.out.println("Restoring license from RecordStore failed because " + e);
            }
        } else if (!trial && licenseManager.getFirst() instanceof TrialLicense) {
            /* no trial allowed: drop the trial license */
            licenseManager.clearFirst(null);
        }
    }

    public final XmlElement toXml(){
        // Writes the same element names that the constructor reads, with trial as "1" or "0", so
        // the result can be parsed back.
        XmlElement ret = new XmlElement();
        ret.setName("translationLanguages");
        {
            XmlElement from = new XmlElement();
            from.setName("fromLanguage");
            from.addChild(128,this.fromLanguage);
            XmlElement to = new XmlElement();
            to.setName("toLanguage");
            to.addChild(128,this.toLanguage);
            XmlElement trial = new XmlElement();
            trial.setName("trial");
            trial.addChild(128,this.trial ? "1" : "0");

            ret.addChild(4,from);
            ret.addChild(4,to);
            ret.addChild(4,trial);
        }
        return ret;
    }
    
    public final String getFromLanguage() {
        return this.fromLanguage;
    }

    public final String getToLanguage() {
        return this.toLanguage;
    }

    public final boolean getRegistered() {
        return registered;
    }
    
    public final void setRegistered(boolean value) {
        registered = true;
    }

    private String getPermanentKey(){
        // With "en" and "de" the key is "permament_en_de".
        return "permament_" + fromLanguage + "_" + toLanguage;
    }

    private String getLicenseKey() {
        // With "en" and "de" the key is "licensing_languages_en_de".
        return "licensing_languages_" + fromLanguage + "_" + toLanguage;
    }

    public final Validatable getLicense(){
        return this.licenseManager.getSecond();
    }

    public final Validatable getFallbackLicense(){
        return this.licenseManager.getFirst();
    }


    public final void extendTrialByYear() throws AppException {
        // The L suffix keeps the product in long: 31,536,000,000 ms would overflow int.
        final long yearinms = 365L*24*3600*1000;
        // Adding 3,600,000 ms gives 31,539,600,000 ms.
        long timeinms = yearinms + 3600000; /* one year and one hour */

        Validatable secondary = this.licenseManager.getSecond();
        if(secondary instanceof TrialLicense){
            // Time left on a current trial is added, so extensions stack rather than reset.
            timeinms += ((TrialLicense)secondary).getRemainingMillis();
        }
        TrialLicense tl2 = new TrialLicense(this.getLicenseKey(),-1, timeinms);
        // The new trial is saved before it replaces the current second license.
        tl2.save();
        this.licenseManager.setSecond(tl2);
    }


    public final void activatePermanent() throws AppException {
        PermanentEntry permanent = new PermanentEntry(this.getPermanentKey(), -1);
        permanent.save();
        this.licenseManager.setSecond(permanent);
    }

    /**
     * Request-limited permanent licence; persist may throw LicenseException before the manager is
     * updated.
     */
    public final void activateForCount(int nRequests) throws AppException, LicenseException {
        PermanentEntry langSpecific = new PermanentEntry(this.getPermanentKey(), nRequests);
        langSpecific.persist();
        this.licenseManager.setSecond(langSpecific);
    }

    /**
     * extends trial by specified time
     * @param nRequests
     * @param timeInMilliSeconds
     * @throws AppException
     * @throws LicenseException
     */
    public final void extendTrial(int nRequests, long timeInMilliSeconds) throws AppException, LicenseException {
        // As in extendTrialByYear, time remaining on a current trial is added to the requested
        // time.
        Validatable secondary = this.licenseManager.getSecond();
        if(secondary instanceof TrialLicense){
            timeInMilliSeconds += ((TrialLicense)secondary).getRemainingMillis();
        }
        TrialLicense tl2 = new TrialLicense(this.getLicenseKey(),nRequests, timeInMilliSeconds);
        // If persist throws, the current license is left unchanged.
        tl2.persist();
        this.licenseManager.setSecond(tl2);
    }

    public final boolean isLicensed(){
        return this.licenseManager.isValid();
    }

    public final String toString(){
        // Shown as the two localized language names joined by " -> ".
        return TranslateService.localizeLanguage(this.getFromLanguage()) + " -> " + TranslateService.localizeLanguage(this.getToLanguage());
    }

    public final boolean equals(Object other){
        if (other instanceof TranslationLicense){
            TranslationLicense l2 = (TranslationLicense)other;
            // Both fields are non-null after construction, so equals cannot fail on null here.
            return this.fromLanguage.equals(l2.fromLanguage) &&  this.toLanguage.equals(l2.toLanguage);
        }
        return false;
    }
}
